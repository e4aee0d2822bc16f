/*
 * Lets the user pick a city, title a local video, upload the video and a frame taken from it as a
 * cover to OSS, then submit the resulting URLs through MainBo.addVideo. On creation, a handler
 * message starts a background thread that parses the bundled area.json into province, city and
 * county lists, which selectCity later searches to turn the chosen city name into cityCode.
 * Picking a video runs a permission request, then the gallery, then onActivityResult, which starts
 * both uploads. videoUrl, videoImg and cityCode are shared state that publish() checks before it
 * submits.
 */
package com.garvorix.fangshui.control.v4.video;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.List;
import java.util.Map;

/**
 * Header views are filled from the user profile. The form views feed publish(), and progressTv
 * shows the upload percentage.
 */
public class VideoActivity extends BaseActivity {
	
	
	@FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;
    
    @FindViewById(id = R.id.publish)
    private TextView publishTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.progress)
    private TextView progressTv;
    
    @FindViewById(id = R.id.title)
    private EditText titleEt;
    /**
     * cityName is the lookup name derived from the picked city, and cityCode is the id found for
     * it. cityCode stays empty until a lookup matches, and publish() refuses to submit while it is
     * empty.
     */
    private String cityName = "";
    private String cityCode = "";
	
	// 选择视频
    public static final int CHOOSE_VIDEO = 131;
    @FindViewById(id = R.id.video)
    private ImageView videoIv;
    /**
     * Handles for the running video and cover uploads, kept so a new pick or onDestroy can cancel
     * them.
     */
    private OSSAsyncTask task;
    private OSSAsyncTask coverTask;
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private static final int UPDATE_PROGRESS = 3;
    private  Thread thread;
    private WaitDialog waitDialog;
    

    // 解析省市区的亲求数据json字符串, 转型为省份实体类
    private List<Province> provinceList = new ArrayList<>();
    
    // 省份
    private volatile List<Province> options1Items = new ArrayList<>();

    //地级市
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();

    //县级市
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
	
	/**
	 * Runs on the main thread, so the parse thread and upload progress reach the UI through it.
	 * LOAD_DATA starts the parse thread only while thread is null, so a repeated LOAD_DATA starts
	 * no second parse. UPDATE_PROGRESS shows arg1 as a percentage; for example, 42 becomes "42%".
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
               switch (msg.what) {
               case LOAD_DATA:
                    if(null==thread){
                        thread=new Thread(new Runnable(){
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
                             case UPDATE_PROGRESS:
                                 {
                        int progress = msg.arg1;
                        progressTv.setText(progress+"%");
                                 }
                            break;
                             default:
              }
       };
    };
    
    private MessageDialog messageDialog;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		
		initView();
		initData();
	}
    
    private void initView() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white); // 设置头部颜色
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
    	// The message is handled only after initView returns, so waitDialog already exists when
    	// the parse thread later posts LOAD_SUCCESS.
    	mHandler.sendEmptyMessage(LOAD_DATA);
    	// The uploader must be initialised with the token URL before uploadVideo or uploadCover
    	// call request().
    	OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");

    	messageDialog = new MessageDialog(mActivity);
    	waitDialog = new WaitDialog(mActivity);
    	cityTv.setOnClickListener(click);
    	publishTv.setOnClickListener(click);
    	videoIv.setOnClickListener(click);
    }
    
    /**
     * Fills the avatar, nickname and masked mobile number from the user profile. On failure it
     * only prints the error, and the header stays empty.
     */
    private void initData() {
		UserBo.userInfo(new NewResultCallBack() {

			@Override
			public void onResultSuccess(int reqCode, Result result) {
				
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
    
    /**
     * Checks run in this order: city, then title, then uploaded video. The first one that is
     * missing shows its message and stops. videoImg is not checked, so the video can be submitted
     * with an empty cover if the cover upload has not finished or has failed.
     */
    private void publish() {
    	if (TextUtils.isEmpty(cityCode)) {
			ShowMessageDialog("请先选择城市");
			return;
		}
    	String title = titleEt.getText().toString();
    	if (TextUtils.isEmpty(title)) {
			// The hint text of the title field doubles as the message asking for a title.
			ShowMessageDialog(titleEt.getHint().toString());
			return;
		}
    	if (TextUtils.isEmpty(videoUrl)) {
			ShowMessageDialog("请先上传视频");
			return;
		}
    	waitDialog.show();
    	MainBo.addVideo(cityCode, videoUrl, videoImg, title, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int reqCode, Result result) {
				waitDialog.dismiss();
				if (result.isSuccess()) {
					PrintUtil.toastMakeText("添加成功");
					// The screen closes only on success. On failure it stays open with its data,
					// so the user can submit again.
					finish();
				} else {
					result.printErrorMsg();
				}
			}
		});
    }
    
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, except WRITE_EXTERNAL_STORAGE: the settings screen
        // comes back without RESULT_OK. 11 comes back from the city screen, WRITE_EXTERNAL_STORAGE
        // repeats the storage permission request, and CHOOSE_VIDEO carries the picked video.
        if (resultCode == RESULT_OK || requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
            switch (requestCode) {
                case 11:
                    selectCity(requestCode, resultCode, data);
                    break;
                case GeekPermissionCode.WRITE_EXTERNAL_STORAGE:
                    AndPermission.with(mActivity)
                            .requestCode(requestCode)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .callback(listener)
                            .start();
                    break;
                case CHOOSE_VIDEO:
                    // Old URLs are cleared first, so publish() cannot submit a previous video
                    // while the new one uploads.
                    videoUrl = "";
                    videoImg = "";
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    // The gallery is opened with maxSelectNum(1), so this loop normally runs once.
                    // The video upload is started before the cover is extracted and uploaded.
                    for (int i = 0; i < medias.size(); i++) {
                    	final LocalMedia media = medias.get(i);
                    	mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									uploadVideo(media);
									String videoImgPath = getNetVideoBitmap(media);
									uploadCover(videoImgPath);
								}
							});
                    }
                    break;
            }


        }
    }
    
    /**
     * Takes a frame with MediaMetadataRetriever and saves it as a PNG named by the current time to
     * the second, so two frames saved in the same second get the same name. It returns the saved
     * path, or "" when the path cannot be read as a data source.
     */
    public String getNetVideoBitmap(LocalMedia media) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(media.getPath());
			Bitmap bitmap = mmr.getFrameAtTime();
			String fileName = TimeUtil.getDateToString(System.currentTimeMillis(), "yyyyMMddHHmmss");
			return FileUtil.savePicture(mActivity, bitmap, fileName + ".png");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}finally {
			// The retriever is released on every path, including after the early return.
			try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
		}
		return "";
	}
    
    /**
     * Shows the picked video in videoIv and uploads it under "fangshui/video". Any earlier upload
     * is cancelled first, so only the latest pick can set videoUrl.
     */
    private void uploadVideo(LocalMedia media) {
    	GeekBitmap.display(mActivity, videoIv, media.getPath());
    	progressTv.setVisibility(View.VISIBLE);
        if (task!=null){
            task.cancel();
            task=null;
        }
        task = OSSUpload.getUpload().request("fangshui/video", media.getPath(), new OSSUpload.OnOSSUploadCallbac() {

            @Override
            public void onSuccess(String url) {
                videoUrl = url;
                progressTv.setVisibility(View.INVISIBLE);
            }

			

			// On failure videoUrl stays empty, so publish() keeps asking for a video, and the user
			// is told the upload failed.
			@Override
			public void onFailure() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						progressTv.setVisibility(View.INVISIBLE);
						ShowMessageDialog("视频上传失败，请重新上传");
					}
				});
			}

			@Override
			public void onProgress(long currentSize, long totalSize, int progress) {
				// Progress goes through the handler as UPDATE_PROGRESS, so the percentage text is
				// set on the main thread.
				android.os.Message msg = new android.os.Message();
				msg.what = UPDATE_PROGRESS;
				msg.arg1 = progress;
				mHandler.sendMessage(msg);
				progressTv.setVisibility(View.VISIBLE);
			}

        });
    }
    
    @Override
    protected void onDestroy() {
        // Stops any upload still running when the screen closes.
        if (task != null) task.cancel();
        if (coverTask != null) coverTask.cancel();
        super.onDestroy();
    }
    
    /**
     * Uploads the frame under "fangshui/cover" and sets videoImg on success. Failure and progress
     * are ignored, so a failed cover leaves videoImg empty without telling the user.
     */
    private void uploadCover(String path) {
    	if (coverTask != null) coverTask.cancel();
    	coverTask = OSSUpload.getUpload().request("fangshui/cover", path, new OSSUpload.OnOSSUploadCallbac() {

			@Override
			public void onSuccess(String url) {
				videoImg = url;
			}

			@Override
			public void onFailure() {
				
			}

			@Override
			public void onProgress(long currentSize, long totalSize, int progress) {
				
			}

		});
    }
    
    /**
     * Maps the city name returned by LocationActivity to cityCode by searching the parsed area
     * data. If nothing matches, cityCode keeps its previous value.
     */
    private void selectCity(int requestCode, final int resultCode, Intent data) {
        cityName = data.getStringExtra("city");
        cityTv.setText(cityName);
        // 部分城市名称需转换为数据中使用的名称
        if (cityName.equals("阿拉善")) {
        	cityName = cityName + "盟";
		} else if (cityName.equals("台北")) {
			cityName = "台湾";
			cityTv.setText("台北");
		}
        
        waitDialog.show();
        // Municipalities are matched exactly against province names. The code keeps the first
        // three digits of the province id and appends "100"; for example, id 500000 gives "500" +
        // "100" = "500100". The id must have at least three digits for substring to work.
        if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市") ){
        	for (int i=0; i<options1Items.size(); i++) {
        		if (cityName.equals(options1Items.get(i).getName())) {
        			cityCode = "" + options1Items.get(i).getId();
        			cityCode = cityCode.substring(0,3) + "100"; 
    				PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName："+options1Items.get(i).getName());
        		}
        	}
        } else {
        	// A prefecture or county whose name contains cityName wins, and isOver ends the search
        	// at the first such match.
        	boolean isOver = false;
        	PrintUtil.log("http---> options1Items.size():" + options1Items.size());
			//利用JSON得到cityCode
			for (int i = 0; i < options1Items.size(); i++) {
				// 遍历地级市
				for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
					// 地级市
					if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
						cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
						PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
						isOver = true; // 防止一直遍历下去
						break;
					}
					// 遍历县级市
					for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
						if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
							cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
							cityCode = cityCode.substring(0,cityCode.length()-2) + "00";
							cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
							PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
							isOver = true;
							break;
						}
					}
					if (isOver) {
						break;
					}
				}
				
				if (isOver) {
					break;
				}
            }
        }
        PrintUtil.log("location:--->Json:cityCode:" + cityCode);
        waitDialog.dismiss();
        
    }
    
    /**
     * Reuses one MessageDialog, setting the text and a button that only dismisses it.
     */
    private void ShowMessageDialog(String MessageData) {
		messageDialog.setCancelListener(MessageData, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				messageDialog.dismiss();
			}
		});
		messageDialog.show();
	}
    
    /**
     * Runs on the parse thread. The value under "data" in area.json is itself read as a JSON
     * string holding the province list. options1Items is assigned before the nested lists are
     * built, so selectCity can search provinces as soon as the assignment is visible.
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        
        String data = getJson("area.json", mActivity);
        Map<String, Object> map = JSONUtil.getMapStr(data);
        provinceList = JSONUtil.getListObj((String) map.get("data"), Province.class);
        options1Items = provinceList;

        for (int i = 0; i < provinceList.size(); i++) {
            List<Province.AreaFormArrayListBean> city = new ArrayList<>();
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> area = new ArrayList<>();
            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {
                city.add(provinceList.get(i).getAreaFormArrayList().get(j));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> cityArea = new ArrayList<>();
                //避免城市没有下级县城
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() != null && provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() != 0) {
                    cityArea.addAll(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea());
                }
                area.add(cityArea);
            }
            options2Items.add(city);
            options3Items.add(area);
        }
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Joins the asset's lines without line breaks, which is harmless for JSON. If reading fails,
     * it returns whatever was read so far, possibly "".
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
    
    private String videoUrl = "";
    private String videoImg = "";
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	if (v == cityTv) {
        		Intent intent = new Intent(mActivity, LocationActivity.class);
        		// Request code 11 is the one onActivityResult sends to selectCity.
        		startActivityForResult(intent, 11);
			} else if (v == publishTv) {
				publish();
			} else if (v == videoIv) {
				// Request code WRITE_EXTERNAL_STORAGE is matched in the permission listener and the
				// rationale listener.
				AndPermission.with(mActivity)
	            .requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
	            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
	            .callback(listener)
	            .rationale(rationaleListener)
	            .start();
			}
            
        }
    };
    
    /**
     * After storage access is granted, opens the gallery for one video and returns it under
     * CHOOSE_VIDEO. On denial, it shows the settings dialog with the same request code, and
     * returning from settings re-requests the permission in onActivityResult.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            switch (requestCode) {
                case GeekPermissionCode.WRITE_EXTERNAL_STORAGE:
                    PictureSelector.create(mActivity)
					.openGallery(PictureMimeType.ofVideo())
					.maxSelectNum(1)
					.forResult(CHOOSE_VIDEO);
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            AndPermission.defaultSettingDialog(mActivity, requestCode).show();
        }
    };
    
    /**
     * Instead of continuing through the given Rationale, it starts a new request with the same
     * code, listener and rationale listener.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            switch (requestCode) {
                case GeekPermissionCode.WRITE_EXTERNAL_STORAGE: {
                	AndPermission.with(mActivity)
                    .requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(listener)
                    .rationale(rationaleListener)
                    .start();
                    break;
                }
            }
        }
    };

}
