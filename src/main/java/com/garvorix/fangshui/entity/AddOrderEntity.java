/*
 * Holds a single string id, read and written through its getter and setter.
 */
package com.garvorix.fangshui.entity;

public class AddOrderEntity {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
