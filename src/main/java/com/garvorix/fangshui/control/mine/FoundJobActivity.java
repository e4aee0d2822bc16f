/*
 * Lets the user publish a work order: a static map shows the device's first location fix, the
 * user's profile is loaded, an address and city are picked in other activities, a day count is
 * adjusted, and up to six watermarked photos are uploaded one by one before MainBo.addJob submits
 * everything and the payment screen opens. initView posts LOAD_DATA to mHandler, which starts one
 * background thread to parse province/city/area data from the area.json asset; that thread posts
 * LOAD_SUCCESS back when it is done. imgPathList is shared state: upload callbacks add object keys
 * to it, delete buttons remove them, and publish compares its size with the photo views in
 * picLayout. onActivityResult dispatches the results for request codes 1 (photos), 2 (address) and
 * 11 (city).
 */
package com.garvorix.fangshui.control.mine;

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
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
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
import java.util.Date;
import java.util.List;

/**
 * 发布工单
 */
public class FoundJobActivity extends BaseActivity {

    /**
     * Message codes for mHandler: LOAD_DATA starts the background parse and LOAD_SUCCESS is posted
     * by initJsonData when the parse finishes.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;

    /**
     * Each annotated field is bound to the layout view with the given id, so the fields are used
     * only after setContentView in onCreate.
     */
    @FindViewById(id = R.id.map)
    private MapView mapView;
    @FindViewById(id = R.id.rl_map)
    private RelativeLayout rlMap;
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;

    /**
     * This is a RelativeLayout, not a TextView; tapping it or rlMap opens the location chooser.
     */
    @FindViewById(id = R.id.address_title)
    private RelativeLayout addressTitleTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    /**
     * minusTv and addTv are plain Views that act as buttons; their clicks change the number shown
     * in dayTv.
     */
    @FindViewById(id = R.id.minus)
    private View minusTv;
    @FindViewById(id = R.id.day)
    private TextView dayTv;
    @FindViewById(id = R.id.add)
    private View addTv;
    @FindViewById(id = R.id.publish)
    private TextView publishTv;
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;
    @FindViewById(id = R.id.photo)
    private TextView photoTv;

    @FindViewById(id = R.id.time)
    private TextView tvTime;

    private MessageDialog messageDialog;
    private WaitDialog waitDialog;

    /**
     * Obtained once from mapView in initMapView and reused by addMark and the address result.
     */
    private AMap aMap = null;
    /**
     * Replaced on every successful location fix.
     */
    private AMapLocation myLocation;
    /**
     * True until the first successful fix, so only that fix moves the camera and places the
     * marker; later fixes update myLocation only.
     */
    private boolean isFirst = true;

    /**
     * -1 means no address has been chosen yet. All three are set only from the request code 2
     * result, and publish refuses to submit while cityId is -1.
     */
    private int areaId = -1, cityId = -1, provinceId = -1;

    /**
     * Holds the object keys of images whose upload has succeeded. Publish sends this list once it
     * holds every picture on screen.
     */
    private List<String> imgPathList = new ArrayList<String>();

    /**
     * Upper limit on the number of photo views in picLayout; the photo button passes the remaining
     * room to the picker.
     */
    private static final int MAX_PHOTO_SELECT = 6;// 最大选择的照片数量

    /**
     * Set by selectCity: cityName holds the possibly adjusted name that is searched for, and
     * cityCode holds the id found for it.
     */
    private String cityName = "";
    private String cityCode = "";

    /**
     * Replaced with the parsed list on the background thread in initJsonData.
     */
    private List<Province> provinceList = new ArrayList<Province>();

    /**
     * volatile because the background thread assigns it and the main thread reads it in
     * selectCity; after the parse it refers to the same list as provinceList.
     */
    private volatile List<Province> options1Items = new ArrayList<Province>();
    /**
     * options2Items and options3Items run parallel to options1Items: index i is a province, and in
     * options3Items index j is one of its second-level entries.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<List<Province.AreaFormArrayListBean>>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>>();

    /**
     * Non-null once the parse thread has been started; LOAD_DATA checks it so at most one thread
     * is created.
     */
    private Thread thread;

    /**
     * Coordinates from the location chooser, kept as strings; publish sends them as they are and
     * the address result parses them to move the map.
     */
    private String longitude;
    private String latitude;

    /**
     * mapView.onCreate must receive the saved state before initMapView calls getMap; initView then
     * posts LOAD_DATA and initData starts the profile request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_found_job);
        mapView.onCreate(savedInstanceState);

        initMapView();

        initView();// 初始化控件
        initData();// 初始化数据
    }

    /**
     * The MapView lifecycle calls are forwarded here and in onPause and onDestroy, as the AMap
     * MapView requires.
     */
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

    /**
     * The location client is stopped and released before the map view is destroyed; it is created
     * in initMapView during onCreate, so it is set by this point.
     */
    @Override
    protected void onDestroy() {
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Styles the status bar, shows today's date, starts the area data load, prepares the OSS
     * uploader and the dialogs, and attaches the shared click listener.
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity,
                    R.color.color_white);// 设置状态栏背景为白色，字体为黑色
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        // Shows the current date in the default day format; this text is not sent by publish.
        tvTime.setText(TimeUtil.parseString(TimeUtil.DEFAULT_DAY_FORMAT, new Date()));

        // 关于城市数据得提前加载，以便于后面做数据传值用
        mHandler.sendEmptyMessage(LOAD_DATA);

        // Prepares the uploader with its token endpoint before any photo upload can start from a
        // picker result.
        OSSUpload.getUpload().init(mActivity,
                "https://service.example/common/alioss/distribute_token.htm");

        // Created once and reused: messageDialog for validation messages and waitDialog around the
        // network call and the city lookup.
        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        // Every control uses the same listener, which tells them apart by view identity.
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
     * Sets the map up as a fixed preview with no zoom buttons, compass or gestures, so a tap on
     * rlMap can open the location chooser. The blue dot is turned off; the position comes from a
     * separate AMapLocationClient whose fixes reach locationListener.
     */
    private void initMapView() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings settings = aMap.getUiSettings();// 地图功能控制
        settings.setZoomControlsEnabled(false);// 放大缩小的按钮
        settings.setZoomPosition(1);
        settings.setCompassEnabled(false);// 指南针关闭
        settings.setRotateGesturesEnabled(false);// 地图旋转功能关闭
        settings.setMyLocationButtonEnabled(false);// 不显示默认的定位按钮
        settings.setScaleControlsEnabled(false);
        settings.setLogoPosition(0);
        settings.setAllGesturesEnabled(false);// 禁止手势
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();// 设置定位蓝点的Style
        // Style values are set as given; the circle stroke and fill both have zero alpha, so no
        // accuracy circle is drawn.
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.interval(10000);// 设置定位的间隔时间(毫秒为单位)
        // 自定义精度范围的圆形边框颜色(0,0,0,0)
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的style
        aMap.setMyLocationEnabled(false);
        // Created here and not in a field initializer because it needs mActivity; onDestroy stops
        // it and releases it.
        mlocationClient = new AMapLocationClient(mActivity);
        // 创建一个 AMapLocationClientOption 对象
        AMapLocationClientOption mLocationOption = null;
        // 设置定位回调监听
        mlocationClient.setLocationListener(locationListener);
        mLocationOption = new AMapLocationClientOption();
        // 高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * Clears every overlay first, so the map always shows a single flat, fixed marker at latLng.
     */
    private void addMark(LatLng latLng) {
        aMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        // 设置Marker不可拖动
        markerOptions.draggable(false);
        // The marker icon is decoded from a drawable resource each time a marker is added.
        markerOptions
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(
                                getResources(),
                                R.mipmap.ic_location_address)));
        // 将Marker设置为贴地显示
        markerOptions.setFlat(true);
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions);
    }

    /**
     * Requests the current user's profile; on success it fills in the avatar, the nickname and the
     * mobile number with four digits hidden, and on failure it only prints the error.
     */
    private void initData() {

        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    GeekBitmap.display(mActivity, avatarIv,
                            user.getAvatarUrl());
                    nameTv.setText(user.getNickName());
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(user
                            .getMobile()));
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private AMapLocationClient mlocationClient;

    /**
     * 定位监听
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        // Fixes arrive repeatedly after startLocation; null fixes are ignored.
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Error code 0 means the fix succeeded; any other code is only logged.
                if (location.getErrorCode() == 0) {
                    PrintUtil.log("");
                    myLocation = location;
                    LatLng latLng = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    if (isFirst) {
                        isFirst = false;
                        // Zoom level 17 centres the map closely on the first fix.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                latLng, 17f));// 17f代表地图缩放级别
                        addMark(latLng);
                    }
                } else {
                    PrintUtil.log("AmapError",
                            "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:"
                                    + location.getErrorInfo());
                }
            }
        }
    };

    /**
     * Request codes used here are matched in onActivityResult: 2 for the address chooser, 11 for
     * the city picker, 1 for the photo picker.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addressTitleTv || v == rlMap) {// 地址
                Intent intent = new Intent(mActivity,
                        LocationChooseActivity.class);
                startActivityForResult(intent, 2);
            } else if (v == cityTv) {// 选择城市
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, 11);
            } else if (v == minusTv) {// 减少天
                // The day count never goes below 1: for "1" the handler returns, and for "3" it
                // writes "2". Integer.parseInt expects dayTv to hold a whole number.
                String day = dayTv.getText().toString();
                if ("1".equals(day)) {
                    return;
                }
                int temp = Integer.parseInt(day) - 1;
                dayTv.setText(temp + "");
            } else if (v == addTv) {// 添加天数
                String day = dayTv.getText().toString();
                // No upper bound is applied; "3" becomes "4".
                int temp = Integer.parseInt(day) + 1;
                dayTv.setText(temp + "");
            } else if (v == publishTv) {// 提交工单并支付
                publish();
            } else if (v == photoTv) {
                // Worked numbers: with 0 children in picLayout num is 6, and with 6 children it is 0,
                // so the toast is shown. The picker is told how many photos it may still return.
                int num = MAX_PHOTO_SELECT - picLayout.getChildCount();
                if (num > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    intent.putExtra("SELECT_PHOTO_NUM", num);
                    startActivityForResult(intent, 1);
                } else {
                    PrintUtil.toastMakeText("最多上传6张图片");
                }
            }
        }
    };

    /**
     * Checks in order: an address must be chosen, the remark must be non-empty (its hint is shown
     * as the message), and every photo must have finished uploading. Only then is the order sent.
     */
    private void publish() {
        if (cityId == -1) {
            ShowMessageDialog("请先选择位置");
            return;
        }
        String remark = remarkTv.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            ShowMessageDialog(remarkTv.getHint().toString());
            return;
        }
        // Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
        if (imgPathList.size() < picLayout.getChildCount()) {
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        // The uploaded object keys are joined into one string for the request; with no photos the
        // list is empty.
        String picStr = ArrayUtil.listToString(imgPathList);
        waitDialog.show();
        // The province, area and city ids come from the address result, and the day count is sent
        // as the text shown in dayTv.
        MainBo.addJob(picStr, provinceId, areaId, cityId,
                addressTv.getText().toString(), longitude, latitude,
                dayTv.getText().toString(), remark, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        // On success the returned order id goes to the payment screen with payType
                        // "payWorkGoods"; on failure the error is printed. In both cases the wait
                        // dialog is dismissed afterwards.
                        if (result.isSuccess()) {
                            RepairEntity repairEntity = result
                                    .getObj(RepairEntity.class);
                            Intent intent = new Intent(mActivity,
                                    RepairPayActivity.class);
                            intent.putExtra("id", repairEntity.getId());
                            intent.putExtra("payType", "payWorkGoods");
                            startActivity(intent);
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
        // Cancelled results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            // Photo result: each picked image is watermarked with the current time and saved, and
            // its path is swapped for the saved copy. Then one item view per photo is added to
            // picLayout and its upload starts.
            if (requestCode == 1) {
                @SuppressWarnings("unchecked")
                List<Photo> photos = (List<Photo>) data
                        .getSerializableExtra("PHOTOS");
                if (photos.size() > 0) {

                    for (int i = 0; i < photos.size(); i++) {
                        // The timestamp is read again for each photo, so photos picked together
                        // can get slightly different watermark times.
                        String time = TimeUtil.getDateToString(
                                System.currentTimeMillis(),
                                TimeUtil.DEFAULT_DATE_FORMAT);
                        try {
                            Bitmap markBitmap = ImageUtilRemark
                                    .createWatermark(
                                            photos.get(i).getPhotoPath(), time);
                            String photoPath = ImageUtilRemark.saveBitmap(
                                    mActivity, markBitmap);
                            // If saving fails, the photo keeps its original path and is still
                            // shown and uploaded without a watermark.
                            if (photoPath != null) {
                                photos.get(i).setPhotoPath(photoPath);
                            } else {
                                PrintUtil.toastMakeText("水印添加失败");
                            }
                        } catch (OutOfMemoryError e) {
                            PrintUtil.toastMakeText("图片太大了，无法添加水印");
                        }
                    }
                    // 选中的图片加载到界面

                    final List<String> imagePathList = new ArrayList<String>();
                    // imagePathList starts with one local path per photo; after each upload
                    // succeeds, its entry is replaced by the remote URL, so later previews open
                    // the uploaded image.
                    for (int i = 0; i < photos.size(); i++) {
                        imagePathList.add(photos.get(i).getPhotoPath());
                        PrintUtil.log("http-TransData:选中的图片地址"
                                + photos.get(i).getPhotoPath());
                    }

                    // Each photo gets its own item view, upload view and delete button; position
                    // is captured so the callbacks below can address this photo's entry in
                    // imagePathList.
                    for (int i = 0; i < imagePathList.size(); i++) {// 初始化上传图片
                        final int position = i;
                        final View middleView = mInflater.inflate(
                                R.layout.item_picture, null);
                        final MyUploadSingleView myUploadSingleView = (MyUploadSingleView) middleView
                                .findViewById(R.id.img);
                        // The path is read when the preview is tapped, not when the listener is
                        // made, so it opens the remote URL once the upload has finished.
                        myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity,
                                        ImagePageActivity.class);
                                intent.putExtra("INDEX", 0);
                                intent.putExtra("PICLIST",
                                        imagePathList.get(position));
                                startActivity(intent);
                            }
                        });
                        // The upload goes under the "fangshui/order" prefix, using the local
                        // (possibly watermarked) path.
                        myUploadSingleView.upload("fangshui/order",
                                imagePathList.get(i));
                        myUploadSingleView
                                .setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                                    // On success the local file is deleted and the entry becomes
                                    // the public URL, while only the bare key is recorded for
                                    // publish.
                                    @Override
                                    public void onSuccess(String iconUrl) {
                                        // 上传成功后删除本地文件
                                        ImageUtilRemark
                                                .deleteImageFile(imagePathList
                                                        .get(position));
                                        // 删除成功后更换下数据地址
                                        imagePathList
                                                .set(position,
                                                        "http://images.example/"
                                                                + iconUrl);
                                        // A view that was deleted before its upload finished has
                                        // no parent, so its key is not recorded and publish's
                                        // count stays in step with the visible photos.
                                        if (middleView.getParent() != null) {
                                            imgPathList.add(iconUrl);
                                        }
                                    }

                                    // No key is added on failure, so while that view stays on
                                    // screen publish keeps stopping at its upload check.
                                    @Override
                                    public void onFail() {

                                    }

                                    @Override
                                    public void onProgress() {

                                    }
                                });
                        // Shows the local image right away, before the upload finishes.
                        myUploadSingleView.display(imagePathList.get(i));
                        // Adding the view raises picLayout's child count, which both the six-photo
                        // limit and publish's upload check read.
                        picLayout.addView(middleView);
                        ImageView deleteImage = (ImageView) middleView
                                .findViewById(R.id.delete);
                        deleteImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The key is removed only if its upload has finished and the
                                // view's URL matches. Otherwise imgPathList is left unchanged and
                                // only the view goes. cancel is always called first.
                                myUploadSingleView.cancel();// 如果还在上传，则取消
                                for (int j = 0; j < imgPathList.size(); j++) {
                                    if (imgPathList
                                            .get(j)
                                            .equals(myUploadSingleView
                                                    .getImageUrl())) {
                                        imgPathList.remove(j);
                                        break;
                                    }
                                }
                                // Removing the view lowers the child count, which frees a photo
                                // slot and relaxes publish's check.
                                picLayout.removeView(middleView);
                            }
                        });
                    }
                }

            }

            // Address result: the city code is the area id with its last two digits replaced by
            // "00", and the province code is the first two digits followed by "0000". For example,
            // "123456" gives city "123400" and province "120000".
            if (requestCode == 2 && data != null) {// 地址
                String areaid = data.getStringExtra("areaId");
                String cityCodeTemp = areaid
                        .substring(0, areaid.length() - 2) + "00";// 获取city的编码

                // 直辖市单独处理
                if (TextUtils.equals("500200", cityCodeTemp)
                        || TextUtils.equals("500300", cityCodeTemp)) {
                    cityCodeTemp = "500100";
                }

                String provinceCode = areaid.substring(0, 2) + "0000";// 获取省的编码

                // All three codes must be numeric strings, since each goes through
                // Integer.parseInt.
                areaId = Integer.parseInt(areaid);
                cityId = Integer.parseInt(cityCodeTemp);
                provinceId = Integer.parseInt(provinceCode);

                // The coordinates are kept for publish, then parsed below to recentre the map and
                // move the single marker.
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");

                cityTv.setText(data.getStringExtra("city"));
                // The shown address is the detailed part followed by the general address, with no
                // separator between them.
                addressTv.setText(data.getStringExtra("address_detailed")
                        + data.getStringExtra("address"));

                LatLng latLng = new LatLng(Double.valueOf(latitude),
                        Double.valueOf(longitude));
                aMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(latLng, 17f));// 17f代表地图缩放级别
                addMark(latLng);

            }
            // City result: the work is done in selectCity, which reads the "city" extra.
            if (requestCode == 11) {// 选择城市
                selectCity(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Finds a code for the chosen city name in the parsed area tree and stores it in cityCode. If
     * the background parse has not finished, options1Items is empty, the loops do nothing, and
     * cityCode keeps its previous value.
     */
    private void selectCity(int requestCode, int resultCode, Intent data) {
        cityName = data.getStringExtra("city");

        cityTv.setText(cityName);
        // One name gets a suffix added before the search, and another is swapped for a different
        // search name while cityTv keeps showing the picked text.
        if (cityName.equals("阿拉善")) {
            cityName = cityName + "盟";
        } else if (cityName.equals("台北")) {
            cityName = "台湾";
            cityTv.setText("台北");
        }

        waitDialog.show();

        // Each of the four listed names is matched exactly against first-level names, and the code
        // is the first three digits of the id followed by "100"; an id of 123000 gives "123100".
        // This loop does not break, so the last match wins.
        if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市")
                || cityName.equals("天津市")) {
            for (int i = 0; i < options1Items.size(); i++) {
                if (cityName.equals(options1Items.get(i).getName())) {
                    cityCode = options1Items.get(i).getId() + "";
                    cityCode = cityCode.substring(0, 3) + "100";
                    PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode
                            + " cityName：" + options1Items.get(i).getName());
                }
            }
        } else {
            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            // Other names are found by substring match, first among the second-level entries of
            // each province and then among their third-level children; the first hit ends all
            // loops.
            for (int i = 0; i < options1Items.size(); i++) {
                boolean isBreakFor = false;
                for (int j = 0; j < options1Items.get(i).getAreaFormArrayList()
                        .size(); j++) {
                    if (options1Items.get(i).getAreaFormArrayList().get(j)
                            .getName().contains(cityName)) {
                        cityCode = options1Items.get(i).getAreaFormArrayList()
                                .get(j).getId()
                                + "";
                        PrintUtil.log("location:--->Json--->cityCode:"
                                + cityCode
                                + " cityName："
                                + options1Items.get(i).getAreaFormArrayList()
                                .get(j).getName());
                        isBreakFor = true;
                        break;
                    }
                    // A third-level match takes its parent second-level id as cityCode and ends
                    // the search as well.
                    for (int k = 0; k < options1Items.get(i).getAreaFormArrayList()
                            .get(j).getAreaFormArrayArea().size(); k++) {
                        if (options1Items.get(i).getAreaFormArrayList().get(j)
                                .getAreaFormArrayArea().get(k).getName()
                                .contains(cityName)) {
                            cityCode = options1Items.get(i).getAreaFormArrayList()
                                    .get(j).getAreaFormArrayArea().get(k)
                                    .getId()
                                    + "";
                            cityCode = cityCode.substring(0, cityCode.length() - 2)
                                    + "00";
                            cityCode = options1Items.get(i).getAreaFormArrayList()
                                    .get(j).getId()
                                    + "";
                            PrintUtil.log("location:--->Json--->areaCode:"
                                    + cityCode
                                    + " cityName："
                                    + options1Items.get(i).getAreaFormArrayList()
                                    .get(j).getName());
                            isBreakFor = true;
                            break;
                        }
                    }
                    // isBreakFor carries a hit out of the inner loops so the province loop stops
                    // too.
                    if (isBreakFor) {
                        break;
                    }
                }
                if (isBreakFor) {
                    break;
                }
            }
        }
        // The wait dialog shown above is closed here; the whole lookup runs synchronously on the
        // main thread.
        PrintUtil.log("location:--->Json:" + "cityCode:" + cityCode);
        waitDialog.dismiss();
    }

    /**
     * Shows s in the message dialog, whose cancel button only closes the dialog.
     */
    private void ShowMessageDialog(String s) {
        messageDialog.setCancelListener(s, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Runs on the background thread started by LOAD_DATA. It reads the asset, takes the "data"
     * field, parses it into Province objects, and builds the parallel second- and third-level
     * lists before posting LOAD_SUCCESS.
     */
    private void initJsonData() {// 解析数据
        PrintUtil.log("jsonData");
        String JsonData = getJson("area.json", mActivity);
        String strJson = JSONUtil.getMapStr(JsonData).get("data");
        provinceList = JSONUtil.getListObj(strJson, Province.class);
        options1Items = provinceList;
        for (int i = 0; i < provinceList.size(); i++) {
            List<Province.AreaFormArrayListBean> middleList = new ArrayList<Province.AreaFormArrayListBean>();// 二级
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> senior = new ArrayList<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>();// 三级
            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList()
                    .size(); j++) {
                middleList.add(provinceList.get(i).getAreaFormArrayList().get(j));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> list = new ArrayList<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>();
                // A missing or empty third level still adds an empty list, so options3Items keeps
                // one entry for each second-level item.
                if (provinceList.get(i).getAreaFormArrayList().get(j)
                        .getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(j)
                        .getAreaFormArrayArea().size() != 0) {
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList()
                            .get(j).getAreaFormArrayArea().size(); k++) {
                        // 添加数据
                        list.add(provinceList.get(i).getAreaFormArrayList().get(j)
                                .getAreaFormArrayArea().get(k));
                    }
                }
                senior.add(list);
            }
            options2Items.add(middleList);
            options3Items.add(senior);
        }
        // Posting through mHandler hands completion back to the main thread, where the wait dialog
        // can be dismissed.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * 读取Assets下的文件
     */
    public static String getJson(String fileName, Context context) {
        // Lines are joined with no separator, which is fine for JSON. The reader is closed by
        // try-with-resources; on an IOException the text read so far is returned, which is empty
        // if the open failed.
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
     * Created during activity construction on the main thread, so messages are handled there; the
     * parse thread uses it to signal completion.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    if (thread == null) {// 如果已创建就不再重新创建子线程了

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
                // Closes the wait dialog in case it is still showing once the area data is ready.
                case LOAD_SUCCESS:
                    waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
            }
        }

    };
}
