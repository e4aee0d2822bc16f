/*
 * Holds a Serializable item with an int id, a title and two int counters, commentNum and
 * praiseNum; the counters are set directly, never incremented here, and read 0 until set.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class QuestionnaireSku implements Serializable {
	private int commentNum;
	private int id;
	private int praiseNum;
	private String title;

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
