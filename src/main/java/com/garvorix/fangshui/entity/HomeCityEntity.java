/*
 * Wraps one list of City objects, returned by the same reference it was set with.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class HomeCityEntity {
	private List<City> cities;

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}
}
