/*
 * Bottom sheet for third-party login: each platform button shows a wait dialog and asks UMShareAPI
 * for the user's profile on that platform. umAuthListener takes uid, name and icon URL from the
 * returned map and passes them to UnionLogin, which sends them with BaseApplication.getCid()
 * through UserBo.thirdBing. On success the user is cached, MainActivity opens and the hosting
 * activity finishes. An unbound account opens BindingMobileActivity with the platform type and
 * uid, and any other result shows the server's error.
 */
package com.garvorix.fangshui.dialog;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseApplication;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.login.BindingMobileActivity;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.entity.User;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UnionDialog extends GeekDialog{

    @FindViewById(id = R.id.cancel)
    private TextView cancelTv;
    @FindViewById(id = R.id.wechat_layout)
    private View wechat;
    @FindViewById(id = R.id.qq_layout)
    private View qq;

    private WaitDialog waitDialog;
    private UMShareAPI mShareAPI;

    private String url;
    private String orderNo;

    public UnionDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_union, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        UMShareConfig config = new UMShareConfig();
        // The config is applied to the shared UMShareAPI instance before any button can call
        // getPlatformInfo.
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI = UMShareAPI.get(mActivity);
        mShareAPI.setShareConfig(config);
        waitDialog = new WaitDialog(mActivity);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitDialog.show();
                mShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitDialog.show();
                mShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.QQ, umAuthListener);
            }
        });
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            waitDialog.show();
            String uid = data.get("uid");
            String iconUrl = data.get("iconurl");
            String name = data.get("name");
            // Only the two enum values bound to buttons are mapped, to the type codes "qq" and
            // "wx" that both the server request and the binding screen receive.
            if (platform == SHARE_MEDIA.QQ) {
                UnionLogin("qq",uid,name,iconUrl);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                UnionLogin("wx",uid,name,iconUrl);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            waitDialog.dismiss();
            PrintUtil.toastMakeText("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            waitDialog.dismiss();
            PrintUtil.toastMakeText("用户取消登录");
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    private void UnionLogin(String type,String uid,String name,String iconUrl) {
        UserBo.thirdBing(BaseApplication.getCid(), type, name, iconUrl, uid, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                if (result.isSuccess()){
                    // The user is cached before MainActivity starts, so that screen can read it.
                    UserCache.putUser(result.getObj(User.class));
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    mActivity.startActivity(intent);
                    dismiss();
                    PrintUtil.toastMakeText("登录成功");
                    // Finishing the hosting activity removes it from the back stack, so back from
                    // MainActivity doesn't return to it.
                    mActivity.finish();
                }else if (result.isNoBind()){
                    PrintUtil.toastMakeText("请先绑定手机号");
                    Intent intent = new Intent(mActivity,BindingMobileActivity.class);
                    // The binding screen gets the type code under "type" and the platform uid
                    // under "UID".
                    intent.putExtra("type",type);
                    intent.putExtra("UID",uid);
                    mActivity.startActivity(intent);
                }else {
                    result.printErrorMsg();
                }
                // Runs after every branch, so the wait dialog closes on success, unbound and error
                // alike.
                waitDialog.dismiss();
            }
        });
    }
}
