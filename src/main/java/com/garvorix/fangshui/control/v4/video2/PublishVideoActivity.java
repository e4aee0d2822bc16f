/*
 * Lets the user pick one video, uploads it and a frame taken from it as a cover image to object
 * storage, picks a location, and then submits a live-home order that opens the payment screen.
 * Tapping the video preview asks for storage permissions, then opens the gallery, whose result
 * lands in onActivityResult under CHOOSE_VIDEO. That result clears both stored keys and posts a
 * runnable that starts the video upload, grabs a frame and starts the cover upload. Upload
 * callbacks store the returned keys in videoUrl and videoImg and pass progress to mHandler.
 * publish() needs both keys and a chosen area before it lets the user pick a mode. onDestroy
 * cancels running uploads and posts a JumpHomeEvent.
 */
package com.garvorix.fangshui.control.v4.video2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.konggeek.android.oss.OSSUpload;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.cache.StringCache;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.mine.LocationChooseActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.TitleDialog;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.garvorix.fangshui.entity.HomeVideoEntity;
import com.garvorix.fangshui.entity.JumpHomeEvent;
import com.garvorix.fangshui.util.FileUtil;
import com.garvorix.fangshui.view.round.RoundedImageView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishVideoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code for the gallery pick, passed to forResult in the permission listener and
     * matched in onActivityResult.
     */
    public static final int CHOOSE_VIDEO = 131;

    /**
     * Message codes for mHandler: UPDATE_PROGRESS carries the percent in arg1, and UPDATE_SUCCESS
     * hides the progress text.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private static final int UPDATE_PROGRESS = 3;
    private static final int UPDATE_SUCCESS = 4;

    @FindViewById(id = R.id.iv_video)
    private RoundedImageView videoIv;
    @FindViewById(id = R.id.address)
    private EditText etAddress;
    @FindViewById(id = R.id.progress)
    private TextView progressTv;
    @FindViewById(id = R.id.address_title)
    private LinearLayout rlAddress;
    @FindViewById(id = R.id.publish)
    private TextView tvPublish;
    @FindViewById(id = R.id.ll_select)
    private LinearLayout llSelect;


    private boolean jumpToHome = false;  //关闭页面时是否跳转首页
    /**
     * Storage keys returned by the two uploads, and an empty string means that upload has not
     * finished yet.
     */
    private String videoUrl = "";
    private String videoImg = "";
    /**
     * Handles of the running uploads, kept so that a new selection or onDestroy can cancel them.
     */
    private OSSAsyncTask task;
    private OSSAsyncTask coverTask;
    private WaitDialog waitDialog;
    /**
     * Stays -1 until selectAddress parses an area code, and publish treats both -1 and 0 as no
     * location.
     */
    private int areaId = -1;
    private int cityId;
    private int provinceId = -1;
    private String cityName = "";
    private String adName = "";
    private String provinceName = "";
    private String cityCode = "";
    /**
     * Copied unchanged from the location screen's extras and sent with the order; they stay null
     * until a location is chosen.
     */
    private String longitude;
    private String latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);

        setLight();
        initView();
        setListener();
    }

    private void initView() {
        // The upload singleton is initialised here with its token endpoint, before uploadVideo or
        // uploadCover call request on it.
        OSSUpload.getUpload().init(mActivity, "https://api.upload.example/common/alioss/distribute_token.htm");
        waitDialog = new WaitDialog(mActivity);
    }

    private void setListener() {
        videoIv.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops uploads that are still running when the screen closes.
        if (task != null) task.cancel();
        if (coverTask != null) coverTask.cancel();
        // Tells subscribers, through the event bus, whether to go to the home screen after this
        // screen closes.
        JumpHomeEvent event = new JumpHomeEvent();
        event.setJumpHome(jumpToHome);
        EventBus.getDefault().post(event);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video:
                // On grant, listener.onSucceed opens the gallery; when a rationale is due,
                // rationaleListener asks again.
                AndPermission.with(mActivity).requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE).permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(listener)
                        .rationale(rationaleListener).start();
                break;
            case R.id.address_title:
                Intent intent = new Intent(mActivity, LocationChooseActivity.class);
                // Request code 2 is matched in onActivityResult, which hands the result to
                // selectAddress.
                startActivityForResult(intent, 2);
                break;
            case R.id.publish:
                publish();
                break;
        }
    }


    private void publish() {
        // videoUrl is set only by the upload's onSuccess, so publishing waits until the video
        // upload has finished. The cover key is checked the same way.
        if (TextUtils.isEmpty(videoUrl)) {
            PrintUtil.toastMakeText("请上传视频");
            return;
        }
        if (TextUtils.isEmpty(videoImg)) {
            PrintUtil.toastMakeText("请上传封面");
            return;
        }
        if (areaId == -1 || areaId == 0) {
            PrintUtil.toastMakeText("请选择地址");
            return;
        }
        // The confirm button sends mode "uncommend" and the cancel button sends "commend", and
        // both then go to the same payment screen on success.
        TitleDialog titleDialog = new TitleDialog(mActivity);
        titleDialog.setConfirmListener("发布方式", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleDialog.dismiss();
                waitDialog.show();
                // Joins province, city, district and the edited detail with no separators, so "A",
                // "B", "C" and "Road 1" become "ABCRoad 1".
                String address = provinceName + cityName +
                        adName + etAddress.getText().toString();
                // cityId and areaId go as decimal strings, and the parsed HomeVideoEntity supplies
                // the order id and total price for RepairPayActivity.
                MainBo.addLiveHome(String.valueOf(cityId), String.valueOf(areaId), address, longitude, latitude, videoUrl, videoImg, "uncommend", new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int resultCode, Result result) {
                        waitDialog.dismiss();
                        // The wait dialog is dismissed before this check, so it closes whether the
                        // request succeeded or failed.
                        if (result.isSuccess()) {
                            HomeVideoEntity entity = result.getObj(HomeVideoEntity.class);
                            Intent intent = new Intent(mActivity, RepairPayActivity.class);
                            intent.putExtra("id", entity.getId());
                            intent.putExtra("TOTAL_PRICE", entity.getTotalPrice());
                            intent.putExtra("payType", "payLiveOrder");
                            startActivity(intent);
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
            }
        });
        titleDialog.setCancelListener("首页推荐", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleDialog.dismiss();
                waitDialog.show();
                String address = provinceName + cityName +
                        adName + etAddress.getText().toString();
                MainBo.addLiveHome(String.valueOf(cityId), String.valueOf(areaId), address, longitude, latitude, videoUrl, videoImg, "commend", new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int resultCode, Result result) {
                        waitDialog.dismiss();
                        if (result.isSuccess()) {
                            HomeVideoEntity entity = result.getObj(HomeVideoEntity.class);
                            Intent intent = new Intent(mActivity, RepairPayActivity.class);
                            intent.putExtra("id", entity.getId());
                            intent.putExtra("TOTAL_PRICE", entity.getTotalPrice());
                            intent.putExtra("payType", "payLiveOrder");
                            startActivity(intent);
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
            }
        });
        titleDialog.setConfirm("云勘查云诊断");
        titleDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WRITE_EXTERNAL_STORAGE comes back here after the settings dialog that onFailed opens with
        // the same code, so the permissions are checked again without the rationale listener.
        if (requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
            AndPermission.with(mActivity).requestCode(requestCode).permission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(listener).start();
        }
        // Request code 2 is the location chooser result, and CHOOSE_VIDEO is the gallery pick.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                selectAddress(data);
            }
            if (requestCode == CHOOSE_VIDEO) {
                // Clearing both keys first makes publish refuse until the new video and cover have
                // uploaded.
                videoUrl = "";
                videoImg = "";
                // 视频选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // The gallery is opened with maxSelectNum(1), and if several items arrived, each
                // later runnable would cancel the uploads of the earlier one.
                for (int i = 0; i < selectList.size(); i++) {
                    final LocalMedia localMedia = selectList.get(i);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadVideo(localMedia);
                            // Frame grabbing and saving run inside the posted runnable, on the
                            // thread that owns mHandler.
                            String bitmap = getNetVideoBitmap(localMedia);
                            uploadCover(bitmap);
                        }
                    });
                }
            }
        }
    }

    private void selectAddress(Intent data) {
        if (data != null) {
            // The local areaId shadows the field and must be a numeric code of at least two
            // digits.
            String areaId = data.getStringExtra("areaId");
            // Replaces the last two digits with "00", so "500112" becomes city "500100".
            String cityIds = areaId.substring(0, areaId.length() - 2) + "00";
            // 重庆的区县统一归到重庆市
            if (TextUtils.equals("500200", cityIds) ||
                    TextUtils.equals("500300", cityIds)) {
                cityIds = "500100";
            }
            // Keeps the first two digits and pads them with "0000", so "500112" becomes province
            // "500000".
            String provinceId = areaId.substring(0, 2) + "0000";
            // Integer.parseInt throws NumberFormatException if the code is not numeric.
            this.areaId = Integer.parseInt(areaId);
            this.cityId = Integer.parseInt(cityIds);
            this.provinceId = Integer.parseInt(provinceId);
            longitude = data.getStringExtra("longitude");
            latitude = data.getStringExtra("latitude");
            cityName = data.getStringExtra("city");
            adName = data.getStringExtra("ad");
            provinceName = data.getStringExtra("province");
            llSelect.setVisibility(View.VISIBLE);

            String address = data.getStringExtra("address");
            etAddress.setText(address);
            // Puts the cursor after the prefilled address so the user can extend it.
            if (!TextUtils.isEmpty(address)) {
                etAddress.setSelection(address.length());
            }
        }
    }

    private void uploadVideo(LocalMedia localMedia) {
        // Shows the local file as the preview at once, before any upload finishes.
        GeekBitmap.display(mActivity, videoIv, localMedia.getPath());
        progressTv.setVisibility(View.VISIBLE);
        // Cancels any running video upload, so only the latest selection's progress and key
        // arrive. Cover uploads are cancelled the same way in uploadCover.
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Objects go under the "fangshui/videoorder" prefix, and the callbacks reach the views
        // only through mHandler.
        task = OSSUpload.getUpload().request("fangshui/videoorder", localMedia.getPath(), new OSSUpload.OnOSSUploadCallbac() {
            @Override
            public void onFailure() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressTv.setVisibility(View.INVISIBLE);
                        PrintUtil.toastMakeText("视频上传失败，请重新上传");
                    }
                });
            }

            @Override
            public void onProgress(long currentSize, long totalSize, int per) {
                // Sends the percent in arg1, which handleMessage prints as text, so 42 is shown as
                // "42%".
                Message message = new Message();
                message.what = UPDATE_PROGRESS;
                message.arg1 = per;
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(String key) {
                // The key is stored before the message is sent, and its non-empty value is what
                // unlocks publish.
                videoUrl = key;
                Message message = new Message();
                message.what = UPDATE_SUCCESS;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * The parameter named videoUrl is the picked media, not the field. getFrameAtTime() without an
     * argument takes a frame chosen by the retriever. The frame is saved as a PNG named after the
     * current time in yyyyMMddHHmmss form, and the method returns FileUtil's path, or "" when the
     * data source is rejected.
     */
    public String getNetVideoBitmap(LocalMedia videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl.getPath());   //根据视频路径获取bitmap
            //抓取视频画面作为封面
            Bitmap bitmap = retriever.getFrameAtTime();
            return FileUtil.savePicture(mActivity, bitmap,
                    TimeUtil.getDateToString(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".png");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // The retriever is released on both the success and the failure path, and its
            // IOException is only printed.
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return "";
    }

    private void uploadCover(String filePath) {
        // Cancels the previous cover upload and clears the key, so publish waits for this cover.
        if (coverTask != null) coverTask.cancel();
        videoImg = "";
        coverTask = OSSUpload.getUpload().request("fangshui/cover", filePath, new OSSUpload.OnOSSUploadCallbac() {
                    @Override
                    public void onFailure() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                PrintUtil.toastMakeText("封面上传失败，请重新上传");
                            }
                        });
                    }

                    @Override
                    public void onProgress(long currentSize, long totalSize, int per) {

                    }

                    @Override
                    public void onSuccess(String key) {
                        videoImg = key;

                    }
                });
    }

    private PermissionListener listener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 成功。
            if (requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
                // A non-empty cached VIDEO_TIME limits the video length in seconds and must parse
                // as an integer.
                String videoTime = StringCache.get("VIDEO_TIME");
                if (TextUtils.isEmpty(videoTime)) {
                    PictureSelector.create(mActivity)
                            .openGallery(PictureMimeType.ofVideo())
                            .maxSelectNum(1)
                            .forResult(CHOOSE_VIDEO);
                } else {
                    PictureSelector.create(mActivity)
                            .openGallery(PictureMimeType.ofVideo())
                            .maxSelectNum(1)
                            .videoMaxSecond(Integer.parseInt(videoTime))
                            .forResult(CHOOSE_VIDEO);
                }
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 失败，提示用户到设置中授权。
            AndPermission.defaultSettingDialog(mActivity, requestCode).show();
        }
    };


    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // Only the storage request code is handled, and any other code does nothing.
            if (requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
                // Asks again without the rationale listener, so it does not come back here.
                AndPermission.with(mActivity).requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE).permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(listener).start();
            }

        }
    };

    private Thread thread;
    /**
     * Created with no looper argument, so it handles messages on the thread that built the
     * activity, which is where the views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    if (thread == null) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        thread.start();
                    }
                    break;
                case LOAD_SUCCESS:
                    waitDialog.dismiss();
                    break;
                case UPDATE_PROGRESS:
                    int per = msg.arg1;
                    progressTv.setText(per + "%");
                    break;
                case UPDATE_SUCCESS:
                    // Hidden when the upload succeeds, and onFailure hides it through its own
                    // posted runnable.
                    progressTv.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

}
