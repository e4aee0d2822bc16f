/*
 * Carries four values for one record (avatar URL, mobile, nick name and a long creation time),
 * each exposed through a getter and setter that store input unchanged.
 */
package com.garvorix.fangshui.entity;

public class FileDownEntity {
	private String avatarUrl;
	/**
	 * A primitive long, so an unset value reads as 0 rather than null.
	 */
	private long createTime;
	private String mobile;
	private String nickName;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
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
}
