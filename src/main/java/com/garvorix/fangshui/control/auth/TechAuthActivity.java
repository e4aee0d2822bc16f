/*
 * Collects a technician certification request: it shows the current user's name, masked phone and
 * avatar, lets the user pick a city, set years of work and attach a watermarked photo that uploads
 * at once, and requires the agreement box before sending everything through MainBo.techAuth.
 * initView wires the listeners and posts LOAD_DATA to mHandler, which starts one worker thread to
 * parse the bundled area JSON into options1Items and then posts LOAD_SUCCESS back. The city
 * returned from LocationActivity (request 11) is looked up in that parsed tree to set cityId.
 * Photos from PhotoActivity (request 1) become upload views in picLayout, and their finished
 * object paths gather in imgPathList. confirm checks these shared fields in order before
 * submitting.
 */
package com.garvorix.fangshui.control.auth;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.GeekWebviewActivity;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TechAuthActivity extends BaseActivity {
    /**
     * Message codes for mHandler: LOAD_DATA starts the area-parsing thread and LOAD_SUCCESS hides
     * the wait dialog once parsing has finished.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    //工龄
    @FindViewById(id = R.id.year)
    private TextView dayTv;
    // 减少工龄
    @FindViewById(id = R.id.minus)
    private View minusTv;
    // 增加工龄
    @FindViewById(id = R.id.add)
    private View addTv;
    /**
     * Region code sent with the submission; it stays 0 until selectCity finds a non-empty code,
     * and afterwards it keeps the last code matched.
     */
    private int cityId;
    @FindViewById(id = R.id.company_name)
    private EditText companyNameEt;
    @FindViewById(id = R.id.photo)
    private TextView photoTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.head)
    private ImageView headIv;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;
    @FindViewById(id = R.id.checkbox)
    private CheckBox checkbox;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;
    private WaitDialogNoBack waitDialog;
    /**
     * With this default name, confirm's empty-city check passes before any city is picked, while
     * cityId is still 0.
     */
    private String cityName = "杭州市";
    /**
     * Last matched area id as text; it is not cleared between selections, so a later pick that
     * matches nothing leaves the previous code in place.
     */
    private String cityCode = "";
    private List<Province> provinceList = new ArrayList<Province>();
    /**
     * Written by the parsing thread and read on the UI thread in selectCity; volatile makes the
     * new list reference visible there. Until parsing ends the list is empty, so a city picked
     * earlier finds no code.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    @FindViewById(id = R.id.date)
    private TextView tvDate;
    private String protocolText = "我已阅读并接受《防水在线APP技师认证协议》， 确认继续。";
    /**
     * Object paths from finished uploads whose view is still in picLayout; confirm compares its
     * size with the number of photo views.
     */
    private List<String> imgPathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_tech);

        initView();
    }

    /**
     * Created with the no-argument constructor on the UI thread, so LOAD_SUCCESS sent from the
     * worker thread is handled on the UI thread, where the dialog can be dismissed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case LOAD_SUCCESS:
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
        }
    };

    /**
     * The wait dialog is created before initData shows it. The LOAD_SUCCESS handler and the
     * user-info callback both dismiss this one dialog, so whichever finishes first hides it.
     */
    private void initView() {

        tvDate.setText(TimeUtil.parseString(TimeUtil.DEFAULT_DAY_FORMAT, new Date()));

        // Colour ranges are character offsets into protocolText: 0–7 grey for the opening clause,
        // 7–22 primary colour for the bracketed agreement title (15 characters), and 22 to the end
        // grey. Any edit to the text needs new offsets.
        SpannableString spannableString = new SpannableString(protocolText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#989898"));//灰色
        spannableString.setSpan(colorSpan, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        spannableString.setSpan(colorSpan2, 7, 22, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.parseColor("#989898"));//灰色
        spannableString.setSpan(colorSpan3, 22, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        checkbox.setText(spannableString);

        // The upload helper is set up here, before any photo can be chosen and uploaded in
        // selectPhoto.
        OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");
        waitDialog = new WaitDialogNoBack(mActivity);
        mHandler.sendEmptyMessage(TechAuthActivity.LOAD_DATA);
        cityTv.setOnClickListener(clickListener);
        confirmTv.setOnClickListener(clickListener);
        checkbox.setOnClickListener(clickListener);
        photoTv.setOnClickListener(clickListener);
        minusTv.setOnClickListener(clickListener);
        addTv.setOnClickListener(clickListener);
        initData();
    }

    /**
     * Loads the current user's profile. An empty nickname shows a placeholder, and the dialog is
     * dismissed on both the success and the error path.
     */
    public void initData() {
        waitDialog.show();
        UserBo.userInfo(new NewResultCallBack() {

            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    if (user.getNickName().equals("")) {
                        nameTv.setText("未设置昵称");
                    } else {
                        nameTv.setText(user.getNickName());
                    }
                    String mobile = user.getMobile();
                    if (!TextUtils.isEmpty(mobile)) {
                        // Numbers longer than 7 characters keep the first 3 and everything from
                        // index 7 on, e.g. 13812345678 becomes 138****5678; shorter or empty
                        // values are shown as they are.
                        if (mobile.length() > 7) {
                            String startMobile = mobile.substring(0, 3); // 获取开始部分
                            String endMobile = mobile.substring(7, mobile.length()); // 获取最后部分
                            mobile = startMobile + "****" + endMobile; // 简单处理字符串，进行手机号打码处理
                            mobileTv.setText(mobile);
                        } else {
                            mobileTv.setText(user.getMobile());
                        }
                    } else {
                        mobileTv.setText(user.getMobile());
                    }

                    GeekBitmap.display(mActivity, headIv, user.getAvatarUrl());
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * One listener for every clickable view, chosen by comparing the clicked view's identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == cityTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                // Request code 11 is routed to selectCity in onActivityResult.
                startActivityForResult(intent, 11);
            } else if (view == confirmTv) {
                confirm();
            } else if (view == checkbox) {


                // Tapping the checkbox opens the agreement page, and the tap also toggles the
                // check state as a CheckBox does.
                Intent intent = new Intent(mActivity, GeekWebviewActivity.class);
                intent.putExtra("TITLE", "技师认证协议");
                intent.putExtra("URL", "http://api.app.example/bbb.txt");
                startActivity(intent);
            } else if (view == photoTv) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PhotoActivity.class);
                // Asks for a single photo; request code 1 is routed to selectPhoto.
                intent.putExtra("SELECT_PHOTO_NUM", 1);
                TechAuthActivity.this.startActivityForResult(intent, 1);
            } else if (view == minusTv) {
                // Years of work never drop below 1: at "1" minus returns early, otherwise e.g. "3"
                // becomes "2". Add has no upper limit, and both rely on the label holding an
                // integer.
                String s = dayTv.getText().toString();
                if ("1".equals(s)) {
                    return;
                }
                int day = Integer.parseInt(s) - 1;
                dayTv.setText(day + "");
            } else if (view == addTv) {
                int day = Integer.parseInt(dayTv.getText().toString()) + 1;
                dayTv.setText(day + "");
            }
        }
    };

    /**
     * Checks run in a fixed order: city name, pending uploads, at least one image, company name,
     * agreement. The first failure shows a toast and stops. On success it sends cityId, company
     * name, the joined image paths and the years text.
     */
    private void confirm() {
        if (TextUtils.isEmpty(cityName)) {
            PrintUtil.toastMakeText("请选择城市");
            return;
        }
        // Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
        if (imgPathList.size() < picLayout.getChildCount()) {
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        String imgStr = ArrayUtil.listToString(imgPathList);
        // An empty joined string means no photo has finished uploading.
        if (TextUtils.isEmpty(imgStr)) {
            PrintUtil.toastMakeText("添加公司证照或防水C证");
            return;
        }
        String companyName = companyNameEt.getText().toString();
        if (TextUtils.isEmpty(companyName)) {
            PrintUtil.toastMakeText(companyNameEt.getHint().toString());
            return;
        }
        if (!checkbox.isChecked()) {
            PrintUtil.toastMakeText("请阅读并接受技师认证协议");
            return;
        }

        waitDialog.show();
        // On success the activity closes; on failure it stays open with the form intact so the
        // user can retry. The dialog is dismissed either way.
        MainBo.techAuth(cityId, companyName, imgStr, dayTv.getText().toString(), new NewResultCallBack() {

            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {

                    PrintUtil.toastMakeText("认证提交成功");
                    TechAuthActivity.this.finish();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so neither the city nor the photos change.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            selectPhoto(data);
        }
        if (requestCode == 11) {
            selectCity(data);
        }
    }

    /**
     * Turns the picked city name into cityCode and cityId. The four municipality names are matched
     * at province level. Other names are matched by substring, first against each province's
     * cities and then against their districts, and the first hit in file order wins.
     */
    private void selectCity(Intent data) {
        if (data != null) {
            cityName = data.getStringExtra("city");
            cityTv.setText(cityName);
            // The label was already set from the raw name; these changes only affect the name used
            // for matching and for confirm's check.
            if (cityName.equals("阿拉善")) {
                cityName = cityName + "盟";
            } else if (cityName.equals("台北")) {
                cityName = "台湾";
                cityTv.setText("台北");
            }
            waitDialog.show();
            if (cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")){
                for (int i = 0; i < options1Items.size(); i++) {
                    if (cityName.equals(options1Items.get(i).getName())) {
                        cityCode = options1Items.get(i).getId() + "";
                        // Keeps the first three digits of the province id and appends "100", e.g.
                        // 110000 becomes 110100.
                        cityCode = cityCode.substring(0, 3) + "100";
                        PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                    }
                }
            }else {
                PrintUtil.log("http---> " + "options1Items.size():" + options1Items.size());
                // The label lets the first match leave all three nested loops at once.
                loop:
                for (int i = 0; i < options1Items.size(); i++) {

                    for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                        // contains() means a short name such as a two-character city also matches
                        // a longer official name ending in 市.
                        if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                            cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                            PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            break loop;
                        } else {
                            for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                                if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                                    cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId() + "";
                                    String substring = cityCode.substring(0, cityCode.length() - 2);
                                    cityCode = substring + "00";
                                    // The code stored is the enclosing city's id, so a district
                                    // match resolves to its city.
                                    cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                                    PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                    break loop;
                                }
                            }
                        }
                    }
                }
            }

            PrintUtil.log("location:--->Json:cityCode:" + cityCode);
            // 未匹配到城市编码时保留原来的 cityId
            if (!TextUtils.isEmpty(this.cityCode)) {
                cityId = Integer.parseInt(this.cityCode);
            }

            waitDialog.dismiss();
        }
    }

    /**
     * Each chosen photo gets the current time stamped onto it and is saved as a new file whose
     * path replaces the original. If saving returns null or memory runs out, the original path is
     * kept and a toast is shown. Each path then gets its own item view that uploads, previews and
     * can be deleted.
     */
    private void selectPhoto(Intent data) {
        List<Photo> serializable = (List<Photo>) data.getSerializableExtra("PHOTOS");
        if (serializable.size() > 0) {
            for (int i = 0; i < serializable.size(); i++) {
                String currentTime = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);

                try {
                    Bitmap b = ImageUtilRemark.createWatermark(serializable.get(i).getPhotoPath(), currentTime);
                    String result = ImageUtilRemark.saveBitmap(mActivity, b);
                    if (result != null) {
                        serializable.get(i).setPhotoPath(result);
                    } else {
                        PrintUtil.toastMakeText("水印添加失败");
                    }
                } catch (OutOfMemoryError e) {
                    PrintUtil.toastMakeText("图片太大了，无法添加水印");
                }
            }
            final List<String> imagePathList = new ArrayList<>();
            for (int i = 0; i < serializable.size(); i++) {
                imagePathList.add(serializable.get(i).getPhotoPath());
                PrintUtil.log("http-TransData:" + "选中的图片地址" + serializable.get(i).getPhotoPath());
            }
            for (int i = 0; i < imagePathList.size(); i++) {
                final int finalI = i;
                // finalI fixes this photo's index for the click and upload callbacks created in
                // this pass of the loop.
                final View viewIn = mInflater.inflate(R.layout.item_picture, null);
                final MyUploadSingleView myUploadSingleView = (MyUploadSingleView) viewIn.findViewById(R.id.img);
                myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImagePageActivity.class);
                        intent.putExtra("INDEX", 0);
                        // Before its upload finishes the preview shows the local file; afterwards
                        // it shows the full remote URL set in onSuccess.
                        intent.putExtra("PICLIST", imagePathList.get(finalI));
                        startActivity(intent);
                    }
                });
                // The upload starts before the callback is attached and before the view is added
                // to picLayout.
                myUploadSingleView.upload("fangshui/order", imagePathList.get(i));
                myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {

                    @Override
                    public void onSuccess(String urlPath) {
                        // The local watermarked copy is deleted after upload, and the list entry
                        // becomes the full remote URL for the preview.
                        ImageUtilRemark.deleteImageFile(imagePathList.get(finalI));
                        imagePathList.set(finalI, "http://oss.app.example/" + urlPath);
                        // The path is recorded only while the view is still in the layout, so a
                        // photo deleted before its upload finished never reaches the submission.
                        if (viewIn.getParent() != null) {
                            imgPathList.add(urlPath);//接受返回url
                        }

                    }

                    @Override
                    public void onFail() {


                    }

                    @Override
                    public void onProgress() {

                    }

                });
                myUploadSingleView.display(imagePathList.get(i));
                picLayout.addView(viewIn);
                // Hiding the add button after adding a view limits the form to one photo; deleting
                // that photo shows the button again.
                photoTv.setVisibility(View.GONE);

                final ImageView deleteiv = (ImageView) viewIn.findViewById(R.id.delete);
                deleteiv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel and the list removal happen only when an entry equals the view's
                        // image URL. The view is removed whether or not that happens.
                        for (int i = 0; i < imgPathList.size(); i++) {
                            if (imgPathList.get(i).equals(myUploadSingleView.getImageUrl())) {
                                myUploadSingleView.cancel();
                                imgPathList.remove(i);
                                break;
                            }
                        }
                        picLayout.removeView(viewIn);
                        photoTv.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }


    /**
     * Runs on the worker thread. It reads assets/area.json, takes its "data" array as the province
     * list shared by options1Items and provinceList, and builds per-province city lists and
     * per-city district lists in the same index order. It finishes by posting LOAD_SUCCESS.
     */
    private void initJsonData() {
        PrintUtil.log("jsonData");
        options1Items = provinceList = JSONUtil.getListObj(JSONUtil.getMapStr(getJson("area.json", mActivity)).get("data"), Province.class);
        for (int i = 0; i < provinceList.size(); i++) {
            List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(c));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                // A null or empty district list still adds an empty list, so district lists stay
                // aligned with city indexes.
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
                    for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
                        city_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d));
                    }
                }
                province_AreaList.add(city_AreaList);//添加该城市所有地区数据
            }
            options2Items.add(cityList);
            options3Items.add(province_AreaList);
        }
        mHandler.sendEmptyMessage(TechAuthActivity.LOAD_SUCCESS);
    }

    /**
     * Joins the asset's lines without separators, which works for JSON. The reader uses the
     * platform default charset, which is UTF-8 on Android. On IOException it logs and returns
     * whatever was read, possibly an empty string.
     */
    public static String getJson(String fileName, Context context) {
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

    /**
     * Set on the first LOAD_DATA and only read or written inside the handler on the UI thread, so
     * a repeated LOAD_DATA starts no second parse.
     */
    private Thread thread;

}
