/*
 * Holds one comment with the commenter's avatar, mobile number, nickname and remark, plus a long
 * createTime. Its id is an int, while Comment keeps its id as a string, so code moving values
 * between the two classes has to convert.
 */
package com.garvorix.fangshui.entity;

public class CommentEntity {
	private String avatarUrl;
	private String comment;
	private long createTime;
	/**
	 * An int id that starts as 0 when it is never set.
	 */
	private int id;
	private String mobile;
	private String nickName;
	private String remark;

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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
