/*
 * Runs a checkout screen where the user picks Alipay or WeChat, sees the total, and confirms
 * payment. On confirm, the intent extra "TYPE" picks the server request: "PLAT_FORM" sends the
 * PostageEntity list through MainBo.getPostagePay, "FREE_PROGRAM" sends an int ID through
 * MainBo.payFreeProgram, and no TYPE sends the "id" extra through SelectBo.payOrder. All three
 * callbacks branch the same way on payMode, handing the returned data to either the Alipay PayTask
 * or a WeChat PayReq. The Alipay result returns on a worker thread and is passed to alipayHandler
 * on the main thread, which handles success navigation. The payType extra decides whether back
 * needs confirmation and where the user is sent after success.
 */
package com.garvorix.fangshui.control.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.manager.ActivityManager;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.SelectBo;
import com.garvorix.fangshui.control.financial.AddRecommendActivity;
import com.garvorix.fangshui.control.main.PublishFreeCarActivity;
import com.garvorix.fangshui.control.mine.FoundJobActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.PublishSurplusActivity;
import com.garvorix.fangshui.control.shop.OrderListActivity;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.control.v4.advest.AdvestActivity;
import com.garvorix.fangshui.control.v4.order.OrderActivity;
import com.garvorix.fangshui.control.v4.pay.PlatformPayActivity;
import com.garvorix.fangshui.control.v4.quote.QuoteActivity;
import com.garvorix.fangshui.control.v4.repair.RepairActivity;
import com.garvorix.fangshui.control.v4.survey.SurveyActivity;
import com.garvorix.fangshui.control.v4.tender.TenderActivity;
import com.garvorix.fangshui.control.v4.videoorder.VideoOrderActivity;
import com.garvorix.fangshui.control.v4.warranty.WarrantyActivity;
import com.garvorix.fangshui.dialog.TitleDialog;
import com.garvorix.fangshui.entity.Constant;
import com.garvorix.fangshui.entity.JumpHomeEvent;
import com.garvorix.fangshui.entity.OrderPageEvent;
import com.garvorix.fangshui.entity.PayResult;
import com.garvorix.fangshui.entity.PostageEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RepairPayActivity extends BaseActivity {

    @FindViewById(id = R.id.alipayCb)
    private CheckBox alipayCb;
    @FindViewById(id = R.id.wechatCb)
    private CheckBox wechatCb;
    @FindViewById(id = R.id.pay_layout)
    private View payLayout;
    @FindViewById(id = R.id.wechat_layout)
    private View wechatLayout;
    @FindViewById(id = R.id.alipay_layout)
    private View alipayLayout;

    @FindViewById(id = R.id.back)
    private ImageButton mBackView;
    @FindViewById(id=R.id.pay)
    private TextView payTv;
    /**
     * Copied from the "payType" extra; "payMallOrder" turns on the cancel confirmation and
     * order-list jumps, and "payLiveOrder" turns on the jump home after Alipay success.
     */
    private String payType;
    private String orderId;
    /**
     * Null until the user taps a method, and pay() refuses to start while it is empty; it is only
     * ever set to "alipay" or "wechat".
     */
    private String payMode;
    /**
     * Only read in the non-PLAT_FORM branch, to build the button label.
     */
    private String totalPrice;

    /**
     * Created at field initialisation with a null app id; it is used both for the install check
     * and to send the PayReq.
     */
    private IWXAPI msgApi =  WXAPIFactory.createWXAPI(this,null);

    /**
     * Shown when pay() starts and dismissed in each server callback and again in the later payment
     * steps.
     */
    private WaitDialog waitDialog;

    /**
     * One listener serves every clickable view; both the row and its checkbox set the pair
     * explicitly, so the two boxes act like a radio group, and a direct tap on an already checked
     * box is forced back to checked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == payLayout) {
                pay();
            } else if (view == alipayLayout || view == alipayCb) {
               alipayCb.setChecked(true);
               wechatCb.setChecked(false);
               payMode = "alipay";
            } else if (view == wechatLayout || view == wechatCb) {
                alipayCb.setChecked(false);
                wechatCb.setChecked(true);
                payMode = "wechat";
            } else if (view == mBackView) {
                back();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_repair);
        // Status bar tinting and light mode are applied only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        payType = getIntent().getStringExtra("payType");
        // Published to the shared Constant.PAY_TPYE so code outside this activity can read the
        // current pay type.
        Constant.PAY_TPYE = payType;
        if("PLAT_FORM".equals(getIntent().getStringExtra("TYPE"))){
            ArrayList<PostageEntity> arrayList = (ArrayList) getIntent().getSerializableExtra("DATA");
            // BigDecimal keeps the sum exact, and toPlainString avoids exponent notation in the
            // label; an empty list gives "确认支付¥0".
            BigDecimal totalPayPrice = new BigDecimal(0);
            for (PostageEntity entity : arrayList) {
                totalPayPrice = totalPayPrice.add(new BigDecimal(entity.getSingleTotalPrice()));
            }
            payTv.setText("确认支付¥" + totalPayPrice.toPlainString());
        } else{
            totalPrice = getIntent().getStringExtra("TOTAL_PRICE");
            // An empty or missing TOTAL_PRICE leaves the label at its layout default.
            if(!TextUtils.isEmpty(totalPrice))
                payTv.setText("确认支付¥" + totalPrice);
        }
        alipayLayout.setOnClickListener(clickListener);
        wechatLayout.setOnClickListener(clickListener);
        payLayout.setOnClickListener(clickListener);
        alipayCb.setOnClickListener(clickListener);
        wechatCb.setOnClickListener(clickListener);
        mBackView.setOnClickListener(clickListener);
        waitDialog = new WaitDialog(mActivity);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * For mall orders, a confirmation dialog appears first; confirming finishes this screen and
     * opens the order list on page 1, while any other payType just finishes.
     */
    private void back() {
        if (TextUtils.equals("payMallOrder", payType)) {
            TitleDialog dialog = new TitleDialog(mActivity);
            dialog.setConfirmListener("确认取消支付？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    toOrderList(1);
                }
            });
            dialog.show();

        } else finish();
    }


    /**
     * Does nothing unless payType is "payMallOrder". It starts OrderListActivity with ORDER_PAGE
     * set and also posts an OrderPageEvent with the same index for any subscriber; index 1 is used
     * on cancel and 2 after Alipay success.
     */
    private void toOrderList(int index) {
        if (TextUtils.equals("payMallOrder", payType)) {
            Intent intent = new Intent(mActivity, OrderListActivity.class);
            intent.putExtra("ORDER_PAGE", index);
            startActivity(intent);
            OrderPageEvent event = new OrderPageEvent();
            event.orderPage = index;
            EventBus.getDefault().post(event);
        }
    }
    /**
     * Requires a chosen payMode, shows the wait dialog, then dispatches on the TYPE extra.
     */
    private void pay(){
        if(TextUtils.isEmpty(payMode)){
            PrintUtil.toastMakeText("选择一种支付方式");
            return;
        }
        waitDialog.show();
        String type = getIntent().getStringExtra("TYPE");
        if(!TextUtils.isEmpty(type)){
           if("PLAT_FORM".equals(type)){ //平台跑腿订单确认支付
                payPostage();
            } else if("FREE_PROGRAM".equals(type)){ // 自由顺拍
               payFreeProgram();
           }
        } else{ //商品订单确认支付
            String id = getIntent().getStringExtra("id");
            // On success, the data is a string given directly to Alipay, or JSON parsed into a key
            // map for WeChat.
            SelectBo.payOrder(id, payMode, payType, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    waitDialog.dismiss();
                    if(result.isSuccess()){
                        if("alipay".equals(payMode)){
                            apipayCharge(result.getData());
                        } else if("wechat".equals(payMode)){
                            // When WeChat is missing or too old, the helper shows a toast and no
                            // request is sent; the dialog is already dismissed by then.
                            if(isWXAppInstalledAndSupported(msgApi)) {
                                HashMap<String, String> map = JSONUtil.getMapStr(result.getData());
                                wechatCharge(map);
                            }
                        }
                    } else{
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    /**
     * Builds two parallel comma-joined lists in entity order. For example, entities (id 7, num 2)
     * and (id 9, num 1) give ids "7,9" and nums "2,1", and the separator is skipped after the last
     * item.
     */
    private void payPostage() {

        ArrayList<PostageEntity> arrayList = (ArrayList<PostageEntity>) getIntent().getSerializableExtra("DATA");
        String ids = "";
        String nums = "";
        for (int i = 0; i < arrayList.size(); i++) {
            PostageEntity entity = arrayList.get(i);
            ids += entity.getId();
            nums += entity.getNum();
            if(i < arrayList.size() - 1){
                ids += ",";
                nums += ",";
            }
        }
        MainBo.getPostagePay(ids, nums, payMode, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                waitDialog.dismiss();
                if(result.isSuccess()){
                    if("alipay".equals(payMode)){
                        apipayCharge(result.getData());
                    } else if("wechat".equals(payMode)){
                        if(isWXAppInstalledAndSupported(msgApi)) {
                            HashMap<String, String> map = JSONUtil.getMapStr(result.getData());
                            wechatCharge(map);
                        }
                    }
                } else{
                    result.printErrorMsg();
                }
            }
        });
    }



    private void payFreeProgram() {
        // A missing ID extra reaches the server as -1; payMode is not sent here and only selects
        // which SDK handles the response.
        int id = getIntent().getIntExtra("ID", -1);
        MainBo.payFreeProgram(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                waitDialog.dismiss();
                if(result.isSuccess()){
                    if("alipay".equals(payMode)){
                        apipayCharge(result.getData());
                    } else if("wechat".equals(payMode)){
                        if(isWXAppInstalledAndSupported(msgApi)) {
                            HashMap<String, String> map = JSONUtil.getMapStr(result.getData());
                            wechatCharge(map);
                        }
                    }
                } else{
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow returns a raw result string, so the call runs on a
     * new thread.
     */
    private void apipayCharge(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                String result = alipay.pay(data, true);
                Message msg = Message.obtain();
                msg.obj = result;
                // alipayHandler was created on the main thread with the activity, so the result is
                // processed on the UI thread, where activities and toasts can be handled.
                alipayHandler.sendMessage(msg);
                waitDialog.dismiss();

            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // PayResult parses the raw SDK string, and its resultStatus selects the branch below.
            PayResult payResult = new PayResult((String) msg.obj);
            PrintUtil.log("=========payResult:" + payResult);
            String resultStatus = payResult.getResultStatus();
            waitDialog.dismiss();
            // 判断resultStatus 为9000则代表支付成功
            switch (resultStatus) {
                // On success, each listed flow activity is closed through ActivityManager. Then
                // the mall-order list jump, the live-order home jump, the "PAY_STATE" string
                // event, the toast and finish run in that order.
                case "9000":
                    ActivityManager.getActivity().finish(AddRecommendActivity.class);
                    ActivityManager.getActivity().finish(AdvestActivity.class);
                    ActivityManager.getActivity().finish(FoundJobActivity.class);
                    ActivityManager.getActivity().finish(HireActivity.class);
                    ActivityManager.getActivity().finish(OrderActivity.class);
                    ActivityManager.getActivity().finish(PlatformPayActivity.class);
                    ActivityManager.getActivity().finish(PublishSurplusActivity.class);
                    ActivityManager.getActivity().finish(QuoteActivity.class);
                    ActivityManager.getActivity().finish(RepairActivity.class);
                    ActivityManager.getActivity().finish(SurveyActivity.class);
                    ActivityManager.getActivity().finish(TenderActivity.class);
                    ActivityManager.getActivity().finish(WarrantyActivity.class);
                    ActivityManager.getActivity().finish(VideoOrderActivity.class);
                    ActivityManager.getActivity().finish(PublishFreeCarActivity.class);
                    toOrderList(2);
                    toHome();
                    EventBus.getDefault().post("PAY_STATE");

                    PrintUtil.toastMakeText("支付成功");
                    finish();
                    break;
                // The confirming and cancelled outcomes only show a toast and keep this screen
                // open, so the user can retry or switch method.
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
     * Acts only for "payLiveOrder": it posts a JumpHomeEvent with jumpHome set, then calls
     * finishExceptOne with MainActivity.
     */
    private void toHome(){
        if(TextUtils.equals("payLiveOrder", payType)){
            //直播间预约后跳转
            JumpHomeEvent event = new JumpHomeEvent();
            event.setJumpHome(true);
            EventBus.getDefault().post(event);
            ActivityManager.getActivity().finishExceptOne(MainActivity.class);
        }
    }

    /**
     * Copies the server's lowercase keys (appid, partnerid, prepayid, package, noncestr,
     * timestamp, sign) into PayReq fields, and any missing key leaves its field null. sendReq only
     * reports whether the request was dispatched; this activity does not receive the WeChat
     * payment outcome.
     */
    private void wechatCharge(Map<String, String> result){
        PayReq request = new PayReq();
        request.appId = result.get("appid");
        request.partnerId = result.get("partnerid");
        request.prepayId= result.get("prepayid");
        request.packageValue = result.get("package");
        request.nonceStr= result.get("noncestr");
        request.timeStamp= result.get("timestamp");
        request.sign= result.get("sign");
        boolean isReq = msgApi.sendReq(request);
        PrintUtil.log("issuccess:" + isReq);
        waitDialog.dismiss();
    }


    /**
     * Returns true only if WeChat is installed and supports the API; otherwise it toasts an
     * install prompt and returns false.
     */
    private static boolean isWXAppInstalledAndSupported(IWXAPI msgApi) {
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
        if (!sIsWXAppInstalledAndSupported) {
            PrintUtil.toastMakeText("未安装最新版微信客户端，请安装后进行支付");
        }
        return sIsWXAppInstalledAndSupported;
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Forwards results to UMShareAPI only when resultCode is RESULT_OK; other results are passed
     * to the superclass only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
        }

    }
}
