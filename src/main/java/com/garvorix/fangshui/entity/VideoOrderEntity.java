package com.garvorix.fangshui.entity;

/** A video order: an academy video's fields plus its day count. */
public class VideoOrderEntity extends InterConnectEntity {
	private int dayCount;

	public int getDayCount() {
		return dayCount;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}
}
