/*
 * Collects a repair request and submits it. The user picks an address on a location screen, which
 * also sets the province, city and district ids and the coordinates. The user may also pick a city
 * separately, types a product name and a repair range, sets a date and a day count, and adds
 * photos that are watermarked and uploaded one by one. onCreate sets up the map, the views and the
 * user header, and posts LOAD_DATA so a background thread parses the bundled area.json into
 * options1Items, which selectCity later searches by name. Upload callbacks fill imgPathList with
 * finished keys, and publish checks every field in a fixed order before calling MainBo.addWarranty
 * and opening the payment screen with the returned id and price.
 */
package com.garvorix.fangshui.control.v4.warranty;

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
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.DateDialog;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.PublicityWarrantyEntity;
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

public class WarrantyActivity extends BaseActivity {

    /**
     * Upper bound on photo views in picLayout; the picker is asked for this number minus the views
     * already shown.
     */
    private static final int MAX_PHOTO_SELECT = 3;
    /**
     * Handler message codes: LOAD_DATA starts the area parse, and the parse posts LOAD_SUCCESS
     * when it ends.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;

    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    // 图片
    @FindViewById(id = R.id.photo)
    private TextView photoTv;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;
    /**
     * Read by publish, which compares its size with picLayout's child count and joins it into the
     * pics argument; upload callbacks add to it and each photo's delete button removes from it.
     */
    private List<String> imgPathList = new ArrayList<>();

    @FindViewById(id = R.id.product_name)
    private EditText productNameEt; // 产品名称
    @FindViewById(id = R.id.repair_range)
    private EditText repairRangeEt; // 维修范围
    @FindViewById(id = R.id.minus)
    private View minusTv;
    @FindViewById(id = R.id.day)
    private TextView dayTv;
    @FindViewById(id = R.id.add)
    private View addTv;

    @FindViewById(id = R.id.time)
    private TextView timeTv;

    // 地图
    @FindViewById(id = R.id.map)
    private MapView mapView;
    /**
     * Taken from mapView once in initMapView and then used for every camera move and marker.
     */
    private AMap aMap = null;
    private AMapLocationClient mlocationClient;
    /**
     * Holds the most recent fix whose error code was 0; locationListener writes it.
     */
    private AMapLocation myLocation;
    /**
     * True until the first successful fix, which is the only fix that moves the camera and places
     * a marker.
     */
    private boolean isFirst = true;
    /**
     * Set only from the address picker result (request code 2), as strings, and sent to
     * addWarranty unchanged; they stay null until an address is picked.
     */
    private String longitude;// 经度
    private String latitude;// 纬度
    @FindViewById(id = R.id.rl_map)
    private RelativeLayout rlMap;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.address_title)
    private RelativeLayout addressTitleTv;

    /**
     * -1 means not chosen. areaId and provinceId are set only by the address picker; cityId is set
     * by it and also by selectCity, so whichever result came last wins.
     */
    private int areaId = -1; // 区县id
    private int cityId = -1; // 市id
    private int provinceId = -1; // 省id
    /**
     * cityName is the text searched for in selectCity, possibly adjusted from what cityTv shows;
     * cityCode keeps the last matched id as a string.
     */
    private String cityName = ""; // 市名
    private String cityCode = ""; // 市区域代码

    @FindViewById(id = R.id.publish)
    private TextView publishTv;
    private WaitDialog waitDialog;
    private MessageDialog messageDialog;
    private DateDialog dateDialog;

    /**
     * After parsing, provinceList and options1Items point to the same list. options1Items is
     * volatile because the parse thread assigns it and selectCity reads it on the main thread;
     * until the parse ends it is the empty initial list, so a city search finds nothing.
     */
    private List<Province> provinceList = new ArrayList<>();
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Indexed like options1Items: options2Items holds each province's cities, and options3Items
     * holds each province's per-city district lists.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    /**
     * Kept so that a repeated LOAD_DATA never starts a second parse.
     */
    private Thread thread;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * activity, the main thread, so the parse thread uses LOAD_SUCCESS to get back there.
     */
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
                    // 结束Loading页面
                    waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warranty);
        // MapView gets each activity lifecycle call forwarded: onCreate here with the saved state,
        // and onResume, onPause and onDestroy below.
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
    protected void onDestroy() {
        // Location updates are stopped and the client released before the map view is destroyed
        // and before super.onDestroy.
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initData() {
        // Fetches the user's profile asynchronously and fills the header with the avatar, the
        // nickname and the mobile number passed through MobileUtil's masking helper; on failure it
        // only prints the error message.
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

    private void initView() {
        if (Build.VERSION.SDK_INT >= 21) {
            // 设置状态栏颜色
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            // 设置状态栏图标黑色
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        // Posted rather than run directly: the handler takes it after onCreate returns, by which
        // time waitDialog below exists for LOAD_SUCCESS to dismiss.
        mHandler.sendEmptyMessage(LOAD_DATA);

        // Configures the shared upload helper with a server address during onCreate, before any
        // photo view created in onActivityResult calls upload.
        OSSUpload.getUpload().init(mActivity, "https://api.service.example/common/alioss/distribute_token.htm");

        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        dateDialog = new DateDialog(mActivity);
        // Only the formatted date text is kept; the start and end timestamps passed to confirm are
        // ignored, and publish sends timeTv's text as the date.
        dateDialog.setDateConfirmListener(new DateDialog.DateConfirmListener() {
            @Override
            public void confirm(String time, String timestampStart, String timestampEnd) {
                timeTv.setText(time);
            }
        });
        // The date defaults to today, formatted by TimeUtil, until the dialog confirms another.
        timeTv.setText(TimeUtil.getDateToStringOrder(System.currentTimeMillis()));

        // One listener serves all clickable views and dispatches by comparing the clicked view's
        // identity.
        addTv.setOnClickListener(click);
        photoTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        minusTv.setOnClickListener(click);
        addTv.setOnClickListener(click);
        publishTv.setOnClickListener(click);
        addressTitleTv.setOnClickListener(click);
        rlMap.setOnClickListener(click);
        timeTv.setOnClickListener(click);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == photoTv) {
                // With 0 children this allows 3 photos, with 2 children 1, and from 3 children on
                // the picker is refused.
                int maxNum = MAX_PHOTO_SELECT - picLayout.getChildCount();
                if (maxNum > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    intent.putExtra("SELECT_PHOTO_NUM", maxNum);
                    // Request code 1; onActivityResult watermarks, shows and uploads the returned
                    // photos.
                    startActivityForResult(intent, 1);
                } else {
                    PrintUtil.toastMakeText("最多上传9张图片");
                }
            } else if (v == addressTitleTv || v == rlMap) {
                Intent intent = new Intent(mActivity, LocationChooseActivity.class);
                // Request code 2; the result carries an area code, coordinates and address text.
                startActivityForResult(intent, 2);
            } else if (v == cityTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                // Request code 11; the result carries a city name, which selectCity turns into
                // cityId.
                startActivityForResult(intent, 11);
            } else if (v == minusTv) {
                // The day count lives only in dayTv's text and is parsed on each click; minus does
                // nothing when the text is exactly "1", so a count that starts at 1 or more never
                // drops below 1.
                String day = dayTv.getText().toString();
                if ("1".equals(day)) {
                    return;
                } else {
                    int minusDay = Integer.parseInt(day) - 1;
                    dayTv.setText("" + minusDay);
                }
            } else if (v == addTv) {
                // Add has no upper limit.
                int addDay = Integer.parseInt(dayTv.getText().toString()) + 1;
                dayTv.setText("" + addDay);
            } else if (v == publishTv) {
                publish();
            } else if (v == timeTv) {
                dateDialog.show();
            }
        }
    };

    /**
     * 初始化地图
     */
    private void initMapView() {
        // The map is fully static: zoom controls, compass, rotation, the location button, the
        // scale and all gestures are off, so only code moves the camera, on the first fix or a
        // picked address.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setZoomPosition(1);
        settings.setCompassEnabled(false);// 指南针
        settings.setRotateGesturesEnabled(false);// 手势旋转
        settings.setMyLocationButtonEnabled(false);//我的位置按钮
        settings.setScaleControlsEnabled(false);//控制比例尺控件的显示隐藏
        settings.setLogoPosition(0);//设置logo位置
        settings.setAllGesturesEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.interval(1000 * 10);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//边框
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//精度圈填充色
        aMap.setMyLocationStyle(myLocationStyle);
        // The built-in location layer is off, so the only position shown is the custom marker from
        // addMark.
        aMap.setMyLocationEnabled(false);//默认为false

        // The client reports through locationListener; it is started here and stopped only in
        // onDestroy.
        mlocationClient = new AMapLocationClient(mActivity);//初始化定位
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();//初始化定位参数
        mlocationClient.setLocationListener(locationListener);//设置定位回调监听
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 定位结果回调
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 is success; any other code is only logged and leaves myLocation
                // unchanged.
                if (amapLocation.getErrorCode() == 0) {
                        PrintUtil.log("");
                    myLocation = amapLocation;
                    LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    // Later fixes only update myLocation. If an address was picked before the
                    // first fix arrives, this camera move and marker replace the picked one.
                    if (isFirst){
                        isFirst = false;
                        // Zoom 17 matches the zoom used when an address is picked.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,17f));
                        addMark(latLng);
                    }
                } else {
                    PrintUtil.log("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * 添加marker
     */
    private void addMark(LatLng latLng){
        // clear removes every overlay, so the map shows at most this one marker and each new
        // position replaces the old one.
        aMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);// 设置Marker不可拖动
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_location_address)));
        // 设置Marker可以翻转底图朝向地图北方向
        markerOptions.setFlat(true);
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions);
    }

    /**
     * 发布
     */
    private void publish(){
        // Checks run in this order and stop at the first failure; city, photos and repair range
        // report through a dialog, while address, product name and pending uploads report through
        // a toast.
        if (cityId == -1){
            ShowMessageDialog("请选择城市");
            return;
        }
        // A district id of 0 is treated as unset too.
        if (areaId == -1 || areaId == 0){
            PrintUtil.toastMakeText("请选择地址");
            return;
        }
        String productName = productNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(productName)){
            // The field's hint text doubles as the prompt.
            PrintUtil.toastMakeText(productNameEt.getHint().toString());
            return;
        }
        // Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
        if (imgPathList.size() < picLayout.getChildCount()) {
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        // ArrayUtil joins the keys into the single pics value that addWarranty takes.
        String pics = ArrayUtil.listToString(imgPathList);
        // Photos are required: the request is refused when the joined value is empty.
        if (TextUtils.isEmpty(pics)){
            ShowMessageDialog("请先选择图片");
            return;
        }
        // Unlike the product name, this text is not trimmed, so spaces alone pass the check.
        String repairRange = repairRangeEt.getText().toString();
        if (TextUtils.isEmpty(repairRange)){
            ShowMessageDialog("输入保修范围");
            return;
        }
        String date = timeTv.getText().toString();
        waitDialog.show();
        // The province, district and city ids, the address text and the coordinates come from the
        // pickers; the day count is sent as dayTv's text. The wait dialog is dismissed in the
        // callback whether or not the call succeeds.
        MainBo.addWarranty(provinceId, areaId, cityId, addressTv.getText().toString(), longitude, latitude,
                productName, pics, repairRange, date, dayTv.getText().toString(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                if (result.isSuccess()){
                    PublicityWarrantyEntity entity = result.getObj(PublicityWarrantyEntity.class);
                    // On success the payment screen gets the new record's id and total price, with
                    // payType "payRepairPub"; this screen stays open underneath.
                    Intent intent = new Intent(mActivity, RepairPayActivity.class);
                    intent.putExtra("id", entity.getId());
                    intent.putExtra("TOTAL_PRICE", entity.getTotalPrice());
                    intent.putExtra("payType", "payRepairPub");
                    startActivity(intent);
                }else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker leaves all state as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                List<Photo> photoList = (List<Photo>) data.getSerializableExtra("PHOTOS");
                //显示已选中的图片
                if (photoList.size() > 0) {

                    // Each photo is stamped with the current date and time. When saving returns
                    // null or decoding runs out of memory, a toast is shown and the original path
                    // is kept, so that photo is uploaded without a watermark.
                    for (int i = 0; i < photoList.size(); i++) {
                        //保存图片,并添加水印
                        String time = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                        try {
                            Bitmap waterBitmap = ImageUtilRemark.createWatermark(photoList.get(i).getPhotoPath(), time);
                            String path = ImageUtilRemark.saveBitmap(mActivity, waterBitmap);
                            if (path != null) {
                                photoList.get(i).setPhotoPath(path);
                            } else {
                                PrintUtil.toastMakeText("水印添加失败");
                            }
                        } catch (OutOfMemoryError e) {
                            PrintUtil.toastMakeText("图片太大了，无法添加水印");
                        }

                    }

                    // Path list captured by the per-photo listeners below; index finalI ties each
                    // view to its own entry.
                    List<String> imagePathList = new ArrayList<String>();
                    for (int i = 0; i < photoList.size(); i++) {
                        imagePathList.add(photoList.get(i).getPhotoPath());
                        PrintUtil.log("http-TransData:"+"选中的图片地址" + photoList.get(i).getPhotoPath());
                    }

                    for (int i = 0; i < imagePathList.size(); i++) {
                        final int finalI = i;
                        // One item view per photo: it shows the image, uploads it under
                        // "fangshui/order", opens a full-screen preview on tap and removes itself
                        // on delete.
                        final View viewIn = mInflater.inflate(R.layout.item_picture, null);
                        final MyUploadSingleView myUploadSingleView = viewIn.findViewById(R.id.img);
                        myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Previews only this image: the local file path before the upload
                                // finishes, the remote address after.
                                Intent intent = new Intent(mActivity, ImagePageActivity.class);
                                intent.putExtra("INDEX", 0);
                                intent.putExtra("PICLIST", imagePathList.get(finalI));
                                startActivity(intent);
                            }
                        });
                        myUploadSingleView.upload("fangshui/order", imagePathList.get(finalI));
                        myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {

                            @Override
                            public void onSuccess(String imageKey) {
                                // 删除缓存图片
                                ImageUtilRemark.deleteImageFile(imagePathList.get(finalI));
                                // The entry switches to the remote address built from the key, so
                                // later taps on the preview load the uploaded image.
                                imagePathList.set(finalI, "http://images.oss.example/" + imageKey);
                                // imgPathList stores only the upload key, and only for uploads
                                // that succeeded while the photo is still shown.
                                if (viewIn.getParent() != null) {
                                    imgPathList.add(imageKey);
                                }
                            }

                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onProgress() {

                            }
                        });
                        myUploadSingleView.display(imagePathList.get(finalI));
                        picLayout.addView(viewIn);
                        ImageView deleteIv = viewIn.findViewById(R.id.delete);
                        deleteIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Cancels the view's upload and removes the first key equal to the
                                // view's image URL; at most one entry is removed.
                                myUploadSingleView.cancel();
                                for (int i = 0; i < imgPathList.size(); i++) {
                                    if (imgPathList.get(i).equals(myUploadSingleView.getImageUrl())) {
                                        imgPathList.remove(i);
                                        break;
                                    }
                                }
                                // Removing the view clears its parent, which the success callback
                                // checks, so an upload that still completes after this adds no
                                // key.
                                picLayout.removeView(viewIn);
                            }
                        });
                    }
                }
            }
            // Example area code "440305" gives city "440300" and province "440000"; a city part of
            // 500200 or 500300 is folded into 500100. The code must be numeric and have at least
            // two digits.
            if (requestCode == 2){
                if (data != null) {
                    String area = data.getStringExtra("areaId");
                    String city = area.substring(0, area.length() - 2) + "00";
                    if (TextUtils.equals("500200", city)) {
                        city = "500100";
                    } else if (TextUtils.equals("500300", city)) {
                        city = "500100";
                    }
                    String province = area.substring(0, 2) + "0000";
                    // 省市区id
                    areaId = Integer.parseInt(area);
                    cityId = Integer.parseInt(city);
                    provinceId = Integer.parseInt(province);
                    // Kept as strings for addWarranty, and parsed to doubles here only to move the
                    // camera and the marker to the picked place.
                    longitude = data.getStringExtra("longitude");
                    latitude = data.getStringExtra("latitude");
                    addressTv.setVisibility(View.VISIBLE);
                    // The detailed address comes first, then the address, joined with no
                    // separator.
                    addressTv.setText(data.getStringExtra("address_detailed") + data.getStringExtra("address"));
                    LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,17f));
                    addMark(latLng);
                }
            }
            if(requestCode == 11){ // 城市选择
                // selectCity reads only the "city" extra; the request and result codes it receives
                // are not used there.
                selectCity(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 选择城市
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void selectCity(int requestCode, int resultCode, Intent data) {
        // cityTv shows the picked name, while cityName may change for the search alone: "阿拉善" is
        // searched as "阿拉善盟", and "台北" as "台湾" while the view still shows 台北.
        cityName = data.getStringExtra("city");
        cityTv.setText(cityName);
        if(cityName.equals("阿拉善")){
            cityName = cityName+"盟";
        }
        if(cityName.equals("台北")){
            cityName = "台湾";
            cityTv.setText("台北");
        }

        // The dialog covers the search, which runs synchronously on the main thread and is
        // dismissed at the end.
        waitDialog.show();

        // These four names are matched exactly against province-level names. The province id keeps
        // its first three characters followed by "100", so id 123456 gives "123100". The loop does
        // not break, so the last exact match would win.
        if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")){
            for (int i = 0; i < options1Items.size(); i++){
                if (cityName.equals(options1Items.get(i).getName())){
                    cityCode = "" + options1Items.get(i).getId();
                    cityCode = cityCode.substring(0, 3) + "100";
                    PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                }
            }
        }else {
            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            // Other names use substring matching. Provinces are searched in file order, and within
            // each one the first city whose name contains cityName gives cityCode. When a city's
            // name doesn't match, its districts are searched before moving on to the next city.
            for (int i = 0; i < options1Items.size(); i++) {
                boolean isBreak = false;
                for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                    if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                        cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                        PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                        isBreak = true;
                        break;
                    }else {
                        // 区县名匹配时取所属市的id，并结束全部查找
                        for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                            if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                                cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
                                cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                                PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                // isBreak is set as well, so the city and province loops end too.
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

        // When no name matches, cityCode keeps the value from an earlier selection, if any.
        if (!cityCode.isEmpty()) {
            // The matched id replaces any cityId set by the address picker; provinceId and areaId
            // stay as they were.
            cityId = Integer.parseInt(cityCode);
        }
        waitDialog.dismiss();
    }

    private void ShowMessageDialog(String string) {
        // The dialog shows the given text, and its cancel button only closes it.
        messageDialog.setCancelListener(string, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    private void initJsonData() {//解析数据

        PrintUtil.log("jsonData");

        //  获取json数据
        String JsonData = getJson("area.json", mActivity);

        // The top-level "data" field holds the province array, which is parsed into Province
        // objects; options1Items is then pointed at that same list.
        String jsonData = JSONUtil.getMapStr(JsonData).get("data");
        provinceList = JSONUtil.getListObj(jsonData, Province.class);
        options1Items = provinceList;

        // Builds lists whose indexes line up: options2Items[i] holds province i's cities, and
        // options3Items[i][c] holds the districts of its city c, or an empty list when that city
        // has none.
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            ArrayList<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二极）
            ArrayList<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> area_List = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
                Province.AreaFormArrayListBean city = provinceList.get(i).getAreaFormArrayList().get(c);
                cityList.add(city);//添加城市
                ArrayList<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> area = new ArrayList<>();

                //有地区数据时添加
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
                    for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
                        Province.AreaFormArrayListBean.AreaFormArrayAreaBean AreaName = provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d);

                        area.add(AreaName);//添加该城市所有地区数据
                    }
                }
                //添加地区列表
                area_List.add(area);
            }

            options2Items.add(cityList);

            options3Items.add(area_List);
        }

        // Hands control back to the main thread, where the handler dismisses waitDialog.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Reads an asset line by line and appends the lines without their line breaks, using the
     * platform default charset; try-with-resources closes the reader. On IOException the stack
     * trace is printed and whatever was read so far is returned.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
