/*
 * Holds a workDay count, workTime and overTime longs, and a from list of FromBean entries, each
 * pairing a String id with a long timeDate.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class RecordDayOrderEntity {
	/**
	 * from is null until set; the class does not check that its length matches workDay.
	 */
	private List<FromBean> from;
	private long overTime;
	private int workDay;
	private long workTime;

	public List<FromBean> getFrom() {
		return from;
	}

	public void setFrom(List<FromBean> from) {
		this.from = from;
	}

	public long getOverTime() {
		return overTime;
	}

	public void setOverTime(long overTime) {
		this.overTime = overTime;
	}

	public int getWorkDay() {
		return workDay;
	}

	public void setWorkDay(int workDay) {
		this.workDay = workDay;
	}

	public long getWorkTime() {
		return workTime;
	}

	public void setWorkTime(long workTime) {
		this.workTime = workTime;
	}

	public static class FromBean {
		private String id;
		private long timeDate;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public long getTimeDate() {
			return timeDate;
		}

		public void setTimeDate(long timeDate) {
			this.timeDate = timeDate;
		}
	}
}
