/*
 * Holds three text values, center, mobile and title, each behind a getter and setter; all start as
 * null and nothing is validated.
 */
package com.garvorix.fangshui.entity;

public class MineCenterEntity {
	private String center;
	private String mobile;
	private String title;

	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
