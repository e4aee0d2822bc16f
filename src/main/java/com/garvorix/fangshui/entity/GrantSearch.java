/*
 * Holds one search result row: an int id with avatar URL, mobile and nick name strings, all set
 * and read through accessors that store input unchanged.
 */
package com.garvorix.fangshui.entity;

public class GrantSearch {
	private String avatarUrl;
	/**
	 * An int id, where FinancialNameEntity keeps the same four field names with a String id.
	 */
	private int id;
	private String mobile;
	private String nickName;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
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
}
