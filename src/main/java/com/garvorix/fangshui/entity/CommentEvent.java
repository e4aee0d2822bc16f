/*
 * Carries a single int count, which starts as 0.
 */
package com.garvorix.fangshui.entity;

public class CommentEvent {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
