/*
 * Shows the signed-in user's profile and lets them change the avatar and sex, or open the
 * verification, name editing, contact and address screens. initData loads the profile from
 * UserBo.userInfo and fills the views. It runs from onCreate, from every onResume, and after each
 * successful update, so the screen redraws from the server after any change. An avatar change runs
 * in this order: storage permission request, photo picker started for result, upload with progress
 * callbacks, then updateInfo with the uploaded file URL. The user field stays null until the first
 * successful response, and the handlers that read it check for that.
 */
package com.garvorix.fangshui.control.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.address.AddressManagerActivity;
import com.garvorix.fangshui.control.login.VerifyActivity;
import com.garvorix.fangshui.control.main.ContactUsActivity;
import com.garvorix.fangshui.dialog.DateDialog;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.PickDialog;
import com.garvorix.fangshui.entity.User;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class InfoActivity extends BaseActivity {

    /**
     * One request code serves both the permission request and the settings dialog shown after a
     * permanent denial, so both belong to the same storage flow.
     */
    private static final int PERMISSION_CODE_WRITE_STORAGE = 11;
    @FindViewById(id = R.id.head)
    private CircleImageView headIv;
    @FindViewById(id = R.id.head_layout)
    private View headLayout;
    @FindViewById(id = R.id.sexual_layout)
    private View sexualLayout;
    @FindViewById(id = R.id.verify_layout)
    private View verifyLayout;
    @FindViewById(id = R.id.name_layout)
    private View nameLayout;
    @FindViewById(id = R.id.ll_contact)
    private View contactLayout;
    @FindViewById(id = R.id.ll_address)
    private LinearLayout llAddress;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.sexual)
    private TextView sexTv;
    @FindViewById(id = R.id.verify)
    private TextView verifyTv;
    @FindViewById(id = R.id.progress)
    private TextView progressTv;
    @FindViewById(id = R.id.orderNum)
    private TextView orderNumTv;
    @FindViewById(id = R.id.order_title)
    private TextView orderTitleTv;

    private PickDialog pickDialog;
    private WaitDialog waitDialog;
    /**
     * Last profile returned by userInfo; null until the first successful response and replaced on
     * every refresh.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        setLight();

        initView();
        initData();
    }

    /**
     * Needs waitDialog, so initView must run before it; the dialog is dismissed after both the
     * success and the error branch.
     */
    private void initData() {

        waitDialog.show();
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    user = result.getObj(User.class);
                    GeekBitmap.display(mActivity, headIv, user.getAvatarUrl());
                    nameTv.setText(user.getNickName());
                    mobileTv.setText(user.getMobile());
                    // Only "male" and "female" get a label; any other value shows the choose
                    // prompt.
                    if (user.getSex().equals("male")) {
                        sexTv.setText("男");
                    } else if (user.getSex().equals("female")) {
                        sexTv.setText("女");
                    } else {
                        sexTv.setText("请选择");
                    }
                    // A type code of "n" means unverified; any other code shows the verified
                    // label.
                    if (user.getTypeCode().equals("n")) {
                        verifyTv.setText("未认证");
                    } else {
                        verifyTv.setText("已认证");
                    }
                    // The constant comes first so a null cached type falls to the else branch;
                    // "work" users see their receipt count, everyone else the single count.
                    if("work".equals(UserCache.getType())){
                        orderTitleTv.setText("接单数量");
                        orderNumTv.setText(user.getReceiptFee()+"");
                    }else{
                        orderTitleTv.setText("订单数量");
                        orderNumTv.setText(user.getSingleFee()+"");
                    }
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * One listener serves every clickable view and dispatches by view identity; initView attaches
     * it to each of them.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == headLayout) {
                // The avatar row starts the change flow, which must pass the storage permission
                // check before the picker opens.
                checkStoragePermission();
            } else if (view == headIv) {
                // Tapping the image previews the current avatar, but only once a profile has
                // loaded.
                if (user != null) {
                    photoDialog.show(user.getAvatarUrl());
                }
            } else if (view == sexualLayout) {
                selectySex();
            } else if (view == verifyLayout) {
                // Verification opens only for unverified users, with request code 2. Taps before
                // the first response are ignored.
                if (user == null) {
                    return;
                }
                if (user.getTypeCode().equals("n")) {
                    Intent mIntent = new Intent(mActivity, VerifyActivity.class);
                    startActivityForResult(mIntent, 2);
                } else {
                    PrintUtil.toastMakeText("已实名认证，无需再次认证");
                }
            } else if (view == nameLayout) {
                // Opened without a result; the onResume refresh picks up any edited name on
                // return.
                Intent mIntent = new Intent(mActivity, EditActivity.class);
                startActivity(mIntent);
            } else if (view == contactLayout) {
                Intent mIntent = new Intent(mActivity, ContactUsActivity.class);
                startActivity(mIntent);
            } else if (view == llAddress) {
                startActivity(new Intent(mActivity, AddressManagerActivity.class));
            }
        }
    };

    private PhotoDialog photoDialog;
    /**
     * Handle of the upload in flight, kept so that a newer pick can cancel it before starting
     * another.
     */
    private OSSAsyncTask task;

    /**
     * Creates the dialogs and the upload helper and attaches the shared click listener; onCreate
     * calls it before initData.
     */
    private void initView() {
        photoDialog = new PhotoDialog(mActivity);

        String url = "https://api.service.example/common/alioss/distribute_token.htm";

        // The upload helper is initialised with the token endpoint here, before onActivityResult
        // can issue any request through it.
        OSSUpload.getUpload().init(mActivity, url);

        pickDialog = new PickDialog(mActivity);

        dateDialog = new DateDialog(mActivity);

        waitDialog = new WaitDialog(mActivity);

        headIv.setOnClickListener(click);
        headLayout.setOnClickListener(click);
        sexualLayout.setOnClickListener(click);
        verifyLayout.setOnClickListener(click);
        nameLayout.setOnClickListener(click);
        contactLayout.setOnClickListener(click);
        llAddress.setOnClickListener(click);
    }

    /**
     * Both choices send only the sex argument to updateInfo, with the other five arguments null,
     * and reload the profile on success. The listeners are assigned again on each call, just
     * before the dialog is shown.
     */
    private void selectySex() {
        pickDialog.setOneListener("男", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waitDialog.show();
                final String sex = "male";
                UserBo.updateInfo(null, null, sex, null, null,null, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int requestCode, Result result) {
                        waitDialog.dismiss();
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("修改成功");
                            initData();
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
            }
        });
        pickDialog.setTwoListener("女", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waitDialog.show();
                final String sex = "female";
                UserBo.updateInfo(null, null, sex, null, null,null, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int requestCode, Result result) {
                        waitDialog.dismiss();
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("修改成功");
                            initData();
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
            }
        });
        pickDialog.show();
    }

    /**
     * Every callback posts its work through progressTv so the view changes run on the UI thread,
     * whatever thread reports them.
     */
    private OSSUpload.OnOSSUploadCallbac ossUploadCallback = new OSSUpload.OnOSSUploadCallbac() {
        @Override
        public void onProgress(long currentSize, long totalSize, final int pct) {
            progressTv.post(new Runnable() {
                @Override
                public void run() {
                    // pct is shown as a percentage; for example, 42 gives "42%".
                    progressTv.setText(pct + "%");
                }
            });
        }

        @Override
        public void onSuccess(final String fileUrl) {
            // Clears the progress text, then saves the uploaded URL as the avatar.
            progressTv.post(new Runnable() {
                @Override
                public void run() {
                    progressTv.setText("");
                    uploadHead(fileUrl);
                }
            });
        }

        @Override
        public void onFailure() {
            // Only a toast asking the user to pick again; the avatar stays unchanged.
            progressTv.post(new Runnable() {
                @Override
                public void run() {
                    PrintUtil.toastMakeText("图片上传失败,请重新选择图片上传");
                }
            });
        }
    };

    /**
     * Passes the uploaded URL as the first updateInfo argument. On success it reloads, so headIv
     * shows the server's avatar in place of the local preview.
     */
    private void uploadHead(String fileUrl) {
        waitDialog.show();
        UserBo.updateInfo(fileUrl, null, null, null, null,null, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("修改头像成功");
                    initData();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Any RESULT_OK result is handled as a photo pick, whatever the request code. Result code 2
     * copies the verification fields from the returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Photo photo = (Photo) data.getSerializableExtra("PHOTO");
            PrintUtil.log("photo:" + JSONUtil.toString(photo));
            if (photo != null) {
                final String imagePath = photo.getPhotoPath();
                // The local file is previewed at once, before the upload finishes.
                headIv.post(new Runnable() {
                    @Override
                    public void run() {
                        GeekBitmap.display(mActivity, headIv, "file://" + imagePath);
                    }
                });
                // Cancels an earlier upload still running, so only the newest pick keeps
                // uploading.
                if (task != null) {
                    task.cancel();
                    progressTv.setText("");
                }
                // The returned task is stored so the next pick can cancel it.
                task = OSSUpload.getUpload().request("fangshui/avator", imagePath, ossUploadCallback);
            }
        } else if (resultCode == 2) {
            name = data.getStringExtra("name");
            cardSideUrl = data.getStringExtra("backUrl");
            cardRightUrl = data.getStringExtra("frontUrl");
            number = data.getStringExtra("number");
        }
    }

    /**
     * On success the picker opens. On failure the settings dialog appears only when the permission
     * was permanently denied; otherwise nothing happens.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            toPhotos();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否定了请求，且勾选了不再提醒。
            if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(mActivity, PERMISSION_CODE_WRITE_STORAGE)
                        .setTitle("存储权限申请失败")
                        .setMessage("您拒绝了我们必要的存储权限，不能选择您想要的图片了，请在设置中授权！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };

    /**
     * Asks for read access to external storage under PERMISSION_CODE_WRITE_STORAGE; the outcome
     * arrives in listener.
     */
    private void checkStoragePermission() {
        AndPermission.with(mActivity)
                .requestCode(PERMISSION_CODE_WRITE_STORAGE)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(listener)
                .start();
    }

    private void toPhotos() {
        Intent mIntent = new Intent();
        mIntent.setClass(mActivity, PhotoActivity.class);
        // Started with request code 1; the picked photo comes back through the RESULT_OK branch of
        // onActivityResult.
        startActivityForResult(mIntent, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes each time the screen returns, for example after EditActivity or VerifyActivity
        // closes.
        initData();
    }

    private DateDialog dateDialog;

    /**
     * Set only from a result with code 2 in onActivityResult.
     */
    private String name;
    private String number;
    private String cardSideUrl;
    private String cardRightUrl;
}
