/*
 * Holds two String fields, title and prostitute, each with a plain getter and setter and no
 * checks.
 */
package com.garvorix.fangshui.entity;

public class QuestionEntity {
	private String prostitute;
	private String title;

	public String getProstitute() {
		return prostitute;
	}

	public void setProstitute(String prostitute) {
		this.prostitute = prostitute;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
