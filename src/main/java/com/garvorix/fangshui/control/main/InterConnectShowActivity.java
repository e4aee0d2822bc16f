/*
 * A publishing screen where the user picks a city, types a title and picks one video, then submits
 * a live entry built from the city code, the uploaded video URL, an uploaded cover-frame URL and
 * the title. On creation it loads the user's profile for display and, once only, parses a bundled
 * area JSON on a background thread into nested province, city and district lists. Storage
 * permission, then the gallery, then onActivityResult lead to the video upload, frame extraction
 * and cover upload, and their callbacks store the returned URLs in fields that publish later
 * reads. A returned city name is looked up in the parsed lists to set cityCode, and a Handler on
 * the main thread carries load-done and progress messages.
 */
package com.garvorix.fangshui.control.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.konggeek.android.oss.OSSUpload;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.FileUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class InterConnectShowActivity extends BaseActivity{

    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.title)
    private EditText titleEt;
    @FindViewById(id = R.id.date)
    private TextView tvDate;
    @FindViewById(id = R.id.video)
    private ImageView videoIv;
    @FindViewById(id = R.id.progress)
    private TextView progressTv;
    @FindViewById(id = R.id.publish)
    private TextView publishTv;

    /**
     * Both stay empty until selectCity runs; publish refuses to submit while cityCode is empty.
     */
    private String cityName = "";
    private String cityCode = "";
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Filled by initJsonData on a background thread and read by selectCity on the main thread, so
     * volatile makes the swapped-in list visible; until parsing ends it is this empty list and a
     * city lookup finds nothing.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Indexed in parallel with options1Items: entry i holds the cities of province i, and
     * options3Items entry i holds one district list per city of that province.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    private final static int LOAD_DATA = 1;
    private final static int LOAD_SUCCESS = 2;
    private final static int UPDATE_PROGRESS = 3;
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity, and
     * every message and posted Runnable below runs on the UI thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    //解析所有区域数据
                    if (thread == null){
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case LOAD_SUCCESS:
                    waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
                case UPDATE_PROGRESS:
                    int progress = msg.arg1;
                    // arg1 carries the percentage passed to uploadVideo's onProgress callback; the
                    // text is set here so it happens on the handler's thread.
                    progressTv.setText(progress + "%");
                    break;
            }
        }
    };
    private Thread thread;
    private MessageDialog messageDialog;
    private WaitDialog waitDialog;
    private OSSAsyncTask task;
    private OSSAsyncTask coverTask;
    /**
     * videoUrl gates publishing; videoImg is sent as it stands, so it can still be empty if the
     * cover upload failed or has not finished.
     */
    private String videoUrl = "",videoImg = "";
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cityTv){
                Intent intent = new Intent(mActivity,LocationActivity.class);
                startActivityForResult(intent,11);
            } else if (v == publishTv){
                publish();
            } else if (v == videoIv){
                // The gallery is opened only from the permission callback, after both storage
                // permissions are granted.
                AndPermission.with(mActivity)
                        .requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(listener)
                        .rationale(rationaleListener)
                        .start();
            }
        }
    };

    /**
     * Request codes used here: 11 for the city picker, WRITE_EXTERNAL_STORAGE for the storage
     * permission, and this one for the video picker.
     */
    public static final int CHOOSE_VIDEO = 131;
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
                // maxSelectNum(1) limits the pick to one video, and the result comes back to
                // onActivityResult under CHOOSE_VIDEO.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofVideo())
                        .maxSelectNum(1)
                        .forResult(CHOOSE_VIDEO);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // On denial the library's settings dialog reuses the same request code.
            // onActivityResult then handles that code when the user comes back.
            AndPermission.defaultSettingDialog(mActivity, requestCode).show();
        }
    };
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            if (requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
                // The rationale callback re-requests the same permissions with the same listener,
                // so a grant still ends in onSucceed.
                AndPermission.with(mActivity)
                        .requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(listener)
                        .start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_connect_show);
        initView();
        initData();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        // Starts the one-time area parse before the user can open the city picker.
        mHandler.sendEmptyMessage(LOAD_DATA);
        // Configures the shared uploader with its token endpoint; it has to run before either
        // request call in uploadVideo or uploadCover.
        OSSUpload.getUpload().init(mActivity,"https://api.app.example/common/alioss/distribute_token.htm");
        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        // Shows today's date in the default day format; the date is only displayed and is not sent
        // by publish.
        tvDate.setText(TimeUtil.parseString(TimeUtil.DEFAULT_DAY_FORMAT,new Date()));

        cityTv.setOnClickListener(click);
        publishTv.setOnClickListener(click);
        videoIv.setOnClickListener(click);
    }

    private void initData() {
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()){
                    User user  = result.getObj(User.class);
                    // The mobile number is masked before display via
                    // MobileUtil.getHideFourNumberMobile.
                    GeekBitmap.display(mActivity,avatarIv,user.getAvatarUrl());
                    nameTv.setText(user.getNickName());
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order (city code, then title, then uploaded video URL), and the first
     * one that is missing shows a message and stops; an empty title shows the field's own hint
     * text as the message.
     */
    private void publish() {
        if (TextUtils.isEmpty(cityCode)){
            ShowMessageDialog("请先选择城市");
            return;
        }
        String title = titleEt.getText().toString();
        if (TextUtils.isEmpty(title)){
            ShowMessageDialog(titleEt.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(videoUrl)){
            ShowMessageDialog("请先上传视频");
            return;
        }

        waitDialog.show();
        MainBo.addLive(cityCode, videoUrl,videoImg, title, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                waitDialog.dismiss();
                // On success the screen closes; on failure the error is printed and the form keeps
                // its values so the user can retry.
                if (result.isSuccess()){
                    PrintUtil.toastMakeText("上传成功");
                    finish();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached when the user returns from the permission settings dialog, which reuses this
        // request code; the request is made again so a grant now leads to onSucceed and the
        // gallery.
        if (requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
            AndPermission.with(mActivity)
                    .requestCode(requestCode)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(listener)
                    .start();
        }
        // Any cancelled pick, whether city or video, leaves the earlier state untouched.
        if (resultCode == RESULT_OK){
            if (requestCode == 11){// 选择城市
                selectCity(requestCode, resultCode,data);
            }

            if (requestCode == CHOOSE_VIDEO) { // 选择视频
                // Cleared before the new upload starts, so publish is blocked until this video's
                // onSuccess sets a fresh URL and no stale cover URL can be paired with the new
                // video.
                videoUrl = "";
                videoImg = "";
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                    final LocalMedia localMedia = selectList.get(i);
                    // Each selected item is posted to the UI-thread handler, which starts the
                    // video upload, takes a frame from the local file and starts the cover upload
                    // with that frame.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadVideo(localMedia);
                            String img = getNetVideoBitmap(localMedia);
                            uploadCover(img);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the saved PNG's path, or "" when the retriever rejects the path with
     * IllegalArgumentException; the frame is the retriever's default pick because no time is
     * given.
     */
    public String getNetVideoBitmap(LocalMedia media) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String url = "";
        try {
            // 根据文件路径获取缩略图
            retriever.setDataSource(media.getPath());
            // 获取一帧图片
            bitmap = retriever.getFrameAtTime();
            // The file name is the current time to the second plus ".png".
            url = FileUtil.savePicture(mActivity, bitmap, TimeUtil.getDateToString(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".png");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // The retriever is released on every path, and an IOException from release is only
            // printed.
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return url;
    }

    /**
     * Shows the local video as the thumbnail, then uploads it under the "fangshui/videoorder"
     * prefix; any earlier upload task is cancelled first, so only the latest pick can set
     * videoUrl.
     */
    private void uploadVideo(final LocalMedia localMedia){
        GeekBitmap.display(mActivity,videoIv,localMedia.getPath());

        progressTv.setVisibility(View.VISIBLE);
        if (task != null){
            task.cancel();
            task = null;
        }
        task = OSSUpload.getUpload().request("fangshui/videoorder", localMedia.getPath(), new OSSUpload.OnOSSUploadCallbac() {
            @Override
            public void onProgress(long currentSize, long totalSize, int progress) {
                // Progress goes through the handler as an UPDATE_PROGRESS message, not straight
                // into the TextView.
                Message message = new Message();
                message.what = UPDATE_PROGRESS;
                message.arg1 = progress;
                mHandler.sendMessage(message);
                progressTv.setVisibility(View.VISIBLE);
            }
            @Override
            public void onSuccess(String url) {
                videoUrl = url;
                progressTv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure() {
                // The failure dialog is posted to the handler so it is shown on the UI thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressTv.setVisibility(View.INVISIBLE);
                        ShowMessageDialog("视频上传失败");
                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels both uploads in flight so their callbacks stop writing URLs once the screen is
        // gone.
        if (task != null) task.cancel();
        if (coverTask != null) coverTask.cancel();
        super.onDestroy();
    }

    /**
     * Uploads the extracted frame under the "fangshui/cover" prefix after cancelling any earlier
     * cover task; only success sets videoImg, and progress and failure are ignored.
     */
    private void uploadCover(String cover) {
        if (coverTask != null) coverTask.cancel();
        coverTask = OSSUpload.getUpload().request("fangshui/cover", cover, new OSSUpload.OnOSSUploadCallbac() {
            @Override
            public void onProgress(long currentSize, long totalSize, int progress) {

            }
            @Override
            public void onSuccess(String url) {
                videoImg = url;
            }
            @Override
            public void onFailure() {

            }
        });
    }

    private void selectCity(int requestCode, int resultCode, Intent data) {
        // The label shows the name as picked; the next branch may change cityName for lookup only.
        cityName = data.getStringExtra("city");
        cityTv.setText(cityName);

        // Two names are rewritten to the form used for lookup, and for the second one the label is
        // set back to the picked name.
        if (cityName.equals("阿拉善")){
            cityName += "盟";
        } else if (cityName.equals("台北")){
            cityName = "台湾";
            cityTv.setText("台北");
        }

        waitDialog.show();
        // For these four names the match is exact, against province-level entries, and the code is
        // the first three characters of that entry's id followed by "100", e.g. id 110000 gives
        // "110" + "100" = "110100"; the id must be at least three characters long.
        if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
            for (int i = 0; i < options1Items.size(); i++) {
                if (cityName.equals(options1Items.get(i).getName())) {
                    cityCode = options1Items.get(i).getId()+"";
                    cityCode = cityCode.substring(0,3)+"100";
                    PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                }
            }
        } else {
            // Other names are matched by substring against city names, and then against the
            // districts under each city. A city or district match sets isBreak and ends the
            // search, so the first match wins.
            boolean isBreak = false;
            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            for (int i = 0; i < options1Items.size(); i++) {
                for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {

                    // Matching uses contains, so a shorter picked name matches a longer stored
                    // name that includes it, and the first city in list order that contains it
                    // wins.
                    if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                        cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId()+"";
                        PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                        isBreak = true;
                        break;
                    }


                    // A district match sets isBreak too, so scanning stops there.
                    for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                        if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                            cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId()+"";
                            cityCode = cityCode.substring(0,cityCode.length() - 2)+"00";
                            cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId()+"";
                            PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            isBreak = true;
                            break;
                        }
                    }
                    if (isBreak) {
                        break;
                    }
                }
                if (isBreak) {
                    break;
                }
            }
        }
        // When nothing matches, including while the area data is still loading, cityCode keeps its
        // previous value.
        PrintUtil.log("location:--->Json:cityCode:" + cityCode);
        waitDialog.dismiss();
    }

    /**
     * The dialog instance is shared, so each call replaces its message and its close action, which
     * only dismisses it.
     */
    private void ShowMessageDialog(String message) {
        messageDialog.setCancelListener(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Runs on the worker thread started by LOAD_DATA: reads area.json from assets, takes its
     * "data" field as a JSON string and parses it into Province objects.
     */
    private void initJsonData() {
        //解析数据
        PrintUtil.log("jsonData");
        Map<String,Object> paramMap= JSONUtil.getMapStr(getJson("area.json",mActivity));
        provinceList = JSONUtil.getListObj((String) paramMap.get("data"),Province.class);
        // Publishes the parsed list for selectCity; the nested lists below are built from it
        // afterwards.
        options1Items = provinceList;
        for (int i = 0; i< provinceList.size(); i++) {
            List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> county_list = new ArrayList<>();

            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(j));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_area_list = new ArrayList<>();
                // A city with a null or empty district list gets an empty list, so options3Items
                // holds one entry for each city.
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() == null || provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() == 0) {
                    city_area_list = new ArrayList<>();
                } else {
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                        city_area_list.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                    }
                }
                county_list.add(city_area_list);
            }
            options2Items.add(cityList);
            options3Items.add(county_list);
        }
        // Tells the UI thread that parsing is done; the handler dismisses the wait dialog there.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Joins the asset's lines with no newline between them; if opening or reading fails it prints
     * the error and returns what was read so far, which may be "".
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
