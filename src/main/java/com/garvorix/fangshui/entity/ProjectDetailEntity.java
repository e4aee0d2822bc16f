/*
 * Holds one entry's content, pic string and long createTime, with one getter and setter each and
 * no other logic.
 */
package com.garvorix.fangshui.entity;

public class ProjectDetailEntity {
	private String content;
	private long createTime;
	private String pic;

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
