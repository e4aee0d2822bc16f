/*
 * Holds one detail record of plain strings plus a list of picture strings, read and written
 * through getters and setters with no checks.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class SurplusDetailEntiy {
	private String address;
	private String goodsName;
	private String mobile;
	private String nickName;
	/**
	 * The setter stores the caller's list reference and the getter returns that same reference, so
	 * it is null until set and is shared with the caller.
	 */
	private List<String> picture;
	private String userUrl;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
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

	public List<String> getPicture() {
		return picture;
	}

	public void setPicture(List<String> picture) {
		this.picture = picture;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}
}
