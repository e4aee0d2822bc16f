/*
 * Pairs a list of nearby order summaries with a separate integer count. The count is stored on its
 * own and not derived from the list, so the two match only if the caller sets them consistently.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class JobNearByOrder {
	/**
	 * The setter keeps the caller's list itself and the getter returns it, so changes through
	 * either reference show in both; null until set.
	 */
	private List<FromBean> from;
	private int sizeOrder;

	public List<FromBean> getFrom() {
		return from;
	}

	public void setFrom(List<FromBean> from) {
		this.from = from;
	}

	public int getSizeOrder() {
		return sizeOrder;
	}

	public void setSizeOrder(int sizeOrder) {
		this.sizeOrder = sizeOrder;
	}

	public static class FromBean {
		private String address;
		private long createTime;
		private int orderId;
		private String orderImg;
		private String projectName;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public int getOrderId() {
			return orderId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public String getOrderImg() {
			return orderImg;
		}

		public void setOrderImg(String orderImg) {
			this.orderImg = orderImg;
		}

		public String getProjectName() {
			return projectName;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}
	}
}
