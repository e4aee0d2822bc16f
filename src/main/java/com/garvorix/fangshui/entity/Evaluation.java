/*
 * Holds an evaluation score together with an order name and remarks.
 */
package com.garvorix.fangshui.entity;

public class Evaluation {
	/**
	 * A double here, while DataBeanEntity keeps its evalNumber as an int.
	 */
	private double evalNumber;
	private String orderName;
	private String remarks;

	public double getEvalNumber() {
		return evalNumber;
	}

	public void setEvalNumber(double evalNumber) {
		this.evalNumber = evalNumber;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
