/*
 * Registers a new account by phone number and SMS code. send() requests a "signup" code and starts
 * a 60-second countdown on the send button once the server accepts the request. register() posts
 * the number and the code; on success it caches the returned user, opens the main screen and
 * finishes. The login link only finishes this screen, returning to whatever screen launched it.
 */
package com.garvorix.fangshui.control.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.http.ResultCallBack;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.MyCountDownTimer;

public class RegisterActivity extends BaseActivity {
    @FindViewById(id = R.id.phone)
    private EditText phoneEt;
    @FindViewById(id = R.id.code)
    private EditText codeEt;
    @FindViewById(id = R.id.next)
    private TextView nextTv;
    @FindViewById(id = R.id.login)
    private TextView loginTv;
    @FindViewById(id = R.id.send)
    private TextView sendTv;

    /**
     * Created in initView with a 60000 ms span, a 1000 ms tick and sendTv, and started only after
     * a successful code request.
     */
    private MyCountDownTimer myCountDownTimer;
    private WaitDialog waitDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    /**
     * Every field set here is used by the click handlers, so initView must run after
     * setContentView, as onCreate does.
     */
    private void initView() {
        myCountDownTimer = new MyCountDownTimer(60000, 1000, sendTv);
        waitDialog = new WaitDialog(mActivity);
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No new screen is started; finishing reveals the login screen that opened this
                // one, because LoginActivity does not finish when it starts registration.
                finish();
            }
        });
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * The number is trimmed and must be at least 11 characters, so 12 characters pass here though
     * LoginActivity.login() would refuse them.
     */
    private void register() {
        String mobile = phoneEt.getText().toString().trim();
        String code = codeEt.getText().toString();
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            PrintUtil.toastMakeText("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            PrintUtil.toastMakeText("请输入验证码");
            return;
        }
        UserBo.register(mobile, code, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    // The user is stored in UserCache before MainActivity starts, so the main
                    // screen opens already logged in.
                    UserCache.putUser(result.getObj(User.class));
                    startActivity(new Intent(mActivity, MainActivity.class));
                    finish();
                } else {
                    // On failure the screen stays open with its fields filled, so the user can
                    // correct them and tap next again.
                    result.printErrorMsg();
                }
            }
        });
    }


    private void send() {
        String mobile = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            PrintUtil.toastMakeText("请输入手机号");
            return;
        }
        waitDialog.show();
        // "signup" selects the registration code, distinct from the "login" code requested on the
        // login screen.
        UserBo.gainCode(mobile, "signup", "", new ResultCallBack() {
            @Override
            public void onSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    myCountDownTimer.start();
                } else {
                    result.printErrorMsg();
                }
                // The dialog is dismissed after both outcomes, closing the one shown before the
                // request.
                waitDialog.dismiss();
            }
        });
    }


}
