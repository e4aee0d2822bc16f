/*
 * Mutable record for a job posting with place, contact, timing and user fields, each exposed by a
 * getter and setter that store and return the value as given. Nothing is computed or checked, and
 * no field depends on another, so callers may set them in any order.
 */
package com.garvorix.fangshui.entity;

public class JobEntity {
	private String address;
	private String avatarUrl;
	private String cityName;
	/**
	 * Primitive long, so an instance whose time was never set reports 0; this class applies no
	 * unit or conversion.
	 */
	private long createTime;
	private int dayCount;
	private String id;
	/**
	 * Latitude and longitude are doubles here, unlike the String coordinates in other entities of
	 * this package, so an unset pair reads as 0.0, 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;
	private String mobile;
	private String nickName;
	private String picture;
	private String remark;
	private String userId;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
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

	public int getDayCount() {
		return dayCount;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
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

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
