/*
 * Holds an order reference for one user: int orderId and userId, plus string orderName, orderNo
 * and orderPic, all behind plain accessors.
 */
package com.garvorix.fangshui.entity;

public class GrantEntity {
	/**
	 * orderId is an int and orderNo a String; the two are stored separately and never
	 * cross-checked.
	 */
	private int orderId;
	private String orderName;
	private String orderNo;
	private String orderPic;
	private int userId;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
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

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
