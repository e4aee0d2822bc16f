/*
 * Holds an address, mobile number and nickname as strings; unlike sibling entities the number is
 * under mobileNo, so its accessors are getMobileNo and setMobileNo.
 */
package com.garvorix.fangshui.entity;

public class OperationEntity {
	private String address;
	private String mobileNo;
	private String nickName;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
}
