/*
 * Holds one attendance summary with the person, the project and counters, together with three
 * nested record types. wordRecord is a single start-only entry, while wordRecords is a list of
 * entries that also carry end data, and order lists the related orders. The setters store list
 * references as given, so changes made by the caller stay visible through the getters. Times are
 * kept as longs and counts as ints, and the class itself does no conversion or checks.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class Attendance {
	private String avatarUrl;
	/**
	 * countDay is an int and countTime is a long, and nothing here links them or converts one into
	 * the other.
	 */
	private int countDay;
	private long countTime;
	private long createTime;
	private String nickName;
	/**
	 * Holds OrderBean entries, and it may be null when nothing was set.
	 */
	private List<Attendance.OrderBean> order;
	private String projectName;
	private String projectPicture;
	private int timeNum;
	private String type;
	private int wordCount;
	/**
	 * A single WordRecordBean that has only start data: id, local, picture and startTime.
	 */
	private WordRecordBean wordRecord;
	/**
	 * Unlike wordRecord, these WordRecordsBean entries also carry an address and a matching set of
	 * end fields.
	 */
	private List<Attendance.WordRecordsBean> wordRecords;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getCountDay() {
		return countDay;
	}

	public void setCountDay(int countDay) {
		this.countDay = countDay;
	}

	public long getCountTime() {
		return countTime;
	}

	public void setCountTime(long countTime) {
		this.countTime = countTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public List<Attendance.OrderBean> getOrder() {
		return order;
	}

	public void setOrder(List<Attendance.OrderBean> order) {
		this.order = order;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectPicture() {
		return projectPicture;
	}

	public void setProjectPicture(String projectPicture) {
		this.projectPicture = projectPicture;
	}

	public int getTimeNum() {
		return timeNum;
	}

	public void setTimeNum(int timeNum) {
		this.timeNum = timeNum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public WordRecordBean getWordRecord() {
		return wordRecord;
	}

	public void setWordRecord(WordRecordBean wordRecord) {
		this.wordRecord = wordRecord;
	}

	public List<Attendance.WordRecordsBean> getWordRecords() {
		return wordRecords;
	}

	public void setWordRecords(List<Attendance.WordRecordsBean> wordRecords) {
		this.wordRecords = wordRecords;
	}

	/**
	 * Its id is an int, while AddOrderEntity and AddressEntity keep their ids as strings.
	 */
	public static class WordRecordBean {
		private int id;
		private String local;
		private String picture;
		private long startTime;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getLocal() {
			return local;
		}

		public void setLocal(String local) {
			this.local = local;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}
	}

	/**
	 * Repeats projectName and projectPicture at the order level, separately from the outer class's
	 * own copies.
	 */
	public static class OrderBean {
		private String address;
		private String contactName;
		private int id;
		private String orderUserName;
		private String projectName;
		private String projectPicture;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getContactName() {
			return contactName;
		}

		public void setContactName(String contactName) {
			this.contactName = contactName;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getOrderUserName() {
			return orderUserName;
		}

		public void setOrderUserName(String orderUserName) {
			this.orderUserName = orderUserName;
		}

		public String getProjectName() {
			return projectName;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		public String getProjectPicture() {
			return projectPicture;
		}

		public void setProjectPicture(String projectPicture) {
			this.projectPicture = projectPicture;
		}
	}

	/**
	 * The end fields mirror the start fields one for one: address/endAddress, local/endLocal,
	 * picture/endPicture and startTime/endTime.
	 */
	public static class WordRecordsBean {
		private String address;
		private String endAddress;
		private String endLocal;
		private String endPicture;
		private long endTime;
		private String local;
		private String picture;
		/**
		 * Both times are longs, and nothing here checks that endTime is not before startTime.
		 */
		private long startTime;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getEndAddress() {
			return endAddress;
		}

		public void setEndAddress(String endAddress) {
			this.endAddress = endAddress;
		}

		public String getEndLocal() {
			return endLocal;
		}

		public void setEndLocal(String endLocal) {
			this.endLocal = endLocal;
		}

		public String getEndPicture() {
			return endPicture;
		}

		public void setEndPicture(String endPicture) {
			this.endPicture = endPicture;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public String getLocal() {
			return local;
		}

		public void setLocal(String local) {
			this.local = local;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}
	}
}
