/*
 * Holds one key and value pair of strings plus a remark, each with a getter and setter; the value
 * is not typed or checked against the key.
 */
package com.garvorix.fangshui.entity;

public class MoreEntity {
	private String remark;
	private String sysKey;
	private String sysValue;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSysKey() {
		return sysKey;
	}

	public void setSysKey(String sysKey) {
		this.sysKey = sysKey;
	}

	public String getSysValue() {
		return sysValue;
	}

	public void setSysValue(String sysValue) {
		this.sysValue = sysValue;
	}
}
