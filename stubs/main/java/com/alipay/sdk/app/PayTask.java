// Stand-in for Alipay's PayTask: no Alipay app or service here, so every payment ends as cancelled
// by the user (resultStatus 6001) and nothing is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers Alipay's result string for "user cancelled"; the order stays unpaid. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
