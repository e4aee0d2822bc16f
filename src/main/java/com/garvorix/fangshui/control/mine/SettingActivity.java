/*
 * Settings screen whose four entries share one click listener, which tells them apart by comparing
 * the clicked view with each injected field. The "about us" entry opens UsActivity with a title
 * extra. The version and logout entries both reuse one ConfirmDialog, replacing its message and
 * confirm action before showing it. The clean entry shows ClearDialog. Confirming logout clears
 * UserCache, finishes the activities tracked by ActivityManager and starts LoginActivity.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.manager.ActivityManager;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.login.LoginActivity;
import com.garvorix.fangshui.dialog.ClearDialog;
import com.garvorix.fangshui.dialog.ConfirmDialog;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
    @FindViewById(id = R.id.us)
    private TextView usTv;
    @FindViewById(id = R.id.version)
    private View version;
    @FindViewById(id = R.id.clean)
    private View clean;
    @FindViewById(id = R.id.logout)
    private TextView logout;

    private ConfirmDialog confirmDialog;
    private WaitDialog waitDialog;
    private ClearDialog clearDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setLight();
        usTv.setOnClickListener(clickListener);
        version.setOnClickListener(clickListener);
        clean.setOnClickListener(clickListener);
        logout.setOnClickListener(clickListener);
        // The dialogs are built once and reused on every click; clicks reach clickListener only
        // after onCreate has returned, so these fields are set by then.
        confirmDialog = new ConfirmDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        clearDialog = new ClearDialog(mActivity);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compares by reference, which works because the listener is attached to exactly these
            // four injected views.
            if (v == usTv) {
                Intent intent = new Intent(mActivity, UsActivity.class);
                intent.putExtra("title", "关于我们");
                startActivity(intent);
            } else if (v == version) {
                confirmDialog.setConfirmListener("确认更新？\n当前版本号", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                confirmDialog.show();
            } else if (v == clean) {
                clearDialog.show();
            } else if (v == logout) {
                // The confirm action is replaced on every click, so the dialog always runs the
                // action of the entry that opened it.
                confirmDialog.setConfirmListener("确定退出当前账号?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        waitDialog.show();
                        // The cache is cleared first; finishAll runs before LoginActivity is
                        // started, so the login screen is started after the tracked activities are
                        // finished.
                        UserCache.clean();
                        ActivityManager.getActivity().finishAll();
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        waitDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        }
    };
}
