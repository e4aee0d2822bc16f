/*
 * Holds one detail item's id, day number, total price and a whole string through plain accessors.
 * The total is stored as given and not computed from dayNumber or any price.
 */
package com.garvorix.fangshui.entity;

public class OrderDetailItemEntity {
	private int dayNumber;
	private int id;
	private double totalPrice;
	private String whole;

	public int getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getWhole() {
		return whole;
	}

	public void setWhole(String whole) {
		this.whole = whole;
	}
}
