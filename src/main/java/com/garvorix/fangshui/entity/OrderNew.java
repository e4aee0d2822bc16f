/*
 * Carries one order's data with no behaviour of its own: each field has a plain getter and setter,
 * so whichever code fills it decides every value.
 */
package com.garvorix.fangshui.entity;

public class OrderNew {
	private String address;
	/**
	 * Kept as a raw long; nothing here converts it to a date.
	 */
	private long createTime;
	private int id;
	/**
	 * isEval is a String, not a boolean, and the class puts no limit on its values.
	 */
	private String isEval;
	private String orderDemand;
	/**
	 * These ids are primitive ints, so an id that is never set reads as 0 rather than null.
	 */
	private int orderDetliId;
	private int orderId;
	private String projectName;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIsEval() {
		return isEval;
	}

	public void setIsEval(String isEval) {
		this.isEval = isEval;
	}

	public String getOrderDemand() {
		return orderDemand;
	}

	public void setOrderDemand(String orderDemand) {
		this.orderDemand = orderDemand;
	}

	public int getOrderDetliId() {
		return orderDetliId;
	}

	public void setOrderDetliId(int orderDetliId) {
		this.orderDetliId = orderDetliId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
}
