/*
 * Posts finance requests: a paged income list, a user lookup by mobile number and a new finance
 * entry. Each static method builds its own BaseParams and posts it with a fixed leading 0, keeping
 * no shared state.
 */
package com.garvorix.fangshui.bo;

import com.manggeek.android.geek.http.GeekHttp;
import com.garvorix.fangshui.entity.BaseParams;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

public class FinancialBo {
    public static void getList(String incomeType, int pageNum, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("incomeType", incomeType);
        // pageNum goes out as given, with no range check. For example, getList("x", 2, l) posts
        // incomeType=x and pageNum=2.
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, "http://api.service.example/finance/finance_list.htm", params, listener);
    }

    public static void getFinancialNameList(String mobile, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("mobile", mobile);
        GeekHttp.getHttp().post(0, "http://api.service.example/finance/serach_user.htm", params, listener);

    }

    public static void addFinancial(String targetUserId, String payMode, String incomeType, String price, String picture, String remark, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // All six entry values, price included, are strings, so any number formatting is left to
        // the caller.
        params.put("targetUserId", targetUserId);
        params.put("payMode", payMode);
        params.put("incomeType", incomeType);
        params.put("price", price);
        params.put("picture", picture);
        params.put("remark", remark);
        GeekHttp.getHttp().post(0, "http://api.service.example/finance/add_finance.htm", params, listener);
    }


}
