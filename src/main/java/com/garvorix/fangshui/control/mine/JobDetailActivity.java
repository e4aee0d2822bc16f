/*
 * Shows one job's details, found by the "ID" intent extra. It shows the poster's avatar, masked
 * mobile, city, address, remark, creation date, day count, a grid of pictures, and a fixed map
 * centred on the job's location. The activity forwards each lifecycle callback to the MapView, as
 * the map view requires. initData requests the detail once from onCreate; on success it fills the
 * text views, then builds the map and the picture grid from the same entity. The call button dials
 * the full, unmasked number and is hidden when the job belongs to the cached user.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.entity.JobEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.List;

public class JobDetailActivity extends BaseActivity {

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
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.day)
    private TextView dayTv;
    @FindViewById(id = R.id.map)
    private MapView mapView;
    @FindViewById(id = R.id.addpic_view)
    private LinearLayout picLayout;

    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_job);
        // Forwarded right after setContentView so the map view gets the saved state before
        // initMapView uses it.
        mapView.onCreate(savedInstanceState);
        // 5.0以上设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        waitDialog = new WaitDialog(mActivity);

        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This and the following overrides keep the map view's rendering and saved state in step
        // with the activity.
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
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * The wait dialog is dismissed before the result is checked, so it also closes on failure.
     */
    private void initData() {
        String id = getIntent().getStringExtra("ID");
        waitDialog.show();
        MainBo.getJobDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    final JobEntity entity = result.getObj(JobEntity.class);
                    String url = entity.getAvatarUrl();
                    // An empty or null avatar URL falls back to the launcher icon.
                    if (TextUtils.isEmpty(url)) {
                        avatarIv.setImageResource(R.mipmap.ic_launcher_round);
                    } else {
                        GeekBitmap.display(mActivity, avatarIv, url);
                    }
                    nameTv.setText(entity.getNickName());
                    // The screen shows a masked number, but the call listener below dials
                    // entity.getMobile() in full.
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
                    cityTv.setText(entity.getCityName());

                    String userId = entity.getUserId();
                    // Compares as strings, ignoring case, with the cached user's id; an empty
                    // userId always shows the button. INVISIBLE keeps the button's space in the
                    // layout.
                    if (!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
                        // 如果是在自己的工作列表里没有拨打电话
                        callTv.setVisibility(View.INVISIBLE);
                    } else {
                        callTv.setVisibility(View.VISIBLE);
                    }

                    // The listener keeps the final entity so it can dial that job's number later.
                    callTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                            startActivity(intent);
                        }
                    });

                    addressTv.setText(entity.getAddress());
                    remarkTv.setText(entity.getRemark());
                    // The creation time is formatted with the day-only format.
                    timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
                    dayTv.setText("" + entity.getDayCount());

                    initMapView(entity);
                    initPicLayout(entity);

                } else {
                    result.printErrorMsg();
                }
            }
        });

    }

    /**
     * Lays pictures out in rows of three. The row count is the ceiling of picSize / 3: for
     * example, 7 pictures give 7/3 = 2 plus 1 for the remainder, so 3 rows holding 3, 3 and 1.
     * Each image is Window.toPx(100f) square with a 10 left margin, and each row has a 10 top
     * margin.
     */
    private void initPicLayout(JobEntity entity) {
        final List<String> picList = ArrayUtil.strToList(entity.getPicture());
        int picSize = picList.size();
        int layoutSize = picSize / 3;
        if (picSize % 3 > 0) {
            layoutSize += 1;
        }

        for (int i = 0; i < layoutSize; i++) {
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // j covers i*3 to i*3+2, cut off at picSize on the last row; for 7 pictures, row 2
            // holds only j = 6.
            for (int j = i * 3 + 0; j < picSize && j < i * 3 + 3; j++) {
                ImageView iv = new ImageView(mActivity);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                GeekBitmap.display(mActivity, iv, picList.get(j));
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Window.toPx(100f), Window.toPx(100f));
                llp.leftMargin = Window.toPx(10f);
                layout.addView(iv, llp);

                // A final copy of j for the click listener, which opens the viewer at that index
                // with the whole list passed as JSON.
                final int finalJ = j;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", finalJ);
                        mActivity.startActivity(intent);
                    }
                });
            }
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.topMargin = Window.toPx(10.f);
            picLayout.addView(layout, llp);
        }

    }

    private AMap aMap = null;

    /**
     * The map is taken from the view once and reused. All gestures and controls are turned off, so
     * it serves as a static preview of the job's location.
     */
    private void initMapView(JobEntity entity) {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings settings = aMap.getUiSettings();
        // 隐藏地图缩放控件
        settings.setZoomControlsEnabled(false);
        // 设置加减号的位置
        settings.setZoomPosition(1);
        // 不显示指南针
        settings.setCompassEnabled(false);
        // 设置旋转无效，也就是锁定方向
        settings.setRotateGesturesEnabled(false);
        // 隐藏定位按钮
        settings.setMyLocationButtonEnabled(false);
        // 不显示比例尺
        settings.setScaleControlsEnabled(false);
        // 设置logo的显示 设置显示在屏幕左下角
        settings.setLogoPosition(0);
        // 设置手势翻转，也就是手势响应，设为false为无效，取消手势响应
        settings.setAllGesturesEnabled(false);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 连续定位，定位点依照设备方向旋转，视角不移动到定位点
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);// 设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息。
        myLocationStyle.interval(10000);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        // A location style is set, but the location layer is then disabled.
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(false);

        LatLng position = new LatLng(entity.getLatitude(), entity.getLongitude());
        // Jumps straight to the job's coordinates at zoom 17, with no animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 17));

        addMark(position);
    }

    /**
     * Adds one fixed, flat, non-draggable marker at the job position, using the app's location
     * icon.
     */
    private void addMark(LatLng position) {
        MarkerOptions markerOptions = new MarkerOptions();
        // 设置MarkerOptions对象
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_location_address)));
        markerOptions.setFlat(true);
        markerOptions.position(position);
        aMap.addMarker(markerOptions);// 往地图上添加marker
    }
}
