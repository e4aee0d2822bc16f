/*
 * Holds one job order's location, contact and project values plus a list of per-item detail
 * records, all through plain getters and setters. The nested detail type carries a category,
 * company, start and end times and a total that is kept as text.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class JobOrder {
	/**
	 * Spelled addres, and the accessors getAddres and setAddres follow that exact spelling;
	 * renaming the field means renaming them too.
	 */
	private String addres;
	private double latitude;
	private double longitude;
	private String mobile;
	private String nickName;
	private List<JobOrder.OrderDetailsBean> orderDetails;
	private String projectName;

	public String getAddres() {
		return addres;
	}

	public void setAddres(String addres) {
		this.addres = addres;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public List<JobOrder.OrderDetailsBean> getOrderDetails() {
		return orderDetails;
	}

	public void setOrderDetails(List<JobOrder.OrderDetailsBean> orderDetails) {
		this.orderDetails = orderDetails;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public static class OrderDetailsBean {
		private String cateName;
		private String company;
		/**
		 * Start and end are independent longs that each default to 0 when unset; no relation
		 * between them is enforced here.
		 */
		private long endTime;
		private long startTime;
		/**
		 * Kept as a String, so the total is stored exactly as supplied and any arithmetic needs
		 * parsing by the caller.
		 */
		private String totalPrice;

		public String getCateName() {
			return cateName;
		}

		public void setCateName(String cateName) {
			this.cateName = cateName;
		}

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}
	}
}
