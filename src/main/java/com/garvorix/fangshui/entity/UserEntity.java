/*
 * Carries a minimal user record of four strings through plain accessors; being Serializable and
 * holding only strings, an instance can be serialized whole.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class UserEntity implements Serializable {
	private String avatarUrl;
	private String mobile;
	private String nickName;
	private String userId;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
