/*
 * Shows one order fetched by the "ID" intent extra. The request runs behind a wait dialog, and its
 * callback fills the poster's profile, the order texts, a fixed map view and a grid of picture
 * thumbnails. The MapView must receive the activity's lifecycle calls, so onCreate, onResume,
 * onPause and onDestroy forward to it. initMapView and initPicLayout run only after a successful
 * response, and the map controller is kept in aMap once fetched.
 */
package com.garvorix.fangshui.control.v4.order;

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
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.entity.OrderEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {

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
	@FindViewById(id = R.id.day)
	private TextView dayTv;
	@FindViewById(id = R.id.address)
	private TextView addressTv;
	@FindViewById(id = R.id.unit_address)
	private TextView unitAddressTv;
	@FindViewById(id = R.id.remark)
	private TextView remarkTv;
	@FindViewById(id = R.id.map)
	private MapView mapView;
	@FindViewById(id = R.id.pic_layout)
	private LinearLayout picLayout;
	
	private WaitDialog waitDialog ;
	private ViewpagerDialog viewpagerDialog;
	
	/**
	 * Taken from mapView on first use in initMapView and reused afterwards; it stays null until an
	 * order has loaded.
	 */
	private AMap aMap = null;//初始化地图控制器对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_order);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		
		// The map view needs the saved state before any map call, and it is created here ahead of
		// initData so that the async callback finds it ready.
		mapView.onCreate(savedInstanceState);
		
		viewpagerDialog = new ViewpagerDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);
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
		// The map is released before super.onDestroy, while the activity is still alive.
		mapView.onDestroy();
		super.onDestroy();
	}
	
	private void initData() {
		String id = getIntent().getStringExtra("ID");
		waitDialog.show();
		MainBo.getOrderDetail(id, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int requestId, Result result) {
				// Dismissed before the success check so the dialog also closes on failure; the
				// failure branch only logs through printErrorMsg.
				waitDialog.dismiss();
				if (result.isSuccess()) {
					OrderEntity entity = result.getObj(OrderEntity.class);
					String avatarUrl = entity.getAvatarUrl();
					// An order without an avatar URL falls back to the launcher icon instead of
					// loading an image.
					if (TextUtils.isEmpty(avatarUrl)) {
						avatarIv.setImageResource(R.mipmap.ic_launcher_round);
					} else {
						GeekBitmap.display(mActivity, avatarIv, avatarUrl);
					}
					
					nameTv.setText(entity.getNickName());
					mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
					cityTv.setText(entity.getCityName());
					String userId = entity.getUserId();
					// 判断是不是自己的
					if (!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
						callTv.setVisibility(View.INVISIBLE);
					} else {
						callTv.setVisibility(View.VISIBLE);
					}
					
					callTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dials the raw number from the entity, not the text shown in
							// mobileTv; ACTION_DIAL only opens the dialer with the number filled
							// in.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
							startActivity(intent);
						}
					});
					// Prefixed with an empty string so the count is set as text; passing an int
					// straight to setText would be read as a string resource id.
					dayTv.setText("" + entity.getDayCount());
					addressTv.setText(entity.getAddress());
					unitAddressTv.setText(entity.getUnitAddress());
					remarkTv.setText(entity.getRemark());
					
					initMapView(entity);
					initPicLayout(entity);
				} else {
					result.printErrorMsg();
				}
			}
		});
	}
	
	private void initMapView (OrderEntity orderEntity) {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		
		// Every gesture and on-map control is turned off, leaving a static view of the order's
		// location.
		UiSettings settings = aMap.getUiSettings();
		//隐藏缩放按钮并设置其位置
		settings.setZoomControlsEnabled(false);
		settings.setZoomPosition(1);
		//隐藏指南针
		settings.setCompassEnabled(false);
		//隐藏旋转操作
		settings.setRotateGesturesEnabled(false);
		//隐藏定位按钮
		settings.setMyLocationButtonEnabled(false);
		//隐藏比例尺控件
		settings.setScaleControlsEnabled(false);
		//设置logo位置
		settings.setLogoPosition(0);
		//禁用所有手势
		settings.setAllGesturesEnabled(false);
		
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		//定位蓝点类型
		myLocationStyle.myLocationType(5);
		myLocationStyle.showMyLocation(true);
		
		myLocationStyle.interval(10000);
		
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		aMap.setMyLocationStyle(myLocationStyle);
		// The style is configured but the location layer stays off, so no own-position dot is
		// drawn.
		aMap.setMyLocationEnabled(false);//不显示定位层
		
		LatLng location = new LatLng(orderEntity.getLatitude(), orderEntity.getLongitude());
		//将地图视角移到订单位置
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17));
		
		addMark(location);
	}
	
	private void addMark(LatLng latLng) {

		MarkerOptions markerOption = new MarkerOptions();
		markerOption.draggable(false);//设置Marker不可拖动
		// The icon bitmap is decoded from resources on each call, which happens once per loaded
		// order.
		markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_location_address)));
		// 将Marker设置为贴地显示，可以双指下拉地图查看效果
		markerOption.setFlat(true);//设置marker平贴地图效果
		markerOption.position(latLng);
		aMap.addMarker(markerOption);
	}

	private void initPicLayout(OrderEntity entity) {
		// Pictures are laid out three per row, and rowCount rounds up. For example, 7 pictures
		// give 7 / 3 = 2, plus 1 for the remainder, so 3 rows holding indices 0-2, 3-5 and 6. An
		// empty list gives 0 rows and adds nothing.
		final List<String> picList = ArrayUtil.strToList(entity.getPicture());
		int picCount = picList.size(), rowCount = picCount / 3;
		if (picCount % 3 > 0) {
			rowCount += 1;
		}

		for (int i = 0; i < rowCount; i++) {// 数据显示行
			LinearLayout layout = new LinearLayout(mActivity);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			int j = i * 3;
			// j starts at the first index of row i and stops at the end of the list or after three
			// items, whichever comes first.
			for (j += 0; j < picCount && j < i * 3 + 3; j++) {// 数据显示列
				ImageView iv = new ImageView(mActivity);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				GeekBitmap.display(mActivity, iv, picList.get(j));
				// Each thumbnail is 100 by 100 in Window.toPx units with a left margin of 10; rows
				// are separated by a top margin of 10.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
				params.leftMargin = Window.toPx(10);

				layout.addView(iv, params);

				// The loop variable keeps changing, so its value is copied into a final local for
				// the click handler; the viewer receives the whole list as JSON plus this
				// position.
				final int index = j;
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
						intent.putExtra("PICLIST",JSONUtil.toString(picList));
						intent.putExtra("INDEX",index);
						mActivity.startActivity(intent);
					}
				});
			}
			LinearLayout.LayoutParams picparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			picparams.topMargin = Window.toPx(10);
			picLayout.addView(layout, picparams);
		}
	}

	
}
