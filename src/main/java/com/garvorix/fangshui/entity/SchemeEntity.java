/*
 * Holds one scheme item as six string fields read and written through plain getters and setters.
 * Nothing is validated or converted, so every field stays null until its setter runs.
 */
package com.garvorix.fangshui.entity;

public class SchemeEntity {
	private String avatarUrl;
	private String content;
	private String id;
	private String nickName;
	/**
	 * picture is one string here, while SurplusDetailEntiy keeps its pictures as a list of
	 * strings.
	 */
	private String picture;
	/** The standard's type name as published (e.g. "着装标准"); the lists show it as text. */
	private String type;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
