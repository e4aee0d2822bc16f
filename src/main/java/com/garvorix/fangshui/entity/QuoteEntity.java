/*
 * Holds a record naming a sender and a receiver, each with an avatar, a mobile and a nickname,
 * plus city, price, day count, remarks and a picture, each with a plain getter and setter.
 */
package com.garvorix.fangshui.entity;

public class QuoteEntity {
	private String cityName;
	private long createTime;
	/**
	 * dayCount is an int that reads 0 when never set, so 0 cannot be told apart from a missing
	 * value.
	 */
	private int dayCount;
	private String id;
	/**
	 * offerRemark and remark are two separate Strings; neither is derived from the other.
	 */
	private String offerRemark;
	private String picture;
	/**
	 * The reciever fields keep that spelling, so their accessors are getRecieverAvatarUrl and so
	 * on; renaming them changes the bean property names.
	 */
	private String recieverAvatarUrl;
	private String recieverMobile;
	private String recieverNickName;
	private String remark;
	/**
	 * The send fields mirror the reciever ones; nothing ties a sender to a receiver except being
	 * in the same object.
	 */
	private String sendAvatarUrl;
	private String sendMobile;
	private String sendNickName;
	/**
	 * totalPrice is a String, so the class does no arithmetic or rounding on it.
	 */
	private String totalPrice;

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

	public String getOfferRemark() {
		return offerRemark;
	}

	public void setOfferRemark(String offerRemark) {
		this.offerRemark = offerRemark;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getRecieverAvatarUrl() {
		return recieverAvatarUrl;
	}

	public void setRecieverAvatarUrl(String recieverAvatarUrl) {
		this.recieverAvatarUrl = recieverAvatarUrl;
	}

	public String getRecieverMobile() {
		return recieverMobile;
	}

	public void setRecieverMobile(String recieverMobile) {
		this.recieverMobile = recieverMobile;
	}

	public String getRecieverNickName() {
		return recieverNickName;
	}

	public void setRecieverNickName(String recieverNickName) {
		this.recieverNickName = recieverNickName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSendAvatarUrl() {
		return sendAvatarUrl;
	}

	public void setSendAvatarUrl(String sendAvatarUrl) {
		this.sendAvatarUrl = sendAvatarUrl;
	}

	public String getSendMobile() {
		return sendMobile;
	}

	public void setSendMobile(String sendMobile) {
		this.sendMobile = sendMobile;
	}

	public String getSendNickName() {
		return sendNickName;
	}

	public void setSendNickName(String sendNickName) {
		this.sendNickName = sendNickName;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
