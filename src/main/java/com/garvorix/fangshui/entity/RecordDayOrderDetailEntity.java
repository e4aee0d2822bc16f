/*
 * Holds one entry's workTime and overTime as raw longs, a list of picture strings and a remker
 * String, with plain getters and setters.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class RecordDayOrderDetailEntity {
	private long overTime;
	/**
	 * pictureS stays null until set, and the same list reference is stored and returned.
	 */
	private List<String> pictureS;
	private String remker;
	private long workTime;

	public long getOverTime() {
		return overTime;
	}

	public void setOverTime(long overTime) {
		this.overTime = overTime;
	}

	public List<String> getPictureS() {
		return pictureS;
	}

	public void setPictureS(List<String> pictureS) {
		this.pictureS = pictureS;
	}

	public String getRemker() {
		return remker;
	}

	public void setRemker(String remker) {
		this.remker = remker;
	}

	public long getWorkTime() {
		return workTime;
	}

	public void setWorkTime(long workTime) {
		this.workTime = workTime;
	}
}
