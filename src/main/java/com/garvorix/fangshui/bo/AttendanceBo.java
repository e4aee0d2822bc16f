/*
 * Sends a worker's attendance requests: reading punch state, clocking in and out, listing punches
 * and fetching trade categories. Each method fills a fresh BaseParams with its arguments and posts
 * it to one fixed endpoint. The class has no fields, so calls share no state and need no set
 * order. Methods return nothing, and any result reaches the caller only through the
 * OnResponseListener it passes in.
 */
package com.garvorix.fangshui.bo;

import com.manggeek.android.geek.http.GeekHttp;
import com.garvorix.fangshui.entity.BaseParams;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

public class AttendanceBo {
    public static void punch(OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // The identity key is fixed to worker. The punch, clock-in, clock-out and list requests
        // all add it, and workSingle is the only method here that leaves it out.
        params.put("identity", "worker");
        // Every request in the class passes the same leading 0. If that number is handed back to
        // the listener, it cannot tell these requests apart, so keep that in mind before sharing
        // one listener between calls.
        GeekHttp.getHttp().post(0, "http://api.service.example/punch/punch.htm", params, listener);
    }

    /**
     * worker 打卡
     *
     * @param projectId
     * @param listener
     */
    public static void punchDaka(int projectId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("projectId", projectId);
        params.put("identity", "worker");
        GeekHttp.getHttp().post(0, "http://api.service.example/punch/punch_daka.htm", params, listener);
    }

    /**
     * 签到
     *
     * @param projectId
     * @param startTime
     * @param picture
     * @param address
     * @param local
     * @param listener
     */
    public static void inseartPunch(int projectId, String startTime, String picture, String address, String local, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("projectId", projectId);
        params.put("identity", "worker");
        params.put("startTime", startTime);
        params.put("picture", picture);
        params.put("address", address);
        params.put("local", local);
        GeekHttp.getHttp().post(0, "http://api.service.example/punch/insert_punch.htm", params, listener);
    }

    /**
     * 签退
     *
     * @param projectId
     * @param endTime
     * @param endPicture
     * @param endAddress
     * @param endLocal
     * @param wordRecordId
     * @param listener
     */
    public static void inseartPunchOff(int projectId, String endTime, String endPicture, String endAddress, String endLocal, int wordRecordId, OnResponseListener
            listener) {
        BaseParams params = new BaseParams();
        params.put("projectId", projectId);
        params.put("identity", "worker");
        params.put("endTime", endTime);
        params.put("endPicture", endPicture);
        params.put("endAddress", endAddress);
        params.put("endLocal", endLocal);
        // Clock-out sends end-prefixed keys, endTime through endLocal, rather than the clock-in
        // names, plus wordRecordId. Calling inseartPunch for both steps would send the wrong keys.
        params.put("wordRecordId", wordRecordId);
        GeekHttp.getHttp().post(0, "http://api.service.example/punch/insert_punch_off.htm", params, listener);
    }

    /**
     * 打卡列表
     *
     * @param projectId
     * @param time
     * @param userId
     * @param listener
     */
    public static void punchList(int projectId, String time, Integer userId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("projectId", projectId);
        params.put("identity", "worker");
        params.put("time", time);
        // userId is a boxed Integer, unlike the int projectId, so a caller may pass null. The
        // value goes to BaseParams unchanged.
        params.put("userId", userId);
        GeekHttp.getHttp().post(0, "http://api.service.example/punch/punch_list.htm", params, listener);
    }

    /**
     * 获取工种类别
     *
     * @param type
     * @param listener
     */
    public static void workSingle(String type, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("type", type);
        GeekHttp.getHttp().post(0, "http://api.service.example/work/single.htm", params, listener);
    }
}
