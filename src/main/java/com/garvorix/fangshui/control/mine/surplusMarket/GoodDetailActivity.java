/*
 * Shows the detail screen for one surplus-market good. It reads the "ID" extra, fetches the record
 * through MainBo.getGoodDetail behind a wait dialog, then fills the seller header, the text
 * fields, a static map and a picture grid from the returned GoodEntity. The activity forwards its
 * onCreate, onResume, onPause and onDestroy calls to the map view. aMap is fetched once in
 * initMapView and reused by addMark, so the marker can only be added after the map has been set
 * up.
 */
package com.garvorix.fangshui.control.mine.surplusMarket;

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
import com.amap.api.maps.CameraUpdate;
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
import com.garvorix.fangshui.entity.GoodEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.List;

/**
 * 物品详情
 */
public class GoodDetailActivity extends BaseActivity {

	/**
	 * Created in onCreate, shown just before the detail request and dismissed first thing in the
	 * success callback.
	 */
	private WaitDialog waitDialog;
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
	@FindViewById(id = R.id.product_name)
	private TextView productNameTv;
	@FindViewById(id = R.id.company_name)
	private TextView companyNameTv;
	@FindViewById(id = R.id.day)
	private TextView dayTv;
	@FindViewById(id = R.id.remark)
	private TextView remarkTv;
	@FindViewById(id = R.id.pic_layout)
	private LinearLayout picLayout;
	@FindViewById(id = R.id.map)
	private MapView mapView;
	private ViewpagerDialog viewpagerDialog;

	/**
	 * Stays null until initMapView first runs and then holds the map obtained from mapView.
	 */
	private AMap aMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_good);
		// Status bar colour and light mode are applied only on API 21 (Lollipop) and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		// Passes the saved state to the map view before initData, so the map is ready when the
		// response callback draws on it.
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
		super.onDestroy();
		mapView.onDestroy();
	}

	private void initData() {
		// The good's id arrives as the "ID" string extra and is passed on unchanged, even if it is
		// null.
		String id = getIntent().getStringExtra("ID");
		waitDialog.show();
		MainBo.getGoodDetail(id, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				// The dialog is dismissed before the success check, so it also closes when the
				// result reports an error.
				waitDialog.dismiss();
				if (result.isSuccess()) {
					GoodEntity entity = result.getObj(GoodEntity.class);
					String avatarUrl = entity.getAvatarUrl();
					// A null or empty avatar URL falls back to the launcher icon instead of
					// loading a remote image.
					if (TextUtils.isEmpty(avatarUrl)) {
						avatarIv.setImageResource(R.mipmap.ic_launcher_round);
					} else {
						GeekBitmap.display(mActivity, avatarIv, avatarUrl);
					}
					nameTv.setText(entity.getNickName());
					// Only the masked number is displayed; the dial action below still uses the
					// full number from the entity.
					mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
					cityTv.setText(entity.getCityName());
					String userId = entity.getUserId();
					// The call button is hidden when the good's userId matches the cached user's
					// id, compared as strings without regard to case. INVISIBLE keeps the button's
					// space in the layout. An empty userId leaves the button visible.
					if (!TextUtils.isEmpty(userId)
							&& userId.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
						callTv.setVisibility(View.INVISIBLE);
					} else {
						callTv.setVisibility(View.VISIBLE);
					}
					callTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// ACTION_DIAL opens the dialer with the number filled in; the user
							// still has to place the call.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
							startActivity(intent);
						}
					});
					addressTv.setText("地址: " + entity.getAddress());
					productNameTv.setText(entity.getGoodsName());
					companyNameTv.setText(entity.getCompanyName());
					// The day count is shown with the "个" suffix, for example 5 becomes "5个".
					dayTv.setText(entity.getDayCount() + "个");
					initMapView(entity);
					initPicLayout(entity);
				} else {
					// On failure only the error message is printed, and the views keep their
					// layout defaults.
					result.printErrorMsg();
				}
			}
		});
	}

	private void initMapView(GoodEntity entity) {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		UiSettings settings = aMap.getUiSettings();
		settings.setZoomControlsEnabled(false);
		settings.setZoomPosition(1);
		// 隐藏指南针
		settings.setCompassEnabled(false);
		// 禁止旋转手势
		settings.setRotateGesturesEnabled(false);
		// 隐藏定位按钮
		settings.setMyLocationButtonEnabled(false);
		// 隐藏比例尺
		settings.setScaleControlsEnabled(false);
		settings.setLogoPosition(0);
		// 关闭所有手势操作
		settings.setAllGesturesEnabled(false);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
		myLocationStyle.showMyLocation(true);
		myLocationStyle.interval(10000);
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0)); // 设置定位蓝点精度圆圈的边框颜色,全透明
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置定位蓝点精度圆圈的填充颜色,全透明
		aMap.setMyLocationStyle(myLocationStyle);
		// The location style is set up, but the location layer stays disabled here, so no location
		// dot is drawn.
		aMap.setMyLocationEnabled(false);
		LatLng latLng = new LatLng(entity.getLatitude(), entity.getLongitude());
		// Centres the camera on the good's coordinates at zoom level 17.
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 17);
		aMap.moveCamera(update);
		addMark(latLng);
	}

	private void addMark(LatLng point) {
		// 添加Marker显示定位位置
		final MarkerOptions markerOptions = new MarkerOptions();
		// 设置marker是否可以拖动
		markerOptions.draggable(false);
		markerOptions.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_location_address)));
		// A flat marker lies on the map plane instead of always facing the screen.
		markerOptions.setFlat(true);
		markerOptions.position(point);
		aMap.addMarker(markerOptions);
	}

	private void initPicLayout(GoodEntity entity) {
		final List<String> picList = ArrayUtil.strToList(entity.getPicture());
		int length = picList.size();
		// The row count is a ceiling division by three: 7 pictures give 7/3 = 2 with remainder 1,
		// so 3 rows.
		int h = length / 3;
		if (length % 3 > 0) {
			h = h + 1;
		}
		for (int i = 0; i < h; i++) {
			LinearLayout wLayout = new LinearLayout(mActivity);
			wLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Row i holds indices 3i to 3i+2, cut off at the list size. With 7 pictures, row 2
			// holds only index 6.
			for (int j = (i * 3); (j < picList.size()) && (j < ((i * 3) + 3)); j++) {
				// A final copy of the index is kept for the click listener, so the viewer opens at
				// the tapped picture.
				final int finalJ = j;
				final ImageView imageView = new ImageView(mActivity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				GeekBitmap.display(mActivity, imageView, picList.get(j));
				// Each thumbnail is a 100 dp square with a 10 dp left margin, converted to pixels.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(100.0f),
						Window.toPx(100.0f));
				params.leftMargin = (Window.toPx(10.0f));
				wLayout.addView(imageView, params);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
						// The whole picture list is sent as a JSON string, together with the
						// tapped index under "INDEX".
						intent.putExtra("PICLIST", JSONUtil.toString(picList));
						intent.putExtra("INDEX", finalJ);
						mActivity.startActivity(intent);
					}
				});
			}
			// Each row is full width (-1) and wraps its height (-2), with 10 dp above it, and is
			// appended to picLayout.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
			params.topMargin = Window.toPx(10.0f);
			picLayout.addView(wLayout, params);
		}
	}

}
