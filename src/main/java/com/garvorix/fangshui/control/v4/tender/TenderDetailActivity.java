/*
 * Shows one record fetched by the "ID" intent extra and lets the user call its contacts, download
 * its attached file and open its download list. onCreate forwards saved state to both MapViews and
 * then starts the detail request. The success callback stores the result in entity, fills the
 * views, attaches the click listeners and places one marker on each map. The listeners, checkDown
 * and the list screen all read entity, so every one of them depends on that first request having
 * succeeded. The lifecycle overrides pass resume, pause and destroy on to both maps.
 */
package com.garvorix.fangshui.control.v4.tender;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.GeekHttp;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.v4.pay.PlatformPayActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.TenderEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

public class TenderDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.record)
    private TextView recordTv;

    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.down)
    private TextView downTv;
    @FindViewById(id = R.id.file_name)
    private TextView fileNameTv;
    @FindViewById(id = R.id.start_time)
    private TextView startTimeTv;
    @FindViewById(id = R.id.end_time)
    private TextView endTimeTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.day)
    private TextView dayTv;
    @FindViewById(id = R.id.project_name)
    private TextView projectNameTv;
    @FindViewById(id = R.id.company_name)
    private TextView companyNameTv;
    @FindViewById(id = R.id.tel)
    private TextView telTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.call)
    private TextView callTv;
    @FindViewById(id = R.id.call1)
    private TextView callTv1;
    @FindViewById(id = R.id.project_address)
    private TextView projectAddressTv;
    @FindViewById(id = R.id.tender_address)
    private TextView tenderAddressTv;
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;

    @FindViewById(id = R.id.map1)
    private MapView mapView1;
    @FindViewById(id = R.id.map2)
    private MapView mapView2;

    /**
     * Made visible only when the record has a file name. This code never hides it, so without a
     * file name it keeps whatever visibility the layout gives it.
     */
    @FindViewById(id = R.id.file_layout)
    private View fileLayout;


    /**
     * Null until the detail request succeeds. Every listener that reads it is attached inside that
     * success branch, so none of them can run while it is still null.
     */
    private TenderEntity entity;

    private WaitDialog waitDialog;
    /**
     * Both dialogs are created in onCreate before initData runs, so the request callbacks can use
     * them.
     */
    private MessageDialog messageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_tender);
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        // AMap MapViews need onCreate with the saved state before their maps are used; the maps
        // are only configured later, inside the detail callback.
        mapView1.onCreate(savedInstanceState);
        mapView2.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView1.onResume();
        mapView2.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView1.onPause();
        mapView2.onPause();
    }

    @Override
    protected void onDestroy() {
        // The maps are destroyed before super.onDestroy, mirroring the order in which onCreate set
        // them up.
        mapView1.onDestroy();
        mapView2.onDestroy();
        super.onDestroy();
    }


    private void initData() {
        // The extra is passed on as is, and a missing extra is not checked here. checkDown reads
        // the same extra again for its own request.
        String id = getIntent().getStringExtra("ID");
        MainBo.getTenderDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    entity = result.getObj(TenderEntity.class);
                    String avatar = entity.getAvatarUrl();
                    if (TextUtils.isEmpty(avatar)) {
                        avatarIv.setImageResource(R.mipmap.ic_launcher_round);
                    } else {
                        GeekBitmap.display(mActivity, avatarIv, avatar);
                    }
                    nameTv.setText(entity.getNickName());
                    // Only the displayed number is masked; the dial listener below uses the full
                    // number from entity.
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
                    cityTv.setText(entity.getCityName());
                    String userId = entity.getUserId();
                    // Hides the call button when the record's userId matches the logged-in user's
                    // id, compared as text and ignoring case. An empty userId always leaves it
                    // visible. INVISIBLE keeps the button's layout space, so neighbouring views do
                    // not shift.
                    if (!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
                        callTv.setVisibility(View.INVISIBLE);
                    } else {
                        callTv.setVisibility(View.VISIBLE);
                    }
                    callTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ACTION_DIAL only opens the dialer with the number filled in. It
                            // places no call, so it needs no call permission.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                            startActivity(intent);
                        }
                    });
                    callTv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getCompanyTel()));
                            startActivity(intent);
                        }
                    });
                    projectAddressTv.setText(entity.getProjectAddress());
                    tenderAddressTv.setText(entity.getTenderAddress());
                    remarkTv.setText(entity.getRemark());
                    startTimeTv.setText(TimeUtil.getDateToString(entity.getFileStartTime(), "yyyy-MM-dd HH:mm"));
                    endTimeTv.setText(TimeUtil.getDateToString(entity.getFileEndTime(), "yyyy-MM-dd HH:mm"));
                    String fileName = entity.getFileName();
                    if (!TextUtils.isEmpty(fileName)) {
                        fileLayout.setVisibility(View.VISIBLE);
                        fileNameTv.setText(fileName);
                    }
                    downTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkDown();
                        }
                    });
                    recordTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getIntent() is this screen's own intent, so setClass and the DATA
                            // extra also change it. Its ID extra is kept, and the list screen
                            // reads that as the record id, while checkDown can still read the same
                            // ID afterwards.
                            Intent intent = getIntent();
                            intent.setClass(mActivity,TenderFileListActivity.class);
                            intent.putExtra("DATA",entity.getFileName());
                            startActivity(intent);
                        }
                    });
                    telTv.setText(entity.getCompanyTel());
                    companyNameTv.setText(entity.getCompanyName());
                    projectNameTv.setText(entity.getProjectName());
                    titleTv.setText(entity.getTitle());
                    timeTv.setText(TimeUtil.getDateToString(entity.getRepairTime(), "yyyy-MM-dd HH:mm"));
                    // Concatenating with an empty string turns the count into text. A bare int
                    // passed to setText would be taken as a string resource id.
                    dayTv.setText(entity.getDayCount() + "");
                    // Both maps are configured before the markers are added; each mark method then
                    // moves its own map's camera.
                    initMapView(mapView1);
                    initMapView(mapView2);
                    addProjectMark(entity);
                    addTenderMark(entity);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Shows the wait dialog and asks the server whether the file may be downloaded. On success the
     * returned data is used as the download address, and the file is saved under the record's file
     * name. On failure the server's message and a confirm action leading to PlatformPayActivity
     * are set on the message dialog.
     */
    private void checkDown() {
        waitDialog.show();
        String id = getIntent().getStringExtra("ID");
        MainBo.checkTenderFileDown(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    // 0 is the request identifier handed back to every listener method as what.
                    GeekHttp.getHttp().download(0, result.getData(), entity.getFileName(), new DownloadListener() {
                        @Override
                        public void onDownloadError(int what, Exception exception) {
                            PrintUtil.log("onDownloadError");
                        }

                        @Override
                        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                            PrintUtil.log("开始下载");
                        }

                        @Override
                        public void onProgress(int what, int progress, long fileCount, long speed) {
                            PrintUtil.log("onProgress：" + progress);
                        }

                        @Override
                        public void onFinish(int what, String filePath) {
                            // Only completion reaches the user, and only while this screen is
                            // still there. Start, progress and errors go to the log only.
                            if (!isDestroyed()) {
                                messageDialog.setContent("下载成功，文件路径：" + filePath);
                                messageDialog.show();
                            }
                            PrintUtil.log("下载结束");
                        }

                        @Override
                        public void onCancel(int what) {
                        }
                    });
                    // Dismissed as soon as the download is queued, not when it finishes;
                    // completion is reported only through onFinish.
                    waitDialog.dismiss();
                } else {
                    waitDialog.dismiss();
                    messageDialog.setContent(result.getErrorMsg());
                    messageDialog.setConfirmListener("前往资费中心", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mActivity, PlatformPayActivity.class));
                        }
                    });
                }
            }
        });

    }

    /**
     * Turns the map into a static preview: all gestures, zoom controls, compass, scale bar and
     * location button are switched off. A location style with fully transparent stroke and fill
     * (alpha 0) is set, but my-location itself stays disabled.
     */
    private void initMapView(MapView mapView) {
        AMap aMap = mapView.getMap();
        UiSettings aMapUiSettings = aMap.getUiSettings();
        aMapUiSettings.setZoomControlsEnabled(false);
        aMapUiSettings.setZoomPosition(1);
        aMapUiSettings.setCompassEnabled(false);//指南针
        aMapUiSettings.setRotateGesturesEnabled(false);//旋转手势
        aMapUiSettings.setMyLocationButtonEnabled(false);//显示默认的定位按钮
        aMapUiSettings.setScaleControlsEnabled(false);//比例尺控件
        aMapUiSettings.setLogoPosition(0);//设置逻辑图标的位置
        aMapUiSettings.setAllGesturesEnabled(false);
        //设置定位样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.interval(10000);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false标识隐藏定位蓝点并不进行定位，默认false
    }

    /**
     * Centres mapView1 on the project coordinates at zoom 17 and adds one flat, non-draggable
     * marker there. The parameter shadows the entity field, but the same object is passed in.
     */
    private void addProjectMark(TenderEntity entity) {
        AMap aMap = mapView1.getMap();
        // LatLng takes latitude first, then longitude.
        LatLng latLng = new LatLng(entity.getProjectLatitude(), entity.getProjectLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.draggable(false);//设置Marker不可拖动
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.mipmap.ic_location_address)));
        // 将Marker设置为贴地显示

        markerOption.setFlat(true);
        markerOption.position(latLng);
        aMap.addMarker(markerOption);
    }

    /**
     * Same steps as addProjectMark, but uses mapView2 and the tender coordinates, so each map
     * shows exactly one location.
     */
    private void addTenderMark(TenderEntity entity) {
        AMap aMap = mapView2.getMap();
        LatLng latLng = new LatLng(entity.getTenderLatitude(), entity.getTenderLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.draggable(false);//设置Marker不可拖动
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.mipmap.ic_location_address)));
        // 将Marker设置为贴地显示

        markerOption.setFlat(true);
        markerOption.position(latLng);
        aMap.addMarker(markerOption);
    }



}
