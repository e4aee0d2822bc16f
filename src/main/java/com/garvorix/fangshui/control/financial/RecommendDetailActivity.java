/*
 * Shows one recommendation's detail. It reads the record id from the launching intent's "ID" extra
 * and requests the record through MainBo. On success it fills the text fields, attaches two dial
 * buttons, reveals one payout-account panel and centers a non-interactive map with a marker on the
 * record's coordinates. The MapView gets the activity's lifecycle callbacks forwarded to it. The
 * entity field is set only inside the success callback, and a failed response closes the screen.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.RecommendEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

/**
 * 推荐信息详情
 */

public class RecommendDetailActivity extends BaseActivity {
    @FindViewById(id = R.id.map)
    private MapView mapView;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.contact_name)
    private TextView contactNameEt;
    @FindViewById(id = R.id.contact_mobile)
    private TextView contactMobileEt;
    @FindViewById(id = R.id.detail)
    private TextView detailEt;
    @FindViewById(id = R.id.price)
    private TextView priceTv;
    @FindViewById(id = R.id.bank_layout)
    private View bankLayout;
    @FindViewById(id = R.id.bank_name)
    private TextView bankNameTv;
    @FindViewById(id = R.id.bank_card)
    private TextView bankCardTv;
    @FindViewById(id = R.id.real_name)
    private TextView realNameTv;
    @FindViewById(id = R.id.branch)
    private TextView branchTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;

    //支付宝
    @FindViewById(id = R.id.alipay_layout)
    private View alipayLayout;
    @FindViewById(id = R.id.alipay_account)
    private TextView alipayAccountEt;
    //微信
    @FindViewById(id = R.id.weixin_layout)
    private View weixinLayout;
    @FindViewById(id = R.id.weixin_account)
    private TextView weixinAccountTv;

    //联系电话
    @FindViewById(id = R.id.call)
    private TextView callTv;

    @FindViewById(id = R.id.call1)
    private TextView callTv1;


    /**
     * Record id from the "ID" extra; it is passed unchanged to the request even if the extra was
     * absent and it is null.
     */
    private String id;

    /**
     * Obtained lazily from mapView in initMapView, so a later call reuses the same map object
     * instead of fetching it again.
     */
    private AMap aMap = null;

    /**
     * Assigned only when the detail request succeeds; the dial listeners read it, and they are
     * attached in that same branch, so a click cannot reach them before it is set.
     */
    private RecommendEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_detail);
        // The MapView needs the activity lifecycle forwarded to it; creating it here, before
        // initData, means the map exists by the time the asynchronous result calls initMapView.
        mapView.onCreate(savedInstanceState);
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
        // The map is released before the superclass teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initData() {
        // Status-bar colouring and light mode are applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        id = getIntent().getStringExtra("ID");
        MainBo.getRecommendDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                // A non-success result closes the screen and prints the server error, so no
                // partially filled detail is ever shown.
                if (result.isSuccess()) {
                    entity = result.getObj(RecommendEntity.class);
                    //电话联系人
                    callTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call itself.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                            startActivity(intent);
                        }
                    });
                    //电话联系联系人
                    callTv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getContantMobile()));
                            startActivity(intent);
                        }
                    });

                    cityTv.setText(entity.getCityName());
                    GeekBitmap.display(mActivity, avatarIv, entity.getAvatarUrl());
                    nameTv.setText(entity.getNickName());
                    mobileTv.setText(entity.getMobile());
                    contactNameEt.setText(entity.getContantName());
                    // The contact's number is displayed masked by MobileUtil, while callTv1 dials
                    // the full unmasked number from the entity.
                    contactMobileEt.setText(MobileUtil.getHideFourNumberMobile(entity.getContantMobile()));
                    detailEt.setText(entity.getRemark());
                    priceTv.setText(entity.getCommissionPrice());
                    // At most one payout panel is revealed. Because the comparison starts from the
                    // literal, a null type just falls through, and for any value other than the
                    // three listed every panel keeps its layout visibility.
                    String accountType = entity.getAccountType();//账户类型:alipay支付宝;bank银行;wechat微信
                    if ("bank".equals(accountType)) {
                        bankLayout.setVisibility(View.VISIBLE);
                        bankNameTv.setText(entity.getBankName());
                        bankCardTv.setText(entity.getBankCard());
                        realNameTv.setText(entity.getRealName());
                        branchTv.setText(entity.getBranch());
                    } else if ("alipay".equals(accountType)) {
                        alipayLayout.setVisibility(View.VISIBLE);
                        alipayAccountEt.setText(entity.getAlipayAccount());
                    } else if ("wechat".equals(accountType)) {
                        weixinLayout.setVisibility(View.VISIBLE);
                        weixinAccountTv.setText(entity.getWechatAccount());
                    }
                    addressTv.setText("地址: " + entity.getAddress() );

                    initMapView(entity);
                } else {
                    finish();
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initMapView(RecommendEntity entity) {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // Every control and gesture is switched off below, so the map acts as a fixed preview of
        // the address rather than a navigable map.
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);//控制缩放按钮是否显示
        uiSettings.setZoomPosition(1);//按钮在屏幕中的位置
        //指南针
        uiSettings.setCompassEnabled(false);
        //旋转手势
        uiSettings.setRotateGesturesEnabled(false);
        //是否显示定位按钮
        uiSettings.setMyLocationButtonEnabled(false);
        //是否显示比例尺
        uiSettings.setScaleControlsEnabled(false);
        //logo位置
        uiSettings.setLogoPosition(0);
        //关闭所有手势
        uiSettings.setAllGesturesEnabled(false);

        //我的位置蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.interval(10000);
        // Transparent stroke and fill hide the accuracy circle drawn around the location dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色、
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        // LatLng takes latitude first. For example, latitude 30.5 and longitude 114.3 put the
        // camera at that point at zoom 17, close enough to show individual streets.
        LatLng latLng = new LatLng(entity.getLatitude(), entity.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
        addMark(latLng);
    }

    private void addMark(LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        options.draggable(false);
        // The marker icon is decoded from a mipmap resource into a bitmap on every call.
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_location_address)));
        options.setFlat(true);   //设置marker平贴地图效果
        options.position(latLng); //必须设置

        // Each call adds another marker to aMap; nothing here removes earlier markers.
        aMap.addMarker(options);
    }
}
