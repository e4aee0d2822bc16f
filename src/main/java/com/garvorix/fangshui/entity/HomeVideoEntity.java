/*
 * Describes one video entry with address, mobile, total price, video URL and image, a String id
 * and a long creation time. It is Serializable.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class HomeVideoEntity implements Serializable {
	private String address;
	private long createTime;
	private String id;
	/**
	 * Latitude and longitude are Strings here, unlike the double coordinates in GoodEntity and
	 * FinanceEntity, so numeric use needs parsing and the caller must handle a null or blank
	 * value.
	 */
	private String latitude;
	private String longitude;
	private String mobile;
	/**
	 * The total price is text, not a number, and no format is checked.
	 */
	private String totalPrice;
	private String videoImg;
	private String videoUrl;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getVideoImg() {
		return videoImg;
	}

	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
