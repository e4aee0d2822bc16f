/*
 * Holds a record with a poster's contact and location fields plus product, repair range, repair
 * time and price fields, as a Serializable bean with one getter and setter per field and no logic.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class PublicityWarrantyEntity implements Serializable {
	private String address;
	private String avatarUrl;
	private String cityName;
	private long createTime;
	private String id;
	/**
	 * isfollow is spelled with a lower-case f, so its accessors are getIsfollow and setIsfollow,
	 * not the getIsFollow used in PartnerEntity; it is a String the class does not check.
	 */
	private String isfollow;
	/**
	 * latitude and longitude are primitive doubles, so an unset position reads as 0.0.
	 */
	private double latitude;
	private double longitude;
	private String mobile;
	private String nickName;
	/**
	 * picture is one String; nothing here splits it into several.
	 */
	private String picture;
	private String productName;
	/**
	 * id and repairPublicityId are both Strings stored apart; nothing here relates them.
	 */
	private String repairPublicityId;
	private String repairRange;
	/**
	 * repairTime and createTime are raw longs with no date conversion in this class.
	 */
	private long repairTime;
	/**
	 * totalPrice is a String, so sums or comparisons need parsing elsewhere.
	 */
	private String totalPrice;
	private String userId;
	/**
	 * yearCount is an int that reads 0 when never set.
	 */
	private int yearCount;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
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

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getRepairPublicityId() {
		return repairPublicityId;
	}

	public void setRepairPublicityId(String repairPublicityId) {
		this.repairPublicityId = repairPublicityId;
	}

	public String getRepairRange() {
		return repairRange;
	}

	public void setRepairRange(String repairRange) {
		this.repairRange = repairRange;
	}

	public long getRepairTime() {
		return repairTime;
	}

	public void setRepairTime(long repairTime) {
		this.repairTime = repairTime;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getYearCount() {
		return yearCount;
	}

	public void setYearCount(int yearCount) {
		this.yearCount = yearCount;
	}
}
