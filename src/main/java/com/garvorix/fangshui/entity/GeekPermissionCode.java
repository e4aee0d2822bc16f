/*
 * Integer codes for permission requests, one per permission, each value distinct so a result
 * callback can tell which request it belongs to.
 */
package com.garvorix.fangshui.entity;

/**
 * 权限code
 **/
public class GeekPermissionCode {
	public final static int CALL_PHONE = 111;//拨打电话
	public final static int LOCATION = 121;//获取定位
	public final static int CAMERA = 131;//获取摄像头
	public final static int READ_EXTERNAL_STORAGE = 141;//读取存储卡
	public final static int WRITE_EXTERNAL_STORAGE = 142;//写入存储卡
}
