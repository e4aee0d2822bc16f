/*
 * Holds an order confirmation's fare, total, weight and delivery address as plain fields, and only
 * the total is reformatted when read.
 */
package com.garvorix.fangshui.entity;

import com.garvorix.fangshui.util.PriceUtil;

public class ConfirmOrderEntity {
	private String	farePrice;
	private String	totalPrice;
	private String	weight;
	private AddressEntity userAddress;

	public String getFarePrice() {
		return farePrice;
	}

	public void setFarePrice(String farePrice) {
		this.farePrice = farePrice;
	}

	/**
	 * Passes the stored total through PriceUtil.getDoublePrice, so callers get the formatted form
	 * while setTotalPrice keeps the raw string.
	 */
	public String getTotalPrice() {
		return PriceUtil.getDoublePrice(totalPrice);
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public AddressEntity getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(AddressEntity userAddress) {
		this.userAddress = userAddress;
	}
}
