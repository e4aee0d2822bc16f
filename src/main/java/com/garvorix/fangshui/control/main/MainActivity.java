/*
 * Runs the app's main screen, where a five-button bottom RadioGroup swaps fragments into
 * R.id.content through BaseActivity's switchFragment. The fragment is chosen by the checked
 * button's position rather than its id. The cached user type decides whether "work" users see the
 * job-project fragment and the labels meant for them. On creation it asks for storage permissions;
 * once they are granted, it waits 1.5 s, asks the server for the current version and shows
 * UpdataDialog when that version is newer. Back is consumed so that two presses within two seconds
 * close every activity, and onResume refreshes whichever of three fragments is on screen.
 */
package com.garvorix.fangshui.control.main;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.manggeek.android.geek.GeekApplication;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.manager.ActivityManager;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.financial.FinanciaNewFragment;
import com.garvorix.fangshui.control.financial.FinancialFragment;
import com.garvorix.fangshui.control.jobFinancial.JobFinancialFragment;
import com.garvorix.fangshui.control.login.WelcomeActivity;
import com.garvorix.fangshui.control.main.jobProject.JobProjectManageFragment;
import com.garvorix.fangshui.dialog.UpdataDialog;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.garvorix.fangshui.entity.Version;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class MainActivity extends BaseActivity {

    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;

    @FindViewById(id = R.id.order_rb)
    private RadioButton orderRb;

    @FindViewById(id = R.id.project)
    private TextView projectTv;

    //业主fragment
    private HomeFragment homeFragment;
    private ProjectAttendanceFragment projectAttendanceFragment;
    private OrderFragment orderFragment;
    private FinanciaNewFragment financiaNewFragment;
    //工头fragment
    private JobProjectManageFragment jobProjectManageFragment;
    private JobFinancialFragment jobFinancialFragment;
    private FinancialFragment financiaFragment;

    private MineFragment mineFragment;

    /**
     * Maps the checked id to a tab by comparing it with the id of the child at positions 0–4, so
     * the layout order of the buttons defines the tabs.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (radioGroup.getChildAt(0).getId() == i) {
                switchFragment(homeFragment, R.id.content);
            } else if (radioGroup.getChildAt(1).getId() == i) {
                switchFragment(orderFragment, R.id.content);
            } else if (radioGroup.getChildAt(2).getId() == i) {
                //如果是工头则跳转不同的fragment
                if (UserCache.getType().equals("work")) {
                    switchFragment(jobProjectManageFragment, R.id.content);
                } else {
                    switchFragment(projectAttendanceFragment, R.id.content);
                }
            } else if (radioGroup.getChildAt(3).getId() == i) {
                if (UserCache.getType().equals("work")) {
                    //去工头收支
                    switchFragment(financiaFragment, R.id.content);
                } else {
                    //去业主收支
                    switchFragment(financiaFragment, R.id.content);
                }
            } else if (radioGroup.getChildAt(4).getId() == i) {
                switchFragment(mineFragment, R.id.content);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Request code WRITE_EXTERNAL_STORAGE is reused by the rationale listener. The version
        // check runs only after these storage permissions are granted.
        AndPermission.with(mActivity)
                .requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .callback(listener)
                .rationale(rationaleListener)
                .start();

        // These fragments exist before the listener is attached, because checking child 0 below
        // can fire it and call switchFragment(homeFragment) at once.
        homeFragment = new HomeFragment();
        projectAttendanceFragment = new ProjectAttendanceFragment();
        jobProjectManageFragment = new JobProjectManageFragment();
        orderFragment = new OrderFragment();
        financiaNewFragment = new FinanciaNewFragment();
        mineFragment = new MineFragment();
        jobFinancialFragment = new JobFinancialFragment();
        setDefaultFragment(homeFragment, R.id.content);

        optionRg.setOnCheckedChangeListener(onCheckedChangeListener);
        ((RadioButton) optionRg.getChildAt(0)).setChecked(true);

        // The button labels follow the same user-type rule: "work" users get the order-taking and
        // construction-record wording, and everyone else gets the ordering and supervision-record
        // wording.
        if (UserCache.getType().equals("work")) {
            orderRb.setText("接单管理");
            projectTv.setText("施工记录");
        } else {
            orderRb.setText("下单管理");
            projectTv.setText("监管记录");
        }
        financiaFragment = new FinancialFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 重写了返回按钮的监听，两次返回退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // A second press within the window closes all activities through ActivityManager,
            // while the first press arms isExit and a handler disarms it after 2000 ms. Returning
            // true consumes the key so the default back behavior does not finish this activity.
            if (isExit) {
                ActivityManager.getActivity().finishAll();
            } else {
                isExit = true;
                PrintUtil.toastMakeText(mActivity, "再按一次,退出应用");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Lets other code switch tabs by position. Checking the button fires onCheckedChangeListener,
     * so index must be 0 to 4, or getChildAt returns null.
     */
    public void choosePage(int index) {
        ((RadioButton) optionRg.getChildAt(index)).setChecked(true);
    }

    /**
     * True only during the two-second window after a first back press.
     */
    private boolean isExit = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Only these three fragments are refreshed, and only while visible, so hidden tabs are not
        // reloaded on each resume.
        if (homeFragment.isVisible()) {
            homeFragment.initData();
        }
        if (mineFragment.isVisible()) {
            mineFragment.initData();
        }
        if (jobFinancialFragment.isVisible()) {
            jobFinancialFragment.initData();
        }
    }

    //相关权限申请

    /**
     * Rationale回调，重新发起存储权限申请。
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // Starts the same storage request again without a rationale listener; the Rationale
            // object passed in is not used.
            AndPermission.with(mActivity)
                    .requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .callback(listener)
                    .start();
        }
    };

    /**
     * 回调监听。
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调，延迟检查版本更新。
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateVersion();
                }
            }, 1500);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            PrintUtil.log("拒绝权限:" + JSONUtil.toString(deniedPermissions));
            // 打开跳转应用设置的对话框。
            AndPermission.defaultSettingDialog(mActivity, 121)
                    .setTitle("")
                    .setMessage("关闭权限，应用将无法自动更新，建议您去设置中开启相应权限")
                    .setPositiveButton("好，去设置")
                    .show();
        }
    };

    private void updateVersion() {
        UserBo.gainVersion(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                // A failed response only prints its error message, and no dialog is shown.
                if (result.isSuccess()) {
                    Version version = result.getObj(Version.class);
                    PackageInfo pi = null;
                    try {
                        // The dialog appears only when compareVersion returns at least 1 for the
                        // server version against the installed versionName; a
                        // NameNotFoundException while reading package info skips the dialog.
                        pi = GeekApplication.getPackageInfo();
                        // Versions such as "5.2.8" are compared part by part.
                        if (WelcomeActivity.compareVersion(version.getVersion(), pi.versionName) >= 1) {
                            UpdataDialog updataDialog = new UpdataDialog(mActivity);
                            updataDialog.show();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
        getContentResolver();
    }
}
