/*
 * Holds one user account's fields, among them an access token, counters, fee values and several
 * type strings, read and written through plain getters and setters with no logic. The numeric
 * fields id, evalNumber, orderDetilId and waller are primitives that read 0 or 0.0 when unset,
 * while the other fields start as null.
 */
package com.garvorix.fangshui.entity;

public class User {
	/**
	 * accessToken is a plain String with no handling beyond get and set.
	 */
	private String accessToken;
	private String avatarUrl;
	private int evalNumber;
	/**
	 * id is an int here, unlike the String userId used by ShopEntity, TenderEntity and UserEntity.
	 */
	private int id;
	private String mobile;
	private String name;
	private String nickName;
	private int orderDetilId;
	/**
	 * receiptFee and singleFee are strings, so arithmetic on them needs parsing first, while
	 * waller below is a double.
	 */
	private String receiptFee;
	private String sex;
	private String singleFee;
	/**
	 * type, typeBusiness, typeCode and typeInsurance are four independent strings; nothing here
	 * keeps them consistent with one another.
	 */
	private String type;
	private String typeBusiness;
	private String typeCode;
	private String typeInsurance;
	/**
	 * waller is the only floating-point field and defaults to 0.0.
	 */
	private double waller;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getEvalNumber() {
		return evalNumber;
	}

	public void setEvalNumber(int evalNumber) {
		this.evalNumber = evalNumber;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getOrderDetilId() {
		return orderDetilId;
	}

	public void setOrderDetilId(int orderDetilId) {
		this.orderDetilId = orderDetilId;
	}

	public String getReceiptFee() {
		return receiptFee;
	}

	public void setReceiptFee(String receiptFee) {
		this.receiptFee = receiptFee;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSingleFee() {
		return singleFee;
	}

	public void setSingleFee(String singleFee) {
		this.singleFee = singleFee;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeBusiness() {
		return typeBusiness;
	}

	public void setTypeBusiness(String typeBusiness) {
		this.typeBusiness = typeBusiness;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeInsurance() {
		return typeInsurance;
	}

	public void setTypeInsurance(String typeInsurance) {
		this.typeInsurance = typeInsurance;
	}

	public double getWaller() {
		return waller;
	}

	public void setWaller(double waller) {
		this.waller = waller;
	}
}
