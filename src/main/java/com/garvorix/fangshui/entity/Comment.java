/*
 * Holds one comment: its text, the sender's id and nickname, a picture and its own id, all as
 * strings.
 */
package com.garvorix.fangshui.entity;

public class Comment {
	private String comment;
	/**
	 * Stored as a string id, separate from the comment's own id.
	 */
	private String fromUserId;
	private String id;
	private String nickName;
	private String pic;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
