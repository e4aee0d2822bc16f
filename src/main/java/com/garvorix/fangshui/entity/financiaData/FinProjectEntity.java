/*
 * Holds three strings for an order, orderId, orderName and orderType, with plain accessors; the id
 * is text here, so it is compared as a string, not as a number.
 */
package com.garvorix.fangshui.entity.financiaData;

public class FinProjectEntity {
	private String orderId;
	private String orderName;
	private String orderType;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
}
