/*
 * Wraps a single title string with a getter and setter and nothing else.
 */
package com.garvorix.fangshui.entity;

public class SubTitleEntity {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
