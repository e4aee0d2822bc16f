/*
 * Holds five integer order counts, one per order state named by its field, each with a plain
 * getter and setter. Every count is zero until set, so a missing value cannot be told apart from a
 * real count of zero.
 */
package com.garvorix.fangshui.entity;

public class OrderCountEntity {
	private int unpaidCount;
	private int haspaidCount;
	private int sendCount;
	private int hassendCount;
	private int applyrefuseCount;
	
	public int getUnpaidCount() {
		return unpaidCount;
	}
	public void setUnpaidCount(int unpaidCount) {
		this.unpaidCount = unpaidCount;
	}
	public int getHaspaidCount() {
		return haspaidCount;
	}
	public void setHaspaidCount(int haspaidCount) {
		this.haspaidCount = haspaidCount;
	}
	public int getSendCount() {
		return sendCount;
	}
	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}
	public int getHassendCount() {
		return hassendCount;
	}
	public void setHassendCount(int hassendCount) {
		this.hassendCount = hassendCount;
	}
	public int getApplyrefuseCount() {
		return applyrefuseCount;
	}
	public void setApplyrefuseCount(int applyrefuseCount) {
		this.applyrefuseCount = applyrefuseCount;
	}
	
}
