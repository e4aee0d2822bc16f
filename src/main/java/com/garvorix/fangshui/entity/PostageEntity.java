/*
 * Holds one priced item as a Serializable bean, with prices kept as Strings except totalPrice, and
 * a payEvent list of the same type so entries can nest.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PostageEntity implements Serializable {
	private long createTime;
	private String id;
	private String name;
	private String num;
	/**
	 * payEvent holds PostageEntity objects, so an instance can contain others of its own kind; it
	 * is null until set, and the same list reference is stored and returned.
	 */
	private List<PostageEntity> payEvent;
	private String payMode;
	private String price;
	private String singleTotalPrice;
	/**
	 * totalPrice is a BigDecimal, while price and singleTotalPrice are Strings; nothing here
	 * computes one from the others.
	 */
	private BigDecimal totalPrice;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public List<PostageEntity> getPayEvent() {
		return payEvent;
	}

	public void setPayEvent(List<PostageEntity> payEvent) {
		this.payEvent = payEvent;
	}

	public String getPayMode() {
		return payMode;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSingleTotalPrice() {
		return singleTotalPrice;
	}

	public void setSingleTotalPrice(String singleTotalPrice) {
		this.singleTotalPrice = singleTotalPrice;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}
}
