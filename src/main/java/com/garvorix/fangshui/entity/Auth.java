/*
 * Holds one record linking a nickname to a project name, with an int id and a long createTime.
 */
package com.garvorix.fangshui.entity;

public class Auth {
	private String authNickName;
	/**
	 * Stored as a long and passed through unchanged, with no conversion here.
	 */
	private long createTime;
	private int id;
	private String projectName;

	public String getAuthNickName() {
		return authNickName;
	}

	public void setAuthNickName(String authNickName) {
		this.authNickName = authNickName;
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

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
}
