/*
 * Holds one address record together with a selection flag. Every field is a plain string except
 * select, which is a boolean. getIsDefault turns the raw isDefault string into a boolean, and that
 * getter is the only place where a field is interpreted. The class is Serializable, so a record
 * can be passed between screens as a whole.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class AddressEntity implements Serializable {
	private String address;
	private String areaName;
	private String cityName;
	private String id;
	/**
	 * Raw text as received, and only getIsDefault reads meaning into it.
	 */
	private String isDefault;
	private String mobileNo;
	private String nickName;
	private String provinceName;
	/**
	 * Separate from isDefault, so changing one never changes the other.
	 */
	private boolean select;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The save request sends isDefault as "y"/"n", so the record keeps that string; a JSON true
	 * also reads as default.
	 */
	public boolean getIsDefault() {
		// For example, "Y" and "TRUE" give true, while "yes", "1" and null give false because
		// equalsIgnoreCase returns false for null.
		return "y".equalsIgnoreCase(isDefault) || "true".equalsIgnoreCase(isDefault);
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
