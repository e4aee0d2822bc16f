/*
 * Holds a fee entry: a creation time as a long, a price as a double and a standard string, each
 * set and read through plain accessors with no checks.
 */
package com.garvorix.fangshui.entity;

public class FeeScale {
	private long createTime;
	private double price;
	private String standard;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}
}
