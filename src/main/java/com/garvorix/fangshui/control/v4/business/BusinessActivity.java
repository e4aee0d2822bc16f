/*
 * Runs the screen where a signed-in user registers a business. It shows the user's avatar,
 * nickname and masked mobile, centres a gesture-locked map on the first location fix, and collects
 * a location, city, name, description, one single picture and up to nine photos before sending
 * them with MainBo.addBusiness. Picker screens return through onActivityResult by request code (1
 * photos, 2 location, 3 single picture, 11 city), and each branch fills shared fields such as the
 * area ids, coordinates, pic and imgPathList that publish later reads. Photos are watermarked with
 * the current date and uploaded from their thumbnail views, and only finished uploads are counted.
 * A worker thread started through mHandler parses the area.json asset into the province lists that
 * selectCity searches, then posts back to the handler.
 */
package com.garvorix.fangshui.control.v4.business;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.login.VerifyActivity;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.mine.LocationChooseActivity;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.Province;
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

/**
 * Form state lives in fields shared by the click listener, the location listener, the upload
 * callbacks and onActivityResult; initJsonData runs on its own worker thread.
 */
public class BusinessActivity extends BaseActivity {

    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.business_name)
    private EditText businessNameEt;
    @FindViewById(id = R.id.photo)
    private TextView photoTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.address)
    private EditText addressEt;
    @FindViewById(id = R.id.remark)
    private EditText remarkEt;
    /**
     * Bound to the same view id as remarkEt, so publish's emptiness check on remarkTv tests the
     * same text that it then sends as species from remarkEt.
     */
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;
    @FindViewById(id = R.id.publish)
    private TextView publishTv;
    @FindViewById(id = R.id.map)
    private MapView mapView;
    /**
     * Bare upload paths of multi-photo uploads that finished while their thumbnail was still on
     * screen; delete buttons remove entries, and publish compares its size with the thumbnail
     * count before joining it into picStr.
     */
    private List<String> imgPathList = new ArrayList<>();
    private AMap aMap = null;
    /**
     * Cleared on the first successful fix so only that fix moves the camera and places the marker;
     * later fixes just refresh myLocation.
     */
    private boolean isFirst = true;
    /**
     * Stay -1 until a location comes back from LocationChooseActivity; publish refuses to continue
     * while areaId is -1 or 0.
     */
    private int areaId = -1, cityId = -1, provinceId = -1;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout pic_layout;
    @FindViewById(id = R.id.photo_layout)
    private LinearLayout photoLayout;
    /**
     * Upper bound on thumbnails in photoLayout; the photo button derives from it how many more may
     * be picked.
     */
    private static final int MAX_PHOTO_SELECT = 9;
    /**
     * Placeholder tapped to pick the single picture; setPic hides it once a picture is chosen,
     * after which the thumbnail itself reopens the picker.
     */
    @FindViewById(id = R.id.pic)
    private View picIv;
    /**
     * Upload path of the single picture, null until its upload succeeds; a later failed upload
     * leaves the previous value in place, and addBusiness sends whatever it holds.
     */
    private String pic;
    private ConfirmDialog confirmDialog;
    /**
     * Written by selectCity from the city picker; cityCode keeps its last value when no match is
     * found.
     */
    private String cityName = "", cityCode = "";
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Replaced by the worker thread in initJsonData and read on the main thread by selectCity;
     * volatile makes the new list reference visible across the two threads.
     */
    private volatile List<Province> options1Items = new ArrayList<>();

    /**
     * Per-province city lists and per-city district lists built by initJsonData at the same
     * indexes as options1Items, so options3Items.get(i).get(j) holds the districts of
     * options2Items.get(i).get(j).
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>
            ();
    private MessageDialog messageDialog;
    /**
     * Message codes for mHandler: LOAD_DATA starts parsing and LOAD_SUCCESS reports that it
     * finished.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    /**
     * Worker that runs initJsonData; kept so a repeated LOAD_DATA does not start a second parse.
     */
    private Thread thread;
    private WaitDialog waitDialog;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so handleMessage runs on the main looper; that lets the worker post LOAD_SUCCESS and have
     * the dialog dismissed on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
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
                    // waitDialog is created in initView just after LOAD_DATA is queued, but
                    // messages are handled only after onCreate returns, so it exists by the time
                    // parsing ends.
                    waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
            }
        }
    };
    @FindViewById(id = R.id.address_title)
    private RelativeLayout addressTitleTv;
    @FindViewById(id = R.id.rl_map)
    private RelativeLayout rlMap;
    /**
     * Coordinates as strings from LocationChooseActivity; null until a location is chosen and
     * passed unchanged to addBusiness.
     */
    private String longitude, latitude;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);

        // The map must exist before initMapView calls getMap, and initMapView creates
        // mlocationClient, which onDestroy uses; initView then queues the parsing that selectCity
        // needs.
        initMapView();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view follows the activity lifecycle; onResume, onPause and onDestroy each
        // forward to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates started in initMapView and releases the client before the map
        // itself is torn down.
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initView() {
        // Status bar colouring is applied only from Lollipop upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        confirmDialog = new ConfirmDialog(mActivity);
        // The confirm button is labelled for verification here; publish supplies the message and
        // both listeners when the user is not verified.
        confirmDialog.setConfirm("认证");

        // Queues LOAD_DATA so the area asset is parsed on a worker thread instead of inside
        // onCreate.
        mHandler.sendEmptyMessage(LOAD_DATA);

        // The uploader is initialised here, before any thumbnail view can start an upload from a
        // picker result.
        OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");

        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        // All clickable views share one listener, which tells them apart by identity.
        photoTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        publishTv.setOnClickListener(click);
        addressTitleTv.setOnClickListener(click);
        rlMap.setOnClickListener(click);
        picIv.setOnClickListener(click);
    }

    private void initMapView() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The map is display-only: controls and every gesture are turned off, so the camera moves
        // only from code.
        UiSettings setting = aMap.getUiSettings();
        setting.setZoomControlsEnabled(false);//缩放控件
        setting.setZoomPosition(1);//缩放控件位置
        setting.setCompassEnabled(false);//指北针
        setting.setRotateGesturesEnabled(false);//地图方向旋转
        setting.setMyLocationButtonEnabled(false);//定位按钮
        setting.setScaleControlsEnabled(false);//比例尺
        setting.setLogoPosition(0);//高德Logo位置
        setting.setAllGesturesEnabled(false);//禁止手势

        // The accuracy circle is given a stroke and fill with alpha 0, making it fully
        // transparent.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);//设置定位蓝点的Style

        myLocationStyle.showMyLocation(true);
        myLocationStyle.interval(10000);//定位间隔，单位为毫秒
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的填充颜色的方法。

        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        // The map's own location layer stays off; the position comes from the separate
        // AMapLocationClient below and is shown with a custom marker.
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        //初始化定位
        mlocationClient = new AMapLocationClient(mActivity);

        AMapLocationClientOption mLocationOption;
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(locationListener);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // Location updates go to locationListener from here on, until onDestroy stops the client.
        mlocationClient.startLocation();//启动定位
    }


    private void addMark(LatLng latLng) {
        // Clearing first keeps a single marker on the map, whether it comes from the first fix or
        // from a chosen location.
        aMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);//设置图标是否可拖
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_location_address)));
        markerOptions.setFlat(true);//设置flat，标注会有贴地的效果
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions);
    }

    private void initData() {

        // Fetches the profile asynchronously and fills the header only on success; the mobile
        // number is shown through MobileUtil's hiding helper, and failures are only printed.
        UserBo.userInfo(new NewResultCallBack() {

            @Override
            public void onResultSuccess(int tag, Result result) {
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

    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == photoTv) {
                // For example, with 3 thumbnails childCount is 4 and 9 - 4 + 1 = 6 more may be
                // picked, while 9 thumbnails give childCount 10, a count of 0 and the toast.
                int photoNum = MAX_PHOTO_SELECT - photoLayout.getChildCount() + 1;// +1是为了把上传图片按钮也算上
                if (photoNum > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    // PhotoActivity receives the remaining count through SELECT_PHOTO_NUM; its
                    // result comes back as request code 1.
                    intent.putExtra("SELECT_PHOTO_NUM", photoNum);
                    startActivityForResult(intent, 1);
                } else {
                    PrintUtil.toastMakeText("最多上传9张图片");
                }
            } else if (v == addressTitleTv || v == rlMap) {//地址
                // Both the address header and the map open the location chooser; its result is
                // handled as request code 2.
                Intent intent = new Intent(mActivity, LocationChooseActivity.class);
                startActivityForResult(intent, 2);
            } else if (v == cityTv) {//市
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, 11);
            } else if (v == publishTv) {
                publish();
            } else if (v == picIv) {
                // The single-picture picker gets no count extra and returns as request code 3.
                Intent intent = new Intent();
                intent.setClass(mActivity, PhotoActivity.class);
                startActivityForResult(intent, 3);
            }
        }
    };

    //定位监听
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Null fixes are ignored and failed ones only logged; each successful fix is stored in
            // myLocation, but only the first centres the camera at zoom 17 and places the marker.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    PrintUtil.log("");
                    myLocation = aMapLocation;
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    if (isFirst) {
                        isFirst = false;
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
                        addMark(latLng);
                    }
                } else {
                    //定位失败,可在errInfo中查看错误信息。
                    PrintUtil.log("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;

    private AMapLocation myLocation;

    private void publish() {
        // Validation runs in order: area chosen, remark filled, uploads finished; the first
        // failure stops publishing with a message.
        if (areaId == -1 || areaId == 0) {
            PrintUtil.toastMakeText("区不能为空");
            return;
        }

        if (TextUtils.isEmpty(remarkTv.getText().toString())) {
            // The remark field's hint text is reused as the dialog message.
            ShowMessageDialog(remarkTv.getHint().toString());
            return;
        }
        // Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
        if (imgPathList.size() < photoLayout.getChildCount() - 1) {
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        waitDialog.show();
        // Form values are read here on the main thread and captured as finals for the asynchronous
        // callback.
        final String picStr = ArrayUtil.listToString(imgPathList);
        final String address = addressEt.getText().toString();
        final String businessName = businessNameEt.getText().toString();
        final String species = remarkEt.getText().toString();

        // Verification is checked against a freshly fetched profile: typeCode "y" publishes at
        // once, and any other value offers either verification or publishing anyway.
        UserBo.userInfo(new NewResultCallBack() {

            @Override
            public void onResultSuccess(int tag, Result result) {
                if (result.isSuccess()) {

                    User user = result.getObj(User.class);
                    if (user.getTypeCode().equals("y")) {
                        addBusiness(picStr, address, businessName, species);
                    } else {
                        confirmDialog.setConfirmListener("还未实名认证，是否先认证在进行后续操作？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opening verification does not publish; the user has to press
                                // publish again afterwards.
                                startActivity(new Intent(mActivity, VerifyActivity.class));
                            }
                        });

                        confirmDialog.setCancelListener("直接发布",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addBusiness(picStr, address, businessName, species);
                            }
                        });
                        confirmDialog.show();

                    }
                } else {
                    result.printErrorMsg();
                }

                // Reached on both outcomes, so the wait dialog is dismissed right after any direct
                // addBusiness call made above; addBusiness dismisses it again in its own callback.
                waitDialog.dismiss();

            }
        });



    }

    private void addBusiness(String picStr, String address, String businessName, String species) {
        // Sends the ids, coordinates and form values together with the single picture path and the
        // joined photo paths; on success the screen closes, on failure the error is printed and
        // the screen stays open.
        MainBo.addBusiness(provinceId,areaId, cityId, address,
                longitude, latitude, businessName, species,pic, picStr,new NewResultCallBack() {

                    @Override
                    public void onResultSuccess(int tag, Result result) {
                        waitDialog.dismiss();
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("入驻成功,等待审核");
                            finish();
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
    }

    /**
     * 选择地址 返回结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int
            resultCode, Intent data) {

        // Only RESULT_OK results are handled; each request code belongs to one picker opened from
        // the click listener or from a thumbnail.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                setPic(data);
            }
            if (requestCode == 1) {
                selectPhoto(data);
            }
            if (requestCode == 2) {
                if (data != null) {
                    // areaId must be a numeric string of at least two digits: the city id replaces
                    // its last two digits with 00 and the province id keeps its first two and
                    // appends 0000, e.g. 123456 gives 123400 and 120000.
                    String areaId = data.getStringExtra("areaId");
                    String cityId = areaId.substring(0, areaId.length() - 2) + "00";
                    // Two specific city ids are folded into 500100 before parsing.
                    if (TextUtils.equals("500200", cityId) || TextUtils.equals("500300", cityId)) {
                        cityId = "500100";
                    }
                    String provinceId = areaId.substring(0, 2) + "0000";
                    // The locals shadow the fields of the same names, so the fields are written
                    // through this.
                    this.areaId = Integer.parseInt(areaId);
                    this.cityId = Integer.parseInt(cityId);
                    this.provinceId = Integer.parseInt(provinceId);
                    longitude = data.getStringExtra("longitude"); //获取选择经度
                    latitude = data.getStringExtra("latitude");//获取选择纬度
                    cityTv.setText(data.getStringExtra("city"));
                    addressEt.setVisibility(View.VISIBLE);
                    // The detailed address and address extras are joined without a separator; the
                    // field becomes visible only once a location is chosen.
                    addressEt.setText(data.getStringExtra("address_detailed") + data.getStringExtra("address"));

                    // The chosen point replaces the first-fix marker, because addMark clears the
                    // map before adding.
                    LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
                    addMark(latLng);
                }
            }
            if (requestCode == 11) {
                selectCity(requestCode, resultCode, data);
            }
        }
    }

    private void setPic(Intent data) {
        // Watermarks the picked file with today's date when it can, falls back to the original
        // path otherwise, and uploads it from a new thumbnail that replaces any earlier one.
        Photo p = (Photo) data.getSerializableExtra("PHOTO");

        if (p != null) {
            // Clearing first keeps at most one picture in pic_layout.
            pic_layout.removeAllViews();
            String photoUrl = p.getPhotoPath();
            String driverDate = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
            try {
                //添加水印
                Bitmap watermarkBitmap = ImageUtilRemark.createWatermark(p.getPhotoPath(), driverDate);
                String newPhotoUrl = ImageUtilRemark.saveBitmap(mActivity, watermarkBitmap);
                if (newPhotoUrl != null) {
                    photoUrl = newPhotoUrl;
                } else {
                    PrintUtil.toastMakeText("水印添加失败");
                }

            } catch (OutOfMemoryError error) {
                // Running out of memory while watermarking is caught, so the original photo path
                // is used instead of ending the activity.
                PrintUtil.toastMakeText("图片太大了，无法添加水印");

            }
            List<String> imagePathList = new ArrayList<>();
            imagePathList.add(photoUrl);
            View view_img = mInflater.inflate(R.layout.item_show_one_image, null);
            MyUploadSingleView imageView = (MyUploadSingleView) view_img.findViewById(R.id.img);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    // Tapping the picture reopens the picker with request code 3, so a new choice
                    // comes back through this method and replaces it.
                    startActivityForResult(intent, 3);

                }
            });
            picIv.setVisibility(View.GONE);
            imageView.upload("fangshui/order", imagePathList.get(0));
            imageView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {

                @Override
                public void onSuccess(String uploadPath) {
                    // The local file is deleted once uploaded, and pic takes the upload path that
                    // addBusiness sends.
                    ImageUtilRemark.deleteImageFile(imagePathList.get(0));
                    pic =  uploadPath;
                }

                @Override
                public void onProgress() {
                }

                @Override
                public void onFail() {
                    PrintUtil.toastMakeText("图片上传失败,请重新上传");
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(80), Window.toPx(80));
            pic_layout.addView(view_img, params);
        }
    }

    private void selectPhoto(Intent data) {
        // Watermarks each picked photo in place, then builds one thumbnail per photo that displays
        // the local file, uploads it and can be removed.
        final List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");

        if (photos.size() > 0) {

            // Each photo's path is swapped for its watermarked copy when saving succeeds; on a
            // failed save or out-of-memory it keeps the original path.
            for (int i = 0; i < photos.size(); i++) {
                String driverDate = TimeUtil.getDateToString(System
                        .currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                try {
                    //添加水印
                    Bitmap watermarkBitmap = ImageUtilRemark.createWatermark(photos.get(i).getPhotoPath(), driverDate);
                    String newPhotoUrl = ImageUtilRemark.saveBitmap(mActivity, watermarkBitmap);
                    if (newPhotoUrl != null) {
                        photos.get(i).setPhotoPath(newPhotoUrl);
                    } else {
                        PrintUtil.toastMakeText("水印添加失败");
                    }

                } catch (OutOfMemoryError error) {
                    PrintUtil.toastMakeText("图片太大了，无法添加水印");
                }
            }

            final List<String> imagePathList = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                imagePathList.add(photos.get(i).getPhotoPath());
                PrintUtil.log("http-TransData:选中的图片地址" + photos.get(i).getPhotoPath());
            }

            //根据数据构造UI
            for (int i = 0; i < imagePathList.size(); i++) {
                // Each thumbnail is inserted at index 1, right after the first child, so within a
                // batch later photos land before earlier ones: adding B then C to [button, A]
                // gives [button, C, B, A].
                View view_img = mInflater.inflate(R.layout.item_picture, null);
                final MyUploadSingleView imageView = (MyUploadSingleView) view_img.findViewById(R.id.img);
                // Copies the loop index so each callback addresses its own slot in imagePathList.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImagePageActivity.class);
                        // The viewer gets only this image's path, local before the upload finishes
                        // and remote after, with index 0.
                        intent.putExtra("INDEX", 0);
                        intent.putExtra("PICLIST", imagePathList.get(finalI));
                        startActivity(intent);
                    }
                });

                imageView.upload("fangshui/order", imagePathList.get(i));
                imageView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {

                    @Override
                    public void onSuccess(String uploadPath) {
                        ImageUtilRemark.deleteImageFile(imagePathList.get(finalI));
                        // The local path is replaced by the full remote URL so this thumbnail's
                        // later taps open the uploaded copy, while imgPathList gets the bare
                        // upload path that publish() joins into picStr, unless the photo was removed.
                        imagePathList.set(finalI, "http://oss.app.example/" + uploadPath);
                        if (view_img.getParent() != null) {
                            imgPathList.add(uploadPath);
                        }
                    }

                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onFail() {

                    }
                });

                imageView.display(imagePathList.get(i));
                photoLayout.addView(view_img, 1);
                ImageView delete = (ImageView) view_img.findViewById(R.id.delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only the first entry equal to this view's image URL is removed; the
                        // upload is cancelled and the view removed whether or not a match is found.
                        for (int i = 0; i < imgPathList.size(); i++) {
                            if (imgPathList.get(i).equals(imageView.getImageUrl())) {
                                imgPathList.remove(i);
                                break;
                            }
                        }
                        // Once the view is detached, an onSuccess that still arrives fails its
                        // parent check and keeps the path out of imgPathList.
                        imageView.cancel();
                        photoLayout.removeView(view_img);
                    }
                });
            }
        }
    }

    private void selectCity(int requestCode, int resultCode, Intent data) {
        // Maps the picked city name to an id in the parsed area data; if parsing has not finished,
        // options1Items is empty, no loop runs and cityCode keeps its last value.
        cityName = data.getStringExtra("city");
        cityTv.setText(cityName);
        // Two names are adjusted before matching; for 台北 the text view still shows the picked name
        // while matching uses the adjusted one.
        if (cityName.equals("阿拉善")) {
            cityName = cityName + "盟";
        } else if (cityName.equals("台北")) {
            cityName = "台湾";
            cityTv.setText("台北");
        }
        waitDialog.show();
        // The four names listed are matched against province names, and the code keeps the first
        // three digits of the province id and appends 100, e.g. 120000 gives 120100.
        if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
            for (int i = 0; i < options1Items.size(); i++) {
                if (cityName.equals(options1Items.get(i).getName())) {
                    cityCode = "" + options1Items.get(i).getId();
                    cityCode = cityCode.substring(0, 3) + "100";
                    PrintUtil.log("location:" + "--->Json--->" + "直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                }
            }
        } else {
            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            boolean isSuccesed = false;
            // Other names are matched by substring, city names first and then each city's
            // districts; the first hit in list order ends all three loops through isSuccesed.
            for (int i = 0; i < options1Items.size(); i++) {
                for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                    if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                        cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                        isSuccesed = true;
                        PrintUtil.log("location:" + "--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i)
                                .getAreaFormArrayList().get(j).getName());
                        break;
                    } else {
                        for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                            if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                                cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j)
                                        .getAreaFormArrayArea().get(k).getId();
                                // A district match ends with the enclosing city's id in cityCode,
                                // because the next assignment replaces the trimmed district id.
                                cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                                isSuccesed = true;
                                PrintUtil.log("location:" + "--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                break;
                            }
                        }
                        if (isSuccesed) {
                            break;
                        }
                    }
                }
                if (isSuccesed) {
                    break;
                }
            }
        }
        PrintUtil.log("location:" + "--->Json:cityCode:" + cityCode);

        // The wait dialog is shown and dismissed within this one main-thread call.
        waitDialog.dismiss();
    }


    private void ShowMessageDialog(String title) {
        // The title doubles as the message, and the cancel button only closes the dialog.
        messageDialog.setCancelListener(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    private void initJsonData() {//解析数据
        //解析省
        PrintUtil.log("jsonData");
        // Runs on the worker thread: reads the area.json asset, takes its data entry and parses it
        // into Province objects.
        String provinceJson = JSONUtil.getMapStr(getJson("area.json", mActivity)).get("data");
        provinceList = JSONUtil.getListObj(provinceJson, Province.class);
        // options1Items is assigned the parsed list itself rather than a new list.
        options1Items = provinceList;//省市集合
        //遍历省份,获取城市集合数据
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> province_AreaList = new ArrayList<>
                    ();//该省的所有地区列表（第三级）
            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {//遍历该省份的所有城市
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(j));//添加城市
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_AreaList = new ArrayList<>
                        ();//该城市的所有地区列表
                /*无地区数据时保留空列表*/
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() == null
                        || provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() == 0) {
                } else {
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size
                            (); k++) {
                        city_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get
                                (k));//添加该城市所有地区数据
                    }
                }
                // A list is added for every city, empty when it has no districts, so indexes stay
                // aligned with cityList.
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }/*添加城市数据*/
            options2Items.add(cityList);/*添加地区数据*/
            options3Items.add(province_AreaList);
        }
        // Posted to the main-thread handler, which dismisses the wait dialog.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }


    /**
     * Reads an asset line by line into one string without line breaks, using the platform default
     * charset; on IOException the trace is printed and whatever was read so far, possibly nothing,
     * is returned.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets(); //获取assets资源管理器
        // try-with-resources closes the reader on both the normal and the failing path.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) { //通过管理器打开文件并读取
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) { e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
