/*
 * Holds one shop record as flat fields with plain getters and setters and no logic between them.
 * Every field is a String except latitude and longitude, which are primitive doubles and so read
 * 0.0, not null, when never set.
 */
package com.garvorix.fangshui.entity;

public class ShopEntity {
	private String address;
	private String avatarUrl;
	private String businessName;
	/**
	 * The accessors keep this exact spelling, getBussinessId and setBussinessId, and are unrelated
	 * to businessName above.
	 */
	private String bussinessId;
	private String cityName;
	private String companyName;
	private String id;
	/**
	 * isFollow is text, so callers compare it as a string; it is null until set.
	 */
	private String isFollow;
	/**
	 * Because latitude and longitude are primitives that default to 0.0, an unset location cannot
	 * be told apart from the point 0,0 by its value alone.
	 */
	private double latitude;
	private double longitude;
	private String mobile;
	private String nickName;
	/**
	 * pic, picture and pictures are three independent strings; nothing here links them or splits
	 * pictures into parts.
	 */
	private String pic;
	private String picture;
	private String pictures;
	private String remark;
	private String species;
	/**
	 * userId is a String, while User.id is an int, so matching the two needs a conversion.
	 */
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

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBussinessId() {
		return bussinessId;
	}

	public void setBussinessId(String bussinessId) {
		this.bussinessId = bussinessId;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSpecies() {
		return species;
	}

	public void setSpecies(String species) {
		this.species = species;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
