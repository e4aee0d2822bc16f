/*
 * Holds a partner's profile, company, shop and location fields as a Serializable bean, so a whole
 * instance can be written out and read back with Java serialization. It has no logic beyond one
 * getter and setter per field.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class PartnerEntity implements Serializable {
	private String address;
	private String avatarUrl;
	private String cityName;
	private String companyCode;
	private String companyName;
	/**
	 * companyPic, shopPic and avatarUrl are plain Strings; nothing here loads or checks them.
	 */
	private String companyPic;
	/**
	 * contactMobileNo and mobile are separate fields; neither is checked or formatted here.
	 */
	private String contactMobileNo;
	/**
	 * createTime is a raw long with no conversion to a date.
	 */
	private long createTime;
	/**
	 * id, shopId and userId are all Strings kept apart; nothing here links one to another.
	 */
	private String id;
	/**
	 * isFollow is a String rather than a boolean, and the class does not check which values it
	 * takes.
	 */
	private String isFollow;
	/**
	 * latitude and longitude are primitive doubles, so a missing position reads as 0.0, which the
	 * class cannot tell apart from a real point.
	 */
	private double latitude;
	private double longitude;
	private String mailbox;
	private String mobile;
	private String nickName;
	private String shopId;
	private String shopName;
	private String shopPic;
	private String userId;
	/**
	 * yearCount is an int that stays 0 when never set.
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

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyPic() {
		return companyPic;
	}

	public void setCompanyPic(String companyPic) {
		this.companyPic = companyPic;
	}

	public String getContactMobileNo() {
		return contactMobileNo;
	}

	public void setContactMobileNo(String contactMobileNo) {
		this.contactMobileNo = contactMobileNo;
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

	public String getMailbox() {
		return mailbox;
	}

	public void setMailbox(String mailbox) {
		this.mailbox = mailbox;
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

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopPic() {
		return shopPic;
	}

	public void setShopPic(String shopPic) {
		this.shopPic = shopPic;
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
