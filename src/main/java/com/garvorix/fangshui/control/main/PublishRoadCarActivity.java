/*
 * Lets the signed-in user publish a road-car post made of a city code, a title, a video key and a
 * cover key. onCreate shows the user's profile and queues parsing of the bundled area.json on a
 * worker thread. The city picker's result is then looked up in that parsed tree to produce
 * cityCode. Picking a video starts its upload to OSS and, on a separate thread, grabs a frame that
 * is uploaded as the cover; currentMedia marks the latest pick so results from an older pick are
 * dropped. publish() checks the city, title and video key before sending them through
 * MainBo.addRoadCar.
 */
package com.garvorix.fangshui.control.main;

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
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.GeekPermissionCode;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PublishRoadCarActivity extends BaseActivity {
	
	@FindViewById(id = R.id.avatar)
	private ImageView avatarIv;
	@FindViewById(id = R.id.name)
	private TextView nameTv;
	@FindViewById(id = R.id.mobile)
	private TextView mobileTv;
	@FindViewById(id = R.id.city)
	private TextView cityTv;
	@FindViewById(id = R.id.title)
	private EditText titleEt;
	@FindViewById(id = R.id.publish)
	private TextView publishTv;
	@FindViewById(id = R.id.video)	
	private ImageView videoIv;
	@FindViewById(id = R.id.date)
	private TextView tvDate;
	@FindViewById(id = R.id.progress)
	private TextView progressTv;
	//选择城市名称
	private String cityName="";
	/**
	 * Empty until selectCity finds a match; publish() refuses to send while it is empty.
	 */
	private String cityCode="";
	private String cityId="";
	private List<Province> provinceList = new ArrayList<>();
	/**
	 * Volatile because initJsonData replaces it from the worker thread while selectCity reads it
	 * on the UI thread. Until then it is an empty list, so a lookup finds nothing and cityCode
	 * stays empty.
	 */
	private volatile List<Province> options1Items = new ArrayList<>();
	/**
	 * Second and third levels of the parsed tree, one entry per province in the same order as
	 * options1Items, filled by initJsonData.
	 */
	private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
	private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

	private WaitDialog waitDialog;
	private MessageDialog messageDialog;

	/**
	 * The current video upload; uploadVideo cancels it before starting another, and onDestroy
	 * cancels it when the screen is destroyed.
	 */
	private OSSAsyncTask task;

	/**
	 * Message codes for mHandler: start parsing, parsing finished, and upload percentage carried
	 * in arg1.
	 */
	private static final int LOAD_DATA = 0x0001;
	private static final int LOAD_SUCCESS = 0x0002;
	private static final int UPDATE_PROGRESS = 0x0003;
	private Thread thread; //子线程
	/**
	 * Compared by reference in the upload callbacks and the cover thread to tell whether a result
	 * still belongs to the latest pick.
	 */
	private volatile LocalMedia currentMedia;//当前选择的视频
	/**
	 * Created with the no-argument constructor on the UI thread, so messages and posted runnables
	 * run on the main looper, which lets worker threads hand view updates back here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_DATA:
					if (thread == null) {//如果已创建就不再重新创建子线程了
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// 子线程中解析省市区数据
								initJsonData();
							}
						});
						thread.start();
					}
					break;
				case LOAD_SUCCESS:
					// waitDialog already exists here: LOAD_DATA is only handled after onCreate
					// returns, and initView creates the dialog before then.
					waitDialog.dismiss();
					PrintUtil.log("LOAD_SUCCESS");
					break;
				case UPDATE_PROGRESS:
					int progress = msg.arg1;
					// arg1 carries the percentage passed by the OSS progress callback, so 42 shows
					// as 42%.
					progressTv.setText(progress+"%");
					break;
				default:
					break;
			}
		}
	};

	//视频地址
	private String videoUrl = "";
	//视频封面
	private String videoImg = "";

	private Calendar startDate = Calendar.getInstance();
	// 结束时间
	private Calendar endDate = Calendar.getInstance();
	private Calendar selectedDate = Calendar.getInstance();

	static final public int CHOOSE_VIDEO = 131;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_road_car);
		//显示到哪一天
		endDate.set(2040, 0, 1);
		initView();
		initData();
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity,R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		//在子线程初始化省市区数据，避免进入界面卡顿
		mHandler.sendEmptyMessage(LOAD_DATA);
		// Initialises the shared upload helper with its token endpoint; uploads only start after a
		// video pick, which comes later.
		OSSUpload.getUpload().init(mActivity, "https://api.upload.example/common/alioss/distribute_token.htm");
		// Shows today's date in the day format; it is display only and is not sent with the post.
		tvDate.setText("上传日期:  "+TimeUtil.parseString(TimeUtil.DEFAULT_DAY_FORMAT,new Date()));

		messageDialog = new MessageDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);
		// One listener serves all three views and tells them apart by reference in onClick.
		cityTv.setOnClickListener(click);
		publishTv.setOnClickListener(click);
		videoIv.setOnClickListener(click);

	}

	private void initData() {
		// Fills the header from the profile; on a failed result only the error is printed and the
		// views keep their layout defaults.
		UserBo.userInfo(new NewResultCallBack() {
			@Override
			public void onResultSuccess(int method, Result result) {
				if (result.isSuccess()) {
					User obj = result.getObj(User.class);
					GeekBitmap.display(mActivity, avatarIv, obj.getAvatarUrl());
					nameTv.setText(obj.getNickName());
					mobileTv.setText(MobileUtil.getHideFourNumberMobile(obj.getMobile()));
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	private void publish() {
		// Checks run in the order city, title, video, and the first failure is shown in the dialog
		// and stops the publish.
		if (TextUtils.isEmpty(cityCode)) {
			ShowMessageDialog("请先选择城市");
			return;
		}
		String title = titleEt.getText().toString();
		if (TextUtils.isEmpty(title)) {
			// The title field's hint doubles as its error message.
			ShowMessageDialog(titleEt.getHint().toString());
			return;
		}
		if (TextUtils.isEmpty(videoUrl)) {
			ShowMessageDialog("请先上传视频");
			return;
		}
		
		waitDialog.show();
		// videoImg is not checked, so it carries whatever uploadCover has stored, which stays
		// empty if the cover upload has not succeeded yet.
		MainBo.addRoadCar(cityCode, videoUrl,videoImg, title, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int method, Result result) {
				waitDialog.dismiss();
				if (result.isSuccess()) {
					PrintUtil.toastMakeText("发布成功");
					// Success closes the screen; on failure the screen stays open with its inputs
					// intact.
					finish();
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	//---------------------------------------点击----------------------------------------
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == cityTv) {//城市选择
				Intent intent = new Intent(mActivity, LocationActivity.class);
				// Request code 11 is matched in onActivityResult to route the returned city name
				// to selectCity.
				startActivityForResult(intent, 11);
			} else if (v == publishTv) {
				publish();
			} else if (v == videoIv) {
				// The permission request uses GeekPermissionCode.WRITE_EXTERNAL_STORAGE. The
				// listener and the rationale handler only act on that code.
				AndPermission.with(mActivity)
					.requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
					.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
					.callback(listener)
					.rationale(rationaleListener)
					.start();
			}
		}
	};

	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			// Only the storage request opens the picker, limited to a single video; its result
			// comes back under CHOOSE_VIDEO.
			if (requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
				PictureSelector.create(mActivity)
					.openGallery(PictureMimeType.ofVideo())
					.maxSelectNum(1)
					.forResult(CHOOSE_VIDEO);
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// On denial the library's dialog leading to app settings is shown; returning from
			// there arrives in onActivityResult with this request code.
			AndPermission.defaultSettingDialog(mActivity, requestCode).show();
		}
	};
	private RationaleListener rationaleListener = new RationaleListener() {
		@Override
		public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
			if (requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
				// Asks again, this time with no rationale listener attached.
				AndPermission.with(mActivity)
					.requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
					.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
					.callback(listener)
					.start();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are dropped, except the return from the settings screen.
		if (resultCode != RESULT_OK && requestCode != GeekPermissionCode.WRITE_EXTERNAL_STORAGE) return;
		if(requestCode == 11){//选择地区
			selectCity(requestCode, resultCode, data);
		}
		// Back from settings, the permission check runs again; if it is granted,
		// listener.onSucceed opens the picker.
		if(requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE){
			AndPermission.with(mActivity)
				.requestCode(requestCode)
				.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
				.callback(listener)
				.start();
		}
		if (requestCode == CHOOSE_VIDEO) {
			// Both keys are cleared first, so publish() rejects the post until the new video's
			// upload succeeds.
			videoUrl = "";
			videoImg = "";

			List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
			// With maxSelectNum(1) this list holds at most one item; each item becomes
			// currentMedia in turn.
			for(int k=0;k<selectList.size();k++) {
				LocalMedia media = selectList.get(k);
				currentMedia = media;
				//视频上传
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						uploadVideo(media);
						// The cover frame is taken on a worker thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								String coverPath = getNetVideoBitmap(media);
								// If another video was picked while the frame was being read, this
								// cover is skipped.
								if (media == currentMedia) {
									uploadCover(coverPath);
								}
							}
						}).start();
					}
				});
			}
			
		}
	}

	/**
	 * Returns the saved PNG's path, named from the current time as yyyyMMddHHmmss plus .png, or an
	 * empty string when the retriever rejects the path.
	 */
	public String getNetVideoBitmap(LocalMedia media) {
		String path = "";
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			//根据视频路径取一帧作为封面
			mmr.setDataSource(media.getPath());
			Bitmap bitmap = mmr.getFrameAtTime();
			path = FileUtil.savePicture(mActivity, bitmap, TimeUtil.getDateToString(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".png");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			// The retriever is released on every path, including the failure one.
			try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
		}
		return path;
	}

	/**
	 * 视频上传
	 * @param media
	 */
	private void uploadVideo(LocalMedia media) {
		GeekBitmap.display(mActivity, videoIv, media.getPath());
		progressTv.setVisibility(View.VISIBLE);
		// Only one video upload runs at a time; a new pick cancels the earlier transfer.
		if (task != null) {
			task.cancel();
			task = null;
		}
		task = OSSUpload.getUpload().request("fangshui/videoorder", media.getPath(),
			new OSSUpload.OnOSSUploadCallbac() {
				@Override
				public void onProgress(long currentSize, long totalSize, int progress) {
					// Progress goes through mHandler so the percentage text is set on the main
					// thread.
					Message message = new Message();
					message.what = UPDATE_PROGRESS;
					message.arg1 = progress;
					mHandler.sendMessage(message);
					progressTv.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(String objectKey) {
					// The object key, not a full URL, is what publish() sends as the video.
					videoUrl = objectKey;
					progressTv.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onFailure() {
					// The failure dialog is only shown for the current pick, so a failure from an
					// earlier pick shows nothing.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (media == currentMedia) {
								progressTv.setVisibility(View.INVISIBLE);
								ShowMessageDialog("视频上传失败，请重新上传");
							}
						}
					});
				}
			});

	}

	@Override
	protected void onDestroy() {
		if (task != null) task.cancel();
		super.onDestroy();
	}

	private void uploadCover(String coverPath) {
		// The cover is kept only while its video is still the current one.
		final LocalMedia owner = currentMedia;
		OSSUpload.getUpload().request("fangshui/cover", coverPath, new OSSUpload.OnOSSUploadCallbac() {
			@Override
			public void onProgress(long currentSize, long totalSize, int progress) {
			}

			@Override
			public void onSuccess(String objectKey) {
				// owner was captured when the cover upload began; a newer pick changes
				// currentMedia, and then the older key is not stored.
				if (owner == currentMedia) {
					videoImg = objectKey;
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}

	//选择城市名称
	private void selectCity(int requestCode,int resultCode,Intent data){
		// Cleared first so a name that matches nothing leaves publish() blocked rather than
		// keeping the previous city's code.
		cityCode = "";
		cityName = data.getStringExtra("city");
		cityTv.setText(cityName);
		// Names are adjusted to match area.json after the picked name is put on screen; in the
		// second case the label is set back so the view still shows the picked name.
		if (cityName.equals("阿拉善")) {
			cityName += "盟";
		} else if (cityName.equals("台北")) {
			cityName = "台湾";
			cityTv.setText("台北");
		}
		waitDialog.show();

		// The four municipalities are matched against province names. Their code keeps the first
		// three digits of the province id and appends 100, so an id of 110000 gives 110100.
		if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
			for (int i = 0; i < options1Items.size(); i++) {
				if (cityName.equals(options1Items.get(i).getName())) {
					cityCode = options1Items.get(i).getId() + "";
					cityCode = cityCode.substring(0,3) + "100";
					PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
				}
			}
		} else {
			PrintUtil.log("http---> options1Items.size():"+options1Items.size());
			boolean isCityBreak = false;
			for (int i = 0; i < options1Items.size(); i++) {
				for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
					// Other names are matched with contains, first on each city and then on that
					// city's districts, and the first hit in data order wins.
					if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
						cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
						PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
						isCityBreak = true;
						break;
					}
					for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
						if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
							cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId() + "";
							cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
							// The stored value is the enclosing city's id, so a district hit gives
							// the same code as a direct hit on its city.
							cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
							PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
							// A district hit ends the search as well.
							isCityBreak = true;
							break;
						}
					}
					if(isCityBreak==true){break;}
				}
				// A city-level or district-level hit stops the province loop.
				if(isCityBreak==true){break;}
			}
		}

		PrintUtil.log("location:--->Json:cityCode:" + cityCode);
		// The search runs on the UI thread, so the wait dialog shown above is dismissed in the
		// same call.
		waitDialog.dismiss();
	}

	private void ShowMessageDialog(String msg){
		// The single dialog instance is reused; each call replaces its message, and its button
		// just closes it.
		messageDialog.setCancelListener(msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		messageDialog.show();
	}

	//------------------省市区筛选处理----------------------------------------------------
	/**
	 *  通过子线程解析省市区数据
	 */
	private void initJsonData() {
		//读取area.json中数据
		PrintUtil.log("jsonData");
		// The asset's top-level data field holds the province list as a JSON string, which is
		// parsed a second time into Province objects.
		Map<String, Object> jsonData = JSONUtil.getMapStr(getJson("area.json", mActivity));
		provinceList = JSONUtil.getListObj((String) jsonData.get("data"), Province.class);
		// options1Items refers to the same list as provinceList; it is not a copy.
		options1Items = provinceList;

		/**
		 * 添加城市数据
		 */
		for (int i = 0; i < provinceList.size(); i++) {//遍历省份
			List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
			List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> provinceAreaList = new ArrayList<>();//该省的所有地区列表（第三级）
			for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
				cityList.add(provinceList.get(i).getAreaFormArrayList().get(c));//添加城市

				/**
				 * 添加地区数据
				 */
				List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> areaList = new ArrayList<>();//该城市的所有地区列表
				// A city whose area list is null or empty still gets an empty list, which keeps
				// the second and third levels index-aligned.
				if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
					for (int region = 0; region < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); region++) {
						Province.AreaFormArrayListBean.AreaFormArrayAreaBean areaFormArrayAreaBean = provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(region);
						areaList.add(areaFormArrayAreaBean);
					}
				}
				provinceAreaList.add(areaList);//添加该省所有地区数据
			}
			options2Items.add(cityList);
			options3Items.add(provinceAreaList);
		}
		// Reports completion to the main thread, where the wait dialog is dismissed.
		mHandler.sendEmptyMessage(LOAD_SUCCESS);



	}

	/**
	 * Reads an asset into one string with lines joined without separators, which JSON tolerates.
	 * An IOException is printed, and the method returns whatever was read so far, possibly an
	 * empty string.
	 */
	public static String getJson(String fileName, Context context) {
		//将json数据变成字符串
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		// The reader, and with it the asset stream, is closed when the block ends, even on error.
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
}
