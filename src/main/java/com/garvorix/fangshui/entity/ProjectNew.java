/*
 * Holds an order's ids, number, picture and project name, with one getter and setter per field and
 * no other logic.
 */
package com.garvorix.fangshui.entity;

public class ProjectNew {
	/**
	 * orderDetliId, orderId and userId are ints that read 0 when unset, while orderNo is a
	 * separate String.
	 */
	private int orderDetliId;
	private int orderId;
	private String orderNo;
	/**
	 * orderPic is a single String; nothing here splits it or loads it.
	 */
	private String orderPic;
	private String projectName;
	private int userId;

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

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderPic() {
		return orderPic;
	}

	public void setOrderPic(String orderPic) {
		this.orderPic = orderPic;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
