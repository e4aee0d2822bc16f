/*
 * Holds one warranty record: an int id, two raw long times, a state string and three double
 * amounts, all through plain getters and setters with no logic.
 */
package com.garvorix.fangshui.entity.financiaData;

public class WarrantyEntity {
	private long createTime;
	private int id;
	private double price;
	/**
	 * restoreTime and createTime are independent raw longs; no check orders one before the other.
	 */
	private long restoreTime;
	/**
	 * scale is a double kept as given; no code here relates it to price or totalPrice.
	 */
	private double scale;
	private String state;
	private double totalPrice;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public long getRestoreTime() {
		return restoreTime;
	}

	public void setRestoreTime(long restoreTime) {
		this.restoreTime = restoreTime;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
}
