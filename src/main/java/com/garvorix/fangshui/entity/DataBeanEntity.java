/*
 * Holds one person entry with an int id, an int evalNumber, a mobile number, a nickname, a user
 * URL, a state string and a list of picture strings.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class DataBeanEntity {
	private int evalNumber;
	private int id;
	private String mobile;
	private String nickName;
	/**
	 * Stored by reference as given, and it may be null.
	 */
	private List<String> pictureS;
	/**
	 * Free text with no fixed set of values enforced here.
	 */
	private String state;
	private String urlUser;

	public int getEvalNumber() {
		return evalNumber;
	}

	public void setEvalNumber(int evalNumber) {
		this.evalNumber = evalNumber;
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

	public List<String> getPictureS() {
		return pictureS;
	}

	public void setPictureS(List<String> pictureS) {
		this.pictureS = pictureS;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUrlUser() {
		return urlUser;
	}

	public void setUrlUser(String urlUser) {
		this.urlUser = urlUser;
	}
}
