/*
 * Holds a single balance as a double.
 */
package com.garvorix.fangshui.entity;

public class Balance {
	private double balance;

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}
}
