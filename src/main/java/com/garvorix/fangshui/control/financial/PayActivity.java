/*
 * Collects an amount and a payment method for one order, then settles it in one of three ways. The
 * click listener records the chosen method in type. pay() checks the amount and the method, then
 * either reports an offline payment through OrderBo.payUnder, or asks OrderBo.payOrder for payment
 * parameters and passes them to the Alipay SDK on a worker thread or to the WeChat SDK. The intent
 * must carry orderCode, should and type. An intent type of "cond" locks the amount to the amount
 * due; any other value lets the user type an amount.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.entity.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseActivity {

    @FindViewById(id = R.id.alipayCb)
    private CheckBox alipayCb;
    @FindViewById(id = R.id.wechatCb)
    private CheckBox wechatCb;
    @FindViewById(id = R.id.realCb)
    private CheckBox realCb;
    @FindViewById(id = R.id.pay)
    private TextView payTv;
    @FindViewById(id = R.id.price)
    private EditText priceEt;
    @FindViewById(id = R.id.alipay_layout)
    private View alipayLayout;
    @FindViewById(id = R.id.wechat_layout)
    private View wechatLayout;
    @FindViewById(id = R.id.real_layout)
    private View realLayout;
    @FindViewById(id = R.id.should)
    private TextView shouldTv;

    private WaitDialog waitDialog;

    /**
     * Amount due, read from the "should" extra. It is shown in the header and, in "cond" mode,
     * copied into the locked amount field.
     */
    private String should;
    /**
     * Selected payment method: "alipay", "wechat" or "real", set only by clickListener. It is null
     * until the user taps a method, which pay() rejects. It is separate from the intent extra also
     * named "type", which holds the order mode.
     */
    private String type;

    /**
     * Shared by pay(), which checks that WeChat is installed and supports the API, and by
     * wechatCharge(), which sends the payment request through it.
     */
    private IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        alipayLayout.setOnClickListener(clickListener);
        wechatLayout.setOnClickListener(clickListener);
        realLayout.setOnClickListener(clickListener);
        payTv.setOnClickListener(clickListener);
        alipayCb.setOnClickListener(clickListener);
        wechatCb.setOnClickListener(clickListener);
        realCb.setOnClickListener(clickListener);
        waitDialog = new WaitDialog(mActivity);
        should = getIntent().getStringExtra("should");
        shouldTv.setText("(应付¥" + should + ")");
        // In "cond" mode the amount is fixed to the amount due and cannot be edited. In any other
        // mode the field starts empty for free entry.
        if (getIntent().getStringExtra("type").equals("cond")) {
            priceEt.setText(should);
            priceEt.setEnabled(false);
        } else {
            priceEt.setText("");
            priceEt.setEnabled(true);
        }
    }

    /**
     * Text that is not a number yields 0, so pay() treats "abc" like a zero amount. For example,
     * "12.5" gives 12.5 and passes the check, while "0", "-3" and "abc" all fail it.
     */
    private static double parseAmount(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void pay() {
        // The amount is checked before the method, so a user who gave neither first sees the
        // amount prompt.
        if (TextUtils.isEmpty(priceEt.getText().toString()) || parseAmount(priceEt.getText().toString()) <= 0) {
            PrintUtil.toastMakeText("请输入金额");
        } else if (TextUtils.isEmpty(type)) {
            PrintUtil.toastMakeText("选择一种支付方式");
        } else {
            if (type.equals("real")) {
                waitDialog.show();
                // Offline payment needs no SDK: the server records the amount, and on success the
                // screen closes. Note the argument order differs from payOrder: order code,
                // amount, then the intent's mode.
                OrderBo.payUnder(getIntent().getStringExtra("orderCode"), priceEt.getText().toString(), getIntent().getStringExtra("type"), new NewResultCallBack() {

                    @Override
                    public void onResultSuccess(int requestCode, Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("支付成功");
                            finish();
                        } else {
                            result.printErrorMsg();
                        }
                        waitDialog.dismiss();
                    }
                });
            } else {
                waitDialog.show();
                // Online payment: the server returns SDK-specific payment data. Alipay receives it
                // as a raw string, while for WeChat it is parsed from JSON into a key-value map.
                OrderBo.payOrder(getIntent().getStringExtra("orderCode"), type, priceEt.getText().toString(), getIntent().getStringExtra("type"), new NewResultCallBack() {

                    @Override
                    public void onResultSuccess(int requestCode, Result result) {
                        if (result.isSuccess()) {
                            if ("alipay".equals(type)) {
                                apipayCharge(result.getData());
                            } else if ("wechat".equals(type)) {
                                // If WeChat is missing or too old, the helper shows a toast and no
                                // request is sent; the dialog is still dismissed below.
                                if (isWXAppInstalledAndSupported(msgApi)) {
                                    HashMap<String, String> mapStr = JSONUtil.getMapStr(result.getData());
                                    wechatCharge(mapStr);
                                }
                            }
                        } else {
                            result.printErrorMsg();
                        }
                        waitDialog.dismiss();
                    }
                });
            }
        }
    }

    private void apipayCharge(final String payData) {
        // PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread.
        // Its result string is handed back to the main thread through alipayHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                String result = alipay.pay(payData, true);
                Message msg = new Message();
                msg.obj = result;
                alipayHandler.sendMessage(msg);
                waitDialog.dismiss();
            }
        }).start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread,
     * where the toast and finish() may be called.
     */
    private Handler alipayHandler = new Handler() {
        public void handleMessage(Message msg) {
            // PayResult parses the raw string from PayTask; the status is then matched as a
            // string, not a number.
            PayResult payResult = new PayResult((String) msg.obj);
            PrintUtil.log("=========payResult:" + payResult);

            String resultStatus = payResult.getResultStatus();
            waitDialog.dismiss();
            // 判断resultStatus 为9000则代表支付成功
            switch (resultStatus) {
                case "9000":
                    PrintUtil.toastMakeText("支付成功");
                    finish();
                    break;
                // Only "9000" closes the screen. After any other status the activity stays open,
                // so the user can choose a method and pay again.
                case "8000":
                    PrintUtil.toastMakeText("支付结果确认中");
                    break;
                case "6001":
                    PrintUtil.toastMakeText("支付取消");
                    break;
                default:
                    PrintUtil.toastMakeText("支付失败");
                    break;
            }
        }
    };

    /**
     * Copies the server's fields into a PayReq by key; any key absent from the map leaves that
     * field null. sendReq only reports whether the request was handed to WeChat. This class logs
     * that flag and does not observe the payment outcome itself.
     */
    private void wechatCharge(Map<String, String> map) {
        PayReq req = new PayReq();
        req.appId = map.get("appid");
        req.partnerId = map.get("partnerid");
        req.prepayId = map.get("prepayid");
        req.packageValue = map.get("package");
        req.nonceStr = map.get("noncestr");
        req.timeStamp = map.get("timestamp");
        req.sign = map.get("sign");
        boolean issuccess = msgApi.sendReq(req);
        PrintUtil.log("issuccess:" + issuccess);
        waitDialog.dismiss();
    }

    /**
     * Each method's row and its checkbox behave alike, radio-style: exactly one box ends up
     * checked and type matches it. If the user taps a box that is already checked, the box toggles
     * itself off before onClick runs, and the setChecked(true) call here turns it back on.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == payTv) {
                pay();
            } else if (v == alipayLayout || v == alipayCb) {
                alipayCb.setChecked(true);
                wechatCb.setChecked(false);
                realCb.setChecked(false);
                type = "alipay";
            } else if (v == wechatLayout || v == wechatCb) {
                alipayCb.setChecked(false);
                wechatCb.setChecked(true);
                realCb.setChecked(false);
                type = "wechat";
            } else if (v == realLayout || v == realCb) {
                alipayCb.setChecked(false);
                wechatCb.setChecked(false);
                realCb.setChecked(true);
                type = "real";
            }
        }
    };

    /**
     * Both conditions must hold: WeChat must be installed and must support the API. When either
     * fails, the user gets an install prompt and the caller skips the request.
     */
    private static boolean isWXAppInstalledAndSupported(IWXAPI api) {
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()&&api.isWXAppSupportAPI();
        if(!sIsWXAppInstalledAndSupported){
            PrintUtil.toastMakeText("未安装最新版微信客户端，请安装后进行支付");
        }
        return sIsWXAppInstalledAndSupported;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that came back with RESULT_OK are passed on to UMShareAPI; cancelled or
        // failed results are dropped here.
        if (resultCode != RESULT_OK) return;

        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }
}
