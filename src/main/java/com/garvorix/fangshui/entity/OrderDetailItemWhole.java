/*
 * Holds a com string, an explain string and a double price, each stored and returned unchanged;
 * price reads 0.0 when unset.
 */
package com.garvorix.fangshui.entity;

public class OrderDetailItemWhole {
	private String com;
	private String explain;
	private double price;

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
