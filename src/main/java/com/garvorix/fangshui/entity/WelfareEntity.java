/*
 * Holds one welfare record: poster and company strings, content text, an id string, a raw long
 * createTime and an int yearCount, all read and written through plain getters and setters. No
 * field is checked or derived, so strings start null and numbers start at 0.
 */
package com.garvorix.fangshui.entity;

public class WelfareEntity {
	private String avatarUrl;
	private String cityName;
	private String companyName;
	private String content;
	/**
	 * createTime is a raw long with no unit fixed here.
	 */
	private long createTime;
	private String id;
	private String mobile;
	private String nickName;
	/**
	 * yearCount is a plain int taken as given; nothing computes it from createTime.
	 */
	private int yearCount;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public int getYearCount() {
		return yearCount;
	}

	public void setYearCount(int yearCount) {
		this.yearCount = yearCount;
	}
}
