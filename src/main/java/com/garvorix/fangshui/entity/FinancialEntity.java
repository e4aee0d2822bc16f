/*
 * Records one income entry: a long creation time and eight strings for income type, order number,
 * pay mode, picture, price, remark and the target's mobile and name.
 */
package com.garvorix.fangshui.entity;

public class FinancialEntity {
	/**
	 * A primitive long, so an unset time reads as 0, not null.
	 */
	private long createTime;
	private String incomeType;
	private String orderNo;
	private String payMode;
	private String picture;
	/**
	 * Price is text rather than a number, so callers must parse it before any arithmetic, and it
	 * keeps whatever format was set.
	 */
	private String price;
	private String remark;
	private String targetMobile;
	private String targetName;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getIncomeType() {
		return incomeType;
	}

	public void setIncomeType(String incomeType) {
		this.incomeType = incomeType;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPayMode() {
		return payMode;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTargetMobile() {
		return targetMobile;
	}

	public void setTargetMobile(String targetMobile) {
		this.targetMobile = targetMobile;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
}
