/*
 * Holds a cost summary with company and user details, a creation time, a month count and a list of
 * service lines. Each CostOrderDetailsBean has a service name, a remark and an int sortNum. The
 * setter stores the list reference as given, and nothing here sorts it or checks the values. The
 * outer id is a string, and createTime is a long.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class CostEntity {
	private String avatarUrl;
	private String cityName;
	private String companyName;
	/**
	 * May be null when it was never set, and its order is whatever the caller supplied.
	 */
	private List<CostEntity.CostOrderDetailsBean> costOrderDetails;
	private long createTime;
	private String id;
	private String mobile;
	/**
	 * An int month count with no range check.
	 */
	private int monthCount;
	private String nickName;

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

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public List<CostEntity.CostOrderDetailsBean> getCostOrderDetails() {
		return costOrderDetails;
	}

	public void setCostOrderDetails(List<CostEntity.CostOrderDetailsBean> costOrderDetails) {
		this.costOrderDetails = costOrderDetails;
	}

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getMonthCount() {
		return monthCount;
	}

	public void setMonthCount(int monthCount) {
		this.monthCount = monthCount;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Has no id of its own, and its fields are just a name, a remark and a sort number.
	 */
	public static class CostOrderDetailsBean {
		private String serviceName;
		private String serviceRemark;
		/**
		 * This class never reads it, so list order only follows sortNum if a caller sorts the list
		 * by it.
		 */
		private int sortNum;

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public String getServiceRemark() {
			return serviceRemark;
		}

		public void setServiceRemark(String serviceRemark) {
			this.serviceRemark = serviceRemark;
		}

		public int getSortNum() {
			return sortNum;
		}

		public void setSortNum(int sortNum) {
			this.sortNum = sortNum;
		}
	}
}
