/*
 * Wraps a list of HomeCityEntity; the getter returns the stored list itself, which is null until
 * set.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class HomeCityListEntity {
    private List<HomeCityEntity> cityList;

    public List<HomeCityEntity> getCityList() {
        return cityList;
    }

    public void setCityList(List<HomeCityEntity> cityList) {
        this.cityList = cityList;
    }
}
