/*
 * Collects a short introduction, a city and up to three watermarked photos, then submits them
 * through UserBo.userAreaAdd. On start, a background thread parses a bundled area JSON asset into
 * options1Items while a wait dialog stays up. selectCity later searches that tree to turn the
 * picked city name into numeric city and province ids. Each picked photo is watermarked, shown in
 * picLayout and uploaded on its own, and the keys of finished uploads collect in imgPathList.
 * submit checks the introduction, the city and upload completion in that order before sending, and
 * passes the caller's FROM extra on unchanged.
 */
package com.garvorix.fangshui.control.mine.addPeople;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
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
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 完善资料
 */
public class AddPeopleDetailActivity extends BaseActivity {
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.photo)
    private TextView photoTv;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;
    @FindViewById(id = R.id.my_introduce)
    private EditText myIntroduceEd;

    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;

    private MessageDialog messageDialog;
    private String from;
    /**
     * Cap on photos in picLayout; the picker is only asked for the slots still free.
     */
    private static final int MAX_PHOTO_SELECT = 3;
    /**
     * 0 means no matched city, and submit refuses to send while it stays 0.
     */
    private int cityId = 0;
    /**
     * Derived from the first two digits of cityCode in selectCity and sent together with cityId.
     */
    private int provinceId;
    /**
     * selectCity sets this to null before each search, so this initial value is replaced on every
     * pick.
     */
    private String cityCode = "330100";
    private String cityName;
    private Thread thread;
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Filled on the parsing thread and read on the main thread in selectCity; volatile makes the
     * new list reference visible there. Until parsing finishes it is empty, so a city picked
     * earlier finds no match.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Per-province city lists, and per-city district lists below, copied from the same tree in
     * initJsonData.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    private WaitDialogNoBack waitDialog;
    /**
     * Upload keys of finished uploads whose view was still on screen; submit joins them into the
     * image string and compares their count with picLayout's children.
     */
    private List<String> imgPathList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_people_detail);
        initView();
    }

    private void initView() {
        setLight();
        from = getIntent().getStringExtra("FROM");

        // Configures the upload helper with its token endpoint before any MyUploadSingleView
        // upload is started in selectPhoto.
        OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");

        waitDialog = new WaitDialogNoBack(mActivity);
        messageDialog = new MessageDialog(mActivity);
        // Stays open until the handler receives LOAD_SUCCESS from the parsing thread.
        waitDialog.show();
        mHandler.sendEmptyMessage(LOAD_DATA);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        cityTv.setOnClickListener(click);
        photoTv.setOnClickListener(click);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == photoTv) {
                //选择照片
                int select = MAX_PHOTO_SELECT - picLayout.getChildCount();
                if (select > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    intent.putExtra("SELECT_PHOTO_NUM", select);
                    startActivityForResult(intent, 1);
                } else {
                    PrintUtil.toastMakeText("最多上传" + MAX_PHOTO_SELECT + "张图片");
                }

            } else if (v == cityTv) {
                //城市
                Intent location = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(location, 11);

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return without touching the photos or the city.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 1) {
            selectPhoto(requestCode, resultCode, data);
        }

        if (requestCode == 11) {
            selectCity(requestCode, resultCode, data);
        }
    }

    private void selectPhoto(int requestCode, int resultCode, Intent data) {
        List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
        if (photos.size() > 0) {
            //添加水印
            for (int i = 0; i < photos.size(); i++) {
                // The current time is drawn onto each photo. If saving returns null or the bitmap
                // runs out of memory, the photo keeps its original path and is still shown and
                // uploaded.
                String timestamp = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                try {
                    Bitmap bitmap = ImageUtilRemark.createWatermark(photos.get(i).getPhotoPath(), timestamp);
                    String photoPath = ImageUtilRemark.saveBitmap(mActivity, bitmap);
                    if (photoPath != null) {
                        photos.get(i).setPhotoPath(photoPath);
                    } else {
                        PrintUtil.toastMakeText("水印添加失败");
                    }
                } catch (OutOfMemoryError o) {
                    PrintUtil.toastMakeText("图片太大了，无法添加水印");
                }
            }

            List<String> imagePathList = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                imagePathList.add(photos.get(i).getPhotoPath());
                PrintUtil.log("http-TransData:选中的图片地址" + photos.get(i).getPhotoPath());
            }
            for (int i = 0; i < imagePathList.size(); i++) {
                View view = mInflater.inflate(R.layout.item_picture, null);
                MyUploadSingleView singleView = view.findViewById(R.id.img);
                // Copied so the listeners below can refer to this photo's slot in imagePathList.
                int finalI = i;
                singleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, ImagePageActivity.class);
                        intent.putExtra("INDEX", 0);
                        // Opens the pager with this one photo's current path, which is the local
                        // file before its upload finishes and the full remote URL after.
                        intent.putExtra("PICLIST", imagePathList.get(finalI));
                        startActivity(intent);
                    }
                });
                // Starts the upload into the fangshui/order folder at once; the callback set next
                // reports the stored key.
                singleView.upload("fangshui/order", imagePathList.get(i));
                singleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onSuccess(String imgPath) {
                        // The local path is passed to deleteImageFile and the slot is switched to
                        // the full remote URL, so a later tap opens the server copy.
                        ImageUtilRemark.deleteImageFile(imagePathList.get(finalI));
                        imagePathList.set(finalI, "http://oss.app.example/" + imgPath);
                        // A view the user already deleted has no parent, so its late upload is not
                        // added to imgPathList and is not submitted.
                        if (view.getParent() != null) {
                            imgPathList.add(imgPath);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
                // Shows the local image while the upload runs.
                singleView.display(imagePathList.get(i));
                picLayout.addView(view);
                ImageView delete = view.findViewById(R.id.delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The upload is cancelled in every case. The key is removed only when the
                        // view's image URL matches a stored key. The view itself is removed in every case.
                        singleView.cancel();
                        for (int index = 0; index < imgPathList.size(); index++) {
                            if (imgPathList.get(index).equals(singleView.getImageUrl())) {
                                imgPathList.remove(index);
                                break;
                            }
                        }
                        picLayout.removeView(view);
                    }
                });
            }
        }
    }


    /**
     * Turns the picked name into cityId and provinceId. The four municipalities are matched at
     * province level; any other name is matched by substring against cities, then against their
     * districts.
     */
    private void selectCity(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        cityName = data.getStringExtra("city");
        // The label shows the picked name, while cityName may be changed below for the lookup
        // only.
        cityTv.setText("" + cityName);
        // Two names are rewritten before lookup: one gets a suffix appended, the other is swapped
        // for a province-level name while the label keeps the picked one.
        if (cityName.equals("阿拉善")) {
            cityName += "盟";
        } else if (cityName.equals("台北")) {
            cityName = "台湾";
            cityTv.setText("台北");
        }

        waitDialog.show();
        // Cleared so that a failed search leaves null and resets cityId below, instead of keeping
        // the previous pick.
        cityCode = null;

        if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
            //判读cityName为四个直辖市
            for (int i = 0; i < options1Items.size(); i++) {
                if (cityName.equals(options1Items.get(i).getName())) {
                    cityCode = options1Items.get(i).getId() + "";
                    // Province id digits become a city code: an id of 120000 gives "120" + "100" =
                    // "120100". The loop does not stop, so the last equal name wins.
                    cityCode = cityCode.substring(0, 3) + "100";
                    PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                }
            }
        } else {
            //判断全国其他地址
            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            boolean flag = false;
            // City names are matched with contains, and the first city or district match stops
            // all loops.
            for (int i = 0; i < options1Items.size(); i++) {
                for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                    if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                        cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                        PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                        flag = true;
                        break;
                    } else {
                        //匹配到区县时取其所属城市的编码
                        for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                            if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                                cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId() + "";
                                cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                                PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            break;
                        }
                    }
                }
                if (flag) {
                    break;
                }
            }
        }
        PrintUtil.log("location:--->Json:cityCode:" + cityCode);
        // cityCode holds digits here when a match was found; otherwise no city is set.
        if (cityCode == null) {
            cityId = 0;
            waitDialog.dismiss();
            return;
        }
        cityId = Integer.parseInt(cityCode);
        // Keeps the first two digits and pads with zeros: cityCode "451200" gives "45" + "0000" =
        // 450000.
        provinceId = Integer.parseInt(cityCode.substring(0, 2) + "0000");
        waitDialog.dismiss();
    }

    private void submit() {
        // The checks run in the order introduction, city, uploads; the first one that fails shows
        // its message and stops the submit.
        String myIntroduce = myIntroduceEd.getText().toString().trim();
        if (TextUtils.isEmpty(myIntroduce)) {
            messageDialog.setCancelListener("请先输入简介", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
            return;
        }
        // cityId is 0 until a picked city has been matched.
        if (cityId == 0) {
            messageDialog.setCancelListener("清先选择城市", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
            return;
        }
        // Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
        if (imgPathList.size() < picLayout.getChildCount()) {
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        // ArrayUtil.listToString joins the stored upload keys into one string for the request.
        String imgUrl = ArrayUtil.listToString(imgPathList);
        PrintUtil.log("http---->setup/user_area_add.htm： provinceId:" + provinceId + "  cityId:" + cityId);
        // On success the screen closes; on failure the result is passed to printErrorMsg and the
        // form stays open for another try.
        UserBo.userAreaAdd(provinceId, cityId, myIntroduce, imgUrl, from, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int num, Result result) {
                if (result.isSuccess()){
                    PrintUtil.toastMakeText("人才入库成功");
                    finish();
                }else {
                    result.printErrorMsg();
                }
            }
        });
    }


    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;

    /**
     * Created on the main thread while the activity is constructed, so its messages run there; the
     * parsing thread posts LOAD_SUCCESS through it to close the wait dialog on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    //读取json数据，开启线程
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
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
        }
    };


    /**
     * Runs on the background thread. It reads area.json, takes its data field as a list of
     * Province and publishes it as options1Items. It also copies cities and districts into
     * options2Items and options3Items, giving an empty list for any null or empty district list so
     * the indexes stay aligned.
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        String JsonData = getJson("area.json", mActivity);//获取assets目录下的json文件数据
        Map<String, String> params = JSONUtil.getMapStr(JsonData);
        provinceList = JSONUtil.getListObj(params.get("data"), Province.class);//转成实体

        // Same list object as provinceList, not a copy; writing the volatile field hands the
        // parsed tree to selectCity.
        options1Items = provinceList;//初始化保存所有省和市的集合
        for (int i = 0; i < provinceList.size(); i++) {
            List<Province.AreaFormArrayListBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {
                CityList.add(provinceList.get(i).getAreaFormArrayList().get(j));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> AreaList = new ArrayList<>();//该城市的所有地区列表
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() != null && provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() != 0) {
                    //添加数据
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                        AreaList.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                    }
                }
                Province_AreaList.add(AreaList);
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
        // Signals the main thread only after every list has been filled.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Returns the asset's text with line breaks dropped, since readLine strips them and nothing is
     * put between lines. On an IOException it returns whatever was read so far, which is empty if
     * the file could not be opened.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the reader, and with it the asset stream, whether reading ends
        // normally or by an exception.
        try (BufferedReader nBufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            //取出json中的数据
            String str = "";
            while ((str = nBufferedReader.readLine()) != null) {
                stringBuilder.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
