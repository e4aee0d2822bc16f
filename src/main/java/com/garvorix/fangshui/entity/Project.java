/*
 * Holds one project's summary: address, company, count and price fields as Strings, a long
 * createTime, and a list of nested UserBean entries, each with an avatar, a mobile and a nickname.
 * There is no logic; each field, including the three in the nested bean, has only a getter and a
 * setter.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class Project {
	private String address;
	private String avatarUrl;
	private String company;
	/**
	 * countMoney, countPrice and countTime are Strings, so any arithmetic on them must parse them
	 * first; the class does none.
	 */
	private String countMoney;
	private String countPrice;
	private String countTime;
	private long createTime;
	/**
	 * danjia, fullSkuPrice and rewardPrice are Strings; no parsing or rounding happens here.
	 */
	private String danjia;
	private String fullSkuPrice;
	private String mobile;
	private String nickName;
	/**
	 * projectId is a String id; nothing here checks its form.
	 */
	private String projectId;
	private String projectName;
	private String projectPicture;
	private String rewardPrice;
	/**
	 * time is a String, separate from the long createTime, and neither is derived from the other.
	 */
	private String time;
	/**
	 * user stays null until set, and the getter returns the same list reference, so changes made
	 * through it show up here.
	 */
	private List<Project.UserBean> user;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCountMoney() {
		return countMoney;
	}

	public void setCountMoney(String countMoney) {
		this.countMoney = countMoney;
	}

	public String getCountPrice() {
		return countPrice;
	}

	public void setCountPrice(String countPrice) {
		this.countPrice = countPrice;
	}

	public String getCountTime() {
		return countTime;
	}

	public void setCountTime(String countTime) {
		this.countTime = countTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getDanjia() {
		return danjia;
	}

	public void setDanjia(String danjia) {
		this.danjia = danjia;
	}

	public String getFullSkuPrice() {
		return fullSkuPrice;
	}

	public void setFullSkuPrice(String fullSkuPrice) {
		this.fullSkuPrice = fullSkuPrice;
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

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectPicture() {
		return projectPicture;
	}

	public void setProjectPicture(String projectPicture) {
		this.projectPicture = projectPicture;
	}

	public String getRewardPrice() {
		return rewardPrice;
	}

	public void setRewardPrice(String rewardPrice) {
		this.rewardPrice = rewardPrice;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<Project.UserBean> getUser() {
		return user;
	}

	public void setUser(List<Project.UserBean> user) {
		this.user = user;
	}

	/**
	 * UserBean repeats the avatar, mobile and nickname fields found at the top level; the two sets
	 * are not linked, so setting one does not change the other.
	 */
	public static class UserBean {
		private String avatarUrl;
		private String mobile;
		private String nickName;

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
	}
}
