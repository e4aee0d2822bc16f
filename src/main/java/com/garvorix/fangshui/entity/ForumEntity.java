/*
 * Describes one forum post: text for author, city, content, id and picture, an int userCount, and
 * a list of Comment objects attached to it.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class ForumEntity {
	private String avatarUrl;
	private String cityName;
	private String content;
	/**
	 * The list is stored and returned by reference, so a caller adding to the returned list
	 * changes this post's comments; null until set.
	 */
	private List<Comment> forumComments;
	private String forumId;
	private String nickName;
	private String pic;
	/**
	 * An int that defaults to 0; nothing here ties it to the size of forumComments.
	 */
	private int userCount;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<Comment> getForumComments() {
		return forumComments;
	}

	public void setForumComments(List<Comment> forumComments) {
		this.forumComments = forumComments;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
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

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
}
