/*
 * Runs a form screen that collects a company name, bank details, a pay number, a phone number, an
 * address, a city and up to nine photos, then sends them through MainBo.addFinance. On creation it
 * sets up a display-only map and starts a location client that centres the map once on the first
 * good fix. It also loads the user's profile into the header and parses a bundled area JSON on a
 * worker thread into province, city and district lists. Results from the city picker, the address
 * picker and the photo picker fill cityCode, the coordinates and region ids, and imgPathList.
 * publish checks all of these before it submits.
 */
package com.garvorix.fangshui.control.v4.finance;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.mine.LocationChooseActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

//0.金融垫资界面

public class FinanceActivity extends BaseActivity{
	@FindViewById(id=R.id.map)
	private MapView mapView;
	@FindViewById(id=R.id.rl_map)
	private RelativeLayout rvMap;
	@FindViewById(id=R.id.address_title)
	private RelativeLayout addressTitleTv;
	@FindViewById(id=R.id.avatar)
	private ImageView avatarIv;
	@FindViewById(id=R.id.name)
	private TextView nameTv;
	@FindViewById(id=R.id.mobile)
	private TextView mobileTv;
	@FindViewById(id=R.id.photo)
	private TextView photoTv;
	@FindViewById(id=R.id.pic_layout)
	private LinearLayout picLayout;
	@FindViewById(id=R.id.city)
	private TextView cityTv;
	@FindViewById(id=R.id.publish)
	private TextView publishTv;
	@FindViewById(id=R.id.company_name)
	private EditText companyNameTv;
	@FindViewById(id=R.id.bank_number)
	private EditText bankNumberTv;
	@FindViewById(id=R.id.bank_name)
	private EditText bankNameTv;
	@FindViewById(id=R.id.pay_number)
	private EditText payNumberTv;
	@FindViewById(id=R.id.address_tel)
	private EditText addressTelTv;
	@FindViewById(id=R.id.address)
	private TextView addressTv;

	/**
	 * Set only from the address picker result (request 2) and passed to addFinance as strings, so
	 * they stay null until an address has been chosen.
	 */
	private String latitude;
	private String longitude;

	private AMap aMap = null;
	/**
	 * Lets only the first successful fix move the camera and place the marker, so later fixes
	 * every ten seconds do not pull the map away.
	 */
	private boolean isFirst = true;
	private AMapLocation myLocation;

	/**
	 * Holds the server paths of uploads that have finished, in the order they finished, not in
	 * on-screen order. Delete buttons remove entries from it.
	 */
	private List<String> imgPathList=new ArrayList<String>();

	/**
	 * These three ids come from the six-digit areaId string the address picker returns; see
	 * onActivityResult for how city and province are derived.
	 */
	private int areaId=-1;//区级地区
	private int cityId=-1;//市区地区
	private int provinceId=-1;//省
	private String cityName="";//城市名,判断是否为直辖市
	/**
	 * Stays empty until selectCity finds a match for the picked city name, and publish refuses to
	 * submit while it is empty.
	 */
	private String cityCode="";//城市名对应json中的返回码

	private List<Province> provinceList=new ArrayList<>();
	private MessageDialog messageDialog;
	private WaitDialog waitDialog;
	/**
	 * Created at most once by LOAD_DATA, so the area file is parsed only once per activity
	 * instance.
	 */
	private Thread thread;
	/**
	 * Assigned on the parse thread and read on the main thread in selectCity. Until parsing
	 * finishes it is an empty list, so a city picked earlier finds no code.
	 */
	private volatile List<Province> options1Items = new ArrayList<>();
	/**
	 * Filled in step on the parse thread: index i is a province, j one of its cities, and the
	 * innermost list holds that city's districts.
	 */
	private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
	private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
	private AMapLocationClient mlocationClient;

	private static final int LOAD_DATA = 1;
	private static final int LOAD_SUCCESS = 2;
	private static final int MAX_PHOTO_SELECT=9;
	/**
	 * Created on the main thread, so handleMessage runs there; the worker uses LOAD_SUCCESS to get
	 * back onto the UI thread to dismiss the dialog.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_DATA:
					if (thread == null) {//如果已创建就不再重新创建子线程了

						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// 写子线程中的操作,解析省市区数据
								initJsonData();
							}
						});
						thread.start();
					}
					break;
				case LOAD_SUCCESS:
					waitDialog.dismiss();
					PrintUtil.log("LOAD_SUCCESS");
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance);
		// The MapView needs its lifecycle calls forwarded, starting with onCreate, before
		// initMapView asks it for the map; onResume, onPause and onDestroy below forward the rest.
		mapView.onCreate(savedInstanceState);
		initMapView();
		initView();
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
		// mlocationClient is created in initMapView during onCreate; stopping and destroying it
		// here ends the continuous location updates.
		mlocationClient.stopLocation();
		mlocationClient.onDestroy();
		mapView.onDestroy();
		super.onDestroy();
	}

	private void initData() {
		// Fetches the current user's profile; on success fills the avatar, the nickname and the
		// mobile number with four digits masked, otherwise only prints the error.
		UserBo.userInfo(new NewResultCallBack() {
			@Override
			public void onResultSuccess(int tag, Result result) {
				if(result.isSuccess()){
					User user = result.getObj(User.class);
					GeekBitmap.display(mActivity,avatarIv,user.getAvatarUrl());
					nameTv.setText(user.getNickName());
					mobileTv.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
				}else{
					result.printErrorMsg();
				}
			}
		});
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//设置状态栏字体黑色
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		// Sent before waitDialog is created below, but the handler runs the message only after
		// onCreate returns, so the dialog exists by the time LOAD_SUCCESS dismisses it.
		mHandler.sendEmptyMessage(LOAD_DATA);
		// Sets up the shared uploader with its token endpoint during creation, before the user can
		// pick any photo to upload.
		OSSUpload upload = OSSUpload.getUpload();
		upload.init(mActivity, "https://api.upload-service.example/common/alioss/distribute_token.htm");

		messageDialog = new MessageDialog(mActivity);
		waitDialog=new WaitDialog(mActivity);

		cityTv.setOnClickListener(click);
		publishTv.setOnClickListener(click);
		addressTitleTv.setOnClickListener(click);
		rvMap.setOnClickListener(click);
		photoTv.setOnClickListener(click);
	}

	/**
	 * Dispatches on view identity. Request codes 11 (city), 2 (address) and 1 (photos) are matched
	 * again in onActivityResult.
	 */
	private View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v== cityTv){
				Intent intent=new Intent(mActivity,LocationActivity.class);
				startActivityForResult(intent,11);
			}else if(v== publishTv){
				publish();
			}else if(v== addressTitleTv||v== rvMap){
				Intent intent=new Intent(mActivity, LocationChooseActivity.class);
				startActivityForResult(intent,2);
			}else if (v==photoTv){
				//选择图片上传
				int num=MAX_PHOTO_SELECT-picLayout.getChildCount();
				if(num>0){
					Intent intent = new Intent();
					intent.setClass(mActivity,PhotoActivity.class);
					intent.putExtra("SELECT_PHOTO_NUM", num);//限定图片选择张数
					startActivityForResult(intent,1);
				}else{
					PrintUtil.toastMakeText("最多上传"+MAX_PHOTO_SELECT+"张图片");
				}
			}
		}
	};

	/**
	 * Validates in a fixed order (city code, then each text field, the address, then the photos)
	 * and returns at the first failure. Only then does it submit; on success the screen closes, on
	 * failure the wait dialog is dismissed so the user can retry.
	 */
	private void publish() {
		if(TextUtils.isEmpty(cityCode)){
			ShowMessageDialog("请先选择城市");
			return;
		}
		String companyName=companyNameTv.getText().toString().trim();
		String bankNumber=bankNumberTv.getText().toString().trim();
		String bankName=bankNameTv.getText().toString().trim();
		String payNumber=payNumberTv.getText().toString().trim();
		String addressTel=addressTelTv.getText().toString().trim();
		String address=addressTv.getText().toString().trim();

		// Each empty field puts its own hint text into the message dialog, so the first empty
		// field in this order decides which text is set.
		if(TextUtils.isEmpty(companyName)){
			messageDialog.setContent(companyNameTv.getHint().toString());
			return;
		}
		if(TextUtils.isEmpty(bankNumber)){
			messageDialog.setContent(bankNumberTv.getHint().toString());
			return;
		}
		if(TextUtils.isEmpty(bankName)){
			messageDialog.setContent(bankNameTv.getHint().toString());
			return;
		}
		if(TextUtils.isEmpty(payNumber)){
			messageDialog.setContent(payNumberTv.getHint().toString());
			return;
		}
		if(TextUtils.isEmpty(addressTel)){
			messageDialog.setContent(addressTelTv.getHint().toString());
			return;
		}
		if(TextUtils.isEmpty(address)){
			messageDialog.setContent("请添加地址");
			return;
		}
		// Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
		if (imgPathList.size() < picLayout.getChildCount()) {
			PrintUtil.toastMakeText("图片上传中，请稍后");
			return;
		}
		// Joined in upload-completion order, so the server gets only bare upload paths, not the
		// local or full-URL forms.
		String imagePaths=ArrayUtil.listToString(imgPathList);
		waitDialog.show();
		MainBo.addFinance(longitude, latitude, imagePaths, addressTel, cityCode, companyName, bankNumber, bankName, payNumber, address, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int tag, Result result) {
				waitDialog.dismiss();
				if(result.isSuccess()){
					PrintUtil.toastMakeText("添加成功");
					finish();
				}else {
					result.printErrorMsg();
				}
			}
		});

	}

	/**
	 * 初始化地图
	 */
	private void initMapView() {

		// The map object is fetched only once; the settings below are applied to it every time
		// this runs.
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);//设置是否显示缩放按钮
		mUiSettings.setZoomPosition(1);//设置缩放按钮显示的位置
		mUiSettings.setCompassEnabled(false);//设置是否显示指南针
		mUiSettings.setRotateGesturesEnabled(false);//设置是否允许旋转手势
		mUiSettings.setMyLocationButtonEnabled(false);//设置是否显示定位按钮；
		mUiSettings.setScaleControlsEnabled(false);//设置是否显示比例尺
		mUiSettings.setLogoPosition(0);//设置LOGO的位置
		// Turning off all gestures makes the map display-only. Taps on its container are handled
		// by the click listener, which opens the address picker instead.
		mUiSettings.setAllGesturesEnabled(false);//设置地图的手势是否可用,true可用,false不可用

		// 自定义系统定位蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 设置定位蓝点的显示模式
		myLocationStyle.myLocationType(5);
		myLocationStyle.showMyLocation(true);
		// 设置连续定位的间隔
		myLocationStyle.interval(10*1000);
		myLocationStyle.strokeColor(Color.argb(0,0,0,0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));// 设置圆形的填充颜色
		// 设置定位蓝点的Style
		aMap.setMyLocationStyle(myLocationStyle);

		//设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
		aMap.setMyLocationEnabled(false);

		mlocationClient = new AMapLocationClient(mActivity);
		//初始化定位参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//设置定位监听
		mlocationClient.setLocationListener(locationListener);

		//给定位客户端设置定位参数
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mlocationClient.setLocationOption(mLocationOption);
		//开始定位
		mlocationClient.startLocation();
	}

	/**
	 * 定位监听
	 */
	private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (null != location) {
				// AMap reports a successful fix with error code 0; any other code is only logged.
				if (location.getErrorCode() == 0) {
					PrintUtil.log("");
					myLocation = location;
					LatLng CENTER = new LatLng(location.getLatitude(), location.getLongitude());
					// Only the first good fix centres the map at zoom 17 and places the marker;
					// later fixes just refresh myLocation.
					if (isFirst) {
						isFirst = false;
						//更新定位到的位置
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER, 17));
						addMark(CENTER);
					}
				} else {
					PrintUtil.log("AmapError", "location Error, ErrCode:"
							+ location.getErrorCode() + ", errInfo:"
							+ location.getErrorInfo());
				}
			}
		}

	};

	private void addMark(LatLng latLng) {
		// Clearing all overlays first keeps at most one marker on the map, whether it comes from
		// the first fix or from a picked address.
		aMap.clear();
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.draggable(false);//设置Marker不可拖动
		//将Bitmap设置为Marker上的图标
		markerOptions.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_location_address)));
		markerOptions.setFlat(true);//设置marker平贴地图效果
		markerOptions.position(latLng);
		aMap.addMarker(markerOptions);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled picker changes nothing on screen or
		// in the fields.
		if (resultCode== RESULT_OK){
			if(requestCode==11){
				selectCity(requestCode, resultCode, data);
			}
			if(requestCode==2&&data!=null){
				String area=data.getStringExtra("areaId");
				// Derives the city and province codes from the district code, e.g. "110105" gives
				// a = "110100" and c = "110000". Two specific city codes are then replaced by
				// "500100". parseInt throws if the extra is not numeric.
				String a=area.substring(0,area.length()-2)+"00";
				if(TextUtils.equals("500200",a)||TextUtils.equals("500300",a)){
					a="500100";
				}
				String c=area.substring(0,2)+"0000";
				areaId=Integer.parseInt(area);
				cityId=Integer.parseInt(a);
				provinceId=Integer.parseInt(c);
				longitude=data.getStringExtra("longitude");
				latitude=data.getStringExtra("latitude");
				cityTv.setText(data.getStringExtra("city"));
				// The shown address is the detailed part followed by the address extra, joined
				// with no separator; publish requires this text to be non-empty.
				addressTv.setText(data.getStringExtra("address_detailed")+data.getStringExtra("address"));

				// Moves the map and the single marker to the picked address; Double.valueOf throws
				// if either coordinate extra is missing or not a number.
				LatLng CENTER = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
				//更新定位到的位置
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER, 17));
				addMark(CENTER);
			}
			if (requestCode==1){
				//获取图片参数
				final List<Photo> imagePathList2= (List<Photo>) data.getSerializableExtra("PHOTOS");
				if (imagePathList2.size()>0){
					//在图片上加水印
					for (int i=0;i<imagePathList2.size();i++){
						// Each photo is stamped with the time at which this loop processes it, in
						// TimeUtil's default format.
						String time= TimeUtil.getDateToString(System.currentTimeMillis(),TimeUtil.DEFAULT_DATE_FORMAT);
						try {
							// If the watermark cannot be saved or memory runs out, the photo keeps
							// its original path and the loop goes on to the next photo.
							Bitmap bitmap= ImageUtilRemark.createWatermark(imagePathList2.get(i).getPhotoPath(),time);
							String url=ImageUtilRemark.saveBitmap(mActivity,bitmap);
							if (url!=null){
								imagePathList2.get(i).setPhotoPath(url);
							}else {
								PrintUtil.toastMakeText("水印添加失败");
							}
						}catch (OutOfMemoryError e){
							PrintUtil.toastMakeText("图片太大了，无法添加水印");
						}
					}
					// A local list captured by the listeners below; finalI ties each inflated view
					// to its own entry, which onSuccess later replaces with the remote URL.
					final List<String> imagePathList=new ArrayList<>();
					for (int i=0;i<imagePathList2.size();i++){
						imagePathList.add(imagePathList2.get(i).getPhotoPath());
						PrintUtil.log("http-TransData:选中的图片地址"+imagePathList2.get(i).getPhotoPath());
					}
					for (int i=0;i<imagePathList.size();i++){
						//加载自定义布局。
						final View view = mInflater.inflate(R.layout.item_picture, null);
						final MyUploadSingleView myUploadSingleView = (MyUploadSingleView) view.findViewById(R.id.img);
						final int finalI = i;
						myUploadSingleView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(mActivity,ImagePageActivity.class);
								intent.putExtra("INDEX",0);
								// The preview gets only this photo's current path, local before
								// upload and remote after it, so INDEX is always 0.
								intent.putExtra("PICLIST",imagePathList.get(finalI));
								startActivity(intent);
							}
						});
						// Starts the upload under the folder prefix "fangshui/order"; the callback
						// registered next records the result.
						myUploadSingleView.upload("fangshui/order",imagePathList.get(i));
						myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
							@Override
							public void onSuccess(String imgPath) {
								//删除本地图片
								ImageUtilRemark.deleteImageFile(imagePathList.get(finalI));
								if(view.getParent()==null){
									return;
								}
								// The full URL replaces the local path for later previews, while
								// imgPathList gets the bare path that publish sends.
								imagePathList.set(finalI,"http://photo-bucket.oss.example/"+imgPath);
								imgPathList.add(imgPath);
							}
							@Override
							public void onProgress() {

							}

							@Override
							public void onFail() {

							}
						});
						myUploadSingleView.display(imagePathList.get(i));
						// Adding the view raises picLayout's child count, which both the
						// nine-photo limit and publish's upload-finished check read.
						picLayout.addView(view);
						view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only uploaded images are in imgPathList; the upload is cancelled
								// in either case and the view is removed.
								for(int j=0;j<imgPathList.size();j++){
									if(imgPathList.get(j).equals(myUploadSingleView.getImageUrl())){
										imgPathList.remove(j);
										break;
									}
								}
								myUploadSingleView.cancel();
								picLayout.removeView(view);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Maps the picked city name to a code from the parsed area data. Two names are adjusted first:
	 * "阿拉善" gets "盟" appended, and "台北" is looked up as "台湾" while the label still shows "台北".
	 */
	private void selectCity(int requestCode, int resultCode, Intent data) {
			cityName=data.getStringExtra("city");
			cityTv.setText(cityName);
			if(cityName.equals("阿拉善")){
				cityName+="盟";
			}else if(cityName.equals("台北")){
				cityName="台湾";
				cityTv.setText("台北");
			}
			waitDialog.show();

			// These four names are matched at province level: the code is the first three digits
			// of the province id plus "100", e.g. id 110000 gives "110100".
			if(cityName.equals("北京市")||cityName.equals("上海市")||
					cityName.equals("重庆市")||cityName.equals("天津市")){
				for (int i=0;i<options1Items.size();i++){
					if(cityName.equals(options1Items.get(i).getName())){
						cityCode=options1Items.get(i).getId()+"";
						cityCode=cityCode.substring(0,3)+"100";
						PrintUtil.log("location:--->Json--->直辖市cityCode:"+cityCode+" cityName："+options1Items.get(i).getName());
					}
				}
			}else {
				// Otherwise it scans each province's cities for a name containing cityName and
				// takes the first hit. If a city has no such match, its districts are scanned and
				// the enclosing city's id is used.
				PrintUtil.log("http--->"+" options1Items.size():"+options1Items.size());
				for (int i = 0; i < options1Items.size(); i++) {
					boolean flag=false;
					for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
						if(options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)){
							cityCode=options1Items.get(i).getAreaFormArrayList().get(j).getId()+"";
							flag=true;
							PrintUtil.log("location:--->Json--->cityCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
							break;

						}else {
							// A district match sets flag as well, so the scan ends there too.
							for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
								if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)){
									cityCode=options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId()+"";
									cityCode=cityCode.substring(0,cityCode.length()-2)+"00";
									cityCode=options1Items.get(i).getAreaFormArrayList().get(j).getId()+"";
									PrintUtil.log("location:--->Json--->areaCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
									flag=true;
									break;
								}
							}
							if (flag){
								break;
							}
						}
					}
					if (flag){
						break;
					}
				}
			}
			// When nothing matches, cityCode keeps its previous value; it is still empty on a
			// first pick, so publish asks for a city.
			PrintUtil.log("location:--->Json:"+"cityCode:"+cityCode);
			waitDialog.dismiss();
	}

	private void ShowMessageDialog(String str){
		messageDialog.setCancelListener(str, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		messageDialog.show();
	}

	/**
	 * Runs on the worker thread: reads assets/area.json and parses its "data" field into
	 * provinces. The one parsed list is stored in both provinceList and options1Items. Then it
	 * builds the city and district lists, using an empty list for a city with null or no districts
	 * so the indexes stay aligned.
	 */
	private void initJsonData() {//解析数据
		PrintUtil.log("jsonData");
		String JsonData = getJson("area.json",mActivity);//获取assets目录下的json文件数据
		String json=JSONUtil.getMapStr(JsonData).get("data");
		options1Items =provinceList= JSONUtil.getListObj(json,Province.class);

		for (int i=0;i<provinceList.size();i++){
			List<Province.AreaFormArrayListBean> cityList=new ArrayList<>();//市级地区列表
			List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> areaList2=new ArrayList<>();//各市的区级地区列表
			for (int j=0;j<provinceList.get(i).getAreaFormArrayList().size();j++){
				cityList.add(provinceList.get(i).getAreaFormArrayList().get(j));
				List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> areaList = new ArrayList<>();

				if(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea()==null
						||provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size()==0){
				}else{
					for(int k=0;k<provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size();k++){
						areaList.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
					}
				}
				areaList2.add(areaList);
			}
			options2Items.add(cityList);
			options3Items.add(areaList2);
		}
		// Hands control back to the main thread, where the handler dismisses the wait dialog.
		mHandler.sendEmptyMessage(LOAD_SUCCESS);

	}


	/**
	 * Reads an asset line by line and appends the lines with their line breaks dropped, using the
	 * platform's default charset. On an IOException it returns whatever was read so far, which may
	 * be an empty string.
	 */
	public static String getJson(String fileName, Context context) {

		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(
				assetManager.open(fileName)))) {
			String line = "";

			while ((line = bf.readLine()) != null) {

				stringBuilder.append(line);

			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
}
