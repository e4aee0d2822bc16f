/*
 * String keys whose values equal their own names, except PAY_TPYE, which is a mutable static that
 * starts empty.
 */
package com.garvorix.fangshui.entity;

public class Constant {
	public static final String ID = "ID";
	public static final String TYPE = "TYPE";
	public static final String TECH_AUTH = "TECH_AUTH";// 技工认证
	public static final String PLAT_FORM = "PLAT_FORM";// 平台专员
	public static final String FROM = "FROM";// 从哪个界面进来
	public static final String VIDEO_TIME = "VIDEO_TIME";
	public static final String DATA = "DATA";
	public static final String POSITION = "POSITION";
	public static final String FREE_PROGRAM = "FREE_PROGRAM";// 免费方案
	public static final String ORDER_PAGE = "ORDER_PAGE";// 跳转订单页面
	public static final String PAY_STATE = "PAY_STATE";// 支付状态
	public static final String TOTAL_PRICE = "TOTAL_PRICE";
	/**
	 * Not final, so any code can reassign it, and the one value is shared across the whole
	 * process.
	 */
	public static String PAY_TPYE = "";
}
