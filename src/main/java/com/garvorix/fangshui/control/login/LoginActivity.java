/*
 * Login screen with two routes to a cached user. On the phone route, send() requests a "login" SMS
 * code and starts a countdown, and login() posts the device id, the number and the code. On the
 * social route, the WeChat or QQ icon asks UMShareAPI for platform info; umAuthListener.onComplete
 * passes the account's uid, name and icon to UnionLogin. UnionLogin either logs in or, when the
 * account has no bound number, opens BindingMobileActivity. That screen finishes this one after
 * binding, so this activity must stay open while it runs. onActivityResult forwards results to
 * UMShareAPI, which the social route depends on. The agreement and privacy links each open
 * TextActivity with a title and a url extra.
 */
package com.garvorix.fangshui.control.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.http.ResultCallBack;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.BaseApplication;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.dialog.UnionDialog;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.DeviceIdUtil;
import com.garvorix.fangshui.util.MyCountDownTimer;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity {
    @FindViewById(id = R.id.phone)
    private EditText phoneEt;
    @FindViewById(id = R.id.code)
    private EditText codeEt;
    @FindViewById(id = R.id.login)
    private TextView loginTv;
    @FindViewById(id = R.id.register)
    private TextView registerTv;
    @FindViewById(id = R.id.third)
    private TextView thirdTv;
    @FindViewById(id = R.id.send)
    private TextView sendTv;
    @FindViewById(id = R.id.protocal)
    private TextView protocalTv;
    @FindViewById(id = R.id.iv_close)
    private ImageView ivClose;
    @FindViewById(id = R.id.protocal2)
    private TextView protocalTv2;
    @FindViewById(id = R.id.iv_wechat_login)
    private ImageView ivWechat;
    @FindViewById(id = R.id.iv_qq_login)
    private ImageView ivQq;

    /**
     * Drives sendTv for 60000 ms in 1000 ms ticks; started only when a code request succeeds.
     */
    private MyCountDownTimer myCountDownTimer;
    private WaitDialog waitDialog;
    /**
     * Shown when thirdTv is tapped.
     */
    private UnionDialog unionDialog;

    /**
     * Obtained and configured in initView, so initView must run before any WeChat or QQ tap.
     */
    private UMShareAPI mShareAPI;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == loginTv) {
                login();
            } else if (v == registerTv) {
                startActivity(new Intent(mActivity, RegisterActivity.class));
            } else if (v == sendTv) {
                send();
            } else if (v == thirdTv) {
                unionDialog.show();
            } else if (v == protocalTv) {
                Intent intent = new Intent(mActivity, TextActivity.class);
                intent.putExtra("title", "防水在线使用协议");
                intent.putExtra("url", "http://api.waterproof.example/protocol.html");
                startActivity(intent);
            } else if (v == ivClose) {
                finish();
            } else if (v == protocalTv2) {
                Intent intent = new Intent(mActivity, TextActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "http://api.waterproof.example/privacy.html");
                startActivity(intent);
            } else if (v == ivWechat) {
                waitDialog.show();
                mShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, umAuthListener);
            } else if (v == ivQq) {
                waitDialog.show();
                mShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.QQ, umAuthListener);
            }
        }
    };

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            waitDialog.show();
            String qqId = map.get("uid");
            String headUrl = map.get("iconurl");
            String qqName = map.get("name");
            if (share_media == SHARE_MEDIA.QQ) {
                UnionLogin("qq", qqId, qqName, headUrl);
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                UnionLogin("wx", qqId, qqName, headUrl);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Closes the dialog opened by the icon tap, because no server call follows an
            // authorization failure.
            waitDialog.dismiss();
            PrintUtil.toastMakeText("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            waitDialog.dismiss();
            PrintUtil.toastMakeText("用户取消登录");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setLight();
        initView();
    }

    private void initView() {
        myCountDownTimer = new MyCountDownTimer(60000, 1000, sendTv);
        waitDialog = new WaitDialog(mActivity);
        unionDialog = new UnionDialog(mActivity);
        UMShareConfig config = new UMShareConfig();
        // Asks Umeng to run authorization when user info is fetched, so getPlatformInfo returns
        // the uid this flow needs.
        config.isNeedAuthOnGetUserInfo(true);

        mShareAPI = UMShareAPI.get(mActivity);
        mShareAPI.setShareConfig(config);

        loginTv.setOnClickListener(clickListener);
        registerTv.setOnClickListener(clickListener);
        thirdTv.setOnClickListener(clickListener);
        sendTv.setOnClickListener(clickListener);
        protocalTv.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);
        protocalTv2.setOnClickListener(clickListener);
        ivWechat.setOnClickListener(clickListener);
        ivQq.setOnClickListener(clickListener);

    }


    /**
     * Needs a trimmed 11-character number and a non-empty code before the request is sent; the
     * device id goes to the server with them.
     */
    private void login() {
        String mobile = phoneEt.getText().toString().trim();
        String code = codeEt.getText().toString();
        String deviceId = DeviceIdUtil.getDeviceId(this);
        // This check is stricter than send(): the length must be exactly 11.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            PrintUtil.toastMakeText("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            PrintUtil.toastMakeText("请输入验证码");
            return;
        }
        waitDialog.show();
        UserBo.login(deviceId, mobile, code, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    // The returned user is cached before MainActivity starts, and this screen
                    // finishes so Back does not return to login.
                    UserCache.putUser(result.getObj(User.class));
                    startActivity(new Intent(mActivity, MainActivity.class));
                    finish();
                } else if (result.getRetCode().equals("40016")) {
                    // number not registered yet: go to registration
                    PrintUtil.toastMakeText("立即注册");
                    startActivity(new Intent(mActivity, RegisterActivity.class));
                } else {
                    result.printErrorMsg();
                }
                // Runs after all three branches, closing the dialog shown before the request.
                waitDialog.dismiss();
            }
        });
    }

    private void send() {
        String mobile = phoneEt.getText().toString().trim();
        // Only a minimum length is checked here, so a 12-character entry that login() would refuse
        // can still request a code.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            PrintUtil.toastMakeText("请输入手机号");
            return;
        }
        waitDialog.show();
        // The purpose "login" is what separates this request from the "signup" and "thirdLogin"
        // code requests on the other screens.
        UserBo.gainCode(mobile, "login", "", new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    myCountDownTimer.start();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng receives the platform app's result only through this forwarding; without it the
        // authorization callbacks on umAuthListener are not delivered.
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * type is "qq" or "wx" and qqId is the platform uid; thirdBing receives them in the order
     * client id, type, nickname, avatar url, uid.
     */
    private void UnionLogin(final String type, final String qqId, String nickName, String headUrl) {
        UserBo.thirdBing(BaseApplication.getCid(), type, nickName, headUrl, qqId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    UserCache.putUser(result.getObj(User.class));
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    mActivity.startActivity(intent);
                    PrintUtil.toastMakeText("登录成功");
                    finish();
                } else if (result.isNoBind()) {
                    PrintUtil.toastMakeText("请先绑定手机号");
                    Intent intent = new Intent(mActivity, BindingMobileActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("UID", qqId);
                    mActivity.startActivity(intent);
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }


}
