/*
 * Holds a banner item with its title, picture, remark and total, plus details of the user who
 * posted it. totalPrice is a string, while dayCount is an int and createTime is a long. pic and
 * avatarUrl are separate image strings and nothing copies one into the other.
 */
package com.garvorix.fangshui.entity;

public class BannerEntity {
	private String avatarUrl;
	private String cityName;
	private long createTime;
	/**
	 * An int count, with no range check.
	 */
	private int dayCount;
	private String id;
	private String mobile;
	private String nickName;
	/**
	 * Kept apart from avatarUrl, and both are stored exactly as given.
	 */
	private String pic;
	private String remark;
	private String title;
	/**
	 * A string, so it must be parsed before any arithmetic.
	 */
	private String totalPrice;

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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getDayCount() {
		return dayCount;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
