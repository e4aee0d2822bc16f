/*
 * Holds a city name with coordinates kept as strings, a pinyin string and a PinYinStyle object. It
 * is Serializable, so a city can travel in an Intent.
 */
package com.garvorix.fangshui.entity;

import java.io.Serializable;

public class City implements Serializable {
	/**
	 * Both coordinates are strings, so they must be parsed before any numeric use.
	 */
	private String latitude;
	private String longitude;
	private String name;
	private PinYinStyle pinYinStyle;
	private String pinyin;

	/**
	 * With this constructor every field stays null until its setter runs.
	 */
	public City() {
	}

	/**
	 * Sets only the name, and pinyin and pinYinStyle stay null.
	 */
	public City(String name) {
		this.name = name;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PinYinStyle getPinYinStyle() {
		return pinYinStyle;
	}

	public void setPinYinStyle(PinYinStyle pinYinStyle) {
		this.pinYinStyle = pinYinStyle;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
