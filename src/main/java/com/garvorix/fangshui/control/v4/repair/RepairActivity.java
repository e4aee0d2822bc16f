/*
 * Lets the user fill in and send a repair request: a location picked on another screen and shown
 * on a display-only map, a city, a remark, a time, a number of days and up to nine watermarked
 * photos that upload as soon as they are added. A main-thread Handler starts a one-off background
 * thread that parses a bundled area file into province, city and area lists, which selectCity
 * later searches. Results from the photo, location and city screens arrive through
 * onActivityResult under request codes 1, 2 and 11 and fill the shared ids, coordinates and photo
 * list. publish reads that state and refuses to send until a location is chosen, a remark is
 * entered and every photo on screen has finished uploading. It then opens the payment screen for
 * the created record.
 */
package com.garvorix.fangshui.control.v4.repair;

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
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.mine.LocationChooseActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.DateTimeDialog;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.RepairEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RepairActivity extends BaseActivity {
    /**
     * Caps the photo item views in picLayout, counting uploads still running as well as finished
     * ones; the picker is asked only for the room that is left.
     */
    private static final int MAX_PHOTO_SELECT = 9;
    /**
     * Remote keys of photos whose upload has finished while their item view was still on screen,
     * in completion order rather than display order; publish joins them into the images value and
     * compares their count with picLayout's children.
     */
    private List<String> imgPathList = new ArrayList<>();
    @FindViewById(id = R.id.add)
    private View addTv;
    @FindViewById(id = R.id.minus)
    private View minusTv;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.photo)
    private TextView photoTv;
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;
    @FindViewById(id = R.id.day)
    private TextView dayTv;
    @FindViewById(id = R.id.address_title)
    private RelativeLayout addressTitleTv;
    @FindViewById(id = R.id.map)
    private MapView mapView;
    @FindViewById(id = R.id.address)
    private EditText addressTv;
    @FindViewById(id = R.id.publish)
    private TextView publishTv;
    @FindViewById(id = R.id.unit_address)
    private EditText unitAddressEt;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.rl_map)
    private RelativeLayout rlMap;

    private AMap aMap = null;
    private AMapLocationClient mlocationClient;
    private AMapLocation myLocation;
    /**
     * Lets only the first successful location fix move the camera and place the marker; later
     * fixes leave both alone, including after a point has been chosen.
     */
    private boolean isFirst = true;
    private MessageDialog messageDialog;
    private WaitDialog waitDialog;


    /**
     * All three stay -1 until the location chooser returns (request 2); publish checks only cityId
     * to tell whether that has happened.
     */
    private int areaId = -1;
    private int cityId = -1;
    private int provinceId = -1;
    /**
     * Kept as the strings the chooser returned and passed to the server unchanged.
     */
    private String longitude,latitude;
    private DateTimeDialog timeDialog;

    private String cityName = "";
    /**
     * Set by selectCity from the parsed area data; keeps its last value when no match is found.
     */
    private String cityCode = "";

    /**
     * LOAD_DATA starts parsing; LOAD_SUCCESS is sent from the parsing thread when it finishes.
     */
    private static final int LOAD_DATA = 0x01;
    private static final int LOAD_SUCCESS = 0x02;
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Written by the parsing thread and read on the main thread by selectCity, so it is volatile;
     * it stays an empty list until parsing assigns the parsed provinces.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Filled in step with options1Items: entry i holds the cities of province i, and options3Items
     * entry i, j holds the areas of city j in that province.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    /**
     * Non-null once parsing has started, so a repeated LOAD_DATA cannot start a second parse.
     */
    private Thread thread;

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * messages sent from the parsing thread are handled on the UI thread.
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
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case LOAD_SUCCESS:
                    waitDialog.dismiss();
                    PrintUtil.log( "LOAD_SUCCESS");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotated view fields are used straight after this call, so they must already be
        // bound once the layout is set.
        setContentView(R.layout.activity_repair);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        // initMapView calls mapView.getMap, so it must run after the mapView.onCreate call above.
        initMapView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the map view, as the map SDK requires.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the location client before the map is destroyed; the client is
        // non-null here because onCreate always creates it through initMapView.
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initView() {
        // Status bar colour and light mode are set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // Only queued here; the handler starts the parsing thread after onCreate returns, so
        // waitDialog, created a few lines below, already exists when LOAD_SUCCESS dismisses it.
        mHandler.sendEmptyMessage(LOAD_DATA);
        // Sets up the shared OSS uploader with its server endpoint before any photo can be chosen.
        OSSUpload.getUpload().init(mActivity, "https://api.example/common/alioss/distribute_token.htm");
        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        timeDialog = new DateTimeDialog(mActivity);
        timeDialog.setDateConfirmListener(new DateTimeDialog.DateConfirmListener() {
            @Override
            public void confirm(String year, String month, String day, String time) {
                timeTv.setText(time);
            }
        });
        addTv.setOnClickListener(click);
        photoTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        minusTv.setOnClickListener(click);
        addTv.setOnClickListener(click);
        publishTv.setOnClickListener(click);
        timeTv.setOnClickListener(click);
        addressTitleTv.setOnClickListener(click);
        rlMap.setOnClickListener(click);
        // Defaults the time to the current moment in hour-minute form, so publish always has a
        // value to send.
        timeTv.setText(TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
    }

    /***************************** map ******************************************/
    private void initMapView() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings mUiSettings = aMap.getUiSettings();//实例化UiSettings类
        mUiSettings.setZoomControlsEnabled(false);//设置地图是否显示放大缩小的按钮
        mUiSettings.setZoomPosition(1);//设置地图缩放控件所在的位置
        mUiSettings.setCompassEnabled(false);//设置地图是否显示指南针
        mUiSettings.setRotateGesturesEnabled(false);//设置地图是否可以旋转
        mUiSettings.setMyLocationButtonEnabled(false);//设置定位按钮是否显示
        mUiSettings.setScaleControlsEnabled(false);//设置地图是否显示比例尺
        mUiSettings.setLogoPosition(0);//设置地图logo显示的位置
        // With every gesture off the map is display-only; taps on its container open the location
        // chooser instead.
        mUiSettings.setAllGesturesEnabled(false);//设置地图所有手势是否可用（地图的平移，旋转，缩放等）
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);//设置定位蓝点的模式
        myLocationStyle.showMyLocation(true);//显示定位层
        myLocationStyle.interval(10000);//设置连续定位模式下的定位间隔，单位为毫秒。
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        // The blue-dot layer stays off; the position comes from the separate location client
        // below, whose first fix places the custom marker.
        aMap.setMyLocationEnabled(false);// false表示隐藏定位蓝点并不进行定位
        // The client starts here and is stopped and released only in onDestroy; the listener acts
        // only on the first successful fix.
        mlocationClient = new AMapLocationClient(mActivity);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(locationListener);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    private void addMark(LatLng cameraPosition) {
        // Clears everything on the map first, so at most one marker, the latest position, is
        // shown.
        aMap.clear();
        //添加一个自定义图标
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);//设置Marker是否可拖动
        // The icon bitmap is decoded from resources on every call.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_location_address)));
        markerOptions.setFlat(true);//设置marker平贴地图效果
        markerOptions.position(cameraPosition);
        aMap.addMarker(markerOptions);
    }

    //定位监听
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null callback is ignored, and a non-zero error code is only logged, leaving the
            // map and isFirst unchanged so a later successful fix can still place the marker.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    PrintUtil.log("");
                    if (isFirst) {
                        myLocation = aMapLocation;
                        LatLng mapLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        isFirst = false;
                        // Zoom level 17 is the same level used when a chosen location is shown.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapLocation, 17));
                        addMark(mapLocation);
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    PrintUtil.log("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**************************** map ******************************************/
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == photoTv) {
                // Room left for photos, counting every item view on screen: with 4 items shown the
                // picker may return up to 5, and with 9 the user only gets a toast.
                int canSelectNum = MAX_PHOTO_SELECT - picLayout.getChildCount();
                if (canSelectNum > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    intent.putExtra("SELECT_PHOTO_NUM", canSelectNum);
                    startActivityForResult(intent, 1);
                } else {
                    PrintUtil.toastMakeText("最多上传" + MAX_PHOTO_SELECT + "张图片");
                }
            } else if (view == addressTitleTv || view == rlMap) {
                Intent intent = new Intent(mActivity, LocationChooseActivity.class);
                startActivityForResult(intent, 2);
            } else if (view == cityTv) {
                Intent IntentLocation = new Intent(mActivity, LocationActivity.class);
                // The city picker's result comes back as request 11 and is handled by selectCity.
                startActivityForResult(IntentLocation, 11);
            } else if (view == minusTv) {
                // The days counter stops at 1; the text must hold an integer, since parseInt is
                // called on it.
                String d = dayTv.getText().toString();
                if ("1".equals(d)) {
                    return;
                }
                int day = Integer.parseInt(d);
                day--;
                dayTv.setText("" + day);
            } else if (view == addTv) {
                // Increments have no upper bound.
                String d = dayTv.getText().toString();
                int day = Integer.parseInt(d);
                day++;
                dayTv.setText("" + day);
            } else if (view == publishTv) {
                publish();
            } else if (view == timeTv) {
                timeDialog.show();
            }
        }
    };

    private void publish() {
        // cityId is set only by the location chooser result, so a city picked through request 11
        // alone does not pass this check.
        if (cityId == -1) {
            ShowMessageDialog("请先选择位置");
            return;
        }
        String remark = remarkTv.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            // The field's hint doubles as the message, so a missing remark shows the prompt text.
            ShowMessageDialog(remarkTv.getHint().toString());
            return;
        }
        String unitAddress = unitAddressEt.getText().toString();
        String time = timeTv.getText().toString();
        // Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
        if (imgPathList.size() < picLayout.getChildCount()) {
            // With three photo items and two finished uploads this returns, and publish has to be
            // tapped again once the third finishes.
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        // The wait dialog is dismissed in the callback whether or not the server reports success.
        waitDialog.show();
        // Joins the remote keys of finished uploads into the single images value.
        String images = ArrayUtil.listToString(imgPathList);
        // The days value is sent as the counter's text, and the coordinates as the chooser's
        // strings.
        MainBo.addRepair(provinceId, areaId, cityId, addressTv.getText().toString(), longitude, latitude, unitAddress, images, remark, time, dayTv.getText().toString(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    // On success the new record's id goes to the payment screen together with the
                    // fixed payType value payRepair; this activity stays open underneath.
                    RepairEntity entity = result.getObj(RepairEntity.class);
                    Intent intent = new Intent(mActivity, RepairPayActivity.class);
                    intent.putExtra("id", entity.getId());
                    intent.putExtra("payType", "payRepair");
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
        // Cancelled results are ignored; each request code is then checked on its own.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The picker returns its chosen photos as a serializable list under PHOTOS.
                List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
                if (photos.size() > 0) {
                    for (int i = 0; i < photos.size(); i++) {
                        // Each photo gets the current date stamped on it, and the watermarked copy
                        // is saved to a temporary file whose path replaces the original.
                        String dateToString = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                        try {
                            Bitmap bit = ImageUtilRemark.createWatermark(photos.get(i).getPhotoPath(), dateToString);
                            String tempPath = ImageUtilRemark.saveBitmap(mActivity, bit);
                            // If saving fails or decoding runs out of memory, the photo keeps its
                            // original path and goes on to upload without a watermark.
                            if (tempPath != null) {
                                photos.get(i).setPhotoPath(tempPath);
                            } else {
                                PrintUtil.toastMakeText("水印添加失败");
                            }
                        } catch (OutOfMemoryError error) {
                            PrintUtil.toastMakeText("图片太大了，无法添加水印");
                        }
                    }
                    // Paths for this batch only; each entry is swapped for its remote address when
                    // that photo's upload finishes, so a preview opened later shows the uploaded
                    // image.
                    final List<String> imagePathList = new ArrayList<>();
                    //将拍摄的图片显示出来
                    for (int i = 0; i < photos.size(); i++) {
                        imagePathList.add(photos.get(i).getPhotoPath());
                        PrintUtil.log("http-TransData:选中的图片地址" + photos.get(i).getPhotoPath());
                    }
                    for (int i = 0; i < imagePathList.size(); i++) {
                        // One item view per photo, added to picLayout straight away, so it counts
                        // toward the limit and the publish check before its upload ends.
                        final View view = mInflater.inflate(R.layout.item_picture, null);
                        final MyUploadSingleView myUploadSingleView = view.findViewById(R.id.img);
                        // Copied into a final local so the callbacks below refer to this photo's
                        // slot in imagePathList.
                        final int position = i;
                        myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, ImagePageActivity.class);
                                // Opens the viewer on this one image, passed as PICLIST, at index
                                // 0.
                                intent.putExtra("INDEX", 0);
                                intent.putExtra("PICLIST", imagePathList.get(position));
                                startActivity(intent);
                            }
                        });
                        // Starts uploading this photo under the fangshui/order folder; the
                        // callback below handles the result.
                        myUploadSingleView.upload("fangshui/order", imagePathList.get(i));
                        myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                            @Override
                            public void onSuccess(String url) {
                                // 上传成功后删除该图片的本地文件
                                ImageUtilRemark.deleteImageFile(imagePathList.get(position));
                                // Replaces the local path, whose file has just been deleted, with
                                // the remote address that the preview uses.
                                imagePathList.set(position, "http://images.example/" + url);
                                // A photo is recorded only while its view is still on screen; once
                                // its delete button has removed the view, it has no parent and the
                                // key is not added.
                                if (view.getParent() != null) {
                                    // The bare key from the uploader is stored, without the host
                                    // prefix used for previews.
                                    imgPathList.add(url);
                                }
                            }

                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onProgress() {

                            }
                        });
                        // Shows the local file while it uploads.
                        myUploadSingleView.display(imagePathList.get(i));
                        picLayout.addView(view);
                        ImageView deleteIv = view.findViewById(R.id.delete);
                        deleteIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancels any upload still running, removes the first recorded key
                                // equal to the view's image address, then drops the item view,
                                // which frees a slot under the photo limit.
                                myUploadSingleView.cancel();
                                for (int j = 0; j < imgPathList.size(); j++) {
                                    String url = imgPathList.get(j);
                                    if (url.equals(myUploadSingleView.getImageUrl())) {
                                        imgPathList.remove(j);
                                        break;
                                    }
                                }
                                picLayout.removeView(view);
                            }
                        });
                    }
                }
            }
            if (requestCode == 2) {
                // After this check every extra is read directly; areaId must be a numeric code of
                // at least two digits.
                if (data == null) {
                    return;
                }
                String adcode = data.getStringExtra("areaId");
                // Derives the city and province codes by zeroing digits: area 110105 gives city
                // 110100 and province 110000.
                String code = adcode.substring(0, adcode.length() - 2) + "00";
                // City codes 500200 and 500300 are folded into 500100, so area 500236 ends as city
                // 500100.
                if (TextUtils.equals("500200", code) || TextUtils.equals("500300", code)) {
                    code = "500100";
                }
                String codePro = adcode.substring(0, 2) + "0000";
                areaId = Integer.parseInt(adcode);
                cityId = Integer.parseInt(code);
                provinceId = Integer.parseInt(codePro);
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");
                cityTv.setText(data.getStringExtra("city"));
                // The detailed part goes in front of the address, with nothing between them.
                addressTv.setText(data.getStringExtra("address_detailed") + data.getStringExtra("address"));
                // The camera and the single marker move to the chosen point, replacing the marker
                // from the first location fix.
                LatLng mapLocation = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapLocation, 17));
                addMark(mapLocation);
            }
            if (requestCode == 11) {
                // This branch relies on data being present, since selectCity reads its city extra
                // directly.
                selectCity(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Turns the picked city name into cityCode by searching the parsed area data; it sets only
     * cityCode and the city label, not the ids that publish sends.
     */
    private void selectCity(int requestCode, int resultCode, Intent data) {
        cityName = data.getStringExtra("city");
        cityTv.setText(cityName);
        // Two names are adjusted before matching: the first gains a suffix, the second is swapped
        // for another name while the label keeps the original.
        if (cityName.equals("阿拉善")) {
            cityName = cityName + "盟";
        } else if (cityName.equals("台北")) {
            cityName = "台湾";
            cityTv.setText("台北");
        }
        // The search runs on the main thread, and the dialog is dismissed at the end of this
        // method.
        waitDialog.show();

        // The four listed names are matched against province names, and the code is built from the
        // province id's first three digits followed by 100, so id 110000 gives 110100.
        if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
            // There is no early exit, so the last matching province wins.
            for (int i = 0; i < options1Items.size(); i++) {
                if (cityName.equals(options1Items.get(i).getName())) {
                    cityCode = options1Items.get(i).getId() + "";
                    cityCode = cityCode.substring(0, 3) + "100";
                    PrintUtil.log("location:--->Json--->直辖市" + "cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                }
            }
        } else {
            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            boolean isFound = false;
            // Other names are searched in each province's cities and then in each city's areas;
            // the first hit ends all three loops through isFound.
            for (int i = 0; i < options1Items.size(); i++) {
                for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                    // contains lets a short name match a longer entry holding it, so the first
                    // such city in file order is chosen.
                    if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                        cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                        PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                        isFound = true;
                        break;
                    }
                    // Cities without an area list are skipped by the null check in the loop
                    // condition.
                    for (int k = 0; options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() != null && k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                        if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                            // When an area matches, cityCode ends up as the id of the city that
                            // contains that area.
                            cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId() + "";
                            cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                            cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                            PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound) {
                        break;
                    }
                }
                if (isFound) {
                    break;
                }
            }
        }
        // If nothing matched, cityCode keeps its previous value, which is empty before the first
        // match; the same happens while options1Items is still empty because parsing has not
        // finished.
        PrintUtil.log("location:--->Json:cityCode:" + cityCode);
        waitDialog.dismiss();
    }

    private void ShowMessageDialog(String message) {
        // Each call replaces the message and sets a listener that only closes the dialog.
        messageDialog.setCancelListener(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * 解析和加载数据，在子线程中执行
     */
    private void initJsonData() {
        PrintUtil.log("jsonData");
        // Runs on the background thread started by the handler: the asset is read as one string
        // and its data field parsed into provinces.
        String JsonData = getJson("area.json", mActivity);
        Map<String, String> mapStr = JSONUtil.getMapStr(JsonData);
        String data = mapStr.get("data");
        provinceList = JSONUtil.getListObj(data, Province.class);
        // options1Items points at the parsed list before the city and area lists are built, so
        // selectCity can search it while this loop is still running.
        options1Items = provinceList;

        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {//遍历该省份的所有城市
                CityList.add(provinceList.get(i).getAreaFormArrayList().get(j));//添加城市
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //无地区数据时保留空列表，保证三级列表长度一致
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() != null &&
                        provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() != 0) {
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {//该城市对应地区所有数据
                        City_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                    }
                }
                AreaList.add(City_AreaList);//添加该城市所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(AreaList);
        }
        // Tells the main thread that parsing is done; options2Items and options3Items are complete
        // from here on.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);

    }

    /**
     * Reads a bundled asset as text, joining lines without their line breaks; an IOException is
     * printed and whatever was read so far is returned, which may be an empty string.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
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
