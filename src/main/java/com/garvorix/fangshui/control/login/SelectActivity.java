/*
 * Serves as a hub screen: it shows a server-fed image banner and sends taps on many tiles to other
 * screens, mostly after storing a "user" or "work" type in UserCache. On creation it asks for
 * fine-location permission and starts a high-accuracy AMap location client. Each location fix
 * refreshes the shared cityCode field, which the take-order tile needs. The current user is
 * fetched in the background and kept in the shared user field, which the shop tile needs.
 * onDestroy stops and releases the location client.
 */
package com.garvorix.fangshui.control.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.auth.AuthCenterActivity;
import com.garvorix.fangshui.control.center.FileCenterActivity;
import com.garvorix.fangshui.control.center.OperationCenterActivity;
import com.garvorix.fangshui.control.center.RecommendActivity;
import com.garvorix.fangshui.control.center.StandardCenterActivity;
import com.garvorix.fangshui.control.main.MainActivity;
import com.garvorix.fangshui.control.main.PlaceOrderActivity;
import com.garvorix.fangshui.control.main.ShowProjectActivity;
import com.garvorix.fangshui.control.mine.ProgramListActivity;
import com.garvorix.fangshui.control.mine.addPeople.AddPeopleActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.FoundJobListActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.SurplusMarketActivity;
import com.garvorix.fangshui.control.order.PickActivity;
import com.garvorix.fangshui.control.shortcut.ForumListActivity;
import com.garvorix.fangshui.control.shortcut.HireListActivity;
import com.garvorix.fangshui.control.v4.business.BusinessListActivity;
import com.garvorix.fangshui.control.v4.repair.RepairListActivity;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.entity.BannerEntity;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.youth.banner.Banner;
import com.youth.banner.GlideImageLoader;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends BaseActivity{

	/**
	 * Configured and started only once the banner request in initData succeeds.
	 */
	@FindViewById(id = R.id.banner)
	private Banner banner;

	/**
	 * The tiles mix View and TextView types, but the shared click listener matches them only by
	 * reference, so the declared type does not affect dispatch.
	 */
	@FindViewById(id = R.id.file_center)
	private View fileCenterTv;
	@FindViewById(id = R.id.standard_center)
	private View standardCenterTv;
	@FindViewById(id = R.id.operation_center)
	private View operationCenterTv;
	@FindViewById(id = R.id.auth_center)
	private View authCenterTv;
	@FindViewById(id = R.id.project1)
	private TextView project1Tv;
	@FindViewById(id = R.id.project2)
	private TextView project2Tv;
	@FindViewById(id = R.id.invist_friend)
	private TextView invistFriendTv;
	@FindViewById(id = R.id.find_work)
	private TextView findWorkTv;
	@FindViewById(id = R.id.repair)
	private View repairTv;
	@FindViewById(id = R.id.hire)
	private View hireTv;
	@FindViewById(id = R.id.forum)
	private View forumTv;
	
	@FindViewById(id = R.id.job_insert)
	private TextView jobInsertTv;
	@FindViewById(id = R.id.black_list)
	private View blackListTv;
	@FindViewById(id = R.id.order)
	private TextView orderTv;
	@FindViewById(id = R.id.shop_insert)
	private TextView shopInsertTv;
	@FindViewById(id = R.id.surplus_market)
	private TextView surMarketTv;
	@FindViewById(id = R.id.scheme)
	private TextView schemeTv;
	@FindViewById(id = R.id.take_order)
	private TextView takeOrderTv;
	@FindViewById(id = R.id.user)
	private TextView userTv;
	@FindViewById(id = R.id.job)
	private TextView jobTv;

	/**
	 * Null until initUser succeeds; the shop tile refuses to navigate while it is null.
	 */
	private User user;
	/**
	 * Shown by the user and worker tiles and dismissed in their callbacks; initUser's callback
	 * also dismisses it.
	 */
	private WaitDialog waitDialog;
	/**
	 * Used only inside the location callback.
	 */
	private WaitDialog waitDialog2;

	/**
	 * Holds the last fix whose error code was 0.
	 */
	private AMapLocation myLocation;
	private AMapLocationClient mlocationClient;
	/**
	 * Starts empty; the take-order tile treats an empty value as "no usable location yet".
	 */
	private String cityCode = "";

	private ShareDialog shareDialog;

	/**
	 * picList and titleList are parallel: entry i of each comes from banner entity i.
	 */
	private List<String> picList = new ArrayList<>();
	private List<String> titleList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_select_new);
		
		// initView runs first, so the dialogs, listeners, location client and user request are set
		// up before the banner request goes out.
		initView();
		initData();
	}

	private void initView() {
		// The dialogs are created before initUser runs, because its callback dismisses waitDialog.
		waitDialog = new WaitDialog(mActivity);
		waitDialog2 = new WaitDialog(mActivity);

		shareDialog = new ShareDialog(mActivity);

		// Request code LOCATION is reused for the settings dialog in onFailed.
		AndPermission.with(mActivity)
				.requestCode(GeekPermissionCode.LOCATION)
				.permission(Manifest.permission.ACCESS_FINE_LOCATION)
				.callback(listener)
				.rationale(rationaleListener)
				.start();
		// Location starts right after the permission request is issued, without waiting for its
		// result.
		initMapView();

		// Every tile shares the single click listener below, which picks the action by comparing
		// the clicked view.
		userTv.setOnClickListener(click);
		jobTv.setOnClickListener(click);

		orderTv.setOnClickListener(click);
		shopInsertTv.setOnClickListener(click);
		surMarketTv.setOnClickListener(click);
		schemeTv.setOnClickListener(click);
		takeOrderTv.setOnClickListener(click);
		jobInsertTv.setOnClickListener(click);
		findWorkTv.setOnClickListener(click);
		invistFriendTv.setOnClickListener(click);
		project1Tv.setOnClickListener(click);
		project2Tv.setOnClickListener(click);
		authCenterTv.setOnClickListener(click);
		operationCenterTv.setOnClickListener(click);
		standardCenterTv.setOnClickListener(click);
		fileCenterTv.setOnClickListener(click);
		blackListTv.setOnClickListener(click);
		repairTv.setOnClickListener(click);
		hireTv.setOnClickListener(click);
		forumTv.setOnClickListener(click);

		// The user fetch starts last, after all listeners are attached.
		initUser();
	}

	/**
	 * On success this stores the returned User; on failure it prints the error and leaves user
	 * unchanged. The shop tile calls it again when user is still null.
	 */
	private void initUser(){
		UserBo.userInfo(new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				if (result.isSuccess()) {
					user = result.getObj(User.class);
				}else{
					result.printErrorMsg();
				}
				// Dismissed on both the success and failure paths.
				waitDialog.dismiss();
			}
		});
	}

	/**
	 * Loads banner entities from the server and, on success, fills the two lists and starts the
	 * banner; on failure it only prints the error.
	 */
	private void initData(){
		UserBo.homeBanner(new NewResultCallBack() {
			@Override
			public void onResultSuccess(int code, Result result) {
				if(result.isSuccess()){
					List<BannerEntity> list = result.getListObj(BannerEntity.class);
					// With two entities, picList becomes [pic0, pic1] and titleList [title0,
					// title1], matching the banner's page order.
					for (int i = 0; i < list.size(); i++) {
						picList.add(list.get(i).getPic());
						titleList.add(list.get(i).getTitle());
					}
					banner.setImages(picList);
					banner.setBannerTitles(titleList);
					// 3*1000 gives 3000 ms between automatic page changes.
					banner.setDelayTime(3*1000);
					banner.setImageLoader(new GlideImageLoader());
					banner.setOnBannerListener(new OnBannerListener() {
						@Override
						public void OnBannerClick(int position) {
							// The viewer receives the whole picture list as a JSON string plus the
							// tapped page, so tapping the second image passes INDEX 1.
							Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
							intent.putExtra("PICLIST", JSONUtil.toString(picList));
							intent.putExtra("INDEX", position);
							mActivity.startActivity(intent);
						}
					});
					// start is called only after images, titles, loader and click handler are set.
					banner.start();
				}else{
					result.printErrorMsg();
				}
			}
		});
	}
	
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The user and worker tiles first call userWorkList; only a successful reply caches
			// the type and opens MainActivity, and the dialog is dismissed either way. The request
			// argument for the worker tile is "worker" while the cached type is "work".
			if(v == userTv){
				waitDialog.show();
				UserBo.userWorkList("user", new NewResultCallBack() {
					
					@Override
					public void onResultSuccess(int code, Result result) {
						if(result.isSuccess()){
							UserCache.putType("user");
							startActivity(new Intent(mActivity, MainActivity.class));
						}else{
							result.printErrorMsg();
						}
						waitDialog.dismiss();
					}
				});

			}else if(v == jobTv){
				waitDialog.show();

				UserBo.userWorkList("worker", new NewResultCallBack() {
					@Override
					public void onResultSuccess(int code, Result result) {
						if(result.isSuccess()){

							UserCache.putType("work");
							startActivity(new Intent(mActivity, MainActivity.class));

						}else{
							result.printErrorMsg();
						}
						waitDialog.dismiss();

					}
				});
			}else if(v == orderTv){
				// Opens the order screen with an empty cityName rather than the located city.
				UserCache.putType("user");
				Intent intent = new Intent(mActivity, PlaceOrderActivity.class);
				intent.putExtra("cityName", "");
				startActivity(intent);
			}else if(v == shopInsertTv){ //跳转店铺
				// While user is null, a tap only starts a new fetch and returns; the user has to
				// tap again after it succeeds to get the shop list.
				if(user == null){ //未获取到用户，重新载入
					initUser();
					return;
				}
				UserCache.putType("user");
				Intent intent = new Intent(mActivity, BusinessListActivity.class);
				intent.putExtra("typeCode", user.getTypeBusiness());
				intent.putExtra("type", "shop");
				startActivity(intent);
			}else if(v == surMarketTv){ //跳转余市
				UserCache.putType("user");
				startActivity(new Intent(mActivity, SurplusMarketActivity.class));
			}else if(v == schemeTv){ //跳转方案
				UserCache.putType("user");
				startActivity(new Intent(mActivity, ProgramListActivity.class));
			}else if(v == takeOrderTv){ //跳转抢单
				// cityCode stays empty until a successful fix with an adcode of at least two
				// characters, so taps before then show a toast instead of navigating.
				if(!cityCode.equals("")){
					PrintUtil.log("http---->cityCode："+cityCode);
					UserCache.putType("work");
					Intent intent = new Intent(mActivity, PickActivity.class);
					intent.putExtra("cityId", cityCode) ;
					startActivity(intent);
				}else{
					PrintUtil.toastMakeText("定位失败，无法跳转");
				}
			}else if(v == jobInsertTv){ //跳转插人
				UserCache.putType("user");
				startActivity(new Intent(mActivity, AddPeopleActivity.class));
			}else if(v == findWorkTv){ //跳转找活
				UserCache.putType("work");
				startActivity(new Intent(mActivity, FoundJobListActivity.class));
			}else if(v == invistFriendTv){ //邀请好友
				UserCache.putType("user");
				// The share URL is set just before each display of the dialog.
				shareDialog.setUrl("http://api.app.example/user/share_fangshui.htm");
				shareDialog.show();
			}else if(v == project1Tv){
				UserCache.putType("user");
				Intent intent = new Intent(mActivity, ShowProjectActivity.class);
				intent.putExtra("title", "监管记录");
				startActivity(intent);
			}else if(v == project2Tv){
				UserCache.putType("work");
				Intent intent = new Intent(mActivity, ShowProjectActivity.class);
				intent.putExtra("title", "施工记录");
				startActivity(intent);
			}else if(v == authCenterTv){
				UserCache.putType("work");
				Intent intent = new Intent(mActivity, AuthCenterActivity.class);
				intent.putExtra("title", "认证中心");
				startActivity(intent);
			}else if(v == operationCenterTv){
				UserCache.putType("work");
				Intent intent = new Intent(mActivity, OperationCenterActivity.class);
				intent.putExtra("title", "运营中心");
				startActivity(intent);
			}else if(v == standardCenterTv){
				UserCache.putType("work");
				Intent intent = new Intent(mActivity, StandardCenterActivity.class);
				intent.putExtra("title", "标准众筹");
				startActivity(intent);
			}else if(v == fileCenterTv){
				UserCache.putType("work");
				Intent intent = new Intent(mActivity, FileCenterActivity.class);
				intent.putExtra("title", "文件中心");
				startActivity(intent);
			} else if(v == blackListTv) {
				UserCache.putType("work");
				Intent intent = new Intent(mActivity, RecommendActivity.class);
				intent.putExtra("title", "推荐中心");
				startActivity(intent);
			}else if(v == repairTv){
				// The repair, hire and forum tiles leave UserCache unchanged, so whatever type an
				// earlier tap stored stays in effect.
				Intent intent = new Intent(mActivity, RepairListActivity.class);
				startActivity(intent);
			}else if(v == hireTv){
				Intent intent = new Intent(mActivity, HireListActivity.class);
				startActivity(intent);
			}else if(v == forumTv){
				Intent intent = new Intent(mActivity, ForumListActivity.class);
				startActivity(intent);

			}
		}
	};

	/**
	 * A granted permission needs no action here, since location was already started in initView.
	 */
	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
		}


		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// Logs the denied permissions, then offers the system settings dialog under the same
			// LOCATION request code used for the original request.
			PrintUtil.log("拒绝权限:" + JSONUtil.toString(deniedPermissions));

			AndPermission.defaultSettingDialog(mActivity, GeekPermissionCode.LOCATION)
					.setTitle("")
					.setMessage("关闭权限，应用将无法自动更新，建议您去设置中开启相应权限")
					.setPositiveButton("好，去设置")
					.show();
		}
	};

	/**
	 * Resumes the request at once, so no explanation is shown before the system prompt appears
	 * again.
	 */
	private RationaleListener rationaleListener = new RationaleListener() {
		@Override
		public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
			rationale.resume();
		}
	};

	/**
	 * 初始化地图信息
	 * */
	private void initMapView() {

		//初始化定位
		mlocationClient = new AMapLocationClient(mActivity);
		//初始化定位参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//设置定位回调监听
		mlocationClient.setLocationListener(locationListener);
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		//启动定位
		mlocationClient.startLocation();

	}

	/**
	 * The client is stopped and then destroyed before super.onDestroy; the null check covers a
	 * destroy that happens before initMapView has run.
	 */
	@Override
	protected void onDestroy() {
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		super.onDestroy();
	}

	private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Null fixes are ignored and show no dialog.
			if(aMapLocation != null){
				waitDialog2.show();
				// In AMap an error code of 0 means the fix succeeded; any other code is logged
				// with its error info, and cityCode keeps its previous value.
				if (aMapLocation.getErrorCode() == 0) {
					myLocation = aMapLocation;
					LatLng myLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

					// The AMap adcode has its last two characters replaced with "00" to get a
					// city-level code, for example "310115" becomes "310100". An adcode shorter
					// than two characters is skipped and leaves the previous cityCode in place.
					// The local cityCode shadows the field, so the result is written
					// through SelectActivity.this.
					String cityCode = aMapLocation.getAdCode(); //AdCode末两位替换为00作为cityCode
					if (cityCode != null && cityCode.length() >= 2) {
						String cityCodeSub = cityCode.substring(0, cityCode.length()-2);
						cityCode = cityCodeSub + "00";
						SelectActivity.this.cityCode = cityCode;
					}
					// Dismissed on both the success and error branches, right after being shown at
					// the top of the callback.
					waitDialog2.dismiss();

				} else {
					waitDialog2.dismiss();
					//输出错误信息，ErrCode是错误码，errInfo是错误信息
					PrintUtil.log("AmapError", "location Error, ErrCode:"
							+ aMapLocation.getErrorCode() + ", errInfo:"
							+ aMapLocation.getErrorInfo());
				}
			}
		}
	};
}
