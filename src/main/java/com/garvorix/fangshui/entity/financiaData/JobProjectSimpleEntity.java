/*
 * Holds one flat project summary row: a numeric day count, an int finalId, person fields, two type
 * strings, a total price and a user address string, all through plain getters and setters. Numbers
 * default to 0 and strings to null.
 */
package com.garvorix.fangshui.entity.financiaData;

public class JobProjectSimpleEntity {
	/**
	 * dayNumber is a double here, so fractional day counts fit, whereas
	 * ProjectSimpleEntity.FinalsBean keeps dayNumber as an int.
	 */
	private double dayNumber;
	private int finalId;
	private String mobile;
	private String nickName;
	private String orderType;
	private String rovalType;
	/**
	 * totalPrice is a double, unlike TenderEntity's string totalPrice, so it can be used in
	 * arithmetic without parsing.
	 */
	private double totalPrice;
	private String urlUser;

	public double getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(double dayNumber) {
		this.dayNumber = dayNumber;
	}

	public int getFinalId() {
		return finalId;
	}

	public void setFinalId(int finalId) {
		this.finalId = finalId;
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

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getRovalType() {
		return rovalType;
	}

	public void setRovalType(String rovalType) {
		this.rovalType = rovalType;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getUrlUser() {
		return urlUser;
	}

	public void setUrlUser(String urlUser) {
		this.urlUser = urlUser;
	}
}
