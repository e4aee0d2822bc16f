/*
 * Carries one selection record: poster fields, a city, a title and a list of QuestionnaireSku
 * entries, all read and written through plain accessors. Because it implements Serializable, an
 * instance can be serialized whole only if the list object and every QuestionnaireSku in it can be
 * serialized too.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;
import java.util.List;

public class SelectionEntity implements Serializable {
	private String avatarUrl;
	private String cityName;
	private String mobile;
	private String nickName;
	private List<QuestionnaireSku> questionnaireSku;
	private String title;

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

	public List<QuestionnaireSku> getQuestionnaireSku() {
		return questionnaireSku;
	}

	/**
	 * The caller's list reference is stored as is, so later changes to that list show through
	 * getQuestionnaireSku.
	 */
	public void setQuestionnaireSku(List<QuestionnaireSku> questionnaireSku) {
		this.questionnaireSku = questionnaireSku;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
