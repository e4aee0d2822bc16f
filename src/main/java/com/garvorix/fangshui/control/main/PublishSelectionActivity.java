/*
 * Lets the current user publish a question with a title and two to thirty subtitles for a chosen
 * city, after showing their avatar, nickname and masked mobile number. On start a background
 * thread parses the bundled area.json asset into a province, city and district tree. A city name
 * returned by LocationActivity is then matched against that tree in selectCity to produce the
 * cityCode that publish() sends through MainBo.addQuestion. Per-row watchers write subtitle text
 * back into the SubTitleEntity list, which is serialized to JSON on publish. A video path, driven
 * by the permission listener and onActivityResult, opens the gallery for one video, saves a frame
 * as a cover image and uploads it through OSSUpload, keeping the resulting URL in videoImg.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.garvorix.fangshui.entity.SubTitleEntity;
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
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PublishSelectionActivity extends BaseActivity{

    /**
     * Request code for the gallery picker; onActivityResult uses it to route the picked video into
     * cover extraction and upload.
     */
    public static final int CHOOSE_VIDEO = 131;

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
    @FindViewById(id = R.id.minus)
    private View minusTv;
    @FindViewById(id = R.id.add)
    private View addTv;
    @FindViewById(id = R.id.publish)
    private TextView publishTv;
    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    /**
     * Binds list to the subtitle rows; each row edits its own SubTitleEntity in place, so list
     * holds the text the user typed.
     */
    private BaseQuickAdapter<SubTitleEntity, BaseViewHolder> adapter;
    /**
     * Shared by the city lookup and by publish, and also dismissed when the area data finishes
     * parsing.
     */
    private WaitDialog waitDialog;
    private MessageDialog messageDialog;

    /**
     * cityName holds the normalized name used for matching, which can differ from what cityTv
     * shows; cityCode stays empty until a match is found, and publish() refuses to send without
     * it.
     */
    private String cityName = "";
    private String cityCode = "";
    private String cityId = "";
    /**
     * Upload handles are kept so that onDestroy, or a newer cover upload, can cancel one that is
     * still running.
     */
    private OSSAsyncTask task;
    private OSSAsyncTask coverTask;

    private List<Province> provinceList = new ArrayList<>();
    /**
     * Written by the parsing thread and read on the main thread in selectCity; volatile makes the
     * new list reference visible across the two threads.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Second and third levels of the area tree, indexed per province and then per city; they are
     * filled after options1Items has been assigned.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    /**
     * Backing list for the subtitle rows, seeded with two empty entries and kept between two and
     * thirty by the minus and add buttons.
     */
    private List<SubTitleEntity> list = new ArrayList<>();
    private static final int LOAD_DATA = 0x01;
    private static final int LOAD_SUCCESS = 0x02;
    private static final int UPDATE_PROGRESS = 0x03;
    /**
     * Created during field initialization on the main thread, so its messages and posted runnables
     * run on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // The null check makes LOAD_DATA start at most one parsing thread, even if the
                    // message is sent more than once.
                    if (thread == null) {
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
                    // Runs on the main thread after initJsonData sends LOAD_SUCCESS, so touching
                    // the dialog here is allowed.
                    waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
                case UPDATE_PROGRESS:
                    int progress = msg.arg1;
                    break;
            }
        }
    };
    private Thread thread;
    private String videoUrl = "";
    private String videoImg = "";
    private Calendar startDate = Calendar.getInstance();
    private Calendar endDate = Calendar.getInstance();
    private Calendar selectedDate = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_selection);
        // Calendar months are zero-based, so the month argument 1 - 1 selects the first month.
        endDate.set(2040, 1 - 1, 1);
        initView();
        initData();
    }

    private void initView() {

        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        // This is only queued; the handler runs it after onCreate returns, and by then waitDialog
        // below already exists.
        mHandler.sendEmptyMessage(LOAD_DATA);
        // Initializes the shared OSSUpload instance with a server endpoint before any cover upload
        // uses it.
        OSSUpload.getUpload().init(mActivity,"https://api.app.example/common/alioss/distribute_token.htm");
        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        cityTv.setOnClickListener(click);
        publishTv.setOnClickListener(click);
        minusTv.setOnClickListener(click);
        addTv.setOnClickListener(click);

        // Two empty entries give the minimum of two subtitle rows from the start.
        list.add(new SubTitleEntity());
        list.add(new SubTitleEntity());

        adapter = new BaseQuickAdapter<SubTitleEntity, BaseViewHolder>(R.layout.item_selection_subtitle,list) {
            @Override
            protected void convert(final BaseViewHolder helper,final SubTitleEntity item) {

                // Row numbers come from the layout position, so position 0 shows "1. ", and rows
                // are renumbered whenever notifyDataSetChanged rebinds them.
                helper.setText(R.id.num,helper.getLayoutPosition()+1+". ");
                helper.setText(R.id.sub_title,item.getTitle());
                final EditText etSubTitle= (EditText) helper.getView(R.id.sub_title);
                // Copies every edit straight into this row's SubTitleEntity, which publish() later
                // validates and serializes.
                final TextWatcher listener=new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        item.setTitle(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };

                // The watcher is attached only while the field has focus and is removed when focus
                // leaves. This keeps the setText during binding, and rebinds of recycled views,
                // from writing text into the wrong entity, and it stops watchers piling up on one
                // EditText.
                etSubTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus)
                        {
                            etSubTitle.addTextChangedListener(listener);
                        }
                        else
                        {
                            etSubTitle.removeTextChangedListener(listener);
                        }
                    }
                });

            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches the user's profile once. On success it fills the avatar, the nickname and a mobile
     * number masked by MobileUtil; otherwise it only prints the error.
     */
    private void initData() {

        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int id, Result result) {
                if (result.isSuccess()){
                    User user= result.getObj(User.class);
                    GeekBitmap.display(mActivity,avatarIv,user.getAvatarUrl());
                    nameTv.setText(user.getNickName());
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
                }else {
                    result.printErrorMsg();
                }
            }
        });

    }

    private View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Comparing the clicked view by identity against the bound views decides which of the
            // four controls was tapped.
            if (view==cityTv){
                Intent intent = new Intent(mActivity, LocationActivity.class);
                // Request code 11 is the one onActivityResult routes to selectCity.
                startActivityForResult(intent, 11);
            }else if (view == publishTv) {
                publish();
            }else if (view== minusTv){

                // With exactly two rows, minus only shows a toast; otherwise the last row and its
                // text are dropped.
                if (list.size()<=2){
                    PrintUtil.toastMakeText("最少创建2个副标题");
                    return;
                }
                list.remove(list.size()-1);
                adapter.notifyDataSetChanged();

            }else if (view== addTv){

                // At thirty rows, add only shows a toast; otherwise an empty entry is appended and
                // rendered as a new numbered row.
                if (list.size()>=30){
                    PrintUtil.toastMakeText("最多创建30个副标题");
                    return;
                }
                list.add(new SubTitleEntity());
                adapter.notifyDataSetChanged();

            }
        }
    };

    private void publish() {

        // The checks run in the order city, title, subtitles, and the first failure shows its
        // message and stops; nothing is sent until all of them pass.
        if (TextUtils.isEmpty(cityCode)){
            ShowMessageDialog("请先选择城市");
            return ;
        }
        String title=titleEt.getText().toString();
        if (TextUtils.isEmpty(title)){
            // The title field's hint text is reused as its error message.
            ShowMessageDialog(titleEt.getHint().toString());
            return ;
        }
        // Every row must be filled, so one empty subtitle among thirty still blocks publishing.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).getTitle())){
                ShowMessageDialog("请输入副标题");
                return ;
            }
        }
        waitDialog.show();

        // The whole entity list is serialized in row order as the subtitle payload.
        String subTitle= JSONUtil.toString(list);
        MainBo.addQuestion(cityCode, title, subTitle, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int id, Result result) {
                // The dialog is dismissed before the result is checked, so it closes both on
                // success and on a server-side failure; only success closes the screen.
                waitDialog.dismiss();
                if (result.isSuccess()){
                    PrintUtil.toastMakeText("发布成功");
                    finish();
                }else {
                    result.printErrorMsg();
                }
            }
        });

    }

    /**
     * Callback for the storage permission request; the video picker is opened only from here.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // Only the storage request code opens the picker, which is limited to one video whose
            // result comes back as CHOOSE_VIDEO.
            if (requestCode==GeekPermissionCode.WRITE_EXTERNAL_STORAGE){
                PictureSelector.create(mActivity).openGallery(PictureMimeType.ofVideo()).maxSelectNum(1).forResult(CHOOSE_VIDEO);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Any denial, whatever its request code, opens the library's dialog that points the
            // user to the app settings.
            AndPermission.defaultSettingDialog(mActivity, requestCode).show();
        }
    };

    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            // When a rationale is requested, the same storage permissions are requested again,
            // without the rationale listener so that it does not come back here.
            if (requestCode==GeekPermissionCode.WRITE_EXTERNAL_STORAGE){
                AndPermission.with(mActivity).requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(listener).start();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings screen (WRITE_EXTERNAL_STORAGE) comes back without RESULT_OK.
        if (resultCode == RESULT_OK || requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {

            // A city pick that returned RESULT_OK reaches here, and selectCity reads the name from
            // the "city" extra.
            if (requestCode == 11) {
                selectCity(requestCode, resultCode, data);
            }

            // Code WRITE_EXTERNAL_STORAGE re-requests the storage permissions when this screen is
            // returned to with that request code.
            if (requestCode==GeekPermissionCode.WRITE_EXTERNAL_STORAGE){
                AndPermission.with(mActivity).requestCode(requestCode).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(listener).start();
            }

            // Both URLs are cleared first, so a failed extraction or upload leaves them empty
            // rather than holding an earlier video's values.
            if (requestCode==CHOOSE_VIDEO){
                videoUrl = "";
                videoImg = "";
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                    final LocalMedia localMedia= selectList.get(i);
                    // Posting defers extraction and upload to the main looper until after
                    // onActivityResult returns. Each item starts its own cover upload, but with
                    // the picker capped at one video there is a single pass.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String imgCover=getNetVideoBitmap(localMedia);
                            if (TextUtils.isEmpty(imgCover)){
                                PrintUtil.toastMakeText("视频封面获取失败");
                                return;
                            }
                            uploadCover(imgCover);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the path string from FileUtil.savePicture, or the initial empty string when the
     * retriever rejects the path with IllegalArgumentException.
     */
    public String getNetVideoBitmap(LocalMedia localMedia) {
        String url="";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // 读取视频的一帧并保存为封面图片
            retriever.setDataSource(localMedia.getPath());
            // With no time argument, the retriever chooses the frame position itself.
            Bitmap bitmap = retriever.getFrameAtTime();
            // The file name is the current time formatted to the second plus ".png", so two saves
            // within the same second produce the same name.
            url= FileUtil.savePicture(mActivity,bitmap,TimeUtil.getDateToString(System.currentTimeMillis(),"yyyyMMddHHmmss")+".png");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // release declares IOException, so it needs its own catch inside finally; the
            // retriever is released on both success and failure.
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return url;
    }

    @Override
    protected void onDestroy() {
        // Cancelling pending uploads stops their callbacks from writing fields after the screen is
        // gone.
        if (task != null) task.cancel();
        if (coverTask != null) coverTask.cancel();
        super.onDestroy();
    }

    private void uploadCover(String imgCover) {
        // A new cover replaces any cover upload still running, so only the latest video's cover
        // can set videoImg.
        if (coverTask != null) coverTask.cancel();
        coverTask = OSSUpload.getUpload().request("fangshui/cover", imgCover, new OSSUpload.OnOSSUploadCallbac() {
            @Override
            public void onSuccess(String url) {
                // The uploaded URL is only stored here; on failure videoImg keeps the empty value
                // set in onActivityResult.
                videoImg=url;

            }

            @Override
            public void onProgress(long currentSize, long totalSize, int progress) {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void selectCity(final int requestCode, final int resultCode, final Intent data) {

        // Cleared first, so a name with no match leaves the city unset instead of keeping the
        // previous pick's code.
        cityCode = "";
        cityName = data.getStringExtra("city");
        cityTv.setText(cityName);
        // The label is set before these adjustments. "阿拉善" gets "盟" appended for matching, and
        // "台北" is searched as "台湾" while the label is set back to "台北".
        if (cityName.equals("阿拉善")) {
            cityName += "盟";
        } else if (cityName.equals("台北")) { //只有台北单独
            cityName = "台湾";
            cityTv.setText("台北");
        }
        waitDialog.show();

        // The search runs over options1Items, which the background thread fills. If a city is
        // picked before parsing finishes, the list is empty and cityCode stays empty, so
        // publish() still asks for a city.
        if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {//直辖市处理

            // A municipality must match a province entry by its exact name. Its id is cut to the
            // first three characters and "100" is appended, so an id of 110000 would give 110100.
            // The loop does not stop early, so the last exact match wins.
            for (int j = 0; j < options1Items.size(); j++) {//查找对应的直辖市
                if (cityName.equals(options1Items.get(j).getName())) {
                    cityCode = options1Items.get(j).getId() + "";
                    cityCode = cityCode.substring(0, 3) + "100";
                    PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(j).getName());
                }
            }
        } else {
            //以cityName为判断标准
            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            // Other names are searched in file order, province by province. A city whose name
            // contains cityName wins at once, so the first substring match is taken even if a
            // later entry fits better.
            for (int i = 0; i < options1Items.size(); i++) {
                boolean isBreak = false;
                for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                    if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                        cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                        PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                        isBreak = true;
                        break;
                    } else {
                        // When the city's own name does not match, its districts are tried; a
                        // district match records the id of the enclosing city, not of the
                        // district.
                        for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                            if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                                cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId() + "";
                                cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";  //只要市级的
                                PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                // A district match ends the whole search, like a city match.
                                isBreak = true;
                                break;
                            }
                        }
                        if (isBreak) {
                            break;
                        }
                    }

                }
                if (isBreak) {
                    break;
                }
            }
        }
        PrintUtil.log("location:--->Json:cityCode:" + cityCode);
        waitDialog.dismiss();

    }

    /**
     * Reuses the single MessageDialog: each call sets the new message with a cancel action that
     * only dismisses it, then shows it.
     */
    private void ShowMessageDialog(String msg){
        messageDialog.setCancelListener(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Runs on the background thread started by LOAD_DATA. It touches no views and reports
     * completion by sending LOAD_SUCCESS to the main-thread handler.
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");

        String JsonData = getJson("area.json",mActivity);//获取assets目录下的json文件数据

        // The asset holds a top-level map whose "data" entry is the province array as a string,
        // which is then parsed into Province objects.
        Map<String, ?> maps=JSONUtil.getMapStr(JsonData);

        // options1Items is assigned here, before the loops below finish, so selectCity can search
        // it while the second and third levels are still being built.
        options1Items = provinceList = JSONUtil.getListObj((String) maps.get("data"),Province.class);

        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            ArrayList<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(c));//添加城市

                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                // A city with a null or empty district array gets an empty list, so options3Items
                // gains one entry for each city either way.
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
                    for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
                        city_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d));
                    }
                }

                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);

        }

        // Sent only after all three levels are built.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }


    /**
     * Reads an asset as text line by line and joins the lines with no separator, which keeps JSON
     * intact because line breaks in JSON are only whitespace. The reader is closed by
     * try-with-resources, and on IOException whatever was read before the failure is returned.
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
