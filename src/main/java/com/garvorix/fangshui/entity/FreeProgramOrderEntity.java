/*
 * Pairs a String id with a String totalPrice, both null until set and neither parsed nor checked.
 */
package com.garvorix.fangshui.entity;

public class FreeProgramOrderEntity {
	private String id;
	private String totalPrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
