/*
 * Lets a user who signed in through a third-party account attach a mobile number to it. send()
 * asks the server for an SMS code and, once the request is accepted, starts a countdown on the
 * send button. bind() then submits the number, the code, the client id from BaseApplication and
 * the "UID" extra that launched this screen. On success the returned user is cached, the main
 * screen opens, and both this screen and the login screen beneath it are closed. Any failure shows
 * the Result's own error message.
 */
package com.garvorix.fangshui.control.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.manager.ActivityManager;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.BaseApplication;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.MyCountDownTimer;

public class BindingMobileActivity extends BaseActivity {
    @FindViewById(id = R.id.mobile)
    private EditText mobileEt;
    @FindViewById(id = R.id.code)
    private EditText codeEt;
    @FindViewById(id = R.id.send)
    private TextView sendTv;
    @FindViewById(id = R.id.bind)
    private TextView bindTv;
    @FindViewById(id = R.id.text)
    private TextView text;

    /**
     * Built in onCreate with a 60000 ms span, a 1000 ms tick and sendTv; start() is called only
     * after the server accepts a code request.
     */
    private MyCountDownTimer myCountDownTimer;
    private WaitDialog waitDialog;

    private AMapLocationClient mlocationClient;
    private AMapLocation myLocation;
    private boolean isFirst = true;

    /**
     * One listener for all views here, told apart by reference; a view that is neither sendTv nor
     * bindTv matches no branch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == sendTv) {
                send();
            } else if (v == bindTv) {
                bind();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindnumber);
        setLight();
        sendTv.setOnClickListener(clickListener);
        bindTv.setOnClickListener(clickListener);
        text.setOnClickListener(clickListener);
        waitDialog = new WaitDialog(mActivity);
        myCountDownTimer = new MyCountDownTimer(60000, 1000, sendTv);
    }

    /**
     * The UID extra is the third-party account id that LoginActivity.UnionLogin puts on the
     * intent; mobile and code are sent exactly as typed, without trimming.
     */
    private void bind() {
        String mobile = mobileEt.getText().toString();
        String code = codeEt.getText().toString();
        String uid = getIntent().getStringExtra("UID");
        UserBo.thirdBind(BaseApplication.getCid(), uid, mobile, code, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    UserCache.putUser(result.getObj(User.class));
                    // The user is cached before MainActivity starts, so the main screen finds a
                    // logged-in user in UserCache.
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    startActivity(intent);
                    // LoginActivity opened this screen without finishing; close it too.
                    ActivityManager.getActivity().finish(LoginActivity.class);
                    finish();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void send() {
        String mobile = mobileEt.getText().toString();
        // This only sets a minimum length: a 10-character entry is refused, while 11 or 12
        // characters are accepted.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            PrintUtil.toastMakeText("请输入手机号");
            return;
        }
        waitDialog.show();
        // "thirdLogin" is the code purpose for this flow; LoginActivity and RegisterActivity pass
        // "login" and "signup" to the same call.
        UserBo.gainCode(mobile, "thirdLogin", "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    myCountDownTimer.start();
                } else {
                    result.printErrorMsg();
                }
                // Dismissed after both outcomes, so the dialog shown above never stays on screen
                // after the reply.
                waitDialog.dismiss();
            }
        });
    }

}
