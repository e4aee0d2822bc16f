/*
 * Holds one video listing: poster fields, a city, a title, a cover image string and a video
 * address string, plus a createTime, through plain getters and setters with no checks.
 */
package com.garvorix.fangshui.entity;

public class VideoEntity {
	private String avatarUrl;
	private String cityName;
	/**
	 * createTime is a raw long with no unit fixed here; it reads 0 when never set.
	 */
	private long createTime;
	private String mobile;
	private String nickName;
	private String title;
	/**
	 * videoImg and videoUrl are separate strings; nothing here derives one from the other.
	 */
	private String videoImg;
	private String videoUrl;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoImg() {
		return videoImg;
	}

	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
