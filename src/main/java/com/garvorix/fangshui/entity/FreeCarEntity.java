/*
 * Carries one post with poster details, three address strings, a remark, a video URL with its
 * image, a long creation time and an int day count. It is Serializable, and every field is a
 * String or a primitive, so an instance can pass through Java serialization as a whole.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class FreeCarEntity implements Serializable {
	private String avatarUrl;
	private String channelAddress;
	/**
	 * A primitive long, so an unset time reads as 0 rather than null.
	 */
	private long createTime;
	/**
	 * An int that defaults to 0 when unset; no range is enforced.
	 */
	private int dayCount;
	private String mobile;
	private String nickName;
	private String remark;
	/**
	 * The accessors follow this field's spelling (getSoruceAddress and setSoruceAddress), so
	 * callers must use that same spelling.
	 */
	private String soruceAddress;
	private String targetAddress;
	private String videoImg;
	private String videoUrl;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getChannelAddress() {
		return channelAddress;
	}

	public void setChannelAddress(String channelAddress) {
		this.channelAddress = channelAddress;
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

	public String getSoruceAddress() {
		return soruceAddress;
	}

	public void setSoruceAddress(String soruceAddress) {
		this.soruceAddress = soruceAddress;
	}

	public String getTargetAddress() {
		return targetAddress;
	}

	public void setTargetAddress(String targetAddress) {
		this.targetAddress = targetAddress;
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
