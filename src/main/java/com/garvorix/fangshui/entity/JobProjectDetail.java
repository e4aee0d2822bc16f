/*
 * Groups a list of picture entries, each pairing a picture string with a process string, under an
 * integer user id. The list is stored and returned by reference and is null until set, while
 * userId defaults to 0.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class JobProjectDetail {
	private List<JobProjectDetail.PicFromBean> picFrom;
	private int userId;

	public List<JobProjectDetail.PicFromBean> getPicFrom() {
		return picFrom;
	}

	public void setPicFrom(List<JobProjectDetail.PicFromBean> picFrom) {
		this.picFrom = picFrom;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public static class PicFromBean {
		private String picture;
		private String process;

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getProcess() {
			return process;
		}

		public void setProcess(String process) {
			this.process = process;
		}
	}
}
