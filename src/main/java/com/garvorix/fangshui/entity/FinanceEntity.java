/*
 * Holds fourteen values for one finance record: text fields for identity, contact, company, bank
 * and payment data, plus latitude and longitude as doubles, all behind getters and setters that
 * store input unchanged.
 */
package com.garvorix.fangshui.entity;

public class FinanceEntity {
	private String address;
	private String avatarUrl;
	private String bankName;
	/**
	 * Kept as a String, so leading zeros and the exact digit count survive unchanged; no format is
	 * checked.
	 */
	private String bankNumber;
	private String cityName;
	private String companyName;
	private String companyTel;
	/**
	 * The id is a String here, while GrantSearch uses an int id, so values cannot move between the
	 * two without conversion.
	 */
	private String id;
	/**
	 * Both coordinates default to 0.0 when unset, which reads the same as a real zero coordinate;
	 * nothing here records whether a setter ran.
	 */
	private double latitude;
	private double longitude;
	private String mobile;
	private String nickName;
	private String payNumber;
	private String picture;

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

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankNumber() {
		return bankNumber;
	}

	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyTel() {
		return companyTel;
	}

	public void setCompanyTel(String companyTel) {
		this.companyTel = companyTel;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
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

	public String getPayNumber() {
		return payNumber;
	}

	public void setPayNumber(String payNumber) {
		this.payNumber = payNumber;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
