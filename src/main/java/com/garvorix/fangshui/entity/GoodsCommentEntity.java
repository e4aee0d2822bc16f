/*
 * Holds one goods comment's author avatar, nick name, content and creation time, all as strings,
 * and is Serializable, so a GoodsDetailEntity holding it remains serializable.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class GoodsCommentEntity implements Serializable {
	private String avatarUrl;
	private String content;
	/**
	 * Unlike most sibling classes, createTime is a String here, not a long, so it cannot be
	 * compared numerically without parsing.
	 */
	private String createTime;
	private String nickName;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
