/*
 * Holds one cart line: goods and SKU ids, a display name and picture, an int quantity, a string
 * price and a selected flag. It is Serializable, so a line can be passed whole through an Intent
 * or Bundle.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class CartEntity implements Serializable {
	private String goodsId;
	private String goodsSkuId;
	private String id;
	private String name;
	/**
	 * An int quantity, and nothing here stops it from being zero or negative.
	 */
	private int num;
	private String picture;
	/**
	 * Kept as text, so a total such as price times num needs parsing first.
	 */
	private String price;
	/**
	 * A plain boolean that starts as false and is independent of every other field.
	 */
	private boolean selected;
	private String skuName;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsSkuId() {
		return goodsSkuId;
	}

	public void setGoodsSkuId(String goodsSkuId) {
		this.goodsSkuId = goodsSkuId;
	}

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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}
}
