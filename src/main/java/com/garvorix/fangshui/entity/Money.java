/*
 * Aggregates money figures for one project order together with three lists of nested records:
 * conditions, worker finance entries and per-worker records. Top-level amounts are Strings, so
 * this class stores them exactly as given and performs no sums; countMoney, outMoney, unpaidMoney
 * and the rest are not computed from the lists. Each list is kept and returned by reference and is
 * null until set, and every nested type is a plain holder of its own getters and setters.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class Money {
	private String address;
	private String avatarUrl;
	/**
	 * Every amount field in this class and its nested types is a String, so comparing or adding
	 * amounts requires parsing by the caller, and an unset amount is null rather than 0.
	 */
	private String condMoney;
	/**
	 * The name condition is reused inside ConditionBean for a String, so getCondition returns a
	 * list here but a String on each element.
	 */
	private List<Money.ConditionBean> condition;
	private String countMoney;
	private String countUserMoney;
	private String mobile;
	private String nickName;
	private String orderCode;
	/**
	 * Primitive int, so an order id that was never set reads as 0.
	 */
	private int orderDetailsOrderId;
	private List<Money.OrderWorkerFinanceInfoFromBean> orderWorkerFinanceInfoFrom;
	private String outMoney;
	private String projectName;
	private String projectPrice;
	/**
	 * Primitive long defaulting to 0; this class applies no unit to it.
	 */
	private long time;
	/**
	 * Set independently of countMoney and outMoney; nothing here keeps unpaidMoney equal to any
	 * difference of those values.
	 */
	private String unpaidMoney;
	/**
	 * The setter stores the caller's list itself, so later changes the caller makes to it are
	 * visible through getWoRecord.
	 */
	private List<Money.WoRecordBean> woRecord;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getCondMoney() {
		return condMoney;
	}

	public void setCondMoney(String condMoney) {
		this.condMoney = condMoney;
	}

	public List<Money.ConditionBean> getCondition() {
		return condition;
	}

	public void setCondition(List<Money.ConditionBean> condition) {
		this.condition = condition;
	}

	public String getCountMoney() {
		return countMoney;
	}

	public void setCountMoney(String countMoney) {
		this.countMoney = countMoney;
	}

	public String getCountUserMoney() {
		return countUserMoney;
	}

	public void setCountUserMoney(String countUserMoney) {
		this.countUserMoney = countUserMoney;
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

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public int getOrderDetailsOrderId() {
		return orderDetailsOrderId;
	}

	public void setOrderDetailsOrderId(int orderDetailsOrderId) {
		this.orderDetailsOrderId = orderDetailsOrderId;
	}

	public List<Money.OrderWorkerFinanceInfoFromBean> getOrderWorkerFinanceInfoFrom() {
		return orderWorkerFinanceInfoFrom;
	}

	public void setOrderWorkerFinanceInfoFrom(List<Money.OrderWorkerFinanceInfoFromBean> orderWorkerFinanceInfoFrom) {
		this.orderWorkerFinanceInfoFrom = orderWorkerFinanceInfoFrom;
	}

	public String getOutMoney() {
		return outMoney;
	}

	public void setOutMoney(String outMoney) {
		this.outMoney = outMoney;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectPrice() {
		return projectPrice;
	}

	public void setProjectPrice(String projectPrice) {
		this.projectPrice = projectPrice;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getUnpaidMoney() {
		return unpaidMoney;
	}

	public void setUnpaidMoney(String unpaidMoney) {
		this.unpaidMoney = unpaidMoney;
	}

	public List<Money.WoRecordBean> getWoRecord() {
		return woRecord;
	}

	public void setWoRecord(List<Money.WoRecordBean> woRecord) {
		this.woRecord = woRecord;
	}

	/**
	 * One condition entry with its own amount, state, type and update time, all independent of the
	 * parent Money fields.
	 */
	public static class ConditionBean {
		private String condition;
		private String orderAmount;
		private String state;
		private String type;
		private long updateTime;

		public String getCondition() {
			return condition;
		}

		public void setCondition(String condition) {
			this.condition = condition;
		}

		public String getOrderAmount() {
			return orderAmount;
		}

		public void setOrderAmount(String orderAmount) {
			this.orderAmount = orderAmount;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}
	}

	/**
	 * One worker finance entry: unit price, money and work time are all text, so workMoney is
	 * stored as supplied and is not derived from unitPrice and workTime here.
	 */
	public static class OrderWorkerFinanceInfoFromBean {
		private long createTime;
		private String unitPrice;
		private String workMoney;
		private String workTime;

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public String getUnitPrice() {
			return unitPrice;
		}

		public void setUnitPrice(String unitPrice) {
			this.unitPrice = unitPrice;
		}

		public String getWorkMoney() {
			return workMoney;
		}

		public void setWorkMoney(String workMoney) {
			this.workMoney = workMoney;
		}

		public String getWorkTime() {
			return workTime;
		}

		public void setWorkTime(String workTime) {
			this.workTime = workTime;
		}
	}

	/**
	 * Per-worker record carrying that worker's own totals and ids; its countUserMoney and
	 * unpaidMoney are separate from the same-named fields on Money and are not summed into them.
	 */
	public static class WoRecordBean {
		private String avatarUrl;
		private long countTime;
		private String countUserMoney;
		private String nickName;
		private int orderId;
		private String unpaidMoney;
		/**
		 * userId and orderId are primitive ints, so a record built without them reports 0 for
		 * both.
		 */
		private int userId;

		public String getAvatarUrl() {
			return avatarUrl;
		}

		public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}

		public long getCountTime() {
			return countTime;
		}

		public void setCountTime(long countTime) {
			this.countTime = countTime;
		}

		public String getCountUserMoney() {
			return countUserMoney;
		}

		public void setCountUserMoney(String countUserMoney) {
			this.countUserMoney = countUserMoney;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public int getOrderId() {
			return orderId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public String getUnpaidMoney() {
			return unpaidMoney;
		}

		public void setUnpaidMoney(String unpaidMoney) {
			this.unpaidMoney = unpaidMoney;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}
	}
}
