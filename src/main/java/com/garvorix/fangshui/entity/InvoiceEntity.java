/*
 * Mutable holder for invoice and order values, read and written only through plain getter and
 * setter pairs with no validation or derived state. Numeric fields are primitives, so a new
 * instance reports 0 for them until set.
 */
package com.garvorix.fangshui.entity;

public class InvoiceEntity {
	private int expressNumber;
	private double invoicePrice;
	private int orderId;
	private String orderName;
	private double orderPrice;
	/**
	 * Any string is accepted; nothing here limits which states exist.
	 */
	private String state;

	public int getExpressNumber() {
		return expressNumber;
	}

	public void setExpressNumber(int expressNumber) {
		this.expressNumber = expressNumber;
	}

	public double getInvoicePrice() {
		return invoicePrice;
	}

	public void setInvoicePrice(double invoicePrice) {
		this.invoicePrice = invoicePrice;
	}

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

	public double getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
