/*
 * Holds a notification's id, title and message as three strings, each set and read through its own
 * accessor with no checks.
 */
package com.garvorix.fangshui.entity;

public class NotificationEntity {
	private String id;
	private String message;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
