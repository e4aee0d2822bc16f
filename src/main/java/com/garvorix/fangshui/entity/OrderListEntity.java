/*
 * Serializable pair of one order header and the list of its detail entries.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListEntity implements Serializable {

	private GoodsOrderEntity goodsOrder;
	/**
	 * Typed as ArrayList, which is Serializable, so the whole entity can pass through Java
	 * serialization when the element types are Serializable too.
	 */
	private ArrayList<GoodsOrderDetailsEntity> goodsOrderDetails;

	public GoodsOrderEntity getGoodsOrder() {
		return goodsOrder;
	}

	public void setGoodsOrder(GoodsOrderEntity goodsOrder) {
		this.goodsOrder = goodsOrder;
	}

	/**
	 * Declared to return List while the field and setter use ArrayList; callers get the stored
	 * list itself, which is null until set.
	 */
	public List<GoodsOrderDetailsEntity> getGoodsOrderDetails() {
		return goodsOrderDetails;
	}

	public void setGoodsOrderDetails(ArrayList<GoodsOrderDetailsEntity> goodsOrderDetails) {
		this.goodsOrderDetails = goodsOrderDetails;
	}
}
