/*
 * Holds a job order's location, contact, classification, area, pictures and timing values, each
 * behind a getter and setter that store the value unchanged. Coordinates are kept as text while
 * area is a double, and the picture list is held by reference, so the class does no parsing,
 * copying or validation.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class JobOrderNew {
	private String address;
	private long createTime;
	/**
	 * Coordinates are Strings here, so they stay null until set and need parsing before any
	 * numeric use.
	 */
	private String latitude;
	private String longitude;
	private String mobile;
	private String nickName;
	/**
	 * Primitive double, so an unset area reads as 0.0 and cannot be told apart from an explicit
	 * zero.
	 */
	private double orderArea;
	private String orderDemand;
	private String orderGrade;
	private String orderNo;
	private String orderQuality;
	private String orderType;
	/**
	 * The setter keeps the caller's list object and the getter hands back the same one, so adding
	 * or removing pictures through either reference changes this entity's view.
	 */
	private List<String> picture;
	private String projectName;
	private String remarks;
	/**
	 * Separate from createTime; both are primitive longs that default to 0, and neither is derived
	 * from the other.
	 */
	private long stateTime;
	private String userUrl;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public double getOrderArea() {
		return orderArea;
	}

	public void setOrderArea(double orderArea) {
		this.orderArea = orderArea;
	}

	public String getOrderDemand() {
		return orderDemand;
	}

	public void setOrderDemand(String orderDemand) {
		this.orderDemand = orderDemand;
	}

	public String getOrderGrade() {
		return orderGrade;
	}

	public void setOrderGrade(String orderGrade) {
		this.orderGrade = orderGrade;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderQuality() {
		return orderQuality;
	}

	public void setOrderQuality(String orderQuality) {
		this.orderQuality = orderQuality;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public List<String> getPicture() {
		return picture;
	}

	public void setPicture(List<String> picture) {
		this.picture = picture;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public long getStateTime() {
		return stateTime;
	}

	public void setStateTime(long stateTime) {
		this.stateTime = stateTime;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}
}
