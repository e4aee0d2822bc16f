/*
 * Holds a state string plus a list of FinalsBean entries, each entry being a flat record with its
 * own id, day count, person fields, type string, state and total price. The outer state and each
 * entry's state are separate fields, and nothing here keeps them in step. Primitive entry fields
 * default to 0 and strings to null.
 */
package com.garvorix.fangshui.entity.financiaData;

import java.util.List;

public class ProjectSimpleEntity {
	private List<ProjectSimpleEntity.FinalsBean> finals;
	private String state;

	public List<ProjectSimpleEntity.FinalsBean> getFinals() {
		return finals;
	}

	/**
	 * The caller's list reference is stored as is, so the getter returns that same list, or null
	 * if none was set.
	 */
	public void setFinals(List<ProjectSimpleEntity.FinalsBean> finals) {
		this.finals = finals;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Being static, FinalsBean needs no enclosing ProjectSimpleEntity instance to be constructed,
	 * so list entries can be created on their own.
	 */
	public static class FinalsBean {
		/**
		 * dayNumber is an int here, so a fractional day count cannot be held, unlike
		 * JobProjectSimpleEntity's double dayNumber.
		 */
		private int dayNumber;
		private int id;
		private String mobile;
		private String nickName;
		private String rovalType;
		private String state;
		private double totalPrice;
		private String urlUser;

		public int getDayNumber() {
			return dayNumber;
		}

		public void setDayNumber(int dayNumber) {
			this.dayNumber = dayNumber;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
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
	}
}
