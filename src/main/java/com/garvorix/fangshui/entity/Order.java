/*
 * Holds one order with location, contact, project, pricing, timing and headcount values, plus a
 * list of further Order objects, each field behind a getter and setter that store it unchanged.
 * Nothing is derived or validated, and because the list element type is Order itself, an instance
 * can carry a tree of nested orders.
 */
package com.garvorix.fangshui.entity;

import java.util.List;

public class Order {
	/**
	 * addres and address are two distinct fields with their own accessors; setting one leaves the
	 * other untouched, so readers must know which one was filled.
	 */
	private String addres;
	private String address;
	private String cateName;
	private String company;
	/**
	 * countPeople is a primitive int while countRenShu is a String; they are stored separately and
	 * neither is computed from the other.
	 */
	private int countPeople;
	private String countRenShu;
	private long createTime;
	private long endTime;
	private int id;
	private double latitude;
	private double longitude;
	private String mobile;
	private String name;
	private String nickName;
	/**
	 * Each element is a full Order with its own orderDates, so code walking this list recursively
	 * goes as deep as the nesting that was set; the list is kept by reference and is null until
	 * set.
	 */
	private List<Order> orderDates;
	/**
	 * Price is text here, so it is kept exactly as supplied and must be parsed before arithmetic.
	 */
	private String price;
	private String projectName;
	private String species;
	private long startTime;
	private String type;
	private String userChoice;

	public String getAddres() {
		return addres;
	}

	public void setAddres(String addres) {
		this.addres = addres;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getCountPeople() {
		return countPeople;
	}

	public void setCountPeople(int countPeople) {
		this.countPeople = countPeople;
	}

	public String getCountRenShu() {
		return countRenShu;
	}

	public void setCountRenShu(String countRenShu) {
		this.countRenShu = countRenShu;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public List<Order> getOrderDates() {
		return orderDates;
	}

	public void setOrderDates(List<Order> orderDates) {
		this.orderDates = orderDates;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getSpecies() {
		return species;
	}

	public void setSpecies(String species) {
		this.species = species;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserChoice() {
		return userChoice;
	}

	public void setUserChoice(String userChoice) {
		this.userChoice = userChoice;
	}
}
