/*
 * Describes a per-user project total, with price and time totals as strings and a list of FromBean
 * entries that each carry an int orderId with its own price, time count and time string.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class Financial {
	/**
	 * The total is stored as text, so any summing of FromBean prices happens outside this class;
	 * nothing here keeps the total and the entries in step.
	 */
	private String countPrice;
	private String countTime;
	/**
	 * Stored and returned by reference, not copied; null until setFrom runs.
	 */
	private List<Financial.FromBean> from;
	private String nickName;
	private String projectName;
	private String userId;

	public String getCountPrice() {
		return countPrice;
	}

	public void setCountPrice(String countPrice) {
		this.countPrice = countPrice;
	}

	public String getCountTime() {
		return countTime;
	}

	public void setCountTime(String countTime) {
		this.countTime = countTime;
	}

	public List<Financial.FromBean> getFrom() {
		return from;
	}

	public void setFrom(List<Financial.FromBean> from) {
		this.from = from;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * A static nested class whose int orderId defaults to 0 when unset, while its price and times
	 * stay null.
	 */
	public static class FromBean {
		private String countPrice;
		private String countTime;
		private int orderId;
		private String time;

		public String getCountPrice() {
			return countPrice;
		}

		public void setCountPrice(String countPrice) {
			this.countPrice = countPrice;
		}

		public String getCountTime() {
			return countTime;
		}

		public void setCountTime(String countTime) {
			this.countTime = countTime;
		}

		public int getOrderId() {
			return orderId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
