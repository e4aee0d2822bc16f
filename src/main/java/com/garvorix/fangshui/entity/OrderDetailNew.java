/*
 * Holds a full order detail: location names and coordinates, contact values, order classification,
 * area, pictures, timing, state, price and counts, each behind a getter and setter that store the
 * value unchanged. It implements Serializable, and most fields are Strings or primitives; the two
 * lists are declared only as List<String>, so serializing an instance works only when the list
 * objects actually assigned are themselves serializable. Nothing here is computed: totalprice,
 * dayNumber and the counts are independent values set by the caller.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDetailNew implements Serializable {
	private String address;
	/**
	 * areaId is a primitive int set separately from areaName; this class does not keep the id and
	 * the name in agreement.
	 */
	private int areaId;
	private String areaName;
	private String cityName;
	private long createTime;
	private int dayNumber;
	/**
	 * detai and detaiPsiceList are separate fields, one a String and one a list of Strings;
	 * neither is built from the other here.
	 */
	private String detai;
	private List<String> detaiPsiceList;
	/**
	 * Coordinates are Strings, so unset values are null and numeric use needs parsing.
	 */
	private String latitude;
	private String longitude;
	private String mobile;
	private String nickName;
	private double orderArea;
	private String orderDemand;
	private String orderGrade;
	private String orderNo;
	private String orderType;
	/**
	 * The setter keeps the caller's list and the getter returns the same object, so changes
	 * through either reference are shared.
	 */
	private List<String> picture;
	private String projectName;
	private String provinceName;
	private String remarks;
	/**
	 * startTime, createTime and stateTime are three independent longs, each 0 until set, with no
	 * ordering enforced between them.
	 */
	private long startTime;
	private String state;
	private long stateTime;
	/**
	 * Primitive double, so an unset total reads as 0.0; it is stored as given, not derived from
	 * dayNumber or orderArea.
	 */
	private double totalprice;
	/**
	 * toubiaorenshu and userNumber are separate primitive ints, each 0 when unset, and nothing
	 * here relates one to the other.
	 */
	private int toubiaorenshu;
	private int userNumber;
	private String userUrl;
	private String whole;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}

	public String getDetai() {
		return detai;
	}

	public void setDetai(String detai) {
		this.detai = detai;
	}

	public List<String> getDetaiPsiceList() {
		return detaiPsiceList;
	}

	public void setDetaiPsiceList(List<String> detaiPsiceList) {
		this.detaiPsiceList = detaiPsiceList;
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

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getStateTime() {
		return stateTime;
	}

	public void setStateTime(long stateTime) {
		this.stateTime = stateTime;
	}

	public double getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}

	public int getToubiaorenshu() {
		return toubiaorenshu;
	}

	public void setToubiaorenshu(int toubiaorenshu) {
		this.toubiaorenshu = toubiaorenshu;
	}

	public int getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(int userNumber) {
		this.userNumber = userNumber;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	public String getWhole() {
		return whole;
	}

	public void setWhole(String whole) {
		this.whole = whole;
	}
}
