/*
 * Wraps a single picture string with a getter and setter.
 */
package com.garvorix.fangshui.entity.project;

public class ProjectRecordPic {
	private String picture;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
