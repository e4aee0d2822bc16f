/*
 * Carries six location strings, from province, city and area names down to an address and
 * coordinates, with a getter and setter for each. Every field is a String, so unset ones are null
 * and coordinates must be parsed before numeric use; nothing links the names to the coordinates.
 */
package com.garvorix.fangshui.entity;

public class JsonOrder {
	private String address;
	private String areaName;
	private String cityName;
	private String latitude;
	private String longitude;
	private String provinceName;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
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

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
