/*
 * Builds a form for submitting a recommendation: a contact, a city, a map-picked address, a price
 * from 1 to 20 and one payout method (bank card, Alipay or WeChat). SelectBo.addRecommend sends
 * the form, and on success RepairPayActivity opens for payment. On start, the map is set up and a
 * one-time location fix centers it, while a Handler starts a worker thread that parses the assets
 * area.json tree into options1Items. Picking a city searches that tree for a city code, and
 * picking an address fills areaId, provinceId and the coordinates. The bank-card screen or a
 * stored bank record fills the payout details, and the submit handler refuses to send until each
 * required piece of this shared state is present.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.SelectBo;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.mine.LocationChooseActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.Bank;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.RecommendEntity;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AddRecommendActivity extends BaseActivity {

    /**
     * Message codes for mHandler: LOAD_DATA makes it start the region-parsing thread, and
     * LOAD_SUCCESS is sent by that thread when parsing ends.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private static final int UPDATE_PROGRESS = 3;

    @FindViewById(id = R.id.contact_name)
    private EditText contactNameEt;
    @FindViewById(id = R.id.contact_mobile)
    private EditText contactMobileEt;
    @FindViewById(id = R.id.detail)
    private EditText detailEt;
    @FindViewById(id = R.id.callbtn1)
    private TextView callTv1;
    @FindViewById(id = R.id.callbtn2)
    private TextView callTv2;
    @FindViewById(id = R.id.phone1)
    private TextView phoneTv1;
    @FindViewById(id = R.id.phone2)
    private TextView phoneTv2;
    @FindViewById(id = R.id.add)
    private TextView addTv;
    @FindViewById(id = R.id.increase)
    private View increaseTv;
    @FindViewById(id = R.id.minus)
    private View minusTv;

    @FindViewById(id = R.id.bankCb)
    private CheckBox bankCb;
    @FindViewById(id = R.id.alipayCb)
    private CheckBox alipayCb;
    @FindViewById(id = R.id.weixinCb)
    private CheckBox weixinCb;

    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.price)
    private EditText priceTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    /**
     * Set from the address chooser result; -1 means no address has been picked yet, and submission
     * rejects both -1 and 0 for areaId.
     */
    private int areaId = -1;
    /**
     * Parsed from cityCode after a city is picked; it stays -1 until a city code is found, which
     * blocks submission.
     */
    private int cityId = -1;
    private int provinceId = -1;

    @FindViewById(id = R.id.alipay_account)
    private EditText alipayAccountEt;
    @FindViewById(id = R.id.weixin_account)
    private EditText weixinAccountEt;
    @FindViewById(id = R.id.bank_layout)
    private View bankLayout;

    @FindViewById(id = R.id.address_title)
    private RelativeLayout addressTitleTv;
    @FindViewById(id = R.id.rl_map)
    private RelativeLayout rvMap;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.map)
    private MapView mapView;
    @FindViewById(id = R.id.bank_account)
    private TextView bankAccountTv;

    /**
     * Payout card loaded from the server by initBankInfo; when present, its id is sent as bankId.
     */
    private Bank bank;
    private MessageDialog messageDialog;
    private WaitDialog waitDialog;

    /**
     * Card details returned by the bank-card screen; they are sent with the request, and bankName
     * lets a card count as added even when bank is null.
     */
    private String bankName;
    private String bankCard;
    private String branch;
    private String realName;
    /**
     * Coordinates as strings from the address chooser; they are null until an address is picked,
     * and they are parsed to doubles to move the map.
     */
    private String latitude;
    private String longitude;
    private AMapLocation myLocation;
    private AMap aMap = null;
    /**
     * True until the first successful location fix; only that fix moves the camera and drops a
     * marker.
     */
    private boolean isFirst = true;
    private AMapLocationClient mlocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_add);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        // Must come after mapView.onCreate, since it asks the MapView for its AMap.
        initMapView();

        // initView creates waitDialog, which the initUser and initBankInfo flow relies on, so it
        // runs first.
        initView();
        initUser();
        initBankInfo();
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
        super.onDestroy();
        // Stops updates and releases the location client created in initMapView; the null check
        // covers a teardown before the client existed.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mapView.onDestroy();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // Queued rather than run now: the handler picks it up after onCreate returns and starts
        // the region-parsing thread, whose result selectCity depends on.
        mHandler.sendEmptyMessage(LOAD_DATA);
        // Created here and shared by submission, city search, user loading and the parse-complete
        // message.
        waitDialog = new WaitDialog(mActivity);
        addTv.setOnClickListener(click);
        increaseTv.setOnClickListener(click);
        minusTv.setOnClickListener(click);
        bankCb.setOnClickListener(click);
        addressTitleTv.setOnClickListener(click);

        // This listener replaces the shared click set just above. Checking the bank box clears the
        // other two methods and their accounts. The card screen opens with request code 22 whether
        // the box ends up checked or unchecked, and its result reaches the final else branch of
        // onActivityResult.
        bankCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bankCb.isChecked()) {
                    alipayCb.setChecked(false);
                    weixinCb.setChecked(false);
                    alipayAccountEt.setText("");
                    weixinAccountEt.setText("");
                }
                Intent i = new Intent(mActivity, AddRecommendCardActivity.class);
                startActivityForResult(i, 22);
            }
        });

        // The Alipay and WeChat boxes work the same way: checking one unchecks the other two boxes
        // and clears their account texts, so taps leave at most one method selected.
        alipayCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alipayCb.isChecked()) {
                    bankCb.setChecked(false);
                    weixinCb.setChecked(false);
                    weixinAccountEt.setText("");
                    bankAccountTv.setText("");
                }
            }
        });
        weixinCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weixinCb.isChecked()) {
                    bankCb.setChecked(false);
                    alipayCb.setChecked(false);
                    alipayAccountEt.setText("");
                    bankAccountTv.setText("");
                }
            }
        });

        cityTv.setOnClickListener(click);

        callTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneTv1.getText().toString()));
                startActivity(intent);
            }
        });
        callTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneTv2.getText().toString()));
                startActivity(intent);
            }
        });

        // This listener replaces the shared click set earlier, so submission is handled only here.
        // Checks run in order, and the first failing one shows a toast (or the message dialog for
        // cityId) and stops.
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cityCode stays empty until selectCity finds a match in the parsed region data.
                if (TextUtils.isEmpty(cityCode)) {
                    PrintUtil.toastMakeText("请先选择城市");
                    return;
                }
                String contactName = contactNameEt.getText().toString();
                if (TextUtils.isEmpty(contactName)) {
                    PrintUtil.toastMakeText(contactNameEt.getHint().toString());
                    return;
                }
                String contactMobile = contactMobileEt.getText().toString();
                if (TextUtils.isEmpty(contactMobile)) {
                    PrintUtil.toastMakeText(contactMobileEt.getHint().toString());
                    return;
                }
                String detail = detailEt.getText().toString();
                if (TextUtils.isEmpty(detail)) {
                    PrintUtil.toastMakeText(detailEt.getHint().toString());
                    return;
                }

                // Checked in bank, Alipay, WeChat order, so if several boxes were checked the last
                // one wins; the checkbox listeners normally leave only one checked.
                String payType = null;
                if (bankCb.isChecked()) {
                    payType = "bank";
                }
                if (alipayCb.isChecked()) {
                    payType = "alipay";
                }
                if (weixinCb.isChecked()) {
                    payType = "wechat";
                }

                if (cityId == -1) {
                    ShowMessageDialog("请选择城市");
                    return;
                }
                // areaId comes from the address chooser; 0 is rejected as well as the unset -1.
                if (areaId == -1 || areaId == 0) {
                    PrintUtil.toastMakeText("请选择地址");
                    return;
                }
                if (TextUtils.isEmpty(payType)) {
                    PrintUtil.toastMakeText("请选择支付方式");
                    return;
                }
                // A card counts as present if either the stored bank record loaded or the card
                // screen returned a bank name.
                if (bankCb.isChecked() && (bank == null && TextUtils.isEmpty(bankName))) {
                    PrintUtil.toastMakeText("请添加银行卡信息");
                    return;
                }
                String alipayAccount = alipayAccountEt.getText().toString();
                if (alipayCb.isChecked() && TextUtils.isEmpty(alipayAccount)) {
                    PrintUtil.toastMakeText(alipayAccountEt.getHint().toString());
                    return;
                }
                // Empty when no stored card loaded; the card details then travel in branch,
                // bankName, bankCard and realName.
                String bankId = bank != null ? String.valueOf(bank.getId()) : "";
                String weixinAccount = weixinAccountEt.getText().toString();
                if (weixinCb.isChecked() && TextUtils.isEmpty(weixinAccount)) {
                    PrintUtil.toastMakeText(weixinAccountEt.getHint().toString());
                    return;
                }
                // The dialog is dismissed in the callback for both success and failure results.
                waitDialog.show();
                // The address label, the price text, all three account values and the card fields
                // are sent whatever the chosen pay type.
                SelectBo.addRecommend(longitude, latitude, addressTv.getText().toString(), detail, contactName, contactMobile, "", cityCode, "", payType,
                        priceTv.getText().toString(), alipayAccount, weixinAccount, bankId, branch, bankName, bankCard, realName, new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int code, Result result) {
                                if (result.isSuccess()) {
                                    // On success, the created record's id goes to the payment
                                    // screen with payType payRecommend. This screen then finishes,
                                    // so back navigation skips the form.
                                    RecommendEntity recommendEntity = result.getObj(RecommendEntity.class);
                                    Intent i = new Intent(mActivity, RepairPayActivity.class);
                                    i.putExtra("id", recommendEntity.getId());
                                    i.putExtra("payType", "payRecommend");
                                    startActivity(i);
                                    finish();
                                } else {
                                    result.printErrorMsg();
                                }
                                waitDialog.dismiss();
                            }
                        });
            }
        });

        addressTitleTv.setOnClickListener(click);
        rvMap.setOnClickListener(click);

        // Keeps the price field between 1 and 20 on every edit: an emptied field becomes 1 and
        // larger numbers are cut back, for example typing 25 turns it into 20.
        priceTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    // setText here re-enters onTextChanged with 1, which passes the checks; the
                    // outer call then parses the local 1 as well.
                    s = "1";
                    priceTv.setText(s);
                    // Each rewrite moves the cursor to the end, so typing continues after the
                    // digits.
                    priceTv.setSelection(priceTv.getText().toString().length());
                }
                int i = Integer.parseInt(s.toString());
                if (i < 1) {
                    priceTv.setText("1");
                    priceTv.setSelection(priceTv.getText().toString().length());
                }
                if (i > 20) {
                    priceTv.setText("20");
                    priceTv.setSelection(priceTv.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows messageDialog with msg and a cancel action that only dismisses it.
     */
    private void ShowMessageDialog(String msg) {
        messageDialog.setCancelListener(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * 初始化地图控制器对象
     */
    private void initMapView() {
        // Reuses an existing AMap; otherwise it takes one from the MapView, which needs
        // mapView.onCreate to have run.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings settings = aMap.getUiSettings();

        settings.setZoomControlsEnabled(false);//设置是否显示缩放按钮
        settings.setZoomPosition(1);//设置缩放按钮的位置
        settings.setCompassEnabled(false);//设置默认指南针按钮是否显示
        settings.setRotateGesturesEnabled(false);//设置地图旋转
        settings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        settings.setScaleControlsEnabled(false);//设置地图默认的比例尺是否显示
        settings.setLogoPosition(0);//设置logo的位置
        // All gestures are off, so the map is a static preview; taps on rvMap open the address
        // chooser instead.
        settings.setAllGesturesEnabled(false);
        //设置定位蓝点
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(5);//设置定位蓝点的展现模式
        myLocationStyle.showMyLocation(true); //设置是否显示定位小蓝点
        myLocationStyle.interval(10000); //设置连续定位模式下的定位间隔，单位为毫秒
        // Alpha 0 makes both the border and the fill of the accuracy circle fully transparent.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置定位蓝点精度圈的边框颜色。
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置定位蓝点精度圈的填充颜色。

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(false);// 隐藏定位层

        //定位
        mlocationClient = new AMapLocationClient(mActivity);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(locationListener);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Handles fixes from mlocationClient: error code 0 is success, any other code is logged with
     * its error info, and null fixes are ignored.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    PrintUtil.log("");
                    // Only the first good fix is used: it is kept in myLocation, centers the map
                    // at zoom 17 and places the single marker.
                    if (isFirst) {
                        myLocation = amapLocation;
                        //创建一个LatLng类
                        LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        isFirst = false;
                        //指定某经纬度为地图的中心点
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

                        addMark(latLng);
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
     * 给定坐标添加大头针
     */
    private void addMark(LatLng latLng) {
        // Clearing first keeps at most one marker on the map, so a picked address replaces the
        // location marker.
        aMap.clear();
        MarkerOptions options = new MarkerOptions();
        options.draggable(false);//不可拖动
        // The marker icon is decoded from the app's mipmap resource on each call.
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_location_address)));
        //标记为平展型，不是竖型
        options.setFlat(true);
        options.position(latLng);
        aMap.addMarker(options);
    }

    /**
     * Shared handler for the price buttons, the city field and the address area; it tells views
     * apart by identity.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == minusTv) {
                String s = priceTv.getText().toString();
                // At the minimum, nothing changes. Other values drop by one, and the text watcher
                // lifts a result under 1 back to 1.
                if ("1".equals(s)) {
                    return;
                }
                // An empty field is reset to 1 instead of being decremented.
                if (TextUtils.isEmpty(s)) {
                    s = "1";
                    priceTv.setText(s);
                    priceTv.setSelection(priceTv.getText().toString().length());
                    return;
                }
                int i = Integer.parseInt(s);
                i--;
                priceTv.setText(i + "");
                priceTv.setSelection(priceTv.getText().toString().length());
            } else if (v == increaseTv) {
                String s = priceTv.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    s = "1";
                    priceTv.setText(s);
                    priceTv.setSelection(priceTv.getText().toString().length());
                    return;
                }
                int i = Integer.parseInt(s);
                i++;
                // The plus button stops at 20, matching the watcher's upper limit.
                if (i > 20) {
                    i = 20;
                }
                priceTv.setText(i + "");
                priceTv.setSelection(priceTv.getText().toString().length());
            } else if (v == cityTv) {
                Intent i = new Intent(mActivity, LocationActivity.class);
                // Request code 11 sends the chosen city to selectCity.
                startActivityForResult(i, 11);
            } else if (v == addressTitleTv || v == rvMap) {
                Intent i = new Intent(mActivity, LocationChooseActivity.class);
                // Request code 2 returns the area id, coordinates and address text to
                // onActivityResult.
                startActivityForResult(i, 2);
            }
        }
    };

    /**
     * 获取银行卡信息，如果存在银行卡信息则填充进去
     */
    private void initBankInfo() {
        // The card label is the bank name, then 尾号, then the card's last four digits; for a
        // 16-digit card, substring starts at index 12. A failure with ret code 20003 is not
        // printed, while other failures are.
        SelectBo.getRecommendBankInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    bank = result.getObj(Bank.class);
                    String bankCard = bank.getBankCard();
                    bankAccountTv.setText(bank.getBankName() + "尾号" + bankCard.substring(bankCard.length() - 4));
                } else {
                    if (!"20003".equals(result.getRetCode())) {
                        result.printErrorMsg();
                    }
                }
            }
        });
    }

    private void initUser() {
        // Shows the user's nick name, mobile and avatar. Failures other than ret code 20003 print
        // their error, and waitDialog is dismissed either way.
        UserBo.userInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    nameTv.setText(user.getNickName());
                    mobileTv.setText(user.getMobile());
                    GeekBitmap.display(mActivity, avatarIv, user.getAvatarUrl());
                } else {
                    if (!"20003".equals(result.getRetCode())) {
                        result.printErrorMsg();
                    }
                }
                waitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are used. Code 11 routes to the city, code 2 to the address, and
        // any other code (the card screen's 22) to the card fields.
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                selectCity(requestCode, resultCode, data);
            } else if (requestCode == 2) {

                if (data != null) {
                    // The last two digits become 00 for the city form and the last four become
                    // 0000 for the province, so areaId 110105 gives cityAreaId 110100 and
                    // provinceId 110000.
                    String areaId = data.getStringExtra("areaId");
                    String cityAreaId = areaId.substring(0, areaId.length() - 2) + "00";
                    if (TextUtils.equals("500200", cityAreaId)) {
                    } else if (TextUtils.equals("500300", cityAreaId)) {
                    }
                    String provinceId = areaId.substring(0, 2) + "0000";
                    // Both fields are overwritten here; the id string must be all digits, as
                    // parseInt throws otherwise.
                    this.areaId = Integer.parseInt(areaId);
                    this.provinceId = Integer.parseInt(provinceId);
                    longitude = data.getStringExtra("longitude");
                    latitude = data.getStringExtra("latitude");
                    addressTv.setVisibility(View.VISIBLE);
                    // The detailed part is placed before the address text in the shown label.
                    addressTv.setText(data.getStringExtra("address_detailed") + data.getStringExtra("address"));

                    //创建一个LatLng类
                    LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                    //指定某经纬度为地图的中心点
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

                    addMark(latLng);

                }
            } else {
                // Card screen result: stores the four card fields used by submission and shows
                // bankName with the last four digits of bankCard.
                branch = data.getStringExtra("branch");
                bankName = data.getStringExtra("bankName");
                bankCard = data.getStringExtra("bankCard");
                realName = data.getStringExtra("name");
                bankAccountTv.setText(bankName + "尾号" + bankCard.substring(bankCard.length() - 4));
            }
        }
    }

    /**
     * Empty until a city is chosen; cityName holds the search form of the chosen name and cityCode
     * holds the matched code as text.
     */
    private String cityName = "", cityCode = "";

    /**
     * 选择城市code
     */
    private void selectCity(int requestCode, int resultCode, Intent data) {
        // The label keeps the chosen name, while cityName is adjusted for the search: 阿拉善 gains
        // the 盟 suffix, and 台北 is searched as 台湾 with the label reset to 台北.
        String stringExtra = data.getStringExtra("city");
        cityName = stringExtra;
        cityTv.setText(stringExtra);
        if (cityName.equals("阿拉善")) {
            cityName += "盟";
        } else if (cityName.equals("台北")) {
            cityName = "台湾";
            cityTv.setText("台北");
        }

        waitDialog.show();
        // The four municipalities match a top-level entry by exact name. Their code is built from
        // that entry's id as its first three digits plus 100, so id 110000 gives 110100.
        boolean isMunicipal=cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市");
        if (isMunicipal){
            // There is no break in this loop, so if several top-level entries shared the name, the
            // last one would decide.
            for (int i = 0; i < options1Items.size(); i++) {
                if (cityName.equals(options1Items.get(i).getName())){
                    cityCode=""+options1Items.get(i).getId();
                    cityCode = cityCode.substring(0, 3) + "100";

                    PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                }
            }

        }else {
            PrintUtil.log("http---> options1Items.size():" + options1Items.size());

            // The label lets a match on a city or district name leave all loops at once, so the
            // first match wins.
            b:
            for (int i = 0; i < options1Items.size(); i++) {

                // Each city is tested before its districts, using contains, so a shorter chosen
                // name can match a longer full name.
                for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {

                    //市名包含所选城市
                    if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                        cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();

                        PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                        break b;
                    }

                    // The null check in the loop condition skips cities whose district list is
                    // null.
                    for (int k = 0; options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() != null && k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                        //区名包含所选城市时取所属市的code
                        if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                            // The district id is trimmed to a city form, but the next assignment
                            // replaces it, so the stored code is the parent city's own id.
                            cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
                            cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";

                            cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                            PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            // A district match ends the whole search, like a city match.
                            break b;
                        }
                    }
                }

            }
        }


        PrintUtil.log("location:--->Json:cityCode:" + cityCode);
        // cityCode is not cleared at the start of selectCity, so if nothing matches (for example
        // before parsing has filled options1Items), the previous code and cityId remain.
        if (!TextUtils.isEmpty(cityCode)) {
            cityId = Integer.parseInt(cityCode);
        }
        waitDialog.dismiss();

    }

    private List<Province> provinceList = new ArrayList<>();
    /**
     * Written by the parsing thread and read by selectCity on the main thread, hence volatile; it
     * is empty until parsing finishes.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Per-province city lists and per-city district lists, built in the same index order as
     * options1Items.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    /**
     * Runs on the worker thread started by mHandler: it reads assets/area.json, takes its data
     * field, parses it into Province objects and builds the nested lists, then posts LOAD_SUCCESS.
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        String jsonStr = JSONUtil.getMapStr(getJson("area.json", mActivity)).get("data");//获取assets目录下的json文件数据
        provinceList = JSONUtil.getListObj(jsonStr, Province.class);
        options1Items=provinceList;

        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
                CityList.add(provinceList.get(i).getAreaFormArrayList().get(c));//添加城市
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //无地区数据时保留空列表，使三级数据长度保持一致
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea()==null||provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size()==0) {
                } else {
                    for (int d = 0; d <provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
                        City_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d));
                    }
                }
                // Added even when empty, so that options3Items[i][c] lines up with city c of
                // province i.
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
              /*
              * 添加城市数据
              */
            options2Items.add(CityList);

              /*
              * 添加地区数据
              */
            options3Items.add(Province_AreaList);

        }

        // Posting to mHandler moves completion back to the main thread, where waitDialog is
        // touched.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Reads a whole asset file as one string. Lines are joined without separators, and on an
     * IOException the text read so far, possibly empty, is returned.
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


    /**
     * The parsing thread; it is non-null once started, which stops a repeated LOAD_DATA from
     * starting a second one.
     */
    private Thread thread;

    /**
     * Bound to the looper of the thread that creates the activity, so messages posted by the
     * parser are handled on the main thread.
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
                                initJsonData();// 子线程中解析省市区数据
                            }
                        });
                        thread.start();
                    }
                    break;
                case LOAD_SUCCESS:
                    // Parsing is done; the wait dialog is dismissed whether or not it was shown.
                    waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
            }

        }
    };
}
