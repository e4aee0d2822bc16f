/*
 * Pairs a string of comment content with the string id of an order detail.
 */
package com.garvorix.fangshui.entity;

public class CommentOrderEntity {
	private String content;
	private String orderDetailId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOrderDetailId() {
		return orderDetailId;
	}

	public void setOrderDetailId(String orderDetailId) {
		this.orderDetailId = orderDetailId;
	}
}
