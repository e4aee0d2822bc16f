/*
 * Holds one order line: goods id, name, picture and option name, an int goodsNumber, skuPrice and
 * state as strings, plus content text and its own id. It is Serializable with only string and int
 * fields.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class GoodsOrderDetailsEntity implements Serializable {
	private String content;
	private String goodsId;
	private String goodsName;
	/**
	 * An int count defaulting to 0; multiplying it by skuPrice requires parsing that string first,
	 * which this class does not do.
	 */
	private int goodsNumber;
	private String goodsPicture;
	private String goodsSkuName;
	private String id;
	private String skuPrice;
	private String state;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getGoodsNumber() {
		return goodsNumber;
	}

	public void setGoodsNumber(int goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public String getGoodsPicture() {
		return goodsPicture;
	}

	public void setGoodsPicture(String goodsPicture) {
		this.goodsPicture = goodsPicture;
	}

	public String getGoodsSkuName() {
		return goodsSkuName;
	}

	public void setGoodsSkuName(String goodsSkuName) {
		this.goodsSkuName = goodsSkuName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSkuPrice() {
		return skuPrice;
	}

	public void setSkuPrice(String skuPrice) {
		this.skuPrice = skuPrice;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
