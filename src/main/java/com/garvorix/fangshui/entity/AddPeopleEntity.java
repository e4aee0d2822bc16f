/*
 * Carries one person record: ids, contact and display strings, a picture, remarks and a follow
 * state, all kept as strings. Because it is Serializable, an instance can be put into an Intent or
 * Bundle as a whole.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class AddPeopleEntity implements Serializable {
	private String avatarUrl;
	private String cityName;
	private String id;
	/**
	 * A string, not a boolean, so any check on it has to compare against the exact text it holds.
	 */
	private String isFollow;
	private String mobile;
	private String nickName;
	private String picture;
	/**
	 * remark and remker are two independent fields, and setting one never changes the other.
	 */
	private String remark;
	private String remker;
	/**
	 * A URL string stored as given, with no parsing or checking.
	 */
	private String userUrl;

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

	public String getRemker() {
		return remker;
	}

	public void setRemker(String remker) {
		this.remker = remker;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}
}
