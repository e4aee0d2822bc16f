/*
 * Collects a survey request and submits it through MainBo.addSurvey, then opens a payment screen
 * with the id that comes back. A map preview that cannot be dragged centres on the first location
 * fix, and the location picker's result sets areaId, cityId, provinceId and the coordinates, which
 * publish requires. Picked photos are watermarked and each one gets an item view in picLayout that
 * uploads it. Each finished upload adds its file name to imgPathList, and publish compares that
 * list with the number of views so it waits until every upload is done. A region list from an
 * asset JSON is parsed on a background thread that mHandler starts, and selectCity searches it for
 * a city code.
 */
package com.garvorix.fangshui.control.v4.survey;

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

public class SurveyActivity extends BaseActivity {

    /**
     * Message codes for mHandler: LOAD_DATA starts the region-parsing thread, and LOAD_SUCCESS is
     * posted by that thread when parsing ends.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    /**
     * Caps the number of photo views in picLayout; each picker request asks only for the slots
     * still free under this cap.
     */
    private static final int MAX_PHOTO_SELECT = 9;// 最大批量选择图片

    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.remark)
    private EditText remarkTv;
    @FindViewById(id = R.id.quantities)
    private TextView quantitiesEt;
    @FindViewById(id = R.id.unit_address)
    private EditText unitAddressEt;
    @FindViewById(id = R.id.photo)
    private TextView photoTv;

    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.minus)
    private View minusTv;
    @FindViewById(id = R.id.day)
    private TextView dayTv;
    @FindViewById(id = R.id.add)
    private View addTv;
    @FindViewById(id = R.id.publish)
    private TextView publishTv;

    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;
    /**
     * Holds uploaded file names, not local paths, in the order their uploads finished; a name is
     * added only while its item view is still attached, and the delete button removes it.
     */
    private List<String> imgPathList = new ArrayList<>();

    @FindViewById(id = R.id.map)
    private MapView mapView;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    private AMap aMap = null;
    private AMapLocationClient mlocationClient;
    private AMapLocation myLocation;
    /**
     * Makes the camera move and the marker get placed on the first successful fix only; later
     * fixes just replace myLocation.
     */
    private boolean isFirst = true;

    @FindViewById(id = R.id.address_title)
    private RelativeLayout addressTitleTv;
    @FindViewById(id = R.id.rl_map)
    private RelativeLayout rlMap;

    /**
     * A value of -1 means no location has been picked; the three ids are set together from a
     * request-code-2 result, and publish refuses to send while cityId is -1.
     */
    private int areaId = -1;// 地区ID
    private int cityId = -1;
    private int provinceId = -1;
    /**
     * Kept as the strings the picker returned; they are parsed to doubles for the map and passed
     * unchanged to addSurvey.
     */
    private String longitude;
    private String latitude;

    /**
     * Non-null once parsing has started, so a repeated LOAD_DATA message cannot start a second
     * parse.
     */
    private Thread thread;
    private MessageDialog messageDialog;
    private WaitDialog waitDialog;
    private DateTimeDialog timeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        // The map view receives onCreate with the saved bundle before initMapView calls getMap on
        // it, and the later lifecycle methods forward onResume, onPause and onDestroy in the same
        // way.
        mapView.onCreate(savedInstanceState);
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
    protected void onDestroy() {
        // The location client is created in initMapView during onCreate, so it is stopped and
        // released here before the map view and the superclass are torn down.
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

        // Posting LOAD_DATA makes the handler start the parsing thread, so the parse runs after
        // initView returns.
        mHandler.sendEmptyMessage(LOAD_DATA);

        // The uploader is set up with its token endpoint here, before any photo upload can start
        // from an item view.
        OSSUpload.getUpload().init(mActivity, "https://api.example/common/alioss/distribute_token.htm");
        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        timeDialog = new DateTimeDialog(mActivity);
        // Of the four strings the dialog confirms, only the fourth is shown in timeTv; the other
        // three are ignored.
        timeDialog.setDateConfirmListener(new DateTimeDialog.DateConfirmListener() {
            @Override
            public void confirm(String time2, String time3, String time4, String time5) {
                timeTv.setText(time5);
            }
        });

        // Every clickable view shares the single listener click, which tells them apart by
        // comparing references.
        addTv.setOnClickListener(click);
        photoTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        minusTv.setOnClickListener(click);
        addTv.setOnClickListener(click);
        publishTv.setOnClickListener(click);
        timeTv.setOnClickListener(click);
        addressTitleTv.setOnClickListener(click);
        rlMap.setOnClickListener(click);

        // The time defaults to now in hour-minute form until the dialog confirms another value.
        timeTv.setText(TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
    }


    // 地图初始化
    private void initMapView() {
        // The map is fetched only once; aMap holds it for marker and camera calls.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);// 不显示缩放按钮
        uiSettings.setZoomPosition(1);
        uiSettings.setCompassEnabled(false);// 不显示指南针
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);// 默认widget 不显示，暂时控制手动显示
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setLogoPosition(0);// 高德地图logo位置
        // With every gesture off, the map acts as a still preview; a tap on rlMap opens the
        // location picker instead.
        uiSettings.setAllGesturesEnabled(false);// 禁止地图手势
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);//设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息
        myLocationStyle.interval(10000L);// 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        // The location layer stays off, so the position comes only from the separate location
        // client set up below.
        aMap.setMyLocationEnabled(false);// 设置为false表示不显示定位蓝点，用户不可见。设置为true表示显示定位层并可触发定位，默认是false

        // This client sends its fixes to locationListener; it starts here and is stopped in
        // onDestroy.
        mlocationClient = new AMapLocationClient(mActivity);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(locationListener);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    private void addMark(LatLng latLng) {

        // Clearing removes every overlay first, so the map never shows more than one marker.
        aMap.clear();

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.draggable(false);//设置Marker不可拖动
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.mipmap.ic_location_address)));

        markerOption.setFlat(true);//设置marker平贴地图效果

        markerOption.position(latLng);
        aMap.addMarker(markerOption);
    }


    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            // A null result is skipped, and a non-zero error code is only logged, so the map stays
            // where it was until a good fix arrives.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    PrintUtil.log("");

                    myLocation = aMapLocation;
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                    if (isFirst) {
                        isFirst = false;
                        // On the first good fix only, the camera centres at zoom 17 and a marker
                        // is placed at that fix.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                        addMark(latLng);
                    }

                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    PrintUtil.log("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };


    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == photoTv) {
                // This is how many more photos the picker may return. With 4 views in picLayout it
                // is 9 - 4 = 5, and with 9 or more views the picker is not opened.
                int maxSelectPhotoNum = MAX_PHOTO_SELECT - picLayout.getChildCount();
                if (maxSelectPhotoNum > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    intent.putExtra("SELECT_PHOTO_NUM", maxSelectPhotoNum);
                    // Request code 1 is handled by the photo branch of onActivityResult.
                    startActivityForResult(intent, 1);
                } else {
                    PrintUtil.toastMakeText("最多上传9张图片");
                }
            } else if (v == addressTitleTv || v == rlMap) {
                Intent it = new Intent(mActivity, LocationChooseActivity.class);
                // Request code 2 returns the chosen area id, coordinates and address, which
                // onActivityResult stores.
                startActivityForResult(it, 2);
            } else if (v == cityTv) {

                Intent intent = new Intent(mActivity, LocationActivity.class);
                // Request code 11 is passed on to selectCity.
                startActivityForResult(intent, 11);
            } else if (v == minusTv) {
                // Keeps the day count at 1 or more: at "1" it returns without change, otherwise
                // for example "3" becomes "2"; parseInt expects dayTv to hold only digits.
                String num = dayTv.getText().toString();
                if ("1".equals(num)) {
                    return;
                }
                int number = Integer.parseInt(num) - 1;
                dayTv.setText(number + "");
            } else if (v == addTv) {
                // The day count has no upper bound here; "4" becomes "5".
                int number = Integer.parseInt(dayTv.getText().toString()) + 1;
                dayTv.setText(number + "");
            } else if (v == publishTv) {
                publish();
            } else if (v == timeTv) {
                timeDialog.show();
            }
        }
    };

    private void publish() {
        // cityId changes only with a request-code-2 result, so a location must be picked before
        // anything else is checked.
        if (cityId == -1) {
            ShowMessageDialog("请先选择位置");
            return;
        }

        String remark = remarkTv.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            // When the remark is empty, the field's hint text is shown as the message.
            ShowMessageDialog(remarkTv.getHint().toString());
            return;
        }

        String unitAddress = unitAddressEt.getText().toString();
        String time = timeTv.getText().toString();
        String quantities = quantitiesEt.getText().toString();

        // Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
        if (imgPathList.size() < picLayout.getChildCount()) {
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        waitDialog.show();
        // The uploaded file names are joined by ArrayUtil into one string for the request.
        String imgPath = ArrayUtil.listToString(imgPathList);
        // Sends the ids, the address text, the coordinates, the form fields and the day count; on
        // success the returned entity's id opens RepairPayActivity with payType "paySupervise",
        // and on failure the error is printed.
        MainBo.addSurvey(provinceId, areaId, cityId, addressTv.getText().toString(), longitude, latitude, unitAddress, imgPath, remark, quantities, time, dayTv.getText().toString(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int flag, Result result) {
                if (result.isSuccess()) {
                    RepairEntity repairEntity = result.getObj(RepairEntity.class);
                    Intent intent = new Intent(mActivity, RepairPayActivity.class);
                    intent.putExtra("id", repairEntity.getId());
                    intent.putExtra("payType", "paySupervise");
                    startActivity(intent);
                } else {
                    result.printErrorMsg();
                }
                // The wait dialog is closed on both branches, once the callback has handled the
                // result.
                waitDialog.dismiss();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored; each request code is tested in its own if
        // block.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                // For request code 1, data is expected to be non-null and to carry the photo list
                // under "PHOTOS".
                List<Photo> listPhoto = (List<Photo>) data.getSerializableExtra("PHOTOS");
                if (listPhoto.size() > 0) {

                    // Each photo is watermarked with the current date and saved as a new file
                    // whose path replaces the original; if saving returns null or decoding runs
                    // out of memory, the original path stays.
                    for (int i = 0; i < listPhoto.size(); i++) {
                        // 获取当前系统时间,从1970年1月1日零时零分零秒到此刻的毫秒数
                        //然后生成指定格式的字符串
                        String fileDate = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);

                        try {
                            Bitmap bitmapTemp = ImageUtilRemark.createWatermark(listPhoto.get(i).getPhotoPath(), fileDate);
                            String path = ImageUtilRemark.saveBitmap(mActivity, bitmapTemp);
                            if (path != null) {
                                listPhoto.get(i).setPhotoPath(path);
                            } else {
                                PrintUtil.toastMakeText("水印添加失败");
                            }
                        } catch (OutOfMemoryError e) {
                            PrintUtil.toastMakeText("图片太大了，无法添加水印");
                        }
                    }
                    // This batch's list of paths is shared by the click and upload closures below;
                    // each closure indexes it with its own position.
                    final List<String> imagePathList = new ArrayList<>();
                    for (int i = 0; i < listPhoto.size(); i++) {
                        imagePathList.add(listPhoto.get(i).getPhotoPath());
                        PrintUtil.log("http-TransData:选中的图片地址" + listPhoto.get(i).getPhotoPath());
                    }

                    for (int i = 0; i < imagePathList.size(); i++) {
                        // One item view is made for each photo, holding an upload view and a
                        // delete button.
                        final View itemView = mInflater.inflate(R.layout.item_picture, null);
                        final int position = i;
                        final MyUploadSingleView myUploadSingleView = (MyUploadSingleView) itemView.findViewById(R.id.img);
                        myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent it = new Intent(mActivity, ImagePageActivity.class);
                                // The viewer is opened at index 0 with this item's single path,
                                // which is the remote URL once the upload has finished.
                                it.putExtra("INDEX", 0);
                                it.putExtra("PICLIST", imagePathList.get(position));
                                startActivity(it);
                            }
                        });
                        // Uploads the path to the "fangshui/order" folder; the result arrives
                        // through the callback set just below.
                        myUploadSingleView.upload("fangshui/order", imagePathList.get(i));
                        myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                            @Override
                            public void onSuccess(String fileName) {
                                // On success the file at the local path is deleted and this entry
                                // becomes the remote URL; the file name is added to imgPathList
                                // only if the item is still in picLayout, so an item deleted
                                // earlier is not counted.
                                ImageUtilRemark.deleteImageFile(imagePathList.get(position));
                                imagePathList.set(position, "http://oss.example/" + fileName);
                                if (itemView.getParent() != null) {
                                    imgPathList.add(fileName);
                                }
                            }

                            @Override
                            public void onProgress() {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
                        myUploadSingleView.display(imagePathList.get(i));
                        // The child count rises at once, so publish sees this photo as pending
                        // until its upload adds a name.
                        picLayout.addView(itemView);
                        ImageView delete = (ImageView) itemView.findViewById(R.id.delete);
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                myUploadSingleView.cancel();
                                for (int j = 0; j < imgPathList.size(); j++) {
                                    // The upload is cancelled in every case. The view's image URL
                                    // is compared against the uploaded file names, and a match is
                                    // removed; the view is always taken out of picLayout.
                                    if (imgPathList.get(j).equals(myUploadSingleView.getImageUrl())) {
                                        imgPathList.remove(j);
                                        break;
                                    }
                                }
                                picLayout.removeView(itemView);
                            }
                        });
                    }
                }
            }
            if (requestCode == 2) {
                if (data != null) {
                    String id = data.getStringExtra("areaId");
                    // Example: id "110105" gives areaCode "110100" and provinceCode "110000"; an
                    // areaCode of "500200" or "500300" is replaced by "500100". The id must be
                    // numeric and hold at least two characters.
                    String areaCode = id.substring(0, id.length() - 2) + "00";
                    if (TextUtils.equals("500200", areaCode) || TextUtils.equals("500300", areaCode)) {
                        areaCode = "500100";
                    }
                    String provinceCode = id.substring(0, 2) + "0000";
                    // Setting cityId here takes it off -1, which lets publish go ahead.
                    areaId = Integer.parseInt(id);
                    cityId = Integer.parseInt(areaCode);
                    provinceId = Integer.parseInt(provinceCode);
                    longitude = data.getStringExtra("longitude");
                    latitude = data.getStringExtra("latitude");
                    cityTv.setText(data.getStringExtra("city"));
                    // The address label joins the detailed address and the address with no
                    // separator between them.
                    addressTv.setText(data.getStringExtra("address_detailed") + data.getStringExtra("address"));
                    // LatLng takes latitude first; the camera moves to zoom 17 and the marker is
                    // replaced, as on the first fix.
                    LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                    addMark(latLng);
                }
            }

            if (requestCode == 11) {
                // selectCity changes cityTv, cityName and cityCode only; the areaId, cityId and
                // provinceId that publish sends stay as they were.
                selectCity(requestCode, resultCode, data);
            }
        }
    }

    private List<Province> provinceList = new ArrayList<>();
    /**
     * Assigned on the parsing thread and read on the main thread in selectCity; until parsing ends
     * it is the initial empty list, and a search over it finds nothing.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    /**
     * cityCode keeps the last match, since selectCity does not reset it; a search that finds
     * nothing leaves the earlier value.
     */
    private String cityCode = "";
    private String cityName = "";

    /**
     * Before searching, "阿拉善" gets "盟" appended, and "台北" is searched as "台湾" while cityTv still
     * shows "台北".
     */
    private void selectCity(int requestCode, int resultCode, Intent data) {
        // 选中地区
        cityName = data.getStringExtra("city");
        cityTv.setText(cityName);
        if (cityName.equals("阿拉善")) {
            cityName = cityName + "盟";
        } else if (cityName.equals("台北")) {
            cityName = "台湾";
            cityTv.setText("台北");
        }
        waitDialog.show();
        // These four names are matched exactly against top-level entries; a matching id of 110000
        // gives "110" plus "100", so cityCode becomes "110100".
        if (cityName.equals("北京市")
                || cityName.equals("上海市")
                || cityName.equals("重庆市")
                || cityName.equals("天津市")) {

            for (int j = 0; j < options1Items.size(); j++) {

                if (cityName.equals(options1Items.get(j).getName())) {
                    cityCode = "" + options1Items.get(j).getId();
                    cityCode = cityCode.substring(0, 3) + "100";
                    PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(j).getName());
                }
            }
        } else {

            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            boolean isFound = false;

            // Other names are matched with contains, first against each second-level name and then
            // against its third-level names; the first hit ends all three loops through isFound.
            for (int j = 0; j < options1Items.size(); j++) {

                for (int k = 0; k < options1Items.get(j).getAreaFormArrayList().size(); k++) {

                    if (options1Items.get(j).getAreaFormArrayList().get(k).getName().contains(cityName)) {
                        cityCode = "" + options1Items.get(j).getAreaFormArrayList().get(k).getId();
                        PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(j).getAreaFormArrayList().get(k).getName());
                        isFound = true;
                        break;
                    }
                    // A district match sets isFound as well, so the scan ends there too.
                    for (int i = 0; i < options1Items.get(j).getAreaFormArrayList().get(k).getAreaFormArrayArea().size(); i++) {
                        if (options1Items.get(j).getAreaFormArrayList().get(k).getAreaFormArrayArea().get(i).getName().contains(cityName)) {
                            // After these three steps, cityCode holds the id of the enclosing
                            // second-level entry, because the last assignment replaces the trimmed
                            // district id.
                            cityCode = "" + options1Items.get(j).getAreaFormArrayList().get(k).getAreaFormArrayArea().get(i).getId();
                            cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                            cityCode = "" + options1Items.get(j).getAreaFormArrayList().get(k).getId();
                            PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(j).getAreaFormArrayList().get(k).getName());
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
        PrintUtil.log("location:--->Json:cityCode:" + cityCode);
        // The wait dialog is shown and dismissed within the same main-thread call, since the
        // search runs synchronously.
        waitDialog.dismiss();
    }

    private void ShowMessageDialog(String message) {
        // The message is set together with a cancel handler that only dismisses the dialog.
        messageDialog.setCancelListener(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    private void initJsonData() {
        PrintUtil.log("jsonData");
        String json = getJson("area.json", mActivity);
        // options1Items and provinceList point to the same parsed list taken from the JSON's
        // "data" entry.
        options1Items = provinceList = JSONUtil.getListObj(JSONUtil.getMapStr(json).get("data"), Province.class);
        for (int i = 0; i < provinceList.size(); i++) {
            List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> area = new ArrayList<>();

            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(j));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> areaTemp = new ArrayList<>();
                // A null or empty third-level list still adds an empty list, so each index of
                // options3Items lines up with the same index of options2Items.
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() != null && provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() != 0) {
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                        areaTemp.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                    }
                }
                area.add(areaTemp);
            }
            options2Items.add(cityList);
            options3Items.add(area);
        }

        // The handler was created on the main thread, so this message moves completion back there
        // from the parsing thread.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Joins the asset's lines with no separators between them; an IOException is printed, and the
     * text read up to that point, possibly empty, is returned.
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

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case LOAD_DATA:
                    // The null check means the parse thread starts at most once for this activity.
                    if (thread == null) {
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
                    // Runs on the main thread after the region data is parsed; it closes the wait
                    // dialog and logs.
                    waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
            }
        }
    };
}
