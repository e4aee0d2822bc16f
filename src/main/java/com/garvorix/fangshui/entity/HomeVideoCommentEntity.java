/*
 * Holds one top-level comment with a list of HomeVideoChildCommentEntity replies, an int
 * allChildNum, and two booleans named for the visibility of the replies and of a more element.
 * allChildNum and childList are set independently, so the list size need not match the count.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class HomeVideoCommentEntity {
	/**
	 * Stored apart from childList: for example, allChildNum 12 with 3 list entries is a valid
	 * state here, because nothing compares the two.
	 */
	private int allChildNum;
	private String avatarUrl;
	/**
	 * Both booleans default to false, so a new comment starts with these flags off until a setter
	 * runs.
	 */
	private boolean childCommentVisibility;
	/**
	 * Stored and returned by reference; null until setChildList runs.
	 */
	private List<HomeVideoChildCommentEntity> childList;
	private String comment;
	private long createTime;
	private String liveOrderCommentId;
	private boolean moreVisibility;
	private String nickName;

	public int getAllChildNum() {
		return allChildNum;
	}

	public void setAllChildNum(int allChildNum) {
		this.allChildNum = allChildNum;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public boolean isChildCommentVisibility() {
		return childCommentVisibility;
	}

	public void setChildCommentVisibility(boolean childCommentVisibility) {
		this.childCommentVisibility = childCommentVisibility;
	}

	public List<HomeVideoChildCommentEntity> getChildList() {
		return childList;
	}

	public void setChildList(List<HomeVideoChildCommentEntity> childList) {
		this.childList = childList;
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

	public String getLiveOrderCommentId() {
		return liveOrderCommentId;
	}

	public void setLiveOrderCommentId(String liveOrderCommentId) {
		this.liveOrderCommentId = liveOrderCommentId;
	}

	public boolean isMoreVisibility() {
		return moreVisibility;
	}

	public void setMoreVisibility(boolean moreVisibility) {
		this.moreVisibility = moreVisibility;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
