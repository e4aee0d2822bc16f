/*
 * Holds one record combining a contact's name and mobile, the poster's profile and location, a
 * commission price, and account fields for a bank card, Alipay and WeChat, with one getter and
 * setter per field and no logic.
 */
package com.garvorix.fangshui.entity;

public class RecommendEntity {
	/**
	 * accountType is a String the class does not check, and nothing here ties it to which of the
	 * account fields is filled.
	 */
	private String accountType;
	private String address;
	/**
	 * alipayAccount, bankCard, bankName, branch and wechatAccount are plain Strings; this class
	 * neither requires nor validates any of them.
	 */
	private String alipayAccount;
	private String avatarUrl;
	private String bankCard;
	private String bankName;
	private String branch;
	private String cityName;
	/**
	 * commissionPrice is a String, so any sum or comparison has to parse it outside this class.
	 */
	private String commissionPrice;
	/**
	 * contantMobile and contantName keep that spelling, so their accessors are getContantMobile
	 * and getContantName; they are separate from mobile, nickName and realName.
	 */
	private String contantMobile;
	private String contantName;
	/**
	 * createTime is a raw long with no conversion here.
	 */
	private long createTime;
	private String id;
	/**
	 * latitude and longitude are primitive doubles that read 0.0 when unset.
	 */
	private double latitude;
	private double longitude;
	private String mobile;
	private String nickName;
	private String realName;
	/**
	 * recordNo and id are separate Strings; nothing here derives one from the other.
	 */
	private String recordNo;
	private String remark;
	private String wechatAccount;

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCommissionPrice() {
		return commissionPrice;
	}

	public void setCommissionPrice(String commissionPrice) {
		this.commissionPrice = commissionPrice;
	}

	public String getContantMobile() {
		return contantMobile;
	}

	public void setContantMobile(String contantMobile) {
		this.contantMobile = contantMobile;
	}

	public String getContantName() {
		return contantName;
	}

	public void setContantName(String contantName) {
		this.contantName = contantName;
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

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRecordNo() {
		return recordNo;
	}

	public void setRecordNo(String recordNo) {
		this.recordNo = recordNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getWechatAccount() {
		return wechatAccount;
	}

	public void setWechatAccount(String wechatAccount) {
		this.wechatAccount = wechatAccount;
	}
}
