/*
 * Describes one point with coordinates, address, contact details, remark and two type strings,
 * each stored and returned unchanged through its getter and setter. All nine fields are Strings,
 * so any unset one reads as null.
 */
package com.garvorix.fangshui.entity;

public class MapPointEntity {
	private String address;
	private String avatarUrl;
	/**
	 * Independent of type below; the two strings are set and read separately and this class does
	 * not relate them.
	 */
	private String iocType;
	/**
	 * Coordinates are text, so a caller plotting the point must parse them and handle null.
	 */
	private String latitude;
	private String longitude;
	private String mobile;
	private String nickName;
	private String remark;
	private String type;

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

	public String getIocType() {
		return iocType;
	}

	public void setIocType(String iocType) {
		this.iocType = iocType;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
