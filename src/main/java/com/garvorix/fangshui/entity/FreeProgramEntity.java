/*
 * Holds one program listing: poster details, name, city, plan and scene image paths, a word URL,
 * int commentNum and downNum counts, an int id and type, and isDown kept as text. It is
 * Serializable with only string and primitive fields.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class FreeProgramEntity implements Serializable {
	private String avatarUrl;
	private String cityName;
	private int commentNum;
	private int downNum;
	private int id;
	/**
	 * isDown is a String rather than a boolean, so callers compare its text; it is null when
	 * unset, and no set of allowed values is enforced here.
	 */
	private String isDown;
	private String mobile;
	private String name;
	private String nickName;
	private String planImg;
	private String sceneImg;
	/**
	 * An int with no constants or checks in this class; reads 0 when unset.
	 */
	private int type;
	private String wordUrl;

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

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getDownNum() {
		return downNum;
	}

	public void setDownNum(int downNum) {
		this.downNum = downNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIsDown() {
		return isDown;
	}

	public void setIsDown(String isDown) {
		this.isDown = isDown;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPlanImg() {
		return planImg;
	}

	public void setPlanImg(String planImg) {
		this.planImg = planImg;
	}

	public String getSceneImg() {
		return sceneImg;
	}

	public void setSceneImg(String sceneImg) {
		this.sceneImg = sceneImg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getWordUrl() {
		return wordUrl;
	}

	public void setWordUrl(String wordUrl) {
		this.wordUrl = wordUrl;
	}
}
