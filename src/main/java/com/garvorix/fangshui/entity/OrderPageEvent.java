/*
 * Event carrying one public int, orderPage, that senders set directly; it is zero by default.
 */
package com.garvorix.fangshui.entity;

public class OrderPageEvent {
	public int orderPage;
}
