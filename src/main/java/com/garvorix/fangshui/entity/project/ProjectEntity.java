/*
 * Holds a project's id string, name and a raw long createTime with plain accessors; createTime
 * reads 0 when never set.
 */
package com.garvorix.fangshui.entity.project;

public class ProjectEntity {
	private long createTime;
	private String id;
	private String name;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
