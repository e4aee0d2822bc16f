/*
 * Holds one full project record: two int ids, person fields, type, remark and state strings, a
 * total price and a list of PlanBean rows, each row with its own id, type, explanation text,
 * planNumber and total price. The top-level totalPrice and the rows' totalPrice values are stored
 * independently; no code here sums the rows or checks that they match. All access is through plain
 * getters and setters.
 */
package com.garvorix.fangshui.entity.financiaData;

import java.util.List;

public class ProjectWholeEntity {
	/**
	 * finalId and flanId are two separate int ids; both read 0 when never set.
	 */
	private int finalId;
	private int flanId;
	private String mobile;
	private String nickName;
	private String orderType;
	private List<ProjectWholeEntity.PlanBean> plan;
	private String remarks;
	private String rovalType;
	private String state;
	private double totalPrice;
	private String urlUser;

	public int getFinalId() {
		return finalId;
	}

	public void setFinalId(int finalId) {
		this.finalId = finalId;
	}

	public int getFlanId() {
		return flanId;
	}

	public void setFlanId(int flanId) {
		this.flanId = flanId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public List<ProjectWholeEntity.PlanBean> getPlan() {
		return plan;
	}

	/**
	 * The caller's list reference is stored as is, so changes to that list show through getPlan.
	 */
	public void setPlan(List<ProjectWholeEntity.PlanBean> plan) {
		this.plan = plan;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getRovalType() {
		return rovalType;
	}

	public void setRovalType(String rovalType) {
		this.rovalType = rovalType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getUrlUser() {
		return urlUser;
	}

	public void setUrlUser(String urlUser) {
		this.urlUser = urlUser;
	}

	/**
	 * Static nested, so a PlanBean row can be constructed without an enclosing ProjectWholeEntity
	 * instance.
	 */
	public static class PlanBean {
		private String com;
		private int id;
		private String planExplain;
		/**
		 * planNumber is a double, so fractional quantities fit; nothing here multiplies it into
		 * totalPrice.
		 */
		private double planNumber;
		private double totalPrice;
		private String type;

		public String getCom() {
			return com;
		}

		public void setCom(String com) {
			this.com = com;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getPlanExplain() {
			return planExplain;
		}

		public void setPlanExplain(String planExplain) {
			this.planExplain = planExplain;
		}

		public double getPlanNumber() {
			return planNumber;
		}

		public void setPlanNumber(double planNumber) {
			this.planNumber = planNumber;
		}

		public double getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(double totalPrice) {
			this.totalPrice = totalPrice;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
