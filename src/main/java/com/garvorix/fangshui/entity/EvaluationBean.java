/*
 * Holds a user's avatar, mobile number and nickname together with two int fields, userId and
 * userNumber.
 */
package com.garvorix.fangshui.entity;

public class EvaluationBean {
	private String avatarUrl;
	private String mobile;
	private String nickName;
	/**
	 * userId and userNumber are separate ints, and both start as 0.
	 */
	private int userId;
	private int userNumber;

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

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(int userNumber) {
		this.userNumber = userNumber;
	}
}
