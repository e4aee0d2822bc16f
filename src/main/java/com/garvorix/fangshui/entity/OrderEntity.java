package com.garvorix.fangshui.entity;

/** A work order: a find-work post's fields plus its status and unit address. */
public class OrderEntity extends JobEntity {
	private String status;
	private String unitAddress;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUnitAddress() {
		return unitAddress;
	}

	public void setUnitAddress(String unitAddress) {
		this.unitAddress = unitAddress;
	}
}
