/*
 * Models a three-level area tree: a Province holds AreaFormArrayListBean entries, and each of
 * those holds AreaFormArrayAreaBean leaves; every level carries an int id and a name.
 */
package com.garvorix.fangshui.entity;

import java.util.ArrayList;
import java.util.List;

public class Province {
	/**
	 * The top-level list has no null guard, so it returns null until set, unlike the nested list
	 * below.
	 */
	private List<Province.AreaFormArrayListBean> areaFormArrayList;
	private int id;
	private String name;

	public List<Province.AreaFormArrayListBean> getAreaFormArrayList() {
		return areaFormArrayList;
	}

	public void setAreaFormArrayList(List<Province.AreaFormArrayListBean> areaFormArrayList) {
		this.areaFormArrayList = areaFormArrayList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static class AreaFormArrayListBean {
		private List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> areaFormArrayArea;
		private int id;
		private String name;

		/** A city without districts may come with no list; it reads as an empty one. */
		public List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> getAreaFormArrayArea() {
			// Each call on a null list returns a fresh empty ArrayList that is not stored, so
			// adding to it changes nothing; once a list is set, the same reference comes back.
			return areaFormArrayArea == null ? new ArrayList<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>() : areaFormArrayArea;
		}

		public void setAreaFormArrayArea(List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> areaFormArrayArea) {
			this.areaFormArrayArea = areaFormArrayArea;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public static class AreaFormArrayAreaBean {
			private int id;
			private String name;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}
		}
	}
}
