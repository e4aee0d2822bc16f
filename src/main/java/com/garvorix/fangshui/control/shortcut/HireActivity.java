/*
 * Runs a form for posting a hiring request: a static map preview, a location and a city chosen in
 * other screens, a day count, up to six photos and a remark, all passed to MainBo.hire before a
 * payment screen opens. Choosing a location fills the area, city and province ids and the
 * coordinates that publish needs. Photo upload callbacks fill imgPathList, which publish checks
 * against the photos on screen. A background thread parses the bundled area data into
 * options1Items, which selectCity searches on the UI thread, and a Handler carries the start and
 * finish signals between the two threads.
 */
package com.garvorix.fangshui.control.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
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
import com.garvorix.fangshui.control.mine.LocationChooseActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.RepairEntity;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布招工界面
 * */
public class HireActivity extends BaseActivity {
    @FindViewById(id = R.id.rl_map)
    private RelativeLayout rlMap;
    @FindViewById(id = R.id.add)
    private View addTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.minus)
    private View minusTv;
    @FindViewById(id = R.id.day)
    private TextView dayTv;
    @FindViewById(id = R.id.publish)
    private TextView publishTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.address_title)
    private RelativeLayout addressTitleTv;
    @FindViewById(id = R.id.remark)
    private EditText remarkTv;
    @FindViewById(id = R.id.photo)
    private TextView photoTv;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;
    /**
     * Upper bound on the photo rows in picLayout; the photo button asks the picker only for the
     * slots still free.
     */
    private static final int MAX_PHOTO_SELECT = 6;
    /**
     * Holds the upload result keys of photos that are still on screen, in the order their uploads
     * finished; publish sends this list.
     */
    private List<String> imgPathList = new ArrayList<String>();
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    /**
     * 地图相关
     */
    @FindViewById(id = R.id.map)
    private MapView mapView;
    private AMap aMap = null;
    /**
     * Stays true until the first successful location fix, so only that fix moves the camera and
     * drops a marker.
     */
    private boolean isFirst = true;
    private AMapLocationClient mlocationClient;

    /**
     * These ids stay -1 until a location comes back from the chooser (request 2); publish refuses
     * to run while cityId is -1.
     */
    private int areaId = -1;
    private int cityId = -1;
    private int provinceId = -1;
    private String longitude;
    private String latitude;
    private AMapLocation myLocation;

    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    private String cityName = "";
    /**
     * Set by selectCity from the parsed area data; choosing a city never changes cityId, only this
     * code and the label.
     */
    private String cityCode = "";

    private MessageDialog messageDialog;

    private WaitDialog waitDialog;

    private List<Province> provinceList = new ArrayList<>();
    private Thread thread;
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    /**
     * Written once by the parsing thread and read on the UI thread in selectCity; volatile makes
     * the new list reference visible there, and until then the list is empty and a city search
     * finds nothing.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Parallel to options1Items: entry i holds the cities of province i, and in options3Items
     * entry i, j holds the districts of that city.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    /**
     * Created on the UI thread, so both messages are handled there, including the one the parsing
     * thread sends when it is done.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // The null check starts parsing only once, even if LOAD_DATA were sent again.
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
                    // Runs on the UI thread because it is posted from the worker through the
                    // handler, so the dialog may be touched here.
                    waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hire);
        // The MapView needs the activity lifecycle calls; this and each override below pass on the
        // matching call, and onCreate must come after setContentView so that the view exists.
        mapView.onCreate(savedInstanceState);
        initMapView();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The client is created in initMapView during onCreate, so it exists here; stopping it
        // ends location callbacks before the map is destroyed.
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //需要把状态栏设置为白色才改变为黑色图标
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            //修改图标颜色为黑色
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // Shows today's date in the time field.
        timeTv.setText(TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DAY_FORMAT));
        // The message is queued, not handled now, so the dialog created a few lines below exists
        // by the time parsing can finish.
        mHandler.sendEmptyMessage(LOAD_DATA);

        // The upload helper must be set up before any photo row starts an upload in
        // onActivityResult.
        OSSUpload.getUpload().init(mActivity, "https://api.service.example/common/alioss/distribute_token.htm");

        messageDialog = new MessageDialog(mActivity);

        waitDialog = new WaitDialog(mActivity);

        // Every clickable view shares one listener, which tells them apart by identity.
        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        minusTv.setOnClickListener(click);
        addTv.setOnClickListener(click);
        publishTv.setOnClickListener(click);
        addressTitleTv.setOnClickListener(click);
        rlMap.setOnClickListener(click);
        photoTv.setOnClickListener(click);
    }

    /**
     * 开始定位地图
     */
    private void initMapView() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // With zoom controls, rotation and every gesture turned off the map is a fixed preview;
        // tapping its container opens the location chooser instead.
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setZoomPosition(1);
        settings.setCompassEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        settings.setScaleControlsEnabled(false);
        settings.setLogoPosition(0);
        //设置所有手势都不能用
        settings.setAllGesturesEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The dot is styled with a transparent accuracy circle, yet the map's own location layer
        // is off at 244; positions come from the separate client set up below.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.showMyLocation(true); //设置是否显示定位小蓝点
        myLocationStyle.interval(10000);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(android.graphics.Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的填充颜色的方法。
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(false);
        //初始化定位
        mlocationClient = new AMapLocationClient(mActivity);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(locationListener);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //开始定位
        mlocationClient.startLocation();
    }

    /**
     * 标注地址
     */
    private void addMark(LatLng lng) {
        // Clearing first keeps only one marker on the map, whether it comes from the first fix or
        // a chosen address.
        aMap.clear();
        MarkerOptions options = new MarkerOptions();
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_location_address)));
        options.setFlat(true);
        options.position(lng);
        aMap.addMarker(options);
    }

    /**
     * 定位监听事件
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // An error code of 0 means the fix is valid; any other code is only logged.
                if (amapLocation.getErrorCode() == 0) {
                    PrintUtil.log("");
                    // Kept for every good fix, while the camera and marker follow only the first
                    // one.
                    myLocation = amapLocation;
                    LatLng lng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    if (isFirst) {
                        isFirst = false;
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lng, 17));
                        addMark(lng);
                    }
                } else {
                    PrintUtil.log("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * 点击事件
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == addressTitleTv || view == rlMap) {
                Intent intent = new Intent(mActivity, LocationChooseActivity.class);
                // Request codes 2 (location), 11 (city) and 1 (photos) are the ones
                // onActivityResult matches.
                startActivityForResult(intent, 2);
            } else if (view == cityTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, 11);
            } else if (view == minusTv) {
                String strDays = dayTv.getText().toString();
                // The count never drops below 1; at "1" the tap is ignored.
                if ("1".equals(strDays)) {
                    return;
                }
                int days = Integer.parseInt(strDays) - 1;
                dayTv.setText(days + "");
            } else if (view == addTv) {
                // parseInt throws if the label is not a whole number, so the day label must always
                // hold digits.
                int days = Integer.parseInt(dayTv.getText().toString()) + 1;
                dayTv.setText(days + "");
            } else if (view == publishTv) {
                publish();
            } else if (view == photoTv) {
                // Remaining slots: with 5 children num is 1, and with 6 children num is 0 and the
                // toast is shown instead.
                int num = MAX_PHOTO_SELECT - picLayout.getChildCount();
                if (num > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    intent.putExtra("SELECT_PHOTO_NUM", num);   //选中图片个数的限制
                    startActivityForResult(intent, 1);
                } else {
                    PrintUtil.toastMakeText("最多上传6张图片");
                }
            }
        }
    };

    /**
     * 发布招工
     */
    private void publish() {
        // Checks run in order and the first failure stops publishing: location chosen, remark
        // filled, every photo uploaded.
        if (cityId == -1) {
            ShowMessageDialog("请先选择位置");
            return;
        }
        String content = remarkTv.getText().toString();
        if (TextUtils.isEmpty(content)) {
            // The field's hint doubles as the prompt shown when the remark is empty.
            ShowMessageDialog(remarkTv.getHint().toString());
            return;
        }
        // Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
        if (imgPathList.size() < picLayout.getChildCount()) {
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        String imgStr = ArrayUtil.listToString(imgPathList);
        // The wait dialog is closed in the callback whether the server reports success or an
        // error.
        waitDialog.show();
        MainBo.hire(imgStr, provinceId, areaId, cityId, addressTv.getText().toString(),
                longitude, latitude, dayTv.getText().toString(), content, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            // On success the returned id is handed to the payment screen together
                            // with a fixed pay type string.
                            RepairEntity repairEntity = result.getObj(RepairEntity.class);
                            Intent intent = new Intent(mActivity, RepairPayActivity.class);
                            intent.putExtra("id", repairEntity.getId());
                            intent.putExtra("payType", "payneedWork");
                            startActivity(intent);
                        } else {
                            result.printErrorMsg();
                        }
                        waitDialog.dismiss();
                    }
                });
    }

    private void initData() {
        // Fills the header with the user's avatar, nickname and mobile number shown through
        // MobileUtil's masking helper.
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    GeekBitmap.display(mActivity, avatarIv, user.getAvatarUrl());
                    nameTv.setText(user.getNickName());
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, and each request code is handled below.
        if (resultCode == RESULT_OK) {
            //图片选择返回
            if (requestCode == 1) {
                // The picker returns the chosen photos as a serializable list under the key
                // "PHOTOS".
                List<Photo> selectPhotos = (List<Photo>) data.getSerializableExtra("PHOTOS");
                //1.添加水印
                if (selectPhotos.size() > 0) {
                    // Each photo is stamped with the current date and time; when saving fails or
                    // memory runs out, its original path is kept and only a toast is shown.
                    for (int i = 0; i < selectPhotos.size(); i++) {
                        String time = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                        try {
                            Bitmap bitmap = ImageUtilRemark.createWatermark(selectPhotos.get(i).getPhotoPath(), time);
                            String path = ImageUtilRemark.saveBitmap(mActivity, bitmap);
                            if (path != null) {
                                selectPhotos.get(i).setPhotoPath(path);
                            } else {
                                PrintUtil.toastMakeText("水印添加失败");
                            }
                        } catch (OutOfMemoryError e) {
                            PrintUtil.toastMakeText("图片太大了，无法添加水印");
                        }
                    }
                    //显示图片
                    final List<String> imagePathList = new ArrayList<String>();
                    for (int i = 0; i < selectPhotos.size(); i++) {
                        imagePathList.add(selectPhotos.get(i).getPhotoPath());
                        PrintUtil.log("http-TransData:" + "选中的图片地址" + selectPhotos.get(i).getPhotoPath());
                    }
                    for (int i = 0; i < imagePathList.size(); i++) {
                        //布局加载
                        final View viewIn = mInflater.inflate(R.layout.item_picture, null);
                        final MyUploadSingleView img = viewIn.findViewById(R.id.img);
                        final int finalI = i;
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, ImagePageActivity.class);
                                // The viewer gets a single path with index 0, so it shows only the
                                // tapped photo.
                                intent.putExtra("INDEX", 0);
                                intent.putExtra("PICLIST", imagePathList.get(finalI));
                                startActivity(intent);
                            }
                        });
                        //上传OSS
                        img.upload("fangshui/order", imagePathList.get(i));
                        img.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                            @Override
                            public void onProgress() {

                            }

                            @Override
                            public void onSuccess(String result) {
                                // The local file at that path is deleted once the upload is done,
                                // and the list entry is then pointed at the remote copy.
                                ImageUtilRemark.deleteImageFile(imagePathList.get(finalI));
                                imagePathList.set(finalI, "http://oss.service.example/" + result);
                                // Only the returned key is stored, without the host prefix; this
                                // list is what publish sends. A photo already removed is skipped.
                                if (viewIn.getParent() != null) {
                                    imgPathList.add(result);
                                }
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                        img.display(imagePathList.get(i));

                        //加载添加图片的view
                        picLayout.addView(viewIn);
                        final ImageView delete = viewIn.findViewById(R.id.delete);

                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deleting cancels the upload, drops the first stored entry equal
                                // to the view's image URL, then detaches the row so that a late
                                // success callback no longer adds its key.
                                img.cancel();
                                for (int j = 0; j < imgPathList.size(); j++) {
                                    if (imgPathList.get(j).equals(img.getImageUrl())) {
                                        imgPathList.remove(j);
                                        break;
                                    }
                                }
                                picLayout.removeView(viewIn);
                            }
                        });
                    }
                }
            }

            //地址选择返回
            if (requestCode == 2 && data != null) {
                String areaIdStr = data.getStringExtra("areaId");
                // The last two digits of the area id are replaced by "00" to get the city id and
                // the last four by "0000" to get the province id; for example "123456" gives city
                // "123400" and province "120000".
                String cityIdStr = areaIdStr.substring(0, areaIdStr.length() - 2) + "00";
                // Two specific derived city codes are mapped to a single third code before
                // parsing.
                if (TextUtils.equals("500200", cityIdStr) || TextUtils.equals("500300", cityIdStr)) {
                    cityIdStr = "500100";
                }
                String provinceIdStr = areaIdStr.substring(0, 2) + "0000";

                // parseInt throws if the chooser returns a non-numeric area id, and a null areaId
                // would already fail at the substring above.
                areaId = Integer.parseInt(areaIdStr);
                cityId = Integer.parseInt(cityIdStr);
                provinceId = Integer.parseInt(provinceIdStr);
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");
                cityTv.setText(data.getStringExtra("city"));
                // The shown address is the detailed part followed by the general address, with no
                // separator.
                addressTv.setText(data.getStringExtra("address_detailed") + data.getStringExtra("address"));

                // The chooser's coordinate strings are parsed here, and the map jumps to them at
                // zoom 17 with a new marker.
                LatLng lng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lng, 17));
                addMark(lng);
            }
            //城市选择返回
            if (requestCode == 11) {
                selectCity(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Called only with RESULT_OK data for request 11; it updates the label and looks up cityCode
     * in the parsed area data, leaving the code unchanged if nothing matches.
     */
    private void selectCity(int requestCode, int resultCode, Intent data) {
        cityName = data.getStringExtra("city");
        cityTv.setText(cityName);
        // Two picked names are rewritten to the forms used in the parsed data, while the label
        // keeps the name the user picked.
        if (cityName.equals("阿拉善")) {
            cityName = cityName + "盟";
        } else if (cityName.equals("台北")) {
            cityName = "台湾";
            cityTv.setText("台北");
        }
        //显示数据
        waitDialog.show();
        // These four names are matched exactly against province-level entries, and the code keeps
        // the first three digits of the id plus "100"; for example an id of 123456 gives "123100".
        if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
            for (int i = 0; i < options1Items.size(); i++) {
                if (cityName.equals(options1Items.get(i).getName())) {
                    cityCode = options1Items.get(i).getId() + "";
                    cityCode = cityCode.substring(0, 3) + "100";
                    PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                }
            }
        } else {
            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            // The labelled break ends both loops at the first city or district whose name contains
            // cityName, so a partial name matches the earliest such entry.
            outerloop:
            for (int i = 0; i < options1Items.size(); i++) {
                for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                    //遍历城市
                    if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                        cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                        PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                        break outerloop;
                    } else {
                        //遍历区域，命中后结束整个查找
                        for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                            if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                                cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId() + "";
                                cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                                PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                break outerloop;
                            }
                        }
                    }
                }
            }
        }
        PrintUtil.log("location:--->Json:cityCode:" + cityCode);
        waitDialog.dismiss();
    }

    /**
     * Each call replaces the dialog's text and cancel action, and the cancel action only closes
     * the dialog.
     */
    private void ShowMessageDialog(String content) {
        messageDialog.setCancelListener(content,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
        messageDialog.show();
    }

    /**
     * 解析城市数据并显示
     */
    private void initJsonData() {//解析数据
        /**
         * 省份添加到options1Items
         * 每个省份的城市添加到options2Items
         * 每个城市的区域添加到options3Items
         * */
        String jsonData = getJson("area.json", mActivity);//获取assets目录下的json文件数据

        Map<String, String> resultMap = JSONUtil.getMapStr(jsonData);
        provinceList = JSONUtil.getListObj(resultMap.get("data"), Province.class);
        // options1Items is published before the city and district lists are built, so selectCity
        // can search it while they are still being filled.
        options1Items = provinceList;
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> areaLists = new ArrayList<>();
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> arrAreaLists = new ArrayList<>();
            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {//遍历该省份的所有城市
                areaLists.add(provinceList.get(i).getAreaFormArrayList().get(j));//添加城市
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> areaAreaLists = new ArrayList<>();

                // A city with a null or empty district list still gets an empty list, which keeps
                // options3Items aligned with options2Items by index.
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() != 0) {
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {//遍历该城市的所有区域
                        areaAreaLists.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                    }
                }
                arrAreaLists.add(areaAreaLists);//添加城市内所有区域
            }
            options2Items.add(areaLists);//添加城市
            options3Items.add(arrAreaLists);//添加区域
        }
        // Signals the UI thread to close the wait dialog once all three lists are built.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Joins the asset's lines with no separator, and returns whatever was read before an
     * IOException, which may be an empty string.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the reader and the asset stream even when reading fails.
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
