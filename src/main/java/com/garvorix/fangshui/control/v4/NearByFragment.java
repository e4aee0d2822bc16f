/*
 * Shows a map around the user's location, with point markers and a horizontal recommendation
 * strip, and a bottom panel for submitting one of three paid point types: order, tag or
 * self-recommend. The first successful location fix moves the camera and calls initData, whose
 * server result goes through addMark, which draws markers and fills recommendList. Opening a panel
 * adds a screen-pinned centre marker, and each time the camera settles initInput runs a nearby POI
 * search. That search fills the address fields, the region ids and the longitude/latitude strings
 * that confirm sends with UserBo.pointAdd before it opens the payment screen. A "PAY_STATE"
 * EventBus event closes the panel and reloads the points, and a search result from
 * SearchLocationActivity recentres the map and reloads them with an animated marker.
 */
package com.garvorix.fangshui.control.v4;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.mine.SearchLocationActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.OrderDialog;
import com.garvorix.fangshui.entity.BannerEntity;
import com.garvorix.fangshui.entity.MapPointEntity;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearByFragment extends GeekFragment implements View.OnClickListener {
	
	@FindViewById(id = R.id.map)
	private MapView mapView;
	
	/**
	 * Taken from mapView in initMapView; every map call in the fragment goes through it, so
	 * initMapView has to run before any listener or click can touch the map.
	 */
	private AMap aMap = null;
	
	/**
	 * Only the first successful location fix moves and zooms the camera and loads the points;
	 * later fixes update only myLocation and userLatLng.
	 */
	private boolean isFirst = true;
	
	@FindViewById(id = R.id.location)
	private ImageView ivLocation;
	@FindViewById(id = R.id.order)
	private LinearLayout llOrder;
	@FindViewById(id = R.id.tag)
	private LinearLayout llTag;
	@FindViewById(id = R.id.self)
	private LinearLayout llSelf;
	@FindViewById(id = R.id.ll_place)
	private LinearLayout llPlaceOrder;
	@FindViewById(id = R.id.iv_place_close)
	private ImageView ivOrderClose;
	@FindViewById(id = R.id.select_address_ll)
	private LinearLayout llSelectAddress;
	// 当前地址
	@FindViewById(id = R.id.address1)
	private TextView tvAddress1;
	@FindViewById(id = R.id.address2)
	private TextView tvAddress2;
	@FindViewById(id = R.id.confirm)
	private TextView tvConfirm;
	
	// 头像
	@FindViewById(id = R.id.avatar)
	private CircleImageView ivAvatar;
	// 用户名
	@FindViewById(id = R.id.name)
	private TextView tvName;
	// 电话
	@FindViewById(id = R.id.phone)
	private TextView tvPhone;
	// 标题
	@FindViewById(id = R.id.tip)
	private TextView tvTip;
	// 期限单位
	@FindViewById(id = R.id.tip_content)
	private TextView tvTipContent;
	// 备注
	@FindViewById(id = R.id.remark)
	private EditText etRemarkOrder;
	// 天数
	@FindViewById(id = R.id.order_day)
	private EditText dayTvOrder;
	// 减号
	@FindViewById(id = R.id.order_minus)
	private View minusTvOrder;
	// 加号
	@FindViewById(id = R.id.order_add)
	private View addTvOrder;
	// 标注信息2
	@FindViewById(id = R.id.tag_ll)
	private LinearLayout llTag2;
	
	// 用户自荐信息
	@FindViewById(id = R.id.self_ll)
	private LinearLayout llSelf2;
	
	// 推荐列表
	@FindViewById(id = R.id.recycler_view)
	private RecyclerView recyclerView;
	
	/**
	 * Request code for SearchLocationActivity; onActivityResult acts only on this code.
	 */
	public static final int SEARCH_CITY = 1202;
	
	// 搜索
	@FindViewById(id = R.id.search)
	private LinearLayout llSearch;
	
	// 选人店公
	@FindViewById(id = R.id.tag_shop_rl)
	private RelativeLayout rlShop;
	@FindViewById(id = R.id.tag_company_rl)
	private RelativeLayout rlCompany;
	@FindViewById(id = R.id.tag_person_rl)
	private RelativeLayout rlPerson;
	// 选人店公对号
	@FindViewById(id = R.id.tag_shop_iv)
	private ImageView ivShop;
	@FindViewById(id = R.id.tag_company_iv)
	private ImageView ivCompany;
	@FindViewById(id = R.id.tag_person_iv)
	private ImageView ivPerson;
	// 店个公
	private String iocType;
	
	@FindViewById(id = R.id.term_ll)
	private LinearLayout llterm;
	
	// 协议
	@FindViewById(id = R.id.aggrement)
	private TextView tvAggrement;
	
	/**
	 * Created in initView over recommendList, so code that changes that list must call
	 * notifyDataSetChanged to refresh the strip.
	 */
	private BaseQuickAdapter<MapPointEntity, BaseViewHolder> adapter;
	
	private AMapLocationClient mlocationClient;
	/**
	 * Last successful fix from the location client, replaced on every fix with error code 0.
	 */
	private AMapLocation myLocation;
	/**
	 * Stays null until the first successful fix; the location button and setCenterMarker both
	 * check it before use.
	 */
	private LatLng userLatLng;
	/**
	 * Non-null once any panel has been opened; the camera listener uses that as its signal to
	 * re-run the POI search.
	 */
	private Marker marker;
	
	private WaitDialog waitDialog;
	
	/**
	 * The content view is set first so the annotated view fields are in place before initMapView
	 * and initView use them, and MapView.onCreate is forwarded before the map is read, which the
	 * AMap MapView needs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setContentView(inflater, R.layout.fragment_near_by, container, false);
		
		mapView.onCreate(savedInstanceState);
		initMapView();
		initView();
		return view;
	}
	
	/**
	 * Sets up the map's look, its my-location layer and camera listener, then starts a separate
	 * high-accuracy location client whose fixes go to locationListener.
	 */
	private void initMapView() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		
		// Zoom, compass, rotate, locate-button and scale controls are all turned off, so panning
		// and the custom location button are the only map controls left.
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setZoomPosition(1);
		uiSettings.setCompassEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setMyLocationButtonEnabled(false); // 右下角定位
		uiSettings.setScaleControlsEnabled(false); // 比例尺
		uiSettings.setLogoPosition(0); // logo
		
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// This type shows and rotates the location dot without pulling the camera to it;
		// recentring happens only in locationListener's first fix and in the location button.
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
		myLocationStyle.interval(1000);
		myLocationStyle.showMyLocation(true);
		// A zero alpha on stroke and fill makes the accuracy circle fully transparent, so only the
		// dot is drawn.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);
		aMap.setOnMapTouchListener(onMapTouchListener);
		
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			
			}
			
			// Fires once each pan or zoom ends; while a panel's centre marker exists, the address
			// fields follow the spot under that marker.
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				if (marker != null) {
					initInput();
				}
			}
		});
		
		// The listener is set before startLocation so the first fix is not missed.
		mlocationClient = new AMapLocationClient(mActivity);
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		mlocationClient.setLocationListener(locationListener);
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation();
	}
	
	// 设置中心标记
	private void setCenterMarker() {
		// Each call adds a new marker and keeps only the newest in marker; addMark's clear()
		// removes all of them. Before the first location fix it starts at the camera's target.
		marker = aMap.addMarker(new MarkerOptions().position(userLatLng != null ? userLatLng : aMap.getCameraPosition().target));
		// The marker is placed by screen pixels at half the screen width and half of the height
		// less Window.toPx(104), so the search point sits above the bottom panel and initInput
		// reads wherever that spot lands after panning.
		marker.setPositionByPixels(Window.getWith() / 2, (Window.getHeight() - Window.toPx(104)) / 2);
		initInput();
	}
	
	/**
	 * First POI of the latest search; its title and snippet are shown in the address rows.
	 */
	private PoiItem poiItem;
	private List<PoiItem> poiList = new ArrayList<>();
	
	/**
	 * Address snippet of the chosen POI, sent as the address argument of every pointAdd call.
	 */
	private String snippet;
	
	/**
	 * Registers for EventBus events, which onDestroyView unregisters, and wires the recommendation
	 * strip and all panel buttons to onClick.
	 */
	private void initView() {
		EventBus.getDefault().register(this);
		waitDialog = new WaitDialog(mActivity);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
		adapter = new BaseQuickAdapter<MapPointEntity, BaseViewHolder>(R.layout.item_map_recommend, recommendList) {
			@Override
			protected void convert(BaseViewHolder helper, MapPointEntity item) {
				// Width is computed once on the first bind as a sixth of the screen, e.g. 1080 px
				// gives 180 px per item, so six avatars fit across.
				if (itemWidth == 0) {
					itemWidth = getScreenWidth(mActivity) / 6;
				}
				LinearLayout root = helper.getView(R.id.ll);
				ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
				layoutParams.width = itemWidth;
				root.setLayoutParams(layoutParams);
				
				ImageView ivAvatar = helper.getView(R.id.avatar);
				GeekBitmap.display(mActivity, ivAvatar, item.getAvatarUrl());
			}
			
		};
		recyclerView.setAdapter(adapter);
		// Tapping an avatar opens the same OrderDialog that map markers use, with that list entry.
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				MapPointEntity item = recommendList.get(position);
				OrderDialog dialog = new OrderDialog(mActivity);
				dialog.setData(item);
				dialog.show();
			}
		});
		
		llOrder.setOnClickListener(this);
		llTag.setOnClickListener(this);
		llSelf.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
		
		minusTvOrder.setOnClickListener(this);
		addTvOrder.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		
		// 选人店公
		rlShop.setOnClickListener(this);
		rlCompany.setOnClickListener(this);
		rlPerson.setOnClickListener(this);
		
		// 协议
		tvAggrement.setOnClickListener(this);
		
		// 关闭按钮
		ivOrderClose.setOnClickListener(this);
		
		llSearch.setOnClickListener(this);
		
	}
	
	/**
	 * Finds POIs within 1000 m of the centre marker with an empty keyword and type, then takes the
	 * first hit as the current address.
	 */
	private void initInput() {
		PoiSearch.Query query = new PoiSearch.Query("", "");
		// 搜索中心标记附近的POI，用于回填地址和行政区编码
		PoiSearch inputTips = new PoiSearch(mActivity, query);
		inputTips.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult poiResult, int i) {
				if (poiResult == null) {
					return;
				}
				poiList = poiResult.getPois(); 
				// An empty result leaves the previous address, ids and coordinates untouched.
				if (poiList.size() > 0) {
					poiItem = poiList.get(0);
					tvAddress1.setText(poiItem.getTitle());
					snippet = poiItem.getSnippet();
					tvAddress2.setText(snippet);
					
					String adCode = poiItem.getAdCode();
					// The city code replaces the last two digits of the area code with zeros and
					// the province code keeps the first two digits plus four zeros; for example
					// "123456" gives city "123400" and province "120000".
					String substring = adCode.substring(0, adCode.length() - 2);
					String cityCode = substring + "00";
					
					// These two city codes are both mapped to "500100" before they are sent.
					if (TextUtils.equals("500200", cityCode) || TextUtils.equals("500300", cityCode)) {
						cityCode = "500100";
					}
					String provinceCode = adCode.substring(0, 2);
					String pCode = provinceCode + "0000";
					
					// parseInt expects all-digit codes; these three ids stay -1 until a search
					// succeeds, and confirm sends whatever they hold.
					areaId = Integer.parseInt(adCode);
					cityId = Integer.parseInt(cityCode);
					provinceId = Integer.parseInt(pCode);
					
					// The coordinates are overwritten with the POI's own position, so confirm,
					// addMark's recommend query and paySuccess all use the found POI, not the raw
					// marker spot.
					longitude = String.valueOf(poiItem.getLatLonPoint().getLongitude());
					latitude = String.valueOf(poiItem.getLatLonPoint().getLatitude());
					
				}
				
			}
			
			@Override
			public void onPoiItemSearched(PoiItem poiItem, int i) {
			
			}
		});
		// Reads marker, so it can run only after setCenterMarker has created one; both callers
		// make sure of that.
		PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude), 1000);
		inputTips.setBound(searchBound);
		inputTips.searchPOIAsyn();
	}
	
	/**
	 * Shared point of interest for server calls, written by the first location fix, by each POI
	 * search and by a search result.
	 */
	private String longitude;
	private String latitude;
	
	/**
	 * Requests every point type near the given coordinates and hands a successful list to addMark;
	 * failures are only logged through printErrorMsg.
	 */
	private void initData(String longitude, String latitude) {
		String pointType = "";
		UserBo.pointList(longitude, latitude, pointType, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				if (result.isSuccess()) {
					pointList = result.getListObj(MapPointEntity.class);
					addMark();
				} else {
					result.printErrorMsg();
				}
			}
		});
	}
	
	/**
	 * Latest full server list; addMark reads it again when the panel is closed, so the map is
	 * redrawn without a new request.
	 */
	private List<MapPointEntity> pointList = new ArrayList<>();
	private List<MapPointEntity> recommendList = new ArrayList<>();
	private int itemWidth = 0;
	/**
	 * Rebuilds the map from pointList: "recommend" and "system" entries go to the strip, and
	 * others become markers with an icon chosen by their iocType.
	 */
	private void addMark() {
		// clear removes every marker, the centre marker included, and recommendList is emptied as
		// well, so repeated calls never duplicate entries.
		aMap.clear();
		recommendList.clear();
		// 添加mark
		String longitude;
		String latitude;
		// Local longitude and latitude shadow the fields; each point's own strings must parse as
		// doubles, while the recommend query below uses the fields through this.
		for (int i = 0; i < pointList.size(); i++) {
			MapPointEntity mapPointEntity = pointList.get(i);
			String type = mapPointEntity.getType();
			if (TextUtils.equals("recommend", type) || TextUtils.equals("system", type)) {
				recommendList.add(mapPointEntity);
				continue;
			}
			longitude = mapPointEntity.getLongitude();
			latitude = mapPointEntity.getLatitude();
			
			LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.draggable(false);
			// The shop icon is a default that the iocType checks below overwrite.
			markerOptions.icon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_map_shop)));
			
			String iocType = mapPointEntity.getIocType();
			if (TextUtils.equals("shop", iocType)) {
				markerOptions.icon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_map_shop)));
			} else if (TextUtils.equals("company", iocType)) {
				markerOptions.icon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_map_company)));
			} else if (TextUtils.equals("person", iocType)) {
				markerOptions.icon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_map_person)));
			} else if (TextUtils.equals("order", iocType)) {
				markerOptions.icon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_map_order)));
			} else {
				// Points with any other iocType get no marker.
				continue;
			}
			markerOptions.setFlat(true);
			markerOptions.position(latLng);
			Marker tvMarker = aMap.addMarker(markerOptions);
			// The entity is stored on the marker so the click listener can get it back without
			// searching pointList.
			tvMarker.setObject(mapPointEntity);
			
			aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					MapPointEntity entity = (MapPointEntity)marker.getObject();
					OrderDialog dialog = new OrderDialog(mActivity);
					dialog.setData(entity);
					dialog.show();
					// Returning false leaves AMap's default marker click handling in place after
					// the dialog opens.
					return false;
				}
			});
		}
		// When the full list had no recommend entries, a second request for type "recommend" at
		// the current coordinates fills the strip.
		if (recommendList.isEmpty()) {
			UserBo.pointList(this.longitude, this.latitude, "recommend", new NewResultCallBack() {
				@Override
				public void onResultSuccess(int code, Result result) {
					if (result.isSuccess()) {
						List<MapPointEntity> listObj = result.getListObj(MapPointEntity.class);
						recommendList.addAll(listObj);
						adapter.notifyDataSetChanged();
					} else {
						result.printErrorMsg();
					}
				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}
		
		// Set only by onActivityResult, so a searched spot gets one marker that scales up from
		// zero over 500 ms, and the flag is reset so later redraws skip it.
		if (mark) {
			LatLng latLng = new LatLng(Double.valueOf(this.latitude), Double.valueOf(this.longitude));
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			Marker tvMarker = aMap.addMarker(markerOptions);
			markerOptions.setFlat(true);
			markerOptions.position(latLng);
			
			Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f);
			animation.setDuration(500);
			tvMarker.setAnimation(animation);
			tvMarker.startAnimation();
			
			mark = false;
		}
		
	}
	
	/**
	 * Reads the full display width in pixels from the WindowManager's default display metrics.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	
	private AMap.OnMapTouchListener onMapTouchListener = new AMap.OnMapTouchListener() {
		@Override
		public void onTouch(MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_UP && 1 == motionEvent.getPointerCount()) {
				CameraPosition cameraPosition = aMap.getCameraPosition();
				LatLng target = cameraPosition.target;
			}
		}
	};
	
	/**
	 * An error code of 0 marks a good fix; anything else is logged with its code and text and
	 * changes no state.
	 */
	private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			if (aMapLocation != null) {
				if (aMapLocation.getErrorCode() == 0) {
					myLocation = aMapLocation;
					userLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
					// The first fix zooms to level 17, stores the coordinates as strings and loads
					// nearby points; isFirst is cleared so this happens once.
					if (isFirst) {
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 17));
						isFirst = false;
						longitude = String.valueOf(aMapLocation.getLongitude());
						latitude = String.valueOf(aMapLocation.getLatitude());
						
						initData(longitude, latitude);
					}
				} else {
					PrintUtil.log("AmapError","location Error, ErrCode:"
							+ aMapLocation.getErrorCode() + ", errInfo:"
							+ aMapLocation.getErrorInfo());
				}
			}
		}
	};
	
	/**
	 * Dispatches by comparing the clicked view with each field, so every view wired in initView
	 * needs its own branch here.
	 */
	@Override
	public void onClick(View v) {
		if (v == llOrder) {
			placeOrder();
		} else if (v == llTag) {
			tagMap();
		} else if (v == llSelf) {
			selfMap();
		} else if (v == ivLocation) {
			// Recentres on the last fix and keeps the zoom; before any fix it does nothing.
			if (userLatLng != null) {
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(userLatLng));
			}
		} else if (v == minusTvOrder) {
			minus();
		} else if (v == addTvOrder) {
			add();
		} else if (v == tvConfirm) {
			confirm();
		} else if (v == rlShop) {
			selectShop();
		} else if (v == rlCompany) {
			selectCompany();
		} else if (v == rlPerson) {
			selectPerson();
		} else if (v == tvAggrement) {
		
		} else if (v == ivOrderClose) {
			// Hides both panels and redraws from pointList; the redraw's clear also removes the
			// centre marker.
			fadeOut(llPlaceOrder);
			fadeOut(llSelectAddress);
			addMark();
		} else if (v == llSearch) {
			// Opens the location search with empty param and city; the chosen point comes back in
			// onActivityResult.
			Intent intent = new Intent(mActivity, SearchLocationActivity.class);
			intent.putExtra("param", "");
			intent.putExtra("city", "");
			startActivityForResult(intent, SEARCH_CITY);
		}
	}
	
	/**
	 * Submits the open panel according to click (0 order, 1 tag, 2 self-recommend); with click
	 * still -1 nothing is sent.
	 */
	private void confirm() {
		if (click == 0) {
			
			String order = this.etRemarkOrder.getText().toString();
			// An empty remark is refused, and the field's hint is shown as the toast.
			if (TextUtils.isEmpty(order)) {
				String hint = etRemarkOrder.getHint().toString();
				PrintUtil.toastMakeText(hint);
				return;
			}
			String dayMoth = this.dayTvOrder.getText().toString();
			
			// Empty term text is refused; order terms are counted in days and tag terms in months,
			// matching the unit label set when the panel opens.
			if (TextUtils.isEmpty(dayMoth)) {
				PrintUtil.toastMakeText("有效期不能为0天");
				return;
			}
			waitDialog.show();
			// On success the returned entity's id and total price open RepairPayActivity with
			// payType "payPointOrder"; the wait dialog is dismissed on both outcomes.
			UserBo.pointAdd(provinceId, cityId, areaId, longitude, latitude, "order",
					"", order, Integer.parseInt(dayMoth), snippet, new NewResultCallBack() {
						@Override
						public void onResultSuccess(int code, Result result) {
							waitDialog.dismiss();
							if (result.isSuccess()) {
								BannerEntity bannerEntity = result.getObj(BannerEntity.class);
								Intent intent = new Intent(mActivity, RepairPayActivity.class);
								intent.putExtra("id", bannerEntity.getId());
								intent.putExtra("TOTAL_PRICE", bannerEntity.getTotalPrice());
								intent.putExtra("payType", "payPointOrder");
								startActivity(intent);
							} else {
								result.printErrorMsg();
							}
						}
					});
			
			
		} else if (click == 1) {
			String order = this.etRemarkOrder.getText().toString();
			if (TextUtils.isEmpty(order)) {
				String hint = etRemarkOrder.getHint().toString();
				PrintUtil.toastMakeText(hint);
				return;
			}
			String dayMoth = this.dayTvOrder.getText().toString();
			
			if (TextUtils.isEmpty(dayMoth)) {
				PrintUtil.toastMakeText("有效期不能为0月");
				return;
			}
			
			waitDialog.show();
			UserBo.pointAdd(provinceId, cityId, areaId, longitude, latitude, "tag",
					iocType, order, Integer.parseInt(dayMoth), snippet, new NewResultCallBack() {
						@Override
						public void onResultSuccess(int code, Result result) {
							waitDialog.dismiss();
							if (result.isSuccess()) {
								BannerEntity bannerEntity = result.getObj(BannerEntity.class);
								Intent intent = new Intent(mActivity, RepairPayActivity.class);
								intent.putExtra("id", bannerEntity.getId());
								intent.putExtra("TOTAL_PRICE", bannerEntity.getTotalPrice());
								intent.putExtra("payType", "payPointOrder");
								startActivity(intent);
							} else {
								result.printErrorMsg();
							}
						}
					});
			
			
		} else if (click == 2) {
			//自荐加盟
			String order = this.etRemarkOrder.getText().toString();
			if (TextUtils.isEmpty(order)) {
				String hint = etRemarkOrder.getHint().toString();
				PrintUtil.toastMakeText(hint);
				return;
			}
			waitDialog.show();
			// Self-recommend has no term field, so a fixed term of 1 is sent and no type from the
			// shop/company/person choice.
			UserBo.pointAdd(provinceId, cityId, areaId, longitude, latitude, "recommend",
					"", order, Integer.parseInt("1"), snippet, new NewResultCallBack() {
						@Override
						public void onResultSuccess(int code, Result result) {
							waitDialog.dismiss();
							if (result.isSuccess()) {
								BannerEntity bannerEntity = result.getObj(BannerEntity.class);
								Intent intent = new Intent(mActivity, RepairPayActivity.class);
								intent.putExtra("id", bannerEntity.getId());
								intent.putExtra("TOTAL_PRICE", bannerEntity.getTotalPrice());
								intent.putExtra("payType", "payPointOrder");
								startActivity(intent);
							} else {
								result.printErrorMsg();
							}
						}
					});
			
		}
	}
	
	/**
	 * Empty text becomes "1"; otherwise the value goes up by one, e.g. "5" becomes "6", and the
	 * cursor moves to the end.
	 */
	private void add() {
		String dayMoth = this.dayTvOrder.getText().toString();
		
		if (TextUtils.isEmpty(dayMoth)) {
			this.dayTvOrder.setText("1");
			this.dayTvOrder.setSelection(dayTvOrder.getText().length());
			return;
		}
		int i = Integer.parseInt(dayMoth);
		i += 1;
		this.dayTvOrder.setText(i + "");
		this.dayTvOrder.setSelection(dayTvOrder.getText().length());
	}
	
	private void minus() {
		String dayMoth = this.dayTvOrder.getText().toString();
		// 为1时候, 点了减号不减
		if ("1".equals(dayMoth)) {
			return;
		}
		
		if (TextUtils.isEmpty(dayMoth)) {
			this.dayTvOrder.setText("1");
			this.dayTvOrder.setSelection(dayTvOrder.getText().length());
			return;
		}
		
		// For example "3" becomes "2"; "1" was handled above and stays at 1.
		int i = Integer.parseInt(dayMoth);
		i -= 1;
		this.dayTvOrder.setText(i + "");
		this.dayTvOrder.setSelection(dayTvOrder.getText().length());
	}
	
	// 当前标识
	private int click = -1;
	
	/**
	 * 帮下单
	 */
	private void placeOrder() {
		// click holds the open mode; reopening the same visible mode returns early so typed input
		// is kept, while another mode resets all panel fields.
		if (click == 0 && llPlaceOrder.getVisibility() != View.GONE) {
			return;
		}
		fadeIn(llPlaceOrder);
		dayTvOrder.setText("");
		tvTip.setText("订单需求");
		tvTipContent.setText("天");
		etRemarkOrder.setText("");
		// Order remarks allow up to 200 characters, tag remarks 20.
		etRemarkOrder.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
		
		llterm.setVisibility(View.VISIBLE);
		etRemarkOrder.setVisibility(View.VISIBLE);
		etRemarkOrder.setHint("请简要输入订单需求");
		llTag2.setVisibility(View.GONE);
		llSelf2.setVisibility(View.GONE);
		tvConfirm.setText("确认下单");
		// Adds a fresh centre marker and runs the first address search for it.
		setCenterMarker();
		
		// Fills the header with the cached user's avatar, nickname and a phone number masked by
		// MobileUtil.
		User user = UserCache.getUser();
		String headUrl = user.getAvatarUrl();
		GeekBitmap.display(mActivity, ivAvatar, headUrl);
		tvName.setText(user.getNickName());
		tvPhone.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
		// fadeIn returns at once for a visible view, so this second call changes nothing after the
		// one above.
		if (llPlaceOrder.getVisibility() != View.VISIBLE) {
			fadeIn(llPlaceOrder);
		}
		if (llSelectAddress.getVisibility() != View.VISIBLE) {
			fadeIn(llSelectAddress);
		}
		click = 0;
		
		
	}
	
	/**
	 * 标注
	 */
	private void tagMap() {
		// Same setup as placeOrder but with a month unit, a 20-character limit and the
		// shop/company/person choice shown.
		if (click == 1 && llPlaceOrder.getVisibility() != View.GONE) {
			return;
		}
		fadeIn(llPlaceOrder);
		
		dayTvOrder.setText("");
		tvTip.setText("标注信息");
		tvTipContent.setText("月");
		llterm.setVisibility(View.VISIBLE);
		etRemarkOrder.setText("");
		etRemarkOrder.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		etRemarkOrder.setVisibility(View.VISIBLE);
		etRemarkOrder.setHint("请输入一句话标注");
		
		llTag2.setVisibility(View.VISIBLE);
		llSelf2.setVisibility(View.GONE);
		tvConfirm.setText("确认标注");
		setCenterMarker();
		
		User user = UserCache.getUser();
		String headUrl = user.getAvatarUrl();
		GeekBitmap.display(mActivity, ivAvatar, headUrl);
		tvName.setText(user.getNickName());
		tvPhone.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
		if (llPlaceOrder.getVisibility() != View.VISIBLE) {
			fadeIn(llPlaceOrder);
		}
		if (llSelectAddress.getVisibility() != View.VISIBLE) {
			fadeIn(llSelectAddress);
		}
		
		// Each opening resets the type choice to shop, so iocType is never null when a tag is
		// confirmed.
		selectShop();
		click = 1;
	}
	
	private String protocolText = "我已阅读首页-方案共享-《城市合伙人入伙协议》仅遵协议，自愿入伙。";
	
	/**
	 * 推荐自己
	 */
	private void selfMap() {
		// Hides the term row and shows the agreement text in place of the type choice.
		if (click == 2 && llPlaceOrder.getVisibility() != View.GONE) {
			return;
		}
		fadeIn(llPlaceOrder);
		
		tvTip.setText("毛遂自荐");
		tvTipContent.setText("年费制/期限一年");
		llterm.setVisibility(View.GONE);
		etRemarkOrder.setText("");
		etRemarkOrder.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
		etRemarkOrder.setVisibility(View.VISIBLE);
		etRemarkOrder.setHint("请简要说明从业经历");
		llTag2.setVisibility(View.GONE);
		llSelf2.setVisibility(View.VISIBLE);
		tvConfirm.setText("确认加盟");
		setCenterMarker();
		
		User user = UserCache.getUser();
		String headUrl = user.getAvatarUrl();
		GeekBitmap.display(mActivity, ivAvatar, headUrl);
		tvName.setText(user.getNickName());
		tvPhone.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
		if (llPlaceOrder.getVisibility() != View.VISIBLE) {
			fadeIn(llPlaceOrder);
		}
		if (llSelectAddress.getVisibility() != View.VISIBLE) {
			fadeIn(llSelectAddress);
		}
		SpannableString spannableString = new SpannableString(protocolText);
		
		ForegroundColorSpan protoclSpan = new ForegroundColorSpan(Color.parseColor("#575757"));
		// Three color spans split the text at character offsets 12 and 23; the middle range gets
		// its own color and the two outer ranges share one.
		spannableString.setSpan(protoclSpan, 0, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		ForegroundColorSpan agreementSpan = new ForegroundColorSpan(Color.parseColor("#57CF64"));
		spannableString.setSpan(agreementSpan, 12, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		ForegroundColorSpan chosenSpan = new ForegroundColorSpan(Color.parseColor("#575757"));
		spannableString.setSpan(chosenSpan, 23, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tvAggrement.setText(spannableString);
		
		click = 2;
	}
	
	// 选店
	private void selectShop() {
		
		// Shows only the shop check mark and records "shop" as the iocType sent with a tag;
		// selectCompany and selectPerson do the same for their own type.
		ivShop.setVisibility(View.VISIBLE);
		ivCompany.setVisibility(View.GONE);
		ivPerson.setVisibility(View.GONE);
		iocType = "shop";
	}
	
	// 选公
	private void selectCompany() {
		ivShop.setVisibility(View.GONE);
		ivCompany.setVisibility(View.VISIBLE);
		ivPerson.setVisibility(View.GONE);
		iocType = "company";
	}
	
	// 选人
	private void selectPerson() {
		ivShop.setVisibility(View.GONE);
		ivCompany.setVisibility(View.GONE);
		ivPerson.setVisibility(View.VISIBLE);
		iocType = "person";
	}
	
	/**
	 * Leaves a visible view untouched; otherwise shows and enables it and fades its alpha from 0
	 * to 1 over 400 ms.
	 */
	public static void fadeIn(View v) {
		if (v.getVisibility() == View.VISIBLE) {
			return;
		}
		v.setEnabled(true);
		v.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(400);
		v.startAnimation(animation);
	}
	
	/**
	 * Visibility is set to GONE right after the fade starts, so visibility checks see the view as
	 * hidden at once.
	 */
	public static void fadeOut(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		v.setEnabled(true);
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(400);
		v.startAnimation(animation);
		v.setVisibility(View.GONE);
	}
	
	// 是否要做标记
	private boolean mark = false;
	
	/**
	 * Runs on the main thread for any String posted to EventBus; only "PAY_STATE" closes the
	 * panels and reloads points at the current coordinates.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void paySuccess(String event) {
		if ("PAY_STATE".equals(event)) {
			fadeOut(llSelectAddress);
			fadeOut(llPlaceOrder);
			initData(longitude, latitude);
		}
	}
	
	/**
	 * Region ids derived in initInput, sent with every pointAdd; -1 means no POI search has filled
	 * them yet.
	 */
	private int areaId = -1, provinceId = -1, cityId = -1;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code is accepted as long as data is present; the latitude and longitude
		// extras must be numeric strings.
		if (requestCode == SEARCH_CITY && data != null) {
			LatLng latLng = new LatLng(Double.valueOf(data.getStringExtra("latitude")),
					Double.valueOf(data.getStringExtra("longitude")));
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			longitude = String.valueOf(latLng.longitude);
			latitude = String.valueOf(latLng.latitude);
			// Tells addMark to drop one animated marker at the searched spot when the reload
			// arrives.
			mark = true;
			initData(longitude, latitude);
		}
	}
	
	/**
	 * onResume and onPause forward to the MapView, which AMap needs to stay in step with the
	 * fragment.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map state is saved only while the fragment's view exists.
		if (getView() != null) {
			mapView.onSaveInstanceState(outState);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Balances the registration in initView and stops and releases the location client before
		// the MapView is destroyed.
		EventBus.getDefault().unregister(this);
		mlocationClient.stopLocation();
		mlocationClient.onDestroy();
		mapView.onDestroy();
		super.onDestroyView();
	}
	
	
}
