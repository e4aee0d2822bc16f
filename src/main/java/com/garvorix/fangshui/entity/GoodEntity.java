/*
 * Describes one goods entry with its poster: company, address, city and coordinates, contact
 * details, the goods name and picture, and identifiers in three fields, an int goodsId plus String
 * id and userId. It also holds a long creation time, an int dayCount and an isFollow value stored
 * as text.
 */
package com.garvorix.fangshui.entity;

public class GoodEntity {
	private String address;
	private String avatarUrl;
	private String cityName;
	private String companyName;
	private long createTime;
	private int dayCount;
	/**
	 * goodsId is an int while id is a String; they are separate fields, and setting one leaves the
	 * other unchanged.
	 */
	private int goodsId;
	private String goodsName;
	private String id;
	/**
	 * Stored as a String, not a boolean, so its meaning depends on the text the caller puts in;
	 * null when unset.
	 */
	private String isFollow;
	/**
	 * Coordinates are doubles here but Strings in HomeVideoEntity, so copying between the two
	 * needs parsing or formatting.
	 */
	private double latitude;
	private double longitude;
	private String mobile;
	private String nickName;
	private String picture;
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

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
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

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
