/*
 * Takes payment for an item id passed in the intent, letting the user choose Alipay, WeChat or
 * account balance. The incoming type is first turned into the server's payType, and pay() then
 * sends the id, method and payType through OrderBo.userPayOrder. A successful response leads to
 * one of three outcomes: the returned string goes to the Alipay SDK on a background thread, or the
 * JSON is turned into a WeChat PayReq, or the balance path finishes at once. Alipay results come
 * back to the main thread through alipayHandler. WeChat completion is detected in onResume through
 * the "WECHAT_PAY" BooleanCache flag, which is then used to close activities according to the
 * original type extra.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.manggeek.android.geek.cache.BooleanCache;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.manager.ActivityManager;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.main.PlaceOrderActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.SurplusMarketActivity;
import com.garvorix.fangshui.control.order.PickInfoActivity;
import com.garvorix.fangshui.entity.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

public class CostPayActivity extends BaseActivity {

	@FindViewById(id = R.id.alipay_layout)
	private View alipayLayout;
	@FindViewById(id = R.id.wechat_layout)
	private View wechatLayout;
	@FindViewById(id = R.id.balance_layout)
	private View balanceLayout;
	@FindViewById(id = R.id.alipayCb)
	private CheckBox alipayCb;
	@FindViewById(id = R.id.wechatCb)
	private CheckBox wechatCb;
	@FindViewById(id = R.id.balanceCb)
	private CheckBox balanceCb;
	@FindViewById(id = R.id.pay)
	private TextView payTv;

	private WaitDialog waitDialog;
	/**
	 * Null until the user picks a method, then "alipay", "wechat" or "account"; pay() refuses to
	 * run while it is empty.
	 */
	private String typeMode ;
	/**
	 * Derived once in initView: "payGoods" stays "payGoods", "findWork" becomes "payWork", and any
	 * other value, including null, becomes "payStandard".
	 */
	private String payType;

	/**
	 * 微信支付对象
	 */
	private IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost_pay);

		initView();
	}

	private void initView() {
		payType = getIntent().getStringExtra("type");
		// Traces: "findWork" gives "payWork", "bond" gives "payStandard", and a missing extra
		// gives "payStandard". Later navigation still reads the raw intent type, not this value.
		if (payType != null) {
			if (payType.equals("payGoods") || payType.equals("findWork")) {
				if (payType.equals("findWork")) {
					payType = "payWork";
				}
			} else {
				payType = "payStandard";
			}
		}else {
			payType = "payStandard";
		}

		PrintUtil.log("http---->payType:" + payType);

		alipayLayout.setOnClickListener(clickListener);
		wechatLayout.setOnClickListener(clickListener);
		payTv.setOnClickListener(clickListener);
		balanceLayout.setOnClickListener(clickListener);

		alipayCb.setOnClickListener(clickListener);
		wechatCb.setOnClickListener(clickListener);
		balanceCb.setOnClickListener(clickListener);

		waitDialog = new WaitDialog(mActivity);
		if (UserCache.getType().equals("user")) {
			balanceLayout.setVisibility(View.GONE);
		} else {
			balanceLayout.setVisibility(View.GONE);
		}
		// Cleared before the first onResume, which runs right after onCreate, so the WeChat
		// completion branch only runs if something sets the flag true after this point.
		BooleanCache.put("WECHAT_PAY", false);
		// getDoubleExtra falls back to -1 when no price extra was sent, so the label then reads
		// "¥-1.0".
		payTv.setText("确认支付 ¥"
				+ getIntent().getDoubleExtra("price", -1));
	}

	/**
	 * One listener serves all the controls. A method's row and its checkbox both select that
	 * method and leave exactly one of the three boxes checked.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == payTv) {
				pay();
			} else if (view == alipayLayout || view == alipayCb) {
				alipayCb.setChecked(true);
				wechatCb.setChecked(false);
				balanceCb.setChecked(false);
				typeMode = "alipay";
			} else if (view == wechatLayout || view == wechatCb) {
				alipayCb.setChecked(false);
				wechatCb.setChecked(true);
				balanceCb.setChecked(false);
				typeMode = "wechat";
			} else if (view == balanceLayout || view == balanceCb) {
				alipayCb.setChecked(false);
				wechatCb.setChecked(false);
				balanceCb.setChecked(true);
				typeMode = "account";
			}
		}
	};

	private void pay() {
		// TextUtils.isEmpty also catches null, which covers the case where no method has been
		// chosen yet.
		if (TextUtils.isEmpty(typeMode)) {
			PrintUtil.toastMakeText("选择一种支付方式");
			return;
		}
		waitDialog.show();
		OrderBo.userPayOrder(getIntent().getStringExtra("id"), typeMode, payType, "n", new NewResultCallBack() {
					@Override
					public void onResultSuccess(int code, Result result) {
						if (result.isSuccess()) {
							if ("alipay".equals(typeMode)) {
								// For Alipay the response data is passed on as the order string
								// that PayTask expects.
								apipayCharge(result.getData());
							} else if ("wechat".equals(typeMode)) {
								// If WeChat is not usable, the helper shows a toast and no request
								// is sent; the dialog is still dismissed below.
								if (isWXAppInstalledAndSupported(msgApi)) {
									Map<String, String> map = JSONUtil.getMapStr(result.getData());
									wechatCharge(map);
								}
							} else {
								PrintUtil.toastMakeText("支付成功");
								finish();
							}
						} else {
							result.printErrorMsg();
						}
						waitDialog.dismiss();
					}
				});
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it, which is the main
	 * thread here, so the toasts and finish calls below run on the UI thread.
	 */
	private Handler alipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			PayResult payResult = new PayResult((String) msg.obj);

			PrintUtil.log("=========payResult:" + payResult);
			String resultStatus = payResult.getResultStatus();
			waitDialog.dismiss();
			// 判断resultStatus 为9000则代表支付成功
			switch (resultStatus) {
			// On success, payGoods and findWork purchases return to SurplusMarketActivity or
			// FoundJobActivity through finishExceptOne; every other type closes only this screen.
			case "9000":
				PrintUtil.toastMakeText("支付成功");
				if ("payGoods".equals(getIntent().getStringExtra("type")))
					ActivityManager.getActivity().finishExceptOne(SurplusMarketActivity.class);
				else if ("findWork".equals(getIntent().getStringExtra("type")))
					ActivityManager.getActivity().finishExceptOne(FoundJobActivity.class);
				else
					finish();
				break;
			// Statuses other than success only show a toast and leave this screen open, so the
			// user can try again.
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
		};
	};

	/**
	 * 支付宝付费
	 * 
	 * @param payload
	 *            订单信息字符串
	 */
	private void apipayCharge(String payload) {
		final String data = payload; // 完整的符合支付宝参数规范的订单信息
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands its
		// result string to alipayHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(mActivity); // 构造PayTask 对象
				String result = payTask.pay(data, true); // 调用支付接口，获取支付结果

				Message msg = Message.obtain();
				msg.obj = result;
				alipayHandler.sendMessage(msg);
				waitDialog.dismiss();
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	// 微信支付start
	/**
	 * 进行微信付费
	 * 
	 * @param data
	 *            微信付费信息
	 */
	private void wechatCharge(Map<String, String> data) {
		// Each field is copied from the server map by its lowercase key; a key that is absent
		// leaves that field null.
		PayReq request = new PayReq();
		request.appId = data.get("appid");
		request.partnerId = data.get("partnerid");
		request.prepayId = data.get("prepayid");
		request.packageValue = data.get("package");
		request.nonceStr = data.get("noncestr");
		request.timeStamp = data.get("timestamp");
		request.sign = data.get("sign");
		// The returned value only says whether the request was handed to WeChat. The payment
		// outcome is picked up later in onResume through the WECHAT_PAY flag.
		Boolean issuccess = msgApi.sendReq(request);
		PrintUtil.log("issuccess:" + issuccess);
		waitDialog.dismiss();
	}

	/**
	 * Requires both that WeChat is installed and that it supports the API, and shows a toast when
	 * either check fails.
	 */
	private static boolean isWXAppInstalledAndSupported(IWXAPI api) {
		boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
		if (!sIsWXAppInstalledAndSupported) {
			PrintUtil.toastMakeText(("未安装最新版微信客户端，请安装后进行支付"));
		}
		return sIsWXAppInstalledAndSupported;
	}

	// 微信支付end

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset first so the branch runs only once. It branches on the raw type extra,
		// so "pick", "place" and "bond" each return to their own screen even though all of them
		// are sent to the server as payStandard. Any other type leaves this screen open.
		if (BooleanCache.get("WECHAT_PAY", false)) {
			BooleanCache.put("WECHAT_PAY", false);
			if ("pick".equals(getIntent().getStringExtra("type"))) {
				ActivityManager.getActivity().finishExceptOne(PickInfoActivity.class);
			} else if ("place".equals(getIntent().getStringExtra("type"))) {
				ActivityManager.getActivity().finishExceptOne(PlaceOrderActivity.class);
			} else if ("bond".equals(getIntent().getStringExtra("type"))) {
				ActivityManager.getActivity().finishExceptOne(BondActivity.class);
			} else if ("payGoods".equals(getIntent().getStringExtra("type")))
				ActivityManager.getActivity().finishExceptOne(SurplusMarketActivity.class);
			else if ("findWork".equals(getIntent().getStringExtra("type")))
				ActivityManager.getActivity().finishExceptOne(FoundJobActivity.class);
		}
	}
	/**
	 * Results that are not RESULT_OK are ignored; OK results are forwarded to the Umeng share SDK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
	}
}
