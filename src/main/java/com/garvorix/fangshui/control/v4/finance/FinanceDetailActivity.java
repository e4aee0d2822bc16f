/*
 * Shows the details of one finance record, chosen by the "ID" intent extra, then lets the user
 * dial its contact, open its pictures and share a snapshot of the screen. onCreate inflates the
 * layout, hands the saved state to the MapView and calls initView, which reads the ID and starts
 * the request in initData. The success callback fills the text views and then builds the picture
 * grid and the fixed map. Each lifecycle override forwards its callback to the MapView, and the
 * share button posts a bitmap of parentLayout to WeChat through the UMeng ShareAction.
 */
package com.garvorix.fangshui.control.v4.finance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.FinanceEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;

/**
 * 描    述: 我的金融详情
 */
public class FinanceDetailActivity extends BaseActivity {

    /**
     * The FindViewById fields must be bound once the layout is set, because onCreate calls mapView
     * right after setContentView.
     */
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;

    @FindViewById(id = R.id.name)
    private TextView nameTv;

    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;

    @FindViewById(id = R.id.call)
    private TextView callTv;

    @FindViewById(id = R.id.company_name)
    private TextView companyNameTv;

    @FindViewById(id = R.id.bank_number)
    private TextView bankNumberTv;

    @FindViewById(id = R.id.bank_name)
    private TextView bankNameTv;

    @FindViewById(id = R.id.pay_number)
    private TextView payNumberTv;

    @FindViewById(id = R.id.address_tel)
    private TextView addressTelTv;

    @FindViewById(id = R.id.address)
    private TextView addressTv;

    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;

    @FindViewById(id = R.id.share)
    private View shareLayout;

    //地图
    @FindViewById(id = R.id.map)
    private MapView mapView;
    /**
     * Fetched from mapView on the first initMapView call and reused after that.
     */
    private AMap aMap = null;

    @FindViewById(id = R.id.parent_layout)
    private View parentLayout;

    @FindViewById(id = R.id.city)
    private TextView tvCity;

    //id
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_finance);
        // The AMap MapView needs its own onCreate with the same saved state before any map call,
        // or it won't restore or draw.
        mapView.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the Activity's own pause, so it stops work while the Activity
        // is still active.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map's state in the same bundle that onCreate later passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy so it frees its resources while the Activity
        // still exists.
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initView() {
        // The status bar color and light mode are set only on API 21 or higher.
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // If the extra is missing, id is null and goes to the request unchanged.
        id = getIntent().getStringExtra("ID");
        initData();
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the snapshot when the button is clicked, so the image shows whatever
                // parentLayout holds at that moment, loaded or not.
                Bitmap bitmap = getBitmap();

                UMImage umImage = new UMImage(mActivity, bitmap);//图片资源
                new ShareAction(mActivity).withMedia(umImage)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .share();
            }
        });
    }

    private void initData() {
        MainBo.getFinanceDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                // On failure the error is only printed, and every view keeps its layout default.
                if (result.isSuccess()) {
                    final FinanceEntity entity = result.getObj(FinanceEntity.class);
                    companyNameTv.setText(entity.getCompanyName());
                    bankNumberTv.setText(entity.getBankNumber());
                    bankNameTv.setText(entity.getBankName());
                    payNumberTv.setText(entity.getPayNumber());
                    addressTelTv.setText(entity.getCompanyTel());
                    addressTv.setText(entity.getAddress());
                    tvCity.setText(entity.getCityName());
                    GeekBitmap.display(mActivity, avatarIv, entity.getAvatarUrl());
                    nameTv.setText(entity.getNickName());
                    // The number is shown masked, but the dial intent below uses the full number
                    // from the same entity.
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
                    callTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This listener is set only after a successful load, so until then a
                            // tap on callTv does nothing.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                            startActivity(intent);
                        }
                    });

                    initPicLayout(entity);
                    initMapView(entity);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initMapView(FinanceEntity entity) {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // 地图控制
        UiSettings uiSettings = aMap.getUiSettings();
        // 设置缩放控件是否显示
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomPosition(1);
        // 指南针是否显示
        uiSettings.setCompassEnabled(false);
        // 旋转手势是否可用
        uiSettings.setRotateGesturesEnabled(false);
        // 设置可是否显示定位按钮
        uiSettings.setMyLocationButtonEnabled(false);
        // 设置比例尺是否显示
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setLogoPosition(0);
        // With all gestures off, the map is a fixed view that the user can't pan or zoom.
        uiSettings.setAllGesturesEnabled(false);

        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(5);
        style.showMyLocation(true);
        style.interval(10000);
        // Fully transparent stroke and fill colors make the location accuracy circle invisible.
        style.strokeColor(Color.argb(0, 0, 0, 0));
        style.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(style);
        aMap.setMyLocationEnabled(false);

        LatLng latLng = new LatLng(entity.getLatitude(), entity.getLongitude());
        // Centers the camera on the record's stored coordinates at zoom level 17, with no
        // animation.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 17);
        aMap.moveCamera(update);

        // Each call adds one more marker at the record's position.
        addMark(latLng);
    }

    private void addMark(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);//设置Marker不可拖动
        // The marker icon is decoded from the ic_location_address mipmap into a bitmap.
        markerOptions.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_location_address)));
        // 将Marker设置为贴地显示，可以双指下拉看效果
        markerOptions.setFlat(true);//设置marker平贴地图效果
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions);
    }

    private void initPicLayout(FinanceEntity entity) {
        // picList is used for the thumbnails and is also the whole list sent to the image viewer.
        final List<String> picList = ArrayUtil.strToList(entity.getPicture());
        int count = picList.size();

        // The row count is count divided by 3, rounded up. For 7 pictures: 7/3 = 2 with remainder
        // 1, so 3 rows holding 3, 3 and 1. For an empty list no rows are added.
        int row = count / 3;
        if (count % 3 > 0) {
            row = row + 1;
        }
        for (int i = 0; i < row; i++) {
            LinearLayout linearLayout = new LinearLayout(mActivity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            int j = 0;
            int col = i * 3;
            // col + j is the picture's index in the flat list. The loop stops at the end of the
            // list or after 3 cells, whichever comes first.
            while (col + j < count && col + j < 3 * (i + 1)) {
                // This final copy of the index is captured by the click listener, so each
                // thumbnail opens the viewer at its own picture.
                final int flag = col + j;
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity, imageView, picList.get(flag));
                // Each thumbnail is a square 100 by 100 cell, converted by Window.toPx, with a
                // left margin of 10 that spaces the cells across the row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
                layoutParams.leftMargin = Window.toPx(10);
                linearLayout.addView(imageView, layoutParams);
                j++;

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        // The viewer gets the full list as a JSON string plus the index that was
                        // tapped, so it can page through every picture.
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", flag);
                        mActivity.startActivity(intent);
                    }
                });
            }
            // Each row fills the width and has a top margin of 10, which stacks the rows
            // vertically in picLayout.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.topMargin = Window.toPx(10);
            picLayout.addView(linearLayout, linearLayoutParams);
        }
    }

    /**
     * 获取控件bitmap
     */
    private Bitmap getBitmap() {
        // Builds the view's drawing cache first, so the next call can return it as a bitmap of the
        // whole parent layout.
        parentLayout.buildDrawingCache();
        return parentLayout.getDrawingCache();
    }
}
