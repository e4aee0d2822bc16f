/*
 * Lets a user create a video repair order: pick a city, type a title, choose and upload one video
 * with a cover frame, set a day count, then publish and go to payment. On start, a Handler message
 * launches a background thread that parses a bundled area JSON into the province list. selectCity
 * later searches that list on the UI thread to turn the chosen city name into cityCode. Video and
 * cover uploads go through OSSUpload and store the returned cloud keys in videoUrl and videoImg.
 * publish needs cityCode, a title and videoUrl, in that order, and hands the server's new order id
 * to the pay screen.
 */
package com.garvorix.fangshui.control.v4.videoorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.konggeek.android.oss.OSSUpload;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.garvorix.fangshui.entity.OrderEntity;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.FileUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class VideoOrderActivity extends BaseActivity {
	/**
	 * Request code for the gallery picker; onActivityResult matches on it to handle the chosen
	 * video.
	 */
	public static final int CHOOSE_VIDEO = 131;
	private static final int LOAD_DATA = 1;
	private static final int LOAD_SUCCESS = 2;
	private static final int UPDATE_PROGRESS = 3;
	@FindViewById(id = R.id.city)
	private TextView cityTv;
	@FindViewById(id = R.id.title)
	private EditText titleEt;
	@FindViewById(id = R.id.minus)
	private View minusTv;
	@FindViewById(id = R.id.add)
	private View addTv;
	@FindViewById(id = R.id.publish)
	private TextView publishTv;
	@FindViewById(id = R.id.avatar)
	private ImageView avatarIv;
	@FindViewById(id = R.id.name)
	private TextView nameTv;
	@FindViewById(id = R.id.mobile)
	private TextView mobileTv;
	@FindViewById(id = R.id.day)
	private TextView dayTv;
	private MessageDialog messageDialog;
	private WaitDialog waitDialog;
	/**
	 * Both stay empty until a city is picked. publish refuses to send while cityCode is empty, so
	 * a name that matches nothing in the area data blocks publishing.
	 */
	private String cityName = "";
	private String cityCode = "";
	private List<Province> provinceList = new ArrayList<>();
	/**
	 * Written by the parsing thread and read by selectCity on the UI thread, hence volatile. Until
	 * parsing finishes it is the initial empty list, so a city picked too early finds no code.
	 */
	private volatile List<Province> options1Items = new ArrayList<>();
	/**
	 * Indexed in step with options1Items: entry i holds province i's cities, and options3Items
	 * entry i holds that province's per-city district lists.
	 */
	private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
	private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
	@FindViewById(id = R.id.video)
	private ImageView videoIv;
	@FindViewById(id = R.id.progress)
	private TextView progressTv;
	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it runs
	 * messages on the main thread. The parse thread and upload callbacks use it to reach the UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_DATA: {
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
				}
				case LOAD_SUCCESS: {//解析完JSON数据后关闭等待框
					waitDialog.dismiss();
					PrintUtil.log("LOAD_SUCCESS");
					break;
				}
				case UPDATE_PROGRESS:
					int progress=msg.arg1;
					// arg1 carries the percentage from uploadVideo's progress callback, e.g. 42 is
					// shown as 42%.
					progressTv.setText(progress+"%");
					break;
			}
		}
	};
	/**
	 * Set once by LOAD_DATA; the null check there means the area JSON is parsed at most once per
	 * activity instance.
	 */
	private Thread thread;
	/**
	 * Cloud keys returned by the uploads. They are cleared when a new video is picked, so publish
	 * waits for the new upload.
	 */
	private String videoUrl = "";
	private String videoImg = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoorder);
		initView();
		initData();
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}

		// Starts area parsing right away, since selectCity depends on its result.
		mHandler.sendEmptyMessage(LOAD_DATA);
		// The upload helper is initialised with its token endpoint here, before any request from
		// uploadVideo or uploadCover.
		OSSUpload.getUpload().init(mActivity, "https://api.repair-app.example/common/alioss/distribute_token.htm");

		messageDialog = new MessageDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);
		// One shared listener handles all five views by checking which view was clicked.
		cityTv.setOnClickListener(click);
		publishTv.setOnClickListener(click);
		videoIv.setOnClickListener(click);
		minusTv.setOnClickListener(click);
		addTv.setOnClickListener(click);

	}

	private void initData() {
		// Fills in the poster's avatar, nickname and masked mobile; on failure these views keep
		// their layout defaults.
		UserBo.userInfo(new NewResultCallBack() {
			@Override
			public void onResultSuccess(int tag, Result result) {
				if (result.isSuccess()) {
					User user = result.getObj(User.class);
					GeekBitmap.display(mActivity, avatarIv, user.getAvatarUrl());
					nameTv.setText(user.getNickName());
					mobileTv.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == cityTv) {
				Intent intent = new Intent(mActivity, LocationActivity.class);
				// 11 is the request code that onActivityResult checks to route the result to
				// selectCity.
				startActivityForResult(intent, 11);
			} else if (view == publishTv) {
				publish();
			} else if (view == videoIv) {
				// Storage access is requested first; the gallery opens only from
				// listener.onSucceed.
				AndPermission.with(mActivity).requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
						.callback(listener).rationale(rationaleListener).start();

			} else if (view == minusTv) {
				String num = dayTv.getText().toString();
				// The day count never drops below 1: at 1 the tap is ignored, otherwise e.g. 3
				// becomes 2.
				if ("1".equals(num)) {
					return;
				}
				int n = Integer.parseInt(num);
				n -= 1;
				dayTv.setText("" + n);
			} else if (view == addTv) {
				String num = dayTv.getText().toString();
				// Assumes the text is a plain integer; there is no upper bound.
				int n = Integer.parseInt(num);
				n += 1;
				dayTv.setText("" + n);
			}
		}
	};

	private PermissionListener listener = new PermissionListener() {

		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			if (requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {//权限通过后选取视频
				PictureSelector.create(mActivity).openGallery(PictureMimeType.ofVideo()).maxSelectNum(1).forResult(CHOOSE_VIDEO);
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// On denial, the library's dialog sends the user to app settings. Coming back is
			// handled in onActivityResult under the same request code.
			AndPermission.defaultSettingDialog(mActivity, requestCode).show();
		}
	};

	private RationaleListener rationaleListener = new RationaleListener() {
		@Override
		public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			if (requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {//再次申请权限
				// Asks again directly instead of showing an explanation, and this time with no
				// rationale listener attached.
				AndPermission.with(mActivity).requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
						.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(listener).start();
			}
		}
	};


	/**
	 * Checks run in a fixed order and stop at the first failure: city, then title, then uploaded
	 * video. The cover key is not checked, so an order can be sent with an empty videoImg.
	 */
	private void publish() {
		if (TextUtils.isEmpty(cityCode)) {
			ShowMessageDialog("请先选择城市");
			return;
		}
		String title = titleEt.getText().toString();
		if (TextUtils.isEmpty(title)) {
			// The empty-title message is the title field's own hint text.
			ShowMessageDialog("" + titleEt.getHint().toString());
			return;
		}
		if (TextUtils.isEmpty(videoUrl)) {
			ShowMessageDialog("请先上传视频");
			return;
		}
		waitDialog.show();
		// The day count is sent as the displayed text, which the minus button keeps at 1 or more.
		MainBo.addVideoOrder(cityCode, videoUrl, videoImg, title, dayTv.getText().toString(), new NewResultCallBack() {
			@Override
			public void onResultSuccess(int tag, Result result) {
				waitDialog.dismiss();
				if (result.isSuccess()) {
				    OrderEntity entity=result.getObj(OrderEntity.class);
				    //跳转到支付界面
                    Intent intent=new Intent(mActivity, RepairPayActivity.class);
                    // The pay screen gets the new order id plus a payType tag naming this kind of
                    // order.
                    intent.putExtra("id",entity.getId());
                    intent.putExtra("payType","payVideoOrder");
                    startActivity(intent);
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from the settings dialog opened in onFailed, the permission is requested
		// again.
		if (requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {//重新申请权限
			AndPermission.with(mActivity).requestCode(requestCode).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
					.callback(listener).start();

		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 11) {
				selectCity(requestCode, resultCode, data);
			}
			if (requestCode == CHOOSE_VIDEO) {
				// Cleared first so that a key from an earlier video cannot be published with the
				// new pick.
				videoUrl = "";
				videoImg = "";
				List<LocalMedia> videoList = PictureSelector.obtainMultipleResult(data);
				for (int i = 0; i < videoList.size(); i++) {
					final LocalMedia item = videoList.get(i);
					// Work is posted to the main-thread handler. The picker allows one item; with
					// several, each later upload would cancel the earlier task.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							uploadVideo(item);
							// The cover frame is taken from the local file and uploaded
							// separately; if extraction failed, an empty path is passed on.
							String imgPath=getNetVideoBitmap(item);
							uploadCover(imgPath);
						}
					});
				}
			}

		}
	}




	/**
	 * 取视频第一帧保存为图片，返回图片路径，失败时返回空字符串
	 */
	public String getNetVideoBitmap(LocalMedia item) {
		Bitmap bitmap = null;
		//MediaMetadataRetriever 是android中定义好的一个类，提供了一种统一
		//的接口，用于从输入的媒体文件中取得帧和元数据；
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// getFrameAtTime with no argument returns a frame near the start. The file is named by a
		// yyyyMMddHHmmss timestamp, so two saves in the same second share a name.
		try {
			//根据文件路径获取缩略图
			retriever.setDataSource(item.getPath());
			//获得第一帧图片
			bitmap = retriever.getFrameAtTime();

			return FileUtil.savePicture(mActivity,bitmap,TimeUtil.getDateToString(System.currentTimeMillis(), "yyyyMMddHHmmss")+".png");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			// The retriever is released on every path, including the early return.
			try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
		}
		// Reached only after an IllegalArgumentException from setDataSource or the frame grab.
		return "";
	}



	private OSSAsyncTask task;
	private OSSAsyncTask coverTask;

	@Override
	protected void onDestroy() {
		// Cancels uploads still in flight before the activity is torn down.
		if (task != null) task.cancel();
		if (coverTask != null) coverTask.cancel();
		super.onDestroy();
	}

	private void uploadVideo(LocalMedia item) {
		// The preview shows the local file at once, before the upload finishes.
		GeekBitmap.display(mActivity, videoIv, item.getPath());
		progressTv.setVisibility(View.VISIBLE);
		// Only one video upload runs at a time; a new pick cancels the previous one.
		if (task != null) {
			task.cancel();
			task = null;
		}
		task = OSSUpload.getUpload().request("fangshui/videoorder", item.getPath(), new OSSUpload.OnOSSUploadCallbac() {

			@Override
			public void onSuccess(String cloudKey) {
				// This key is what publish requires; the progress text is hidden once it arrives.
				videoUrl = cloudKey;
				progressTv.setVisibility(View.INVISIBLE);
			}

			public void onProgress(long currentSize, long totalSize, int progress) {
				Message msg=new Message();
				msg.what=UPDATE_PROGRESS;
				msg.arg1=progress;
				// Progress goes through the handler so that the text update runs on the main
				// thread.
				mHandler.sendMessage(msg);
				progressTv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure() {
				// Posted to the main thread for the dialog and view change. videoUrl stays empty,
				// so publish keeps asking for a video.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						progressTv.setVisibility(View.INVISIBLE);
						ShowMessageDialog("视频上传失败，请重新上传");
					}
				});
			}
		});
	}


	private void uploadCover(String picUrl) {
		// As with the video, a newer cover upload cancels the older one.
		if (coverTask != null) coverTask.cancel();
		coverTask = OSSUpload.getUpload().request("fangshui/cover", picUrl, new OSSUpload.OnOSSUploadCallbac() {

			@Override
			public void onSuccess(String cloudKey) {
				videoImg = cloudKey;
			}

			public void onProgress(long currentSize, long totalSize, int progress) {

			}

			// Failure leaves videoImg empty and shows nothing to the user.
			@Override
			public void onFailure() {

			}
		});
	}
	private void selectCity(int requestCode, int resultCode, Intent data) {
		// The picker returns the name in the city extra. cityCode is cleared so that a failed
		// match leaves no stale code.
		cityName = data.getStringExtra("city");
		cityCode = "";
		cityTv.setText(cityName);
		// Two names are adjusted to match the area data's naming, while the label keeps the picked
		// name.
		if (cityName.equals("阿拉善")){
			cityName=cityName+"盟";
		}else if (cityName.equals("台北")){
			cityName="台湾";
			cityTv.setText("台北");
		}
		waitDialog.show();
		// These four names are matched against province names rather than cities.
		if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
			//直辖市按省级名称匹配
			for (int i = 0; i < options1Items.size(); i++) {
				if (cityName.equals(options1Items.get(i).getName())) {
					cityCode = "" + options1Items.get(i).getId();
					// Keeps the first three digits of the province id and appends 100, e.g. 123456
					// becomes 123100; this needs an id of at least three digits.
					cityCode = cityCode.substring(0, 3) + "100";
					PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
				}
			}
		} else {
			PrintUtil.log("http---> options1Items.size():" + options1Items.size());
			boolean found = false;
			for (int i = 0; i < options1Items.size(); i++) {
				//遍历该省所有市
				for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
					// contains() lets a shorter picked name match a longer entry. The first match
					// in list order wins.
					if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
						//市名匹配，结束全部查找
						cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
					PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
						found = true;
						break;
					} else {
						// When this city does not match, its districts are searched; a district
						// hit takes the parent city's id.
						for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
							if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
								//区县名匹配时，最终取所属市的编码
								cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
								cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
								cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
								PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
								found = true;
								break;
							}
						}
						// found carries the break out through each enclosing loop.
						if (found) {
							break;
						}
					}
				}
				if (found) {
					break;
				}
			}
		}
		PrintUtil.log("location:--->Json:cityCode:" + cityCode);
		// The wait dialog only covers this synchronous search.
		waitDialog.dismiss();
	}

	/**
	 * Shows content in the shared message dialog, whose cancel button just dismisses it.
	 */
	private void ShowMessageDialog(String content) {
		messageDialog.setCancelListener(content, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		messageDialog.show();
	}

	/**
	 * Runs on the parse thread, so it does not touch views and reports back only through
	 * LOAD_SUCCESS.
	 */
	private void initJsonData() {//解析数据
		PrintUtil.log("jsonData");
		// Reads the whole asset, takes its data member and parses that as a list of provinces.
		String JsonData = JSONUtil.getMapStr(getJson("area.json", mActivity)).get("data");//获取assets目录下的json文件数据
		provinceList = JSONUtil.getListObj(JsonData, Province.class);

		// Assigned to the volatile field once parsing is done; options2Items and options3Items are
		// filled after this line.
		options1Items = provinceList;//获取省级数据
		for (int i = 0; i < provinceList.size(); i++) {//遍历省份
			ArrayList<Province.AreaFormArrayListBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
			ArrayList<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Area_List = new ArrayList<>();//该省的所有地区列表（第三级）

			for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
				CityList.add(provinceList.get(i).getAreaFormArrayList().get(c));//添加城市
				ArrayList<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表
				//如果有区县级就添加，没有则保留空列表
				if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null
						&& provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
					for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
						City_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d));
					}
				}
				Area_List.add(City_AreaList);//添加该省所有地区数据
			}

			//添加城市数据
			options2Items.add(CityList);
			//添加地区数据
			options3Items.add(Area_List);
		}
		// Lets the main thread dismiss the wait dialog.
		mHandler.sendEmptyMessage(LOAD_SUCCESS);
	}

	/**
	 * 读取assets目录下文件的全部内容
	 */
	public static String getJson(String fileName, Context context) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			AssetManager assetManager = context.getAssets();
			try (BufferedReader bf = new BufferedReader(new InputStreamReader(
					assetManager.open(fileName)))) {
				String line;
				// Lines are appended without separators, so line breaks are dropped.
				while ((line = bf.readLine()) != null) {
					stringBuilder.append(line);
				}
			}
		} catch (IOException e) {
			// On a read error, the text read so far is returned, possibly empty.
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
}
