/*
 * Holds one post with author avatar, nick name, mobile and city, a remark, a video URL and image,
 * an int id, int commentCount and helpCount, a long creation time and an isPraise value kept as a
 * String. It is Serializable with only string and primitive fields.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class InterConnectEntity implements Serializable {
	private String avatarUrl;
	private String cityName;
	/**
	 * The counts are ints that default to 0, and neither is derived from any list held here.
	 */
	private int commentCount;
	/**
	 * A primitive long, so an unset time reads as 0 rather than null.
	 */
	private long createTime;
	private int helpCount;
	private int id;
	/**
	 * A String rather than a boolean; null when unset, with no allowed values checked.
	 */
	private String isPraise;
	private String mobile;
	private String nickName;
	private String remark;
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

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getHelpCount() {
		return helpCount;
	}

	public void setHelpCount(int helpCount) {
		this.helpCount = helpCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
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
