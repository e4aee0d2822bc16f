/*
 * Holds a named total together with a list of FromBean line items, and each item has its own
 * price, count price, project name and time. All money values and the time are strings, so any
 * sums or comparisons must parse them first.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class Attendance2 {
	/**
	 * The outer total is stored separately from the items' countPrice values, and nothing here
	 * recomputes it from them.
	 */
	private String countPrice;
	private List<Attendance2.FromBean> from;
	private String nickName;

	public String getCountPrice() {
		return countPrice;
	}

	public void setCountPrice(String countPrice) {
		this.countPrice = countPrice;
	}

	public List<Attendance2.FromBean> getFrom() {
		return from;
	}

	public void setFrom(List<Attendance2.FromBean> from) {
		this.from = from;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public static class FromBean {
		private String countPrice;
		private String price;
		private String projectName;
		/**
		 * Stored as a string, unlike the long timestamps in Attendance and Auth.
		 */
		private String time;

		public String getCountPrice() {
			return countPrice;
		}

		public void setCountPrice(String countPrice) {
			this.countPrice = countPrice;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getProjectName() {
			return projectName;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
