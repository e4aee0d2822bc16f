/*
 * Holds one purchasable option of a goods item: String id, name and picture, a double price and an
 * int selectedNum. It is Serializable.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class GoodsSkusEntity implements Serializable {
	private String id;
	private String name;
	private String picture;
	/**
	 * A double here, while GoodsDetailEntity keeps its prices as strings.
	 */
	private double price;
	/**
	 * A mutable count that defaults to 0; the setter accepts any int, negatives included.
	 */
	private int selectedNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getSelectedNum() {
		return selectedNum;
	}

	public void setSelectedNum(int selectedNum) {
		this.selectedNum = selectedNum;
	}
}
