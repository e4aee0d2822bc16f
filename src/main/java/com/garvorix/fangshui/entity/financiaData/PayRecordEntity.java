/*
 * Holds one payment record: a raw long createTime, person fields, an order name, a payment type
 * string and two double amounts, through plain getters and setters with no checks.
 */
package com.garvorix.fangshui.entity.financiaData;

public class PayRecordEntity {
	private long createTime;
	/**
	 * evelNumber is a double, while User keeps evalNumber as an int; a cast from this value to int
	 * drops any fraction toward zero, so 2.9 becomes 2.
	 */
	private double evelNumber;
	private String mobile;
	private String nickName;
	private String orderName;
	private String payType;
	/**
	 * totPrice is a double kept as given, with no rounding applied here.
	 */
	private double totPrice;
	private String userUrl;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public double getEvelNumber() {
		return evelNumber;
	}

	public void setEvelNumber(double evelNumber) {
		this.evelNumber = evelNumber;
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

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public double getTotPrice() {
		return totPrice;
	}

	public void setTotPrice(double totPrice) {
		this.totPrice = totPrice;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}
}
