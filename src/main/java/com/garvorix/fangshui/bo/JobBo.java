/*
 * Issues a worker's budget requests as GET calls: listing budgets by state, reading one budget and
 * ending a budget. Each method builds a fresh BaseParams and hands it, with the listener, to
 * GeekHttp, holding no state between calls.
 */
package com.garvorix.fangshui.bo;

import com.manggeek.android.geek.http.GeekHttp;
import com.garvorix.fangshui.entity.BaseParams;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

public class JobBo {
    public static void jobBudgetList(String state, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("state", state);
        GeekHttp.getHttp().get(0, "http://api.service.example/final/order_budget_list_work.htm", params, listener);
    }

    public static void jobBudgetList(String state, String orderType, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("state", state);
        // This overload adds orderType to the same list endpoint. The one-argument form simply
        // omits the key.
        params.put("orderType", orderType);
        GeekHttp.getHttp().get(0, "http://api.service.example/final/order_budget_list_work.htm", params, listener);
    }

    public static void jobBudgetDetail(String orderId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        GeekHttp.getHttp().get(0, "http://api.service.example/final/order_budget_detil_work.htm", params, listener);
    }

    /**
     * 工人结束预算
     *
     * @param finalId
     * @param rovalType
     * @param listener
     */
    public static void jobFinishOrder(String finalId, String rovalType, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("finalId", finalId);
        params.put("rovalType", rovalType);
        // Ending a budget goes out as a GET like the reads, with finalId and rovalType as the only
        // keys.
        GeekHttp.getHttp().get(0, "http://api.service.example/final/update_final_work.htm", params, listener);
    }

}
