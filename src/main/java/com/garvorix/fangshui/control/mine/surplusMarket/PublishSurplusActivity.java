/*
 * Collects a surplus-goods listing and submits it through MainBo.addGoods. The listing holds a
 * product name, a company, a contact mobile, a location picked on a map, a day count and up to
 * nine watermarked photos. onCreate sets up a display-only map and a location client that centres
 * the map on the first successful fix, then initView wires the shared click listener and starts a
 * background thread that parses the bundled area.json into province, city and district lists. The
 * photo picker, location picker and city picker report back through onActivityResult, where each
 * new photo is shown in picLayout and uploaded. publish refuses to send until every photo on
 * screen has a stored upload key, and on success it opens RepairPayActivity with the returned id.
 */
package com.garvorix.fangshui.control.mine.surplusMarket;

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
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.RepairEntity;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses mActivity and mInflater from BaseActivity; the FindViewById fields name their layout ids,
 * and onCreate uses mapView right after setContentView.
 */
public class PublishSurplusActivity extends BaseActivity {
    @FindViewById(id = R.id.map)
    private MapView mapView;
    @FindViewById(id = R.id.rl_map)
    private RelativeLayout rvMap;
    @FindViewById(id = R.id.photo)
    private TextView photoTv;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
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
    @FindViewById(id = R.id.address_title)
    private RelativeLayout addressTitleTv;
    @FindViewById(id = R.id.product_name)
    private EditText productNameEt;
    @FindViewById(id = R.id.contact_mobile)
    private TextView contactMobileEt;
    @FindViewById(id = R.id.company_name)
    private EditText companyNameEt;
    /**
     * Message codes for mHandler: LOAD_DATA starts the area-parsing thread and LOAD_SUCCESS, sent
     * from that thread when parsing ends, dismisses waitDialog.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    /**
     * Compared against the number of children in picLayout, not against imgPathList, so photos
     * still uploading count toward the limit.
     */
    private static final int MAX_PHOTO_SELECT = 9; //最大选择图片个数
    /**
     * Holds the upload keys of finished uploads whose view was still in picLayout; publish joins
     * them for addGoods and the delete button removes entries from it.
     */
    private List<String> imgPathList = new ArrayList<>();
    private MessageDialog messageDialog;
    private WaitDialog waitDialog;
    private AMap aMap = null;
    /**
     * Only the first successful location fix sets myLocation and moves the camera; later fixes are
     * ignored once this is false.
     */
    private boolean isFirst = true;
    private AMapLocationClient mlocationClient;
    private AMapLocation myLocation;
    /**
     * Filled only from the LocationChooseActivity result (request 2) and passed to addGoods as
     * strings; they stay null until a location is picked.
     */
    private String longitude;
    private String latitude;
    /**
     * All three stay -1 until a location is picked; publish uses cityId == -1 to refuse sending.
     */
    private int areaId = -1;
    private int cityId = -1;
    private int provinceId = -1;
    /**
     * Written only by selectCity from the city picker; cityCode keeps its previous value when no
     * name matches.
     */
    private String cityName="";
    private String cityCode="";
    /**
     * Created at most once by the LOAD_DATA case, so a repeated LOAD_DATA message does not parse
     * area.json twice.
     */
    private Thread thread;

    private List<Province> provinceList = new ArrayList<>();
    /**
     * Written on the parsing thread in initJsonData and read on the main thread in selectCity; the
     * list reference is replaced whole once parsing finishes.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Parallel to options1Items: index i is a province, and index j inside it is that province's
     * city, whose district list sits at options3Items.get(i).get(j).
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    /**
     * Created while the activity is built, so it handles messages on the main thread; this lets
     * the worker thread dismiss waitDialog safely through LOAD_SUCCESS.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA: {
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();  //写子线程中的操作,解析省市区数据
                            }
                        });
                        thread.start();
                    }

                }
                break;
                case LOAD_SUCCESS:
                    // Runs on the main thread even though the worker sent the message.
                    waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_surplus);
        // MapView must get each activity lifecycle call, starting with onCreate and the saved
        // state, before initMapView asks it for the map.
        mapView.onCreate(savedInstanceState);
        // The map and location client are set up before initView, so locationListener and aMap
        // exist before any result can arrive.
        initMapView();
        initView();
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
        // Stops and frees the location client before the map is destroyed, so no fix reaches
        // addMark on a destroyed map.
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // Only queues the message; the parsing thread starts after onCreate returns to the main
        // looper.
        mHandler.sendEmptyMessage(LOAD_DATA);
        // The OSS uploader is set up with its token endpoint here, before any
        // MyUploadSingleView.upload call in onActivityResult.
        OSSUpload.getUpload().init(mActivity, "https://api.surplus-market.example/common/alioss/distribute_token.htm");
        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        addTv.setOnClickListener(click);
        photoTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        minusTv.setOnClickListener(click);
        addTv.setOnClickListener(click);
        publishTv.setOnClickListener(click);
        addressTitleTv.setOnClickListener(click);
        rvMap.setOnClickListener(click);

        // Prefills the contact mobile from the user profile; if the request fails the field stays
        // empty and publish shows its hint.
        initData();

    }

    private void initData(){
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()){
                    User user = result.getObj(User.class);
                    // The mobile comes from the server profile; no null check is made on the
                    // parsed user before reading it.
                    contactMobileEt.setText(user.getMobile());
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initMapView(){
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The map is for display only: every gesture and control is turned off, and the user
        // changes the location by tapping rvMap or the address title instead.
        UiSettings uiSettings = aMap.getUiSettings();
        //隐藏放大缩小
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomPosition(1);
        //隐藏指南针
        uiSettings.setCompassEnabled(false);
        //禁用旋转手势，隐藏定位按钮
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        //隐藏标尺
        uiSettings.setScaleControlsEnabled(false);
        //设置logo位置
        uiSettings.setLogoPosition(0);
        uiSettings.setAllGesturesEnabled(false);

        //初始化定位蓝点样式类
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);//定位蓝点展示模式
        myLocationStyle.showMyLocation(true);
        myLocationStyle.interval(10000);
        // An alpha of 0 makes both the accuracy circle border and its fill invisible.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        // The style is set but the blue dot stays off; the position is shown by the custom marker
        // that addMark draws.
        aMap.setMyLocationEnabled(false);// 设置为false表示不启动定位蓝点，true表示显示定位蓝点并进行定位


        //初始化定位
        mlocationClient = new AMapLocationClient(mActivity);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(locationListener);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // Fixes are delivered to locationListener until stopLocation in onDestroy.
        mlocationClient.startLocation();
    }


    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // An error code of 0 marks a usable fix; any other code is only logged, and the
                // map keeps its default view.
                if (aMapLocation.getErrorCode() == 0) {
                    PrintUtil.log("");
                    if (isFirst) {
                        myLocation = aMapLocation;
                        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        isFirst = false;
                        // Zoom 17 is also used when a location is picked in onActivityResult, so
                        // both paths show the same scale.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                        addMark(latLng);
                    }

                } else {
                    PrintUtil.log("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    private void addMark(LatLng latLng) {
        // Clearing first means the map never holds more than the one marker this method adds.
        aMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        //设置Marker不可拖动
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_location_address)));
        markerOptions.setFlat(true);//设置marker平贴地图效果
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions);
    }


    /**
     * One listener shared by every clickable view, with dispatch by view identity; the request
     * codes 1, 2 and 11 must match the branches in onActivityResult.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == photoTv) {
                // With 3 children in picLayout this allows 9 - 3 = 6 more photos; at 9 or more
                // children the count is 0 or less and only the limit toast is shown.
                int count = MAX_PHOTO_SELECT - picLayout.getChildCount();

                if (count > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    intent.putExtra("SELECT_PHOTO_NUM", count);
                    startActivityForResult(intent, 1);
                } else {
                    PrintUtil.toastMakeText("最多上传9张图片");
                }
            } else if (v == addressTitleTv || v == rvMap) {
                Intent intent = new Intent(mActivity, LocationChooseActivity.class);
                startActivityForResult(intent, 2);
            } else if (v == cityTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, 11);
            } else if (v == minusTv) {
                // The day count has a floor of 1. For example, "3" becomes "2", while "1" returns
                // without change.
                String day = dayTv.getText().toString();
                if ("1".equals(day)) {
                    return;
                }
                int i = Integer.parseInt(day) - 1;
                dayTv.setText(i + "");
            } else if (v == addTv) {
                // No upper bound: "5" becomes "6".
                int i = Integer.parseInt(dayTv.getText().toString()) + 1;
                dayTv.setText(i + "");
            } else if (v == publishTv) {
                publish();
            }
        }
    };

    /**
     * Checks run in a fixed order: location, contact mobile, product name, company name, then
     * photo uploads. The first failing check shows its message and stops the publish.
     */
    private void publish() {
        if (cityId==-1){
            ShowMessageDialog("请先选择位置");
            return;
        }
        String contactMobile = contactMobileEt.getText().toString();
        if (TextUtils.isEmpty(contactMobile)) {
            // The field's hint text doubles as the prompt, so changing the hint in the layout
            // changes this message.
            ShowMessageDialog(contactMobileEt.getHint().toString());
            return;
        }
        String productName = productNameEt.getText().toString();
        String companyName = companyNameEt.getText().toString();
        if (TextUtils.isEmpty(productName)) {
            ShowMessageDialog(productNameEt.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(companyName)) {
            ShowMessageDialog("请输入发布单位");
            return;
        }


        // Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
        if (imgPathList.size() < picLayout.getChildCount()) {
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        // Only upload keys are sent, not local paths; an empty list yields whatever
        // ArrayUtil.listToString returns for no items.
        String imgPathStr = ArrayUtil.listToString(imgPathList);
        waitDialog.show();
        // The day count goes as dayTv's text and the address as addressTv's text; the coordinates
        // are those set by request 2.
        MainBo.addGoods(provinceId,areaId,cityId,addressTv.getText().toString(),longitude,latitude,contactMobile,productName,imgPathStr,dayTv.getText().toString(),companyName, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()){
                    RepairEntity repair  = result.getObj(RepairEntity.class);
                    Intent intent = new Intent(mActivity, RepairPayActivity.class);
                    // The payment screen receives the new record's id and the fixed payType
                    // "payGoods".
                    intent.putExtra("id",repair.getId());
                    intent.putExtra("payType","payGoods");
                    startActivity(intent);
                }else{
                    result.printErrorMsg();
                }
                // Dismissed on both success and failure, after the payment screen has been
                // started.
                waitDialog.dismiss();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored; each request code below is checked on its own.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The picker returns a serializable List of Photo under "PHOTOS".
                List<Photo> photoPathList = (List<Photo>) data.getSerializableExtra("PHOTOS");

                if (photoPathList.size()>0) {
                    for (int i = 0; i < photoPathList.size(); i++) {

                        // The current time, formatted with the default date format, is the
                        // watermark text, so each photo is stamped when it is picked.
                        String stringDate = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);

                        try {
                            // On success the photo's path is replaced with the saved watermarked
                            // copy. If saving returns null or decoding runs out of memory, a toast
                            // is shown and the original path is kept, so that photo is uploaded
                            // without a watermark.
                            Bitmap watermarkBitmap = ImageUtilRemark.createWatermark(photoPathList.get(i).getPhotoPath(), stringDate);
                            String sourcePath = ImageUtilRemark.saveBitmap(mActivity, watermarkBitmap);
                            if(sourcePath!=null) {
                                photoPathList.get(i).setPhotoPath(sourcePath);
                            }else{
                                PrintUtil.toastMakeText("水印添加失败");
                            }
                        }catch (OutOfMemoryError oo){
                            PrintUtil.toastMakeText("图片太大了，无法添加水印");
                        }
                    }
                    // Final so the per-photo listeners can capture it; each view reads and updates
                    // only its own index finalI.
                    final List<String> imagePathList = new ArrayList<>();
                    for (int i = 0; i < photoPathList.size(); i++) {
                        imagePathList.add(photoPathList.get(i).getPhotoPath());
                        PrintUtil.log("http-TransData:选中的图片地址"+photoPathList.get(i).getPhotoPath());
                    }
                    for (int i = 0; i < imagePathList.size(); i++) {
                        final View viewIn = mInflater.inflate(R.layout.item_picture, null);
                        final MyUploadSingleView myUploadSingleView = (MyUploadSingleView) viewIn.findViewById(R.id.img);
                        final int finalI = i;
                        myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, ImagePageActivity.class);
                                //用Intent传递查看图片的坐标
                                intent.putExtra("INDEX", 0);//一个图片时默认为0
                                // Only this photo's path is passed, with index 0; after a
                                // successful upload this entry holds the remote URL, so the viewer
                                // then shows the uploaded copy.
                                intent.putExtra("PICLIST", imagePathList.get(finalI));
                                startActivity(intent);
                            }
                        });
                        // Every upload key starts with the "fangshui/order" prefix.
                        myUploadSingleView.upload("fangshui/order", imagePathList.get(i));
                        myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                            @Override
                            public void onSuccess(String key) {
                                // On success the file at the current path is deleted and the entry
                                // is replaced by the remote URL built from the returned key.
                                ImageUtilRemark.deleteImageFile(imagePathList.get(finalI));
                                imagePathList.set(finalI, "http://oss.surplus-market.example/" + key);
                                // A photo deleted before its upload finished has no parent, so its
                                // key is never added and imgPathList keeps matching the visible
                                // photos.
                                if (viewIn.getParent() != null) {
                                    imgPathList.add(key);
                                }
                            }

                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onProgress() {

                            }
                        });
                        // Shows the local file as a preview while the upload runs.
                        myUploadSingleView.display(imagePathList.get(i));
                        // Adding the view raises picLayout's child count, which both the photo
                        // limit and publish's upload check rely on.
                        picLayout.addView(viewIn);
                        //绑定删除事件
                        ImageView imageView = (ImageView) (viewIn.findViewById(R.id.delete));
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //图片被删除时先从上传删除图片， 防止其下标移动出现删除错误
                                myUploadSingleView.cancel();
                                // Removes at most one entry: the first whose text equals the
                                // view's getImageUrl.
                                for (int j = 0; j < imgPathList.size(); j++) {
                                    if (imgPathList.get(j).equals(myUploadSingleView.getImageUrl())) {
                                        imgPathList.remove(j);
                                        break;
                                    }
                                }

                                // Removing the view lowers the child count, freeing a photo slot
                                // and letting publish proceed if the remaining uploads are done.
                                picLayout.removeView(viewIn);
                            }
                        });
                    }
                }
            }

            // The area id is split into three levels. For example, "123456" gives the city id
            // "123400" (last two digits replaced by "00") and the province id "120000" (first two
            // digits plus "0000"). The id needs at least two characters for the substring calls.
            if (requestCode == 2&&data!=null) {
                String areaId1 = data.getStringExtra("areaId");
                String cityId1 = areaId1.substring(0,areaId1.length()-2)+"00";
                // A derived city id equal to either of these two codes is replaced by the third
                // code before it is parsed.
                if (TextUtils.equals("500200",cityId1)||TextUtils.equals("500300",cityId1)){
                    cityId1 = "500100";
                }
                String provinceId1 = areaId1.substring(0,2)+"0000";
                // The ids are parsed as integers, so the picker must return digits only.
                areaId = Integer.parseInt(areaId1);
                cityId = Integer.parseInt(cityId1);
                provinceId = Integer.parseInt(provinceId1) ;
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");
                cityTv.setText(data.getStringExtra("city"));
                // The detailed address is placed in front of the general address with no
                // separator.
                addressTv.setText(data.getStringExtra("address_detailed") + data.getStringExtra("address"));
                // The picked coordinates replace the first-fix marker, using the same zoom and
                // single-marker redraw.
                LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                addMark(latLng);
            }

            if (requestCode==11){
                 selectCity(requestCode,resultCode,data);
            }
        }
    }

    /**
     * Looks up a code for the picked city name in the parsed area data. Before initJsonData
     * finishes, options1Items is the initial empty list, so nothing matches and cityCode keeps its
     * old value.
     */
    private void selectCity(int requestCode, int resultCode, Intent data) {
        cityName = data.getStringExtra("city");
        cityTv .setText(cityName);
        // The label keeps the picked name, but the name used for matching may be adjusted: "阿拉善"
        // gets "盟" appended, and "台北" is searched as "台湾".
        if (cityName.equals("阿拉善")){
            cityName = cityName+"盟";
        }else if (cityName.equals("台北")){
            cityName = "台湾";
            cityTv .setText("台北");
        }

        // The dialog is shown and dismissed within this one call on the main thread.
        waitDialog.show();
        // These four names are matched against province names. A match builds cityCode from the
        // province id's first three characters plus "100", so a province id of 123456 gives
        // "123100".
        if (cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")){//如果是直辖市
            for (int i = 0; i <options1Items.size() ; i++) {
                if (cityName.equals(options1Items.get(i).getName())){
                    cityCode = options1Items.get(i).getId()+"";
                    cityCode = cityCode.substring(0,3)+"100";
                    PrintUtil.log("location:--->Json--->直辖市cityCode:"+cityCode+" cityName："+options1Items.get(i).getName());
                }
            }

        }else {
            PrintUtil.log("http---> options1Items.size():"+options1Items.size());
            // Otherwise each province's cities are scanned in list order with contains, so a
            // shorter name matches a longer city name and the first hit wins.
            for(int i = 0; i < options1Items.size(); i++) {//遍历所有的省
                boolean flag = false;
                for(int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {//遍历省下面所有的市
                    if(options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                        cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                        PrintUtil.log("location:" + "--->Json" + "--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());

                        flag = true;
                        break;
                    }else {
                        // If no city name contains the name, that city's districts are tried; on a
                        // district match the value left in cityCode is the enclosing city's id.
                        for (int k = 0; k <options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() ; k++) {//遍历县区
                            if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)){
                                cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
                                cityCode = cityCode.substring(0,cityCode.length()-2)+"00";
                                cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                                PrintUtil.log("location:" + "--->Json" + "--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                flag = true;
                                break;
                            }
                        }
                        // The flag carries a match out of the district loop, then the city loop,
                        // so the scan stops at the first hit.
                        if (flag)
                        break;
                    }
                }
                if (flag)
                break;
            }
        }
        PrintUtil.log("location:" + "--->Json" + ":cityCode:" + cityCode);
        waitDialog.dismiss();
    }


    /**
     * Reuses the single messageDialog with the given text and a button that only dismisses it.
     */
    private void ShowMessageDialog(String msg) {
        messageDialog.setCancelListener(msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Runs on the worker thread. It reads area.json, takes its "data" entry, parses it into
     * Province objects, and builds the nested city and district lists index by index.
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        String JsonData = JSONUtil.getMapStr(getJson("area.json",mActivity)).get("data");
        provinceList = JSONUtil.getListObj(JsonData,Province.class);
        // Assigned before the nested lists are filled; selectCity reads only the Province objects
        // through this list.
        options1Items = provinceList;
        for (int i = 0; i <provinceList.size() ; i++) {
            List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>  areaList = new ArrayList<>();

            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {//该省的所有市
                Province.AreaFormArrayListBean city = provinceList.get(i).getAreaFormArrayList().get(j);
                cityList.add(city);
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> itemAreaList = new ArrayList<>();
                // A city with a null or empty district list still gets an empty inner list, so the
                // index j keeps lining up between options2Items and options3Items.
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea()!=null&&provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size()!=0){//如果有二级地区（县，区）
                    for (int k = 0; k <provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() ; k++) {//该市的所有县
                        Province.AreaFormArrayListBean.AreaFormArrayAreaBean area = provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k);
                        itemAreaList.add(area);
                    }
                }
                areaList.add(itemAreaList);
            }
            options2Items.add(cityList);
            options3Items.add(areaList);
        }
        // Tells the main thread that parsing is done.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Reads an asset as text. Lines are joined without their line breaks, which JSON tolerates,
     * and on an IOException it returns whatever was read so far, possibly an empty string.
     */
    public static String getJson(String fileName, Context context) {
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
