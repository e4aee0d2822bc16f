/*
 * Holds one withdrawal entry: an amount as a double and an updateTime as a raw long, with plain
 * accessors.
 */
package com.garvorix.fangshui.entity;

public class WithdrawEntity {
	private double amount;
	private long updateTime;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
