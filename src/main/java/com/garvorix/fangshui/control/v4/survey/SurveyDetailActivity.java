/*
 * Shows the details of one survey, fetched by an id passed in the launching intent: the
 * submitter's contact data, the addresses, a fixed map pinned at the survey's coordinates, the
 * time and remarks, and a grid of picture thumbnails. onCreate prepares the map view and dialogs,
 * then initData requests the record. Its callback fills the text views, then calls initMapView,
 * which places the pin through addMark, and initPicLayout. The embedded MapView gets each
 * lifecycle event from the activity, so its state follows the activity's.
 */
package com.garvorix.fangshui.control.v4.survey;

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
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.entity.RepairEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.List;

public class SurveyDetailActivity extends BaseActivity {
	@FindViewById(id=R.id.map)
	private MapView mapView;
	
	/**
	 * Taken from mapView the first time initMapView runs, and null until then.
	 */
	private AMap aMap = null;

	@FindViewById(id=R.id.avatar)
	private ImageView avatarIv;
	@FindViewById(id=R.id.name)
	private TextView nameTv;
	@FindViewById(id=R.id.mobile)
	private TextView mobileTv;
	@FindViewById(id=R.id.city)
	private TextView cityTv;
	@FindViewById(id=R.id.call)
	private TextView callTv;
	
	@FindViewById(id=R.id.address)
	private TextView addressTv;
	@FindViewById(id=R.id.unit_address)
	private TextView unitAddressTv;
	
	@FindViewById(id=R.id.time)
	private TextView timeTv;
	@FindViewById(id=R.id.remark)
	private TextView remarkTv;
	@FindViewById(id=R.id.quantities)
	private TextView quantitiesTv;
	@FindViewById(id=R.id.pic_layout)
	private LinearLayout picLayout;
	
	private WaitDialog waitDialog;
	
	private ViewpagerDialog viewpagerDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_survey);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		
		// Passing the bundle lets the map restore what onSaveInstanceState stored for it.
		mapView.onCreate(savedInstanceState);
		viewpagerDialog = new ViewpagerDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);
		
		initData();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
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
		// The map is torn down before the activity's own teardown, the reverse of the order used
		// in onCreate.
		mapView.onDestroy();
		super.onDestroy();
	}

	private void initData() {
		// The id comes from the "ID" extra and is passed to getSurveyDetail unchanged, even if the
		// caller left it out.
		final String id = getIntent().getStringExtra("ID");
		waitDialog.show();
		MainBo.getSurveyDetail(id, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int methodFlag, Result result) {
				// The dialog is dismissed before the success check, so it also closes when the
				// request fails.
				waitDialog.dismiss();
				if (result.isSuccess()) {
					final RepairEntity entity = result.getObj(RepairEntity.class);
					
					String avatarUrl = entity.getAvatarUrl();
					if (TextUtils.isEmpty(avatarUrl)) {
						avatarIv.setImageResource(R.mipmap.ic_launcher_round);
					} else {
						GeekBitmap.display(mActivity, avatarIv, avatarUrl);
					}
					nameTv.setText(entity.getNickName());
					// The label shows a masked number, but the dial intent below uses the full
					// number from the entity.
					mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
					cityTv.setText(entity.getCityName());
					
					// No call button on the current user's own survey
					if (entity.getUserId().equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
						// INVISIBLE rather than GONE keeps the button's space, so the rest of the
						// row does not shift.
						callTv.setVisibility(View.INVISIBLE);
					} else {
						callTv.setVisibility(View.VISIBLE);
					}
					
					callTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_DIAL only opens the dialer with the number filled in; the
							// user still has to place the call.
							Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
							startActivity(dialIntent);
						}
					});
					
					addressTv.setText(entity.getAddress());
					
					initMapView(entity);
					
					unitAddressTv.setText(entity.getUnitAddress());
					
					timeTv.setText(TimeUtil.getDateToString(entity.getRepairTime(), TimeUtil.DEFAULT_HOUR_MINUTE_FORMAT));
					
					remarkTv.setText(entity.getRemark());
					quantitiesTv.setText(entity.getQuantitiesRemark());
					
					initPicLayout(entity);
				} else {
					result.printErrorMsg();
				}
			}
		});
	}
	
	private void initMapView(RepairEntity repair) {
		if(aMap == null){
			aMap = mapView.getMap();
        }
		
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomPosition(1);
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setLogoPosition(0);
        
        // This turns off every gesture, on top of the single flags above, so the map acts as a
        // static preview.
        uiSettings.setAllGesturesEnabled(false);
        
        MyLocationStyle myLocationStyle;
    	myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.interval(10 * 1000);
        // Fully transparent stroke and fill colours hide the accuracy circle around the location
        // dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        // The style is set, but the location layer itself stays off.
        aMap.setMyLocationEnabled(false);
        
        LatLng latLng = new LatLng(repair.getLatitude(), repair.getLongitude());
		
		// Jumps straight to zoom level 17, centred on the survey's coordinates, with no animation.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
		
		addMark(latLng);
	}
	
	private void addMark(LatLng latLng) {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.draggable(false);
		markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
				R.mipmap.ic_location_address)));
		// A flat marker lies on the map's surface instead of standing upright toward the viewer.
		markerOption.setFlat(true);
		markerOption.position(latLng);
		aMap.addMarker(markerOption);
	}
	
	// Lays out the pictures in rows of three thumbnails
	private void initPicLayout(RepairEntity repair) {
		int row = 3;
		
		final List<String> picList = ArrayUtil.strToList(repair.getPicture());
		int size = picList.size();
		// Works out the number of rows by rounding up. For example, 7 pictures give 7 / 3 = 2, and
		// the remainder of 1 adds a third row, so the rows hold 3, 3 and 1 pictures. With no
		// pictures, no rows are built.
		int X = size / row;
		if(size % row > 0){
			X += 1;
		}
		
		for (int i = 0; i < X; i++) {
			LinearLayout rowLayout = new LinearLayout(mActivity);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			// j covers the indexes i*3 up to three further, stopping at size. For 7 pictures, row
			// 2 only gets j = 6.
			for (int j = i * row + 0; j < size && j < i * row + row; j++) {
				ImageView imgV = new ImageView(mActivity);
				imgV.setScaleType(ImageView.ScaleType.CENTER_CROP);
				GeekBitmap.display(mActivity, imgV, picList.get(j));
				// Each thumbnail is a fixed 100-unit square with a 10-unit left margin, both
				// converted through Window.toPx.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
				layoutParams.leftMargin = Window.toPx(10);
				rowLayout.addView(imgV, layoutParams);
				
				// The loop index is copied into a final local so the listener can capture it. It
				// indexes the full list, not the row.
				final int finalJ = j;
				imgV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
						// The viewer gets the whole list as JSON plus the tapped index, so it
						// opens on that picture and can page through the others.
						intent.putExtra("PICLIST", JSONUtil.toString(picList));
						intent.putExtra("INDEX", finalJ);
						mActivity.startActivity(intent);
					}
				});
			}
			LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = Window.toPx(10);
			// Each row is stacked below the previous one in picLayout, with a 10-unit gap above
			// it.
			picLayout.addView(rowLayout, layoutParams);
		}
	}
}
