/*
 * Describes one goods order: the delivery address split into province, city, area and street text,
 * contact name and mobile, order and logistics numbers, remark, state, and fare and total prices
 * as strings. Three long timestamps hold the creation, payment and sending times.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class GoodsOrderEntity implements Serializable {
	private String address;
	private String areaName;
	private String cityName;
	private String contactMobileNo;
	private String contactName;
	private long createTime;
	/**
	 * farePrice and totalPrice are separate strings; nothing here derives one from the other or
	 * checks how they relate.
	 */
	private String farePrice;
	private String id;
	private String logisticsNo;
	private String orderNo;
	/**
	 * payTime and sendTime are primitive longs, so an order whose times were never set reads 0 for
	 * them rather than null.
	 */
	private long payTime;
	private String provinceName;
	private String remark;
	private long sendTime;
	/**
	 * State is free text; no allowed values or transitions are enforced in this class.
	 */
	private String state;
	private String totalPrice;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getContactMobileNo() {
		return contactMobileNo;
	}

	public void setContactMobileNo(String contactMobileNo) {
		this.contactMobileNo = contactMobileNo;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getFarePrice() {
		return farePrice;
	}

	public void setFarePrice(String farePrice) {
		this.farePrice = farePrice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogisticsNo() {
		return logisticsNo;
	}

	public void setLogisticsNo(String logisticsNo) {
		this.logisticsNo = logisticsNo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public long getPayTime() {
		return payTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
