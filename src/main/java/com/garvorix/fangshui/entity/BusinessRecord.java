/*
 * Holds one entry as a double amount, a string incomeType and a long updateTime.
 */
package com.garvorix.fangshui.entity;

public class BusinessRecord {
	/**
	 * A double, so decimal amounts may not be exact binary values.
	 */
	private double amount;
	private String incomeType;
	private long updateTime;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getIncomeType() {
		return incomeType;
	}

	public void setIncomeType(String incomeType) {
		this.incomeType = incomeType;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
