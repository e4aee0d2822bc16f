/*
 * Collects a city-partner application and submits it with MainBo.saveShop: a city, a
 * district-level address with a map position, a company name, one watermarked front photo, up to
 * nine watermarked shop photos, a day count and agreement consent. Pickers started with
 * startActivityForResult come back through onActivityResult, which routes each request code to a
 * handler that fills the fields confirm checks later. A background thread parses an asset of
 * provinces, cities and districts into options1Items, and selectCity searches that list to turn a
 * city name into cityId. Each photo starts uploading as soon as it is picked, and the returned
 * remote keys collect in imgPath and imgPathList. The AMap view shows the device position once and
 * then the chosen address.
 */
package com.garvorix.fangshui.control.auth;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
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
import com.garvorix.fangshui.control.login.VerifyActivity;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.mine.LocationChooseActivity;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.PartnerEntity;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyCheckTextView;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 城市合伙人认证
 */
public class PartnerAuthActivity extends BaseActivity {
    private static final int PERMISSION_CODE_WRITE_STORAGE = 12;
    /**
     * Message codes for mHandler: LOAD_DATA starts the region-parsing thread, and the worker posts
     * LOAD_SUCCESS when it finishes.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    /**
     * Upper limit on shop photos. photoLayout holds one child that is not a photo plus one child
     * per photo, so the photo count is always taken as getChildCount() minus one.
     */
    private static final int MAX_PHOTO_SELECT = 9;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.contact_nick_name)
    private EditText contactNickNameEt;//认证的联系人姓名
    @FindViewById(id = R.id.head)
    private ImageView headIv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.company_name)
    private EditText companyNameEt;
    @FindViewById(id = R.id.company_code)
    private EditText companyCodeEt;
    @FindViewById(id = R.id.email)
    private EditText emailEt;
    @FindViewById(id = R.id.company_licence)
    private MyUploadSingleView myUploadSingleView;
    @FindViewById(id = R.id.contact_mobile_no)
    private EditText contactMobileNoEt;
    @FindViewById(id = R.id.checkbox)
    private CheckBox checkbox;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;
    /**
     * Remote key of the front photo, set only by the upload success callback in addShopPic. It
     * stays empty until then, and confirm treats empty as no photo.
     */
    private String imgPath = "";
    private String protocolText = "我已阅读并同意《防水在线APP城市合伙人共享防水合作协议》，完全明了申请人与其公司应承担的法律风险。";
    private ConfirmDialog confirmDialog;
    @FindViewById(id = R.id.address_title)
    private RelativeLayout addressTitleTv;
    /**
     * Both codes stay -1 until selectAddress parses them from the address picker result. confirm
     * rejects -1 and 0 for areaId.
     */
    private int areaId = -1;
    private int provinceId = -1;
    /**
     * cityName comes from the city picker and may be rewritten before the lookup. cityCode is the
     * matched id as text; it survives across selections and is parsed into cityId.
     */
    private String cityName = "";
    private String cityCode = "";
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Replaced as a whole by the parsing thread and read on the main thread in selectCity, and
     * volatile makes the new list visible there. Until the swap it is the empty initial list, so a
     * city picked before parsing ends matches nothing.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Parallel per-province lists built in initJsonData: options2Items.get(i) holds the cities of
     * province i, and options3Items.get(i).get(c) holds the districts of city c in that province.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    @FindViewById(id = R.id.address)
    private TextView addressTv;

    @FindViewById(id = R.id.map)
    private MapView mapView;
    /**
     * Coordinates arrive as strings from the address picker. They are null until an address is
     * chosen and are passed to saveShop unchanged.
     */
    private String latitude;
    private String longitude;
    /**
     * Last successful fix delivered to locationListener.
     */
    private AMapLocation myLocation;
    private AMapLocationClient mlocationClient;

    /**
     * Stays 0 until selectCity has a non-empty cityCode to parse.
     */
    private int cityId;

    @FindViewById(id = R.id.rl_map)
    private RelativeLayout rlMap;// 位置信息

    @FindViewById(id = R.id.minus)
    private View minusTv;
    /**
     * Shows the day count that the minus and add buttons change; its text is sent with the
     * application.
     */
    @FindViewById(id = R.id.year)
    private TextView dayTv;
    @FindViewById(id = R.id.add)
    private View addTv;
    @FindViewById(id = R.id.date)
    private TextView tvDate;

    @FindViewById(id = R.id.photo_layout)
    private LinearLayout photoLayout;// 展示图片
    @FindViewById(id = R.id.photo)
    private TextView photoTv; // 添加

    /**
     * Worker that runs initJsonData. Because LOAD_DATA creates it only while this field is null,
     * parsing runs at most once.
     */
    private Thread thread;
    private WaitDialogNoBack waitDialog;
    private AMap aMap = null;
    /**
     * Only the first successful location fix moves the camera and places a marker; later fixes
     * only update myLocation.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_partner);
        // The map view must receive onCreate before getMap is called, so this line comes before
        // initMapView.
        mapView.onCreate(savedInstanceState);
        initMapView();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs every lifecycle call forwarded; onPause and onDestroy forward theirs
        // in the same way.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped and released before the map view is destroyed, so no fix
        // is delivered to a dead screen.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initView() {

        // Status-bar colour and light mode are applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // A single ConfirmDialog is reused by confirm for the prompt shown to users who have not
        // verified their identity.
        confirmDialog = new ConfirmDialog(this.mActivity);
        confirmDialog.setConfirm("认证");

        // Today's date is shown once, at creation.
        tvDate.setText(TimeUtil.parseString(TimeUtil.DEFAULT_DAY_FORMAT, new Date()));

        // An optional PartnerEntity under "DATA" prefills the text fields. City, address and
        // photos are not restored from it and must be picked again.
        PartnerEntity partnerEntity = (PartnerEntity) this.getIntent().getSerializableExtra("DATA");
        if (partnerEntity != null) {
            emailEt.setText(partnerEntity.getMailbox());
            companyCodeEt.setText(partnerEntity.getCompanyCode());
            companyNameEt.setText(partnerEntity.getCompanyName());
            contactMobileNoEt.setText(partnerEntity.getContactMobileNo());
            contactNickNameEt.setText(partnerEntity.getNickName());
        }
        // Spans split the agreement text by character index: 0 to 7 and 29 to the end are grey,
        // and 7 to 29 is a MyCheckTextView span whose click only shows a toast. A click on the
        // checkbox itself toggles it and, through clickListener, opens the agreement page.
        SpannableString ss = new SpannableString(protocolText);
        MyCheckTextView textView1 = new MyCheckTextView(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintUtil.toastMakeText("认证协议");
            }
        });
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#989898")), 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(textView1, 7, 29, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#989898")), 29, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        checkbox.setText(ss);

        // The upload helper is initialised with its token endpoint before any MyUploadSingleView
        // on this screen starts an upload.
        OSSUpload.getUpload().init(this.mActivity, "https://api.app-host.example/common/alioss/distribute_token.htm");
        waitDialog = new WaitDialogNoBack(this.mActivity);
        // Starts region parsing through the handler. initData also shows waitDialog, and whichever
        // of the two finishes first dismisses it.
        mHandler.sendEmptyMessage(LOAD_DATA);
        cityTv.setOnClickListener(clickListener);
        confirmTv.setOnClickListener(clickListener);
        checkbox.setOnClickListener(clickListener);
        myUploadSingleView.setOnClickListener(clickListener);
        addressTitleTv.setOnClickListener(clickListener);
        rlMap.setOnClickListener(clickListener);// 查看位置

        minusTv.setOnClickListener(clickListener);
        addTv.setOnClickListener(clickListener);

        photoTv.setOnClickListener(clickListener);// 门店点照片
        myUploadSingleView.setDefaultResource(R.mipmap.ic_camera1);
        initData();
    }

    /**
     * Keeps the map display-only: controls and gestures are off and the map's own location layer
     * is disabled. The position comes instead from the separate AMapLocationClient.
     */
    private void initMapView() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);// 隐藏右下角放大和缩小按钮，默认为true
        settings.setZoomPosition(1);// 缩放按钮的位置
        settings.setCompassEnabled(false);// 隐藏指南针
        settings.setRotateGesturesEnabled(false);//禁止旋转手势
        settings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        settings.setScaleControlsEnabled(false);// 关闭比例尺
        settings.setLogoPosition(0);// 左下角
        settings.setAllGesturesEnabled(false);//不可用手势

        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);// 定位蓝点的展现模式
        myLocationStyle.showMyLocation(true);//设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息。
        myLocationStyle.interval(10000);//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(false);//设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // A high-accuracy location client reports to locationListener, and onDestroy stops it.
        mlocationClient = new AMapLocationClient(mActivity);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(locationListener);
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    private void addMark(LatLng latLng) {
        // Clearing first removes every earlier marker, so at most one marker is on the map.
        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.draggable(false);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_location_address)));
        // 将Marker设置为贴地显示，可以双指下拉地图查看效果
        markerOption.setFlat(true);//设置marker平贴地图效果
        markerOption.position(latLng);
        aMap.addMarker(markerOption);
    }

    /**
     * Fetches the current user to fill in the nickname, masked mobile and avatar. The wait dialog
     * is dismissed whatever the outcome.
     */
    public void initData() {
        waitDialog.show();
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int i, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    // An empty nickname is shown as a placeholder text.
                    if (user.getNickName().equals("")) {
                        nameTv.setText("未设置昵称");
                    } else {
                        nameTv.setText(user.getNickName());
                    }
                    String mobile = user.getMobile();
                    // The mask keeps the first three characters and everything from index 7
                    // onwards, so "12345678901" becomes "123****8901". Numbers that are empty or
                    // seven characters or shorter are shown unmasked.
                    if (!TextUtils.isEmpty(mobile) && mobile.length() > 7) {
                        String cMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
                        mobileTv.setText(cMobile);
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
     * One listener serves every view, dispatched by identity. Request codes are 11 for the city,
     * 10 for the front photo, 1 for shop photos and 2 for the address, and onActivityResult
     * matches the same values.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == cityTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, 11);
            } else if (v == confirmTv) {
                confirm();
            } else if (v == myUploadSingleView) {
                Intent intent = new Intent();
                intent.setClass(mActivity, PhotoActivity.class);
                startActivityForResult(intent, 10);
            } else if (v == photoTv) {
                // Remaining picks: with 4 children there are 3 photos, so 9 − 4 + 1 = 6 more may
                // be picked. With 10 children the result is 0 and a toast reports the limit.
                int imgNums = MAX_PHOTO_SELECT - photoLayout.getChildCount() + 1;
                if (imgNums > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    intent.putExtra("SELECT_PHOTO_NUM", imgNums);
                    startActivityForResult(intent, 1);
                } else {
                    PrintUtil.toastMakeText("最多上传" + MAX_PHOTO_SELECT + "张图片");
                }
            } else if (v == checkbox) {
                // Opens the agreement in a web view with a title and URL passed as extras.
                Intent intent = new Intent(mActivity, GeekWebviewActivity.class);
                intent.putExtra("TITLE", "防水合作协议");
                intent.putExtra("URL", "http://api.app-host.example/aaa.txt");
                startActivity(intent);

            } else if (v == addressTitleTv || v == rlMap) {// 添加详细地址信息
                // The address title and the map area open the same picker, which returns to
                // selectAddress.
                Intent intent = new Intent(mActivity, LocationChooseActivity.class);
                startActivityForResult(intent, 2);
            } else if (v == minusTv) {  // 点减号
                // Decrementing stops at 1, so this button never takes the count below one.
                // parseInt throws if the text is not a whole number.
                String m = dayTv.getText().toString();
                if ("1".equals(m)) {
                    return;
                }
                int d = Integer.parseInt(m) - 1;
                dayTv.setText(d + "");
            } else if (v == addTv) {
                // Incrementing has no upper bound.
                int m = Integer.parseInt(dayTv.getText().toString()) + 1;
                dayTv.setText(m + "");
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread here. That lets LOAD_SUCCESS from the worker dismiss the dialog safely on the UI
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    if (null == thread) {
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
     * Checks run in this order, and the first one that fails shows a toast and returns: city,
     * district, company name, front photo, pending uploads, shop photos, agreement. Only when all
     * pass is the user fetched to decide how to submit.
     */
    private void confirm() {
        if (TextUtils.isEmpty(cityName)) {
            PrintUtil.toastMakeText("请选择认证城市");
            return;
        }
        // -1 means no address was picked. 0 is rejected as well.
        if (areaId == -1 || areaId == 0) {
            PrintUtil.toastMakeText("区不能为空");
            return;

        }
        final String companyName = companyNameEt.getText().toString();
        if (TextUtils.isEmpty(companyName)) {
            // The field's hint text serves as the error message.
            PrintUtil.toastMakeText(companyNameEt.getHint().toString());
            return;
        }

        myUploadSingleView.getImageUrl();
        if (TextUtils.isEmpty(imgPath)) {
            PrintUtil.toastMakeText("请上传门店门楣照片");
            return;
        }
        // Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
        if (imgPathList.size() < photoLayout.getChildCount() - 1) {
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        // Joins the remote keys of the finished shop photos. The result is empty when none has
        // finished, and that blocks submission.
        final String shopPic = ArrayUtil.listToString(imgPathList);
        if (TextUtils.isEmpty(shopPic)) {
            PrintUtil.toastMakeText("请上传公司证照、产品或服务图片（最多九张）");
            return;
        }
        if (!checkbox.isChecked()) {
            PrintUtil.toastMakeText("请阅读并同意防水合作协议");
            return;
        }
        // The user is fetched again at submit time so the verification state is current. A
        // typeCode of "y" submits directly.
        waitDialog.show();
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int i, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    if (user.getTypeCode().equals("y")) {
                        saveShop(companyName, shopPic);

                    } else {
                        // Otherwise the dialog's confirm button opens VerifyActivity without
                        // submitting, and its cancel button submits anyway through saveShop.
                        confirmDialog.setConfirmListener("还未实名认证，是否先认证在进行后续操作？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(mActivity, VerifyActivity.class));
                            }
                        });
                        confirmDialog.setCancelListener("直接发布", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveShop(companyName, shopPic);
                            }
                        });
                        confirmDialog.show();
                    }

                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Sends all collected state in one request. The address is the text currently displayed and
     * the day count is the stepper text. Success closes the screen; failure keeps it open and
     * shows the error.
     */
    private void saveShop(String companyName, String shopPic) {
        MainBo.saveShop(provinceId, areaId, cityId, addressTv.getText().toString(), longitude, latitude, companyName, shopPic, imgPath, dayTv.getText().toString(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int i, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("认证提交成功");
                    finish();

                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {//门店照片，可多张
            addCompanyPic(data);
        }
        if (requestCode == 10) {//营业执照/门店门楣照片
            addShopPic(data);
        }

        if (requestCode == 2) {//地址
           selectAddress(data);
        }

        if (requestCode == 11) {//选择城市
            if (data != null) {
                selectCity(data);
            }
        }
    }



    /**
     * 公司门店证照图标，可多张
     *
     * @param data
     */
    private void addCompanyPic(Intent data) {

        // Each photo in "PHOTOS" is stamped with the current time, and its path is replaced by the
        // saved copy. When saving returns null or memory runs out, the original path is kept, so
        // that photo uploads without a watermark.
        List<Photo> selectList = (List<Photo>) data.getSerializableExtra("PHOTOS");
        // 给图片添加水印
        if (selectList.size() > 0) {
            for (int j = 0; j < selectList.size(); j++) {
                String time = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                try{
                    Bitmap bi = ImageUtilRemark.createWatermark(selectList.get(j).getPhotoPath(), time);// 加水印
                    String url = ImageUtilRemark.saveBitmap(mActivity, bi);// 保存图片至手机
                    if (url != null) {
                        selectList.get(j).setPhotoPath(url);
                    } else {
                        PrintUtil.toastMakeText("水印添加失败");
                    }
                }catch (OutOfMemoryError error){
                    PrintUtil.toastMakeText("图片太大了，无法添加水印");
                }

            }


            // Paths captured for this batch. Each entry starts as the local file and is replaced
            // by the remote address once that item's upload succeeds, so a preview click shows
            // whichever is current.
            final List<String> imagePathList = new ArrayList<String>();
            for (int i = 0; i < selectList.size(); i++) {
                imagePathList.add(selectList.get(i).getPhotoPath());
                PrintUtil.log("http-TransData:选中的图片地址" + selectList.get(i).getPhotoPath());
            }

            for (int i = 0; i < imagePathList.size(); i++) {
                final int position = i;
                // Each photo gets its own inflated item with an upload view and a delete button.
                final View itemView = mInflater.inflate(R.layout.item_picture, null);

                final MyUploadSingleView myUploadSingleView = (MyUploadSingleView) itemView.findViewById(R.id.img);
                myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(mActivity, ImagePageActivity.class);
                        intent2.putExtra("INDEX", 0);
                        intent2.putExtra("PICLIST", imagePathList.get(position));
                        startActivity(intent2);
                    }
                });
                // The upload starts at once under the "fangshui/order" folder.
                myUploadSingleView.upload("fangshui/order", imagePathList.get(i));
                myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                    @Override
                    public void onSuccess(String url) {
                        // The local file is deleted after a successful upload, before the list
                        // entry is switched to the remote address.
                        ImageUtilRemark.deleteImageFile(imagePathList.get(position));// 上传成功后删除本地文件
                        imagePathList.set(position, "http://oss.app-host.example/" + url);
                        // A key is counted only while its item is still in photoLayout, so an item
                        // deleted before its upload finished never enters imgPathList.
                        if (itemView.getParent() != null) {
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
                myUploadSingleView.display(imagePathList.get(i));
                // Each new item is inserted at index 1, after the first child, so later photos
                // appear before earlier ones.
                photoLayout.addView(itemView, 1);  // 添加到第1个ui上面

                ImageView delete = (ImageView) itemView.findViewById(R.id.delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the first key equal to this view's uploaded URL and cancels the
                        // view. If the upload had not finished, no key matches and only the view
                        // is removed.
                        for (int j = 0; j < imgPathList.size(); j++) {
                            if (imgPathList.get(j).equals(myUploadSingleView.getImageUrl())) {
                                myUploadSingleView.cancel();
                                imgPathList.remove(j);
                                break;

                            }
                        }
                        photoLayout.removeView(itemView);
                    }
                });
            }
        }
    }

    /**
     * Remote keys of finished shop-photo uploads, in completion order. The upload callbacks, the
     * delete buttons and confirm all share this list.
     */
    private List<String> imgPathList = new ArrayList<String>();

    /**
     * 添加营业执照
     * 门店门楣照片
     *
     * @param data
     */
    private void addShopPic(Intent data) {
        // Handles the single photo under "PHOTO", using the same watermark fallback as the shop
        // photos. A long press previews it, and a successful upload sets imgPath, which confirm
        // requires. A failed upload shows a toast and leaves imgPath at its previous value.
        Photo photo = (Photo) data.getSerializableExtra("PHOTO");
        if (photo != null) {
            String picturePath = photo.getPhotoPath();
            // 给图片添加水印
            String time = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
            try{
                Bitmap bi = ImageUtilRemark.createWatermark(photo.getPhotoPath(), time);// 加水印
                String url = ImageUtilRemark.saveBitmap(mActivity, bi);// 保存图片至手机
                if (url != null) {
                    picturePath = url;
                } else {
                    PrintUtil.toastMakeText("水印添加失败");
                }
            }catch (OutOfMemoryError error){
                PrintUtil.toastMakeText("图片太大了，无法添加水印");
            }


            final List<String> imagePathList = new ArrayList<String>();
            imagePathList.add(picturePath);

            myUploadSingleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent2 = new Intent(mActivity, ImagePageActivity.class);
                    intent2.putExtra("INDEX", 0);
                    // The preview uses the path captured here, which is the local file even after
                    // the upload.
                    intent2.putExtra("PICLIST", "" + imagePathList.get(0));
                    startActivity(intent2);
                    return true;
                }
            });
            myUploadSingleView.upload("fangshui/order", imagePathList.get(0));
            myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                @Override
                public void onSuccess(String url) {
                    ImageUtilRemark.deleteImageFile(imagePathList.get(0));// 上传成功后删除本地文件
                    imgPath = url;
                }

                @Override
                public void onFail() {
                    PrintUtil.toastMakeText("图片上传失败,请重新上传");
                }

                @Override
                public void onProgress() {

                }
            });

        }
    }

    /**
     * Turns the picked city name into cityCode and cityId by searching options1Items. The label
     * shows the picker's name even when the search uses an adjusted one.
     */
    private void selectCity(Intent data) {
        cityName = data.getStringExtra("city");
        cityTv.setText(cityName);
        // Two names are rewritten before the lookup. For "台北" the label is set back to the
        // original name.
        if (cityName.equals("阿拉善")) {
            cityName = cityName + "盟";
        } else if (cityName.equals("台北")) {
            cityName = "台湾";
            cityTv.setText("台北");
        }
        waitDialog.show();
        // Municipalities match a province-level entry by exact name. The code is the first three
        // digits of its id followed by "100", so an id of 110000 gives "110100".
        if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
            for (int j = 0; j < options1Items.size(); j++) {
                if (cityName.equals(options1Items.get(j).getName())) {
                    this.cityCode = options1Items.get(j).getId() + "";
                    this.cityCode = this.cityCode.substring(0, 3) + "100";
                    PrintUtil.log("location:--->Json--->直辖市cityCode:" + this.cityCode + " cityName：" + options1Items.get(j).getName());
                }
            }
        } else {

            PrintUtil.log("http---> options1Items.size():" + options1Items.size());
            // Other names are matched by substring, first against each province's cities and then
            // against each city's districts, in list order. The labelled break ends both loops at
            // the first hit.
            flag:
            for (int i = 0; i < options1Items.size(); i++) {
                for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                    if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                        this.cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                        PrintUtil.log("location:--->Json--->cityCode:" + this.cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                        break flag;
                    }
                    // A district hit means the city holding that district is the one chosen.
                    for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                        if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName()
                                .contains(cityName)) {
                            this.cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId() + "";
                            this.cityCode = this.cityCode.substring(0, this.cityCode.length() - 2) + "00";
                            this.cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                            PrintUtil.log("location:--->Json--->areaCode:" + this.cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            // The first district match ends the search, and cityCode is the id of
                            // the city that holds it.
                            break flag;
                        }
                    }
                }
            }
        }
        PrintUtil.log("location:--->Json:cityCode:" + this.cityCode);
        // When nothing matched, cityCode still holds the previous choice, if any, and cityId is
        // taken from that.
        if (!TextUtils.isEmpty(cityCode)) {
            // parseInt throws if the stored code is not numeric.
            this.cityId = Integer.parseInt(cityCode);
        }
        waitDialog.dismiss();
    }

    /**
     * Applies the address picker result: district and province codes, coordinates, the displayed
     * address and the map position.
     */
    private void selectAddress(Intent data) {
        if (data != null) {
            String areaId = data.getStringExtra("areaId");
            String cityCode = areaId.substring(0, areaId.length() - 2) + "00";
            String provinceId = "";
            if (TextUtils.equals("500200", cityCode)) {
            } else if (TextUtils.equals("500300", cityCode)) {
            }
            // The province id is the first two digits of the district code followed by "0000", so
            // "330106" gives 330000.
            provinceId = areaId.substring(0, 2) + "0000";
            this.areaId = Integer.parseInt(areaId);
            this.provinceId = Integer.parseInt(provinceId);
            this.longitude = data.getStringExtra("longitude");
            this.latitude = data.getStringExtra("latitude");
            addressTv.setVisibility(View.VISIBLE);
            // The detailed part is shown in front of the base address.
            addressTv.setText(data.getStringExtra("address_detailed") + data.getStringExtra("address"));
            // Double.valueOf throws if either coordinate extra is missing or not a number. The
            // camera then moves to zoom 17, and the marker replaces any earlier one.
            LatLng latLng = new LatLng(Double.valueOf(this.latitude), Double.valueOf(this.longitude));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            addMark(latLng);

        }
    }

    /**
     * Runs on the worker thread. It parses the "data" field of the area asset into Province
     * objects, builds options2Items and options3Items from them, and posts LOAD_SUCCESS when done.
     * The lists are appended to, and the single-thread guard in mHandler keeps them from filling
     * twice.
     */
    private void initJsonData() {    //解析数据
        PrintUtil.log("jsonData");

        String JsonData = getJson("area.json", mActivity);//获取assets目录下的json文件数据
        String data = JSONUtil.getMapStr(JsonData).get("data");
        provinceList = JSONUtil.getListObj(data, Province.class);//用Gson 转成实体
        options1Items = provinceList;


        /**
         * 添加城市数据
         */

        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
                Province.AreaFormArrayListBean areaFormArrayListBean = provinceList.get(i).getAreaFormArrayList().get(c);
                CityList.add(areaFormArrayListBean);//添加城市
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                // A null or empty district list still adds an empty list, so options3Items keeps
                // one entry per city.
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {

                    for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
                        Province.AreaFormArrayListBean.AreaFormArrayAreaBean AreaName = provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Lines are joined without separators. JSON strings cannot hold raw line breaks, so this
     * removes only whitespace between tokens. The try-with-resources block closes the reader.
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
            // After an IOException, whatever was read so far is returned, possibly an empty
            // string.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // An error code of 0 means the fix succeeded. Other codes are only logged, and a
                // null location is ignored.
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    PrintUtil.log("");
                    myLocation = amapLocation;
                    LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    if (isFirst) {
                        isFirst = false;
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                        //添加marker
                        addMark(latLng);
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    PrintUtil.log("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

}
