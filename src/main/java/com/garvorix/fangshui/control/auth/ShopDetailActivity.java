/*
 * Shows one shop's detail screen. On creation it reads the "ID" extra and fetches the shop through
 * MainBo.getShopDetail while a wait dialog is shown. When the reply succeeds it fills in the
 * profile text and the dial button, draws a map centred on the shop that cannot be moved, and adds
 * a grid of company photos. The MapView is given each activity lifecycle call (create, resume,
 * pause, destroy) so the map follows the activity's state.
 */
package com.garvorix.fangshui.control.auth;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.entity.PartnerEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.List;

public class ShopDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.map)
    private MapView mapView;
    /**
     * Null until the first initMapView call, which takes it from mapView once and then reuses it.
     */
    private AMap aMap = null;
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.call)
    private TextView callTv;
    @FindViewById(id = R.id.business_name)
    private TextView businessNameTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;

    /**
     * Shown for the whole detail request and dismissed in its callback whether the request
     * succeeds or fails.
     */
    private WaitDialog waitDialog;
    private ViewpagerDialog viewpagerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_shop);
        // The MapView gets the saved state so the map can restore itself; its other lifecycle
        // calls are passed on in the methods below.
        mapView.onCreate(savedInstanceState);

        //状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only on API 21 and later: a white status bar in light mode, so the status bar icons
            // stay visible on the white background.
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        waitDialog = new WaitDialog(mActivity);
        viewpagerDialog = new ViewpagerDialog(mActivity);

        // Must run after waitDialog is built, because initData shows it straight away.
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
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initData() {
        // The caller supplies the shop id as the "ID" extra; ShopFollowedFragment passes
        // entity.getShopId() here.
        String id = getIntent().getStringExtra("ID");
        waitDialog.show();
        MainBo.getShopDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                // Dismissed before the result is checked, so the dialog also closes when the
                // request fails.
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    PartnerEntity entity = result.getObj(PartnerEntity.class);
                    String headUrl = entity.getAvatarUrl();
                    GeekBitmap.display(mActivity, avatarIv, headUrl);
                    nameTv.setText(entity.getNickName());
                    // Only the masked number is shown; the dial button below still uses the full
                    // number from entity.getMobile().
                    String mobile = MobileUtil.getHideFourNumberMobile(entity.getMobile());
                    mobileTv.setText(mobile);
                    cityTv.setText(entity.getCityName());
                    String userId = entity.getUserId();
                    // The call button is hidden for the user's own shop: userId is compared with
                    // the cached user's id as a string, ignoring case. For example, userId "42"
                    // and user id 42 give INVISIBLE, which keeps its space in the layout. An empty
                    // userId always shows the button.
                    if (!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
                        callTv.setVisibility(View.INVISIBLE);
                    } else {
                        callTv.setVisibility(View.VISIBLE);
                    }
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    callTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //打开拨号界面
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + entity.getMobile()));
                            startActivity(dialIntent);
                        }
                    });
                    businessNameTv.setText(entity.getCompanyName());
                    addressTv.setText("实体店地址：" + entity.getAddress());
                    // Map and photos are built only from a successful reply, so the entity's
                    // coordinates and picture string are there when they run.
                    initMapView(entity);

                    initPicLayout(entity);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Turns the map into a still preview. Every control and gesture is switched off and the
     * location layer is disabled. The camera jumps to the shop's latitude and longitude at zoom
     * 17, and one marker is placed there.
     */
    private void initMapView(PartnerEntity entity) {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings mUiSettings = aMap.getUiSettings();
//缩放按钮是否显示
        mUiSettings.setZoomControlsEnabled(false);
//缩放按钮位置
        mUiSettings.setZoomPosition(1);
//指南针是否显示
        mUiSettings.setCompassEnabled(false);
//旋转手势
        mUiSettings.setRotateGesturesEnabled(false);
//定位按钮是否显示
        mUiSettings.setMyLocationButtonEnabled(false);
//控制比例尺控件是否显示
        mUiSettings.setScaleControlsEnabled(false);
//控制logo显示位置
        mUiSettings.setLogoPosition(0);
//控制地图所有手势是否可用
        mUiSettings.setAllGesturesEnabled(false);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.interval(10000);
        //边框与填充颜色均为透明
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        // Zoom 17f is a close street view; moveCamera jumps there without animation.
        LatLng loc = new LatLng(entity.getLatitude(), entity.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 17f));
        addMark(loc);
    }

    /**
     * Adds a flat marker that cannot be dragged, using the ic_location_address image. It needs
     * aMap to be set, so it is only called from initMapView after that happens.
     */
    private void addMark(LatLng loc) {
        MarkerOptions options = new MarkerOptions();
        options.draggable(false);
        //用一张图片来展示它。
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_location_address)));
        //设置这个图标是否是平的贴近于地图的，还是一直面对着屏幕。
        options.setFlat(true);
        options.position(loc);
        aMap.addMarker(options);
    }

    /**
     * Lays out the photos in rows of three, using the ceiling of count/3 as the row count. For
     * example, 7 photos give 7/3 = 2 and 7%3 = 1, so 3 rows, with one image in the last row. An
     * empty list gives no rows. Each thumbnail is 100 by 100 after Window.toPx.
     */
    private void initPicLayout(PartnerEntity entity) {
        List<String> list = ArrayUtil.strToList(entity.getCompanyPic());
        int count = list.size();
        int rowTotal = count / 3;
        int last = count % 3;
        if (last > 0) {
            rowTotal += 1;
        }
        for (int r = 0; r < rowTotal; r++) {
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            int p = 3 * r;
            // Covers indices p to p+2, stopping at count. With 7 photos, row r=2 only runs i=6.
            for (int i = p + 0; i < count && i < p + 3; i++) {
                String url = list.get(i);
                ImageView iv = new ImageView(mActivity);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity, iv, url);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
                params.leftMargin = Window.toPx(10);
                layout.addView(iv, params);
                // Copies the loop index so the anonymous listener can capture it.
                int finalI = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        // Sends the whole list, not just this row, so the viewer opens at INDEX
                        // and can page through every photo.
                        intent.putExtra("PICLIST", JSONUtil.toString(list));
                        intent.putExtra("INDEX", finalI);
                        mActivity.startActivity(intent);
                    }
                });
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Window.toPx(10);
            picLayout.addView(layout, params);
        }
    }
}
