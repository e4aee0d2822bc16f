/*
 * Holds one reply stored in a HomeVideoCommentEntity's childList: the author's avatar and nick
 * name, the text, a replyId, the nick name replied to, and a long creation time.
 */
package com.garvorix.fangshui.entity;

public class HomeVideoChildCommentEntity {
	private String avatarUrl;
	private String comment;
	private long createTime;
	private String nickName;
	/**
	 * replyId is a String, and nothing here links it to liveOrderCommentId on the parent comment.
	 */
	private String replyId;
	/**
	 * Kept apart from nickName, so one reply carries both its author's name and the name it
	 * answers.
	 */
	private String toNickName;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}
}
