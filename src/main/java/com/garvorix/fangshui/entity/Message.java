/*
 * Holds an item with id, title, content, picture, price and update time, each through a plain
 * getter and setter.
 */
package com.garvorix.fangshui.entity;

public class Message {
	private String content;
	private int id;
	private String pic;
	/**
	 * Boxed Double, unlike the primitives beside it, so price can be null; unboxing a null result
	 * into a double throws NullPointerException.
	 */
	private Double price;
	private String title;
	private long updateTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
