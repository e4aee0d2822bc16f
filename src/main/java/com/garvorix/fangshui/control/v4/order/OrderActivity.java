/*
 * Screen for creating a work order: the user picks a location, types a remark, sets a day count,
 * attaches up to nine watermarked photos, and publishes. The location, photo and city pickers each
 * report back through onActivityResult under request codes 2, 1 and 11. Those results fill the
 * region ids, coordinates and upload list that publish later sends through MainBo.addOrder. A
 * background thread started from the Handler parses a province/city/district JSON asset into the
 * options lists that selectCity searches. The map is for display only: the first location fix and
 * each chosen location move the camera and redraw a single marker.
 */
package com.garvorix.fangshui.control.v4.order;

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
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.mine.LocationChooseActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.OrderEntity;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {
	@FindViewById(id = R.id.photo)
	private TextView photoTv;
	@FindViewById(id = R.id.city)
	private TextView cityTv;
	@FindViewById(id = R.id.unit_address)
	private EditText unitAddressEt;
	@FindViewById(id = R.id.remark)
	private TextView remarkTv;
	@FindViewById(id = R.id.minus)
	private View minusTv;
	@FindViewById(id = R.id.day)
	private TextView dayTv;
	@FindViewById(id = R.id.add)
	private View addTv;
	@FindViewById(id = R.id.pic_layout)
	private LinearLayout picLayout;
	@FindViewById(id = R.id.publish)
	private TextView publishTv;
	@FindViewById(id = R.id.explain)
	private TextView explainTv;
	@FindViewById(id = R.id.address_title)
	private RelativeLayout addressTitleTv;
	@FindViewById(id = R.id.rl_map)
	private RelativeLayout rlMap;
	@FindViewById(id = R.id.map)
	private MapView mapView;
	@FindViewById(id = R.id.address)
	private TextView addressTv;

	// 单次上传文件需要上传图片的数量
	private static final int MAX_PHOTO_SELECT = 9;

	private MessageDialog messageDialog;
	private WaitDialog waitDialog;

	/**
	 * Holds the object names returned by finished uploads, which publish joins into the order's
	 * image field. Upload callbacks add entries and the tile delete button removes them, so while
	 * uploads run its size trails picLayout's child count.
	 */
	private List<String> imgPathList = new ArrayList<>();

	private AMap aMap = null;
	private AMapLocationClient mlocationClient;
	private AMapLocation myLocation;
	/**
	 * Lets only the first successful location fix move the camera and place the marker; later
	 * fixes from the running client are ignored.
	 */
	private boolean isFirst = true;

	/**
	 * A value of -1 means no location has been chosen. All three are set together only from the
	 * location chooser result, and publish refuses to send while cityId is still -1.
	 */
	private int areaId = -1;
	private int cityId = -1;
	private int provinceId = -1;
	/**
	 * Written by selectCity from the city picker; that method may rewrite the name before it
	 * searches.
	 */
	private String cityName = "";
	private String cityCode = "";

	/**
	 * Kept as the strings the chooser returned and sent to addOrder unchanged; they are parsed to
	 * doubles only to place the map marker.
	 */
	private String latitude;
	private String longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// MapView must receive the activity's lifecycle calls itself: onCreate here, and the
		// matching onResume, onPause and onDestroy are forwarded below.
		mapView.onCreate(savedInstanceState);
		// initMapView runs before initView and starts the location client, so a fix can only
		// arrive once aMap has been fetched.
		initMapView();
		initView();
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
		// The location client is stopped and released before the map view is destroyed, so no
		// further fixes reach the listener that draws on aMap.
		mlocationClient.stopLocation();
		mlocationClient.onDestroy();
		mapView.onDestroy();
		super.onDestroy();
	}

	private void initView(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		// Posts LOAD_DATA so the area JSON is parsed on a worker thread instead of while the
		// screen is being built.
		mHandler.sendEmptyMessage(LOAD_DATA);
		// Sets up the shared OSSUpload instance with its token endpoint before any photo tile is
		// created and starts an upload.
		OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");
		messageDialog = new MessageDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);

		// A single listener handles every clickable view and tells them apart by identity inside
		// click.
		addTv.setOnClickListener(click);
		photoTv.setOnClickListener(click);
		cityTv.setOnClickListener(click);
		minusTv.setOnClickListener(click);
		addTv.setOnClickListener(click);
		publishTv.setOnClickListener(click);
		addressTitleTv.setOnClickListener(click);
		rlMap.setOnClickListener(click);
		explainTv.setOnClickListener(click);
	}

	private void initMapView() {
		// The map object is fetched once and reused; every marker and camera call in this class
		// goes through aMap.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);   // 设置缩放按钮是否展示
		uiSettings.setZoomPosition(1);   // 设置缩放按钮摆放的位置
		uiSettings.setCompassEnabled(false);   // 设置是否显示指南针
		uiSettings.setRotateGesturesEnabled(false);   // 设置地图是否可以旋转
		uiSettings.setMyLocationButtonEnabled(false);   // 是否显示定位按钮
		uiSettings.setScaleControlsEnabled(false);   // 设置是否显示比例尺控件
		uiSettings.setLogoPosition(0);   // 设置logo位置
		// With every gesture disabled the map cannot be panned or zoomed by hand. The camera moves
		// only from code, and a tap on rlMap opens the location chooser instead.
		uiSettings.setAllGesturesEnabled(false);   // 设置地图的所有手势是否可用。

		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(5);
		myLocationStyle.showMyLocation(true);
		myLocationStyle.interval(10000);
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		aMap.setMyLocationStyle(myLocationStyle);
		// The my-location layer stays off, so the position on screen comes only from the marker
		// that addMark places.
		aMap.setMyLocationEnabled(false);

		// The client is created here and released in onDestroy; its fixes are delivered to
		// locationListener.
		mlocationClient = new AMapLocationClient(mActivity);
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		// 设置定位监听
		mlocationClient.setLocationListener(locationListener);
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mlocationClient.startLocation();
	}

	private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null fix or a non-zero error code leaves the map unchanged; errors are only
			// logged.
			if (location != null) {
				if (location.getErrorCode() == 0) {
					PrintUtil.log("");
					if (isFirst) {
						isFirst = false;
						myLocation = location;
						LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
						// Uses zoom 17, the same level as the chooser-result path, so both show
						// the same scale.
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
						addMark(latLng);
					}
				} else {
					PrintUtil.log("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
				}
			}
		}
	};

	private void addMark(LatLng latLng) {
		// Clearing the map first keeps exactly one marker on screen: each call replaces the
		// previous marker instead of adding another.
		aMap.clear();
		MarkerOptions p = new MarkerOptions();
		// 点覆盖物可否拖拽
		p.draggable(false);
		// 设置Marker覆盖物的图标
		p.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_location_address)));
		// 设置Marker覆盖物平贴地图
		p.setFlat(true);
		// 设置Marker覆盖物的具体坐标
		p.position(latLng);
		// 将点覆盖物添加到地图上
		aMap.addMarker(p);
	}

	private void publish() {
		// The checks run in order (location, remark, uploads). The first one that fails shows its
		// message and returns, so nothing is sent.
		if (cityId == -1) {
			ShowMessageDialog("请先选择位置");
			return;
		}
		String remark = remarkTv.getText().toString();
		if (TextUtils.isEmpty(remark)) {
			// The field's own hint text is reused as the prompt shown when the remark is empty.
			ShowMessageDialog(remarkTv.getHint().toString());
			return;
		}
		String unitAdress = unitAddressEt.getText().toString();
		// Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
		if (imgPathList.size() < picLayout.getChildCount()) {
			PrintUtil.toastMakeText("图片上传中，请稍后");
			return;
		}
		// imgPathList holds only uploaded object names, in the order their uploads finished.
		String imgs = ArrayUtil.listToString(imgPathList);
		// The wait dialog is dismissed in the callback on both the success branch and the error
		// branch.
		waitDialog.show();
		// The day count is sent as the text currently shown in dayTv. addressTv holds the detailed
		// address joined with the address returned by the chooser.
		MainBo.addOrder(provinceId, areaId, cityId, addressTv.getText().toString(), longitude, latitude, unitAdress, imgs, remark, dayTv.getText().toString(), new NewResultCallBack() {

			@Override
			public void onResultSuccess(int statusCode, Result result) {
				if (result.isSuccess()) {
					OrderEntity entity = result.getObj(OrderEntity.class);
					Intent intent = new Intent(mActivity, RepairPayActivity.class);
					// On success the new order's id is read from the response and handed to the
					// payment screen.
					intent.putExtra("id", entity.getId());
					intent.putExtra("payType", "payWorkOrder");
					startActivity(intent);
				} else {
					result.printErrorMsg();
				}
				waitDialog.dismiss();
			}
		});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code. The three ifs below are
        // independent, each matching one requestCode.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Request 1 is the photo picker started from photoTv, which returns the chosen
                // photos under PHOTOS.
                List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
                if(photos.size() > 0){
                    //保存图片添加水印
                    for (int i = 0; i < photos.size(); i++) {
						// The timestamp is recomputed for each photo, so each watermark carries
						// the time that photo was stamped.
						String nowTime = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
						try{
							Bitmap bitmap = ImageUtilRemark.createWatermark(photos.get(i).getPhotoPath(), nowTime);
							String newPath = ImageUtilRemark.saveBitmap(mActivity, bitmap);
							// When saving fails the photo keeps its original path and is uploaded
							// without a watermark. The same happens after an OutOfMemoryError from
							// createWatermark.
							if(newPath != null) {
								photos.get(i).setPhotoPath(newPath);
							}else {
								PrintUtil.toastMakeText("水印添加失败");
							}
						}catch (OutOfMemoryError e) {
							PrintUtil.toastMakeText("图片太大了，无法添加水印");
						}
					}

                    // Paths are copied into a final list that the per-tile callbacks can capture;
                    // each tile reads and updates only its own slot through finalI.
                    final List<String> imagePathList = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        imagePathList.add(photos.get(i).getPhotoPath());
                        PrintUtil.log("http-TransData:选中的图片地址"+photos.get(i).getPhotoPath());
                    }

                    for (int i = 0; i < imagePathList.size(); i++) {
                        final View viewIn = mInflater.inflate(R.layout.item_picture, null);
                        final MyUploadSingleView myUploadSingleView = (MyUploadSingleView) viewIn.findViewById(R.id.img);
                        final int finalI = i;
                        myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //查看大图
                                Intent intent = new Intent(mActivity, ImagePageActivity.class);
                                // The viewer receives a single path, so index 0 is its only entry.
                                // Once the upload succeeds, that path is the remote URL set in
                                // onSuccess.
                                intent.putExtra("INDEX", 0);
                                intent.putExtra("PICLIST", imagePathList.get(finalI));
                                startActivity(intent);
                            }
                        });
                        // Each tile uploads its own local path into the order folder.
                        myUploadSingleView.upload("fangshui/order", imagePathList.get(i));
                        myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                            @Override
                            public void onSuccess(String name) {
                                // Once the upload succeeds, the local watermarked copy is deleted
                                // and the tile's slot switches to the remote URL, so the viewer
                                // opens the uploaded copy.
                                ImageUtilRemark.deleteImageFile(imagePathList.get(finalI));
                                imagePathList.set(finalI, "http://oss.app.example/"+name);
                                // A tile already removed by its delete button has no parent. Its
                                // late-finishing upload is therefore not added to imgPathList and
                                // is not sent with the order.
                                if (viewIn.getParent() != null) {
                                    imgPathList.add(name);
                                }
                            }

                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onProgress() {

                            }
                        });
                        myUploadSingleView.display(imagePathList.get(i));

                        // Adding the tile raises picLayout's child count at once. publish compares
                        // that count against imgPathList, and photoTv uses it to limit the next
                        // pick.
                        picLayout.addView(viewIn);

                        ImageView deleteView = (ImageView) viewIn.findViewById(R.id.delete);
                        deleteView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            	// Only the first imgPathList entry equal to the view's image URL
                            	// is removed. The upload is cancelled and the tile is removed from
                            	// picLayout even when nothing matched.
                            	myUploadSingleView.cancel();
                            	for(int i = 0;i<imgPathList.size();i++){
                            		if(imgPathList.get(i).equals(myUploadSingleView.getImageUrl())){
                            			imgPathList.remove(i);
                            			break;
									}
								}
                                picLayout.removeView(viewIn);
                            }
                        });
                    }
                }
            }

			// Request 2 is the location chooser. Trace: an areaId of 110105 gives cityCode 110100
			// and provinceCode 110000. An areaId of 500235 first gives 500200, which the check
			// below folds into 500100.
			if(requestCode == 2){
            	if(data!=null){
            		// Expects a numeric code string at least two characters long. The city code
            		// replaces the last two digits with 00, and the province code keeps the first
            		// two digits and appends 0000.
            		String areaCode = data.getStringExtra("areaId");
            		String cityCode = areaCode.substring(0,areaCode.length()-2)+"00";
            		if(TextUtils.equals("500200",cityCode)||TextUtils.equals("500300",cityCode)){
            			cityCode = "500100";
					}
					String provinceCode = areaCode.substring(0,2)+"0000";
            		areaId = Integer.parseInt(areaCode);
            		cityId = Integer.parseInt(cityCode);
					provinceId = Integer.parseInt(provinceCode);

            		// The coordinate strings are stored for addOrder and parsed below to centre
            		// the map on the chosen spot.
            		longitude = data.getStringExtra("longitude");
            		latitude = data.getStringExtra("latitude");
            		cityTv.setText(data.getStringExtra("city"));

					addressTv.setText(data.getStringExtra("address_detailed")+data.getStringExtra("address"));

					LatLng latLng = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
					addMark(latLng);

				}
			}

            // Request 11 is the city picker opened from cityTv; its result only updates the label
            // and cityCode.
            if (requestCode == 11) {
                selectCity(requestCode, resultCode, data);
            }
        }
    }

	/**
	 * Maps the picked city name to a code using the parsed area data in options1Items. If that
	 * data has not loaded yet, the list is empty and cityCode keeps its old value.
	 */
	private void selectCity(int requestCode, int resultCode, Intent data){
		cityName = data.getStringExtra("city");
		cityTv.setText(cityName);
		// Two names are adjusted before matching. One gets a suffix appended; the other is
		// replaced for matching while the label keeps the picked text.
		if(cityName.equals("阿拉善")){
			cityName = cityName + "盟";
		}else if(cityName.equals("台北")){
			cityName = "台湾";
			cityTv.setText("台北");
		}
		waitDialog.show();
		// These four names are matched against province entries rather than cities. The loop never
		// breaks, so the last matching entry wins; for example, an id of 310000 becomes 310100.
		if(cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")){
			for(int i = 0;i<options1Items.size();i++){
				if(cityName.equals(options1Items.get(i).getName())){
					cityCode = ""+options1Items.get(i).getId();
					//直辖市 cityCode 改成 编码前三位加100
					cityCode = cityCode.substring(0,3)+"100";
					PrintUtil.log("location:--->Json--->直辖市cityCode:"+cityCode+" cityName："+options1Items.get(i).getName());
				}
			}
		}else {
			PrintUtil.log("http---> options1Items.size():"+options1Items.size());
			boolean isFind = false;
			loop:
			for(int i = 0;i<options1Items.size();i++){
				for(int j = 0;j<options1Items.get(i).getAreaFormArrayList().size();j++){
					if(options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)){
						cityCode = ""+options1Items.get(i).getAreaFormArrayList().get(j).getId();
						PrintUtil.log("location:--->Json--->cityCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
						isFind = true;
						break;
					}else{
						for(int k=0;k<options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size();k++){
							// A district match reports its parent city's id and ends the search,
							// like a city match.
							if(options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)){
								cityCode = ""+options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
								String areaCode = cityCode.substring(0,cityCode.length()-2)+"00";
								// 市辖区的areaId 改成 所在辖市的cityId
								cityCode = ""+options1Items.get(i).getAreaFormArrayList().get(j).getId();
								PrintUtil.log("location:--->Json--->areaCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
								break loop;
							}
						}
					}
				}
				// A city match breaks only the inner loop, so this flag ends the province loop
				// too. A district match leaves both loops through the labelled break.
				if(isFind == true){
					break;
				}
			}
		}
		PrintUtil.log("location:--->Json:cityCode:"+cityCode);
		// Closes the dialog shown above; the search runs synchronously on the main thread in
		// between.
		waitDialog.dismiss();
	}

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == photoTv) {
            	// picLayout's child count sets how many more photos can be chosen. With 3
            	// children, num is 6.
            	int num = 9-picLayout.getChildCount();
            	if(num<=0){
            		PrintUtil.toastMakeText("最多上传9张图片");
            		return;
				}
                Intent intent = new Intent();
                intent.setClass(mActivity, PhotoActivity.class);
                intent.putExtra("SELECT_PHOTO_NUM", num);
                startActivityForResult(intent, 1);
            } else if(v == addressTitleTv||v == rlMap){
            	Intent intent = new Intent(mActivity, LocationChooseActivity.class);
            	// Both the address title and the map tile open the same chooser, and its result
            	// arrives as request 2.
            	startActivityForResult(intent, 2);
			}else if (v == cityTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, 11);
            } else if (v == minusTv) {
                String days = dayTv.getText().toString();
                // At 1 the minus button does nothing, so it never lowers the count below 1.
                if("1".equals(days)){
                    return;
                }
                int day = Integer.parseInt(days)-1;
                dayTv.setText(""+day);
            } else if (v == addTv) {
                // Increments by parsing the current label, so dayTv must always hold a plain
                // integer.
                int day = Integer.parseInt(dayTv.getText().toString()) + 1;
                dayTv.setText("" + day);
            }else if (v == publishTv) {
                publish();
            }else if (v == explainTv){
            	startActivity(new Intent(mActivity, OrderIntroActivity.class));
			}
        }
    };

    private void ShowMessageDialog(String msg){
        // Shows msg with a single button that dismisses it; the same dialog instance is reused for
        // every message.
        messageDialog.setCancelListener(msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
        messageDialog.show();
    }

	//解析省 市 区JSON的线程
	private void initJsonData() {
		// Runs on the worker thread started by LOAD_DATA and posts LOAD_SUCCESS when it finishes.
		PrintUtil.log("jsonData");
		// The asset's top-level object must carry the province array under the data key.
		String dataStr = JSONUtil.getMapStr(getJson("area.json",mActivity)).get("data");
		provinceList = JSONUtil.getListObj(dataStr, Province.class);
		// options1Items points at the same list as provinceList; the volatile write makes it
		// visible to selectCity on the main thread.
		options1Items = provinceList;
		for (int i = 0; i <provinceList.size(); i++) {//遍历省份
			// options2Items and options3Items are built in provinceList order, so index i names
			// the same province in each list and index c the same city.
			List<Province.AreaFormArrayListBean> city = new ArrayList<>();  //该省的城市列表（第二级）
			List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> province_AreaList = new ArrayList<>();
			for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
				Province.AreaFormArrayListBean CityName = provinceList.get(i).getAreaFormArrayList().get(c);
				city.add(CityName);//添加城市
				List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_AreaList = new ArrayList<>();
				// A null or empty district list is stored as an empty list, so every city still
				// gets its slot in province_AreaList.
				if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea()==null||
						provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() == 0 ) {
					city_AreaList = new ArrayList<>();
				}else {
					for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
						Province.AreaFormArrayListBean.AreaFormArrayAreaBean AreaList = provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d);
						city_AreaList.add(AreaList);//添加该城市所有地区数据
					}
				}
				province_AreaList.add(city_AreaList);//添加该省所有地区数据
			}
			options2Items.add(city);
			options3Items.add(province_AreaList);
		}
		mHandler.sendEmptyMessage(LOAD_SUCCESS);
	}

	private static final int LOAD_DATA = 1;
	private static final int LOAD_SUCCESS = 2;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there; the worker thread
	 * only posts to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_DATA:
					// Keeps a second LOAD_DATA from starting another parse.
					if (thread == null) {//如果已创建就不再重新创建子线程了
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								initJsonData();

							}
						});
						thread.start();
					}
					break;
				case LOAD_SUCCESS:
					// The end of parsing only closes the dialog and logs; nothing else waits for
					// this message.
					waitDialog.dismiss();
					PrintUtil.log("LOAD_SUCCESS");
					break;
			}
		}
	};

	/**
	 * Reads a text asset into one string with line breaks dropped. On an IOException the error is
	 * printed and whatever was read so far, possibly nothing, is returned. The try-with-resources
	 * closes the reader either way.
	 */
	public static String getJson(String fileName, Context context) {
		//将json数据变成字符串
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(
					assetManager.open(fileName)))) {
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/**
	 * The parse thread, kept so that LOAD_DATA starts it only once.
	 */
	private Thread thread;
	private List<Province> provinceList = new ArrayList<>();
	private volatile List<Province> options1Items = new ArrayList<>();
	private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
	/**
	 * For each province, holds one list of districts per city, filled alongside options2Items in
	 * the same order.
	 */
	private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
}
