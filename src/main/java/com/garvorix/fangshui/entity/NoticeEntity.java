/*
 * Holds a notice's id, title, content, status and creation time behind plain getters and setters.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

/**
 * Implements Serializable, so instances can go through Java serialization; all five fields are
 * Strings or primitives, which serialize directly.
 */
public class NoticeEntity implements Serializable {
	private String content;
	private long createTime;
	/**
	 * Primitive int, so 0 when unset.
	 */
	private int noticeId;
	private String status;
	private String title;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
