/*
 * Screen for publishing a ride-share listing: the user picks a departure city, an optional via
 * city and a destination, a departure time, a number of display days, a description and one video,
 * then submits them through MainBo.addFreeCar and moves on to the payment screen. City picks come
 * back from LocationActivity through onActivityResult. There selectCity maps the chosen name to an
 * id by searching the region tree that initJsonData parses from the area.json asset, on a worker
 * thread started by the LOAD_DATA message. Picking a video needs storage permission; the chosen
 * file is uploaded while a worker thread saves its first frame and uploads that frame as the
 * cover. currentMedia ties these asynchronous results to the latest pick, so results belonging to
 * a replaced video are dropped, and publish refuses to submit until videoUrl is set.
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
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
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
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.RepairEntity;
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

//顺风车
public class PublishFreeCarActivity extends BaseActivity {

	@FindViewById(id=R.id.avatar) private ImageView avatarIv;//头像
	@FindViewById(id=R.id.name) private TextView nameTv;//名字
	@FindViewById(id=R.id.mobile) private TextView mobileTv;//手机号
	@FindViewById(id=R.id.soruce_city) private TextView soruceCityTv;//始发地
	@FindViewById(id=R.id.channel_city) private TextView channelCityTv;//途径地
	@FindViewById(id=R.id.target_city) private TextView targetCityTv;//目的地
	@FindViewById(id=R.id.out_time) private TextView outTimeTv;//出发时间
	@FindViewById(id=R.id.minus) private View minusTv;//-
	/**
	 * Holds the display-day count as text; the minus and add handlers parse it and publish reads
	 * it as is, so it must stay a plain integer string.
	 */
	@FindViewById(id=R.id.day) private TextView dayTv;//公示几天
	@FindViewById(id=R.id.add) private View addTv;//+
	@FindViewById(id=R.id.title) private EditText titleEt;//车源描述
	@FindViewById(id=R.id.video) private ImageView videoIv;//视频上传
	@FindViewById(id=R.id.publish) private TextView publishTv;//发布
	@FindViewById(id=R.id.progress) private TextView progressTv;//上传进度
	
	/**
	 * Last name looked up by selectCity, after its name adjustments; all three city pickers share
	 * it.
	 */
	private String cityName = "";
    /**
     * Region ids that selectCity fills for request codes 11, 12 and 13; an empty or null value
     * means not chosen, and publish requires source and target but not channel.
     */
    private String sourceCityId = "";
    private String channelCityId = "";
    private String targetCityId = "";
    private String outTime;//出发时间
    private String dayCount;//公示天数
    
    private List<Province> provinceList = new ArrayList<Province>();
    /**
     * Province list that selectCity reads on the main thread and the parsing thread assigns; until
     * initJsonData has assigned it, it is empty, so an early city pick finds no match and yields a
     * null id.
     */
    private volatile List<Province> options1Items = new ArrayList<Province>();
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    private MessageDialog messageDialog;//提示框
    private WaitDialog waitDialog;
    private OSSAsyncTask task;
    /**
     * Latest picked video; the upload callbacks and the cover extraction compare their own media
     * against it by reference, so results from a replaced pick are dropped.
     */
    private volatile LocalMedia currentMedia;//当前选择的视频
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private static final int UPDATE_PROGRESS = 3;
    public final static int CHOOSE_VIDEO = 131; // 请求码
    /**
     * Handler on the main thread. LOAD_DATA starts the one-time parse, LOAD_SUCCESS closes the
     * wait dialog, and UPDATE_PROGRESS writes arg1 as a percentage, e.g. an arg1 of 42 shows 42%.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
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
                	waitDialog.dismiss();
                    PrintUtil.log("LOAD_SUCCESS");
                    break;
                case UPDATE_PROGRESS:
                	int progress=msg.arg1;
                	progressTv.setText(""+progress+"%");
                	break;
                }
        }
    };
    /**
     * Parser thread, kept so that a repeated LOAD_DATA does not start a second parse.
     */
    private Thread thread;
    
    /**
     * Both are cleared when a new video is picked; the video upload callback sets videoUrl and the
     * cover upload sets videoImg, and publish checks only videoUrl.
     */
    private String videoUrl="";//视频地址
    private String videoImg="";//视频封面

    //时间选择器的起止时间和默认选中时间
    private Calendar startDate = Calendar.getInstance();
    private Calendar endDate = Calendar.getInstance();
    private Calendar selectedDate = Calendar.getInstance();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_free_car);
		
		// The picker range runs from the moment of creation to the end date set here; startDate
		// and selectedDate keep the creation time.
		endDate.set(2040, 0, 1);//起始时间为当前时间，终止时间为2040年1月1日
		initView();
		initData();
	}
	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
	        DecorViewUtil.setStatusBarLightMode(mActivity);
	    }
		// Starts region parsing early so the tree is ready before the user picks a city.
		mHandler.sendEmptyMessage(LOAD_DATA);
		
		// The upload client is initialised here, before uploadVideo or uploadCover issue any
		// request through it.
		OSSUpload.getUpload().init(mActivity, "https://api.upload-server.example/common/alioss/distribute_token.htm");
		messageDialog=new MessageDialog(mActivity);
		waitDialog=new WaitDialog(mActivity);
		
		soruceCityTv.setOnClickListener(click);
		channelCityTv.setOnClickListener(click);
		targetCityTv.setOnClickListener(click);
		outTimeTv.setOnClickListener(click);
		publishTv.setOnClickListener(click);
		videoIv.setOnClickListener(click);
		minusTv.setOnClickListener(click);
		addTv.setOnClickListener(click);
	}
	/**
	 * Fetches user info for the header; on success it shows the avatar, the nickname and the
	 * mobile number with four digits hidden, otherwise it only prints the error.
	 */
	private void initData() {
		UserBo.userInfo(new NewResultCallBack() {
			@Override
			public void onResultSuccess(int httpCode, Result returnResult) {
				if (returnResult.isSuccess()) {
					User result = returnResult.getObj(User.class);
					GeekBitmap.display(mActivity, avatarIv, result.getAvatarUrl());
					nameTv.setText(result.getNickName());
					mobileTv.setText(MobileUtil.getHideFourNumberMobile(result.getMobile()));
				} else {
					returnResult.printErrorMsg();
				}
			}
		});
		
	}
	
	//点击事件
	private View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Request codes 11, 12 and 13 tell which field a LocationActivity result belongs to;
			// onActivityResult and selectCity branch on the same numbers.
			if(v==soruceCityTv) {//选择始发地
				Intent intent = new Intent(mActivity, LocationActivity.class);
				startActivityForResult(intent, 11);
			}else if(v==channelCityTv) {//选择途径地
				Intent intent = new Intent(mActivity, LocationActivity.class);
				startActivityForResult(intent, 12);
			}else if(v==targetCityTv) {//选择目标地
				Intent intent = new Intent(mActivity, LocationActivity.class);
				startActivityForResult(intent, 13);
			}else if(v==outTimeTv) {//选择出发时间
				selectTime();
			}else if(v==minusTv) {//公示天数-1
				// The handler returns when the text is 1, so this button never lowers the count
				// below 1; parseInt assumes the text is a plain integer.
				String str=dayTv.getText().toString();
				if("1".equals(str)) {
					return;
				}
				int count=Integer.parseInt(str)-1;
				dayTv.setText(""+count);
			}else if(v==addTv) {//公示天数+
				String str=dayTv.getText().toString();
				// Increasing has no upper bound.
				int count=Integer.parseInt(str)+1;
				dayTv.setText(""+count);
			}else if(v==publishTv) {//发布
				publish();
			}else if(v==videoIv) {//上传视频
			    // Opening the picker depends on storage permission; the chosen video comes back
			    // only through listener.onSucceed.
			    AndPermission
				.with(mActivity)
				.requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
				.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE)
				.callback(listener)
				.rationale(rationaleListener)
				.start();
			}
				
		}
	};

    /**
     * Shows a picker with every column from year to second, bounded by startDate and endDate; the
     * chosen date is formatted with TimeUtil's default format into outTime, which publish
     * requires.
     */
    private void selectTime() {
    	//时间选择器
        TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
            	outTime=TimeUtil.parseString(TimeUtil.DEFAULT_DATE_FORMAT, date);
                outTimeTv.setText(outTime);
            }
        })
                .setRangDate(startDate, endDate)//起始和终止年月日设定
                .setDate(selectedDate)
                .setType(new boolean[]{true, true, true, true, true, true})// 全部显示
                .build();
        pvTime.show();
    }
	
	//发布
	private void publish() {
		// The checks run in this order and stop at the first missing item, showing its message;
		// channelCityId is never checked, so the via city is optional.
		if(TextUtils.isEmpty(sourceCityId)) {
			ShowMessageDialog("请选择始发地");
			return;
		}
		if(TextUtils.isEmpty(targetCityId)) {
			ShowMessageDialog("请选择目的地");
			return;
		}
		if(TextUtils.isEmpty(outTime)) {
			ShowMessageDialog("请选择出发日期");
			return;
		}
		dayCount=dayTv.getText().toString();
		if(TextUtils.isEmpty(outTime)) {
			ShowMessageDialog("请选择公示天数");
			return;
		}
		String title=titleEt.getText().toString();
		if(TextUtils.isEmpty(title)) {
			// The description field's hint text also serves as its error message.
			ShowMessageDialog(titleEt.getHint().toString());
			return;
		}
		if(TextUtils.isEmpty(videoUrl)) {
			ShowMessageDialog("请先上传视频");
			return;
		}
		// The callback closes the wait dialog on both success and failure.
		waitDialog.show();
		MainBo.addFreeCar(sourceCityId, channelCityId, targetCityId, dayCount, outTime, videoUrl, videoImg, title, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int httpCode, Result returnResult) {
				waitDialog.dismiss();
				if (returnResult.isSuccess()) {
					// The returned record's id goes to the payment screen, together with the
					// payment type payCarOrder.
					RepairEntity result = returnResult.getObj(RepairEntity.class);
					Intent intent = new Intent(mActivity, RepairPayActivity.class);
					intent.putExtra("id", result.getId());
					intent.putExtra("payType", "payCarOrder");
					startActivity(intent);
				} else {
					returnResult.printErrorMsg();
				}
			}
		});
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The settings screen (WRITE_EXTERNAL_STORAGE) comes back without RESULT_OK.
		if (resultCode == RESULT_OK || requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
			
			//始发地
			if(requestCode==11) {
				selectCity(soruceCityTv, requestCode, data);
			}
			
			//途径地
			if(requestCode==12) {
				selectCity(channelCityTv, requestCode, data);
			}
			
			//目的地
			if(requestCode==13) {
				selectCity(targetCityTv, requestCode, data);
			}
			
			// Request code WRITE_EXTERNAL_STORAGE comes back here from the settings dialog opened
			// in onFailed. The storage permissions are then requested again with the same callback.
			if(requestCode==GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
				AndPermission
				.with(mActivity)
				.requestCode(requestCode)
				.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE)
				.callback(listener)
				.start();
			}
			
			if (requestCode == CHOOSE_VIDEO) {
				videoUrl="";
				videoImg="";
				// The gallery was opened with maxSelectNum(1), so the list normally holds one
				// item; with more items each one overwrites currentMedia, and only the last one
				// stays current.
				List<LocalMedia> list= PictureSelector.obtainMultipleResult(data);
				for (int i = 0; i < list.size(); i++) {
					final LocalMedia media = list.get(i);
					currentMedia = media;
					// The work is posted to the handler, so uploadVideo updates the views after
					// this callback returns.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							uploadVideo(media);
							// Frame extraction and saving run on a worker thread.
							// imagePath stays empty if the retriever rejects the path.
							new Thread(new Runnable() {
								@Override
								public void run() {
									final String img = getNetVideoBitmap(media);
									// The check runs after extraction, which can take a while: if
									// another video was picked in the meantime, this cover is not
									// uploaded.
									if (media == currentMedia) {
										uploadCover(img);
									}
								}
							}).start();
						}
					});
				}
			}
		}
	}
    
    //读取视频的第一帧，保存为图片并返回图片路径
 	public String getNetVideoBitmap(LocalMedia media) {
 		// Returns the path of the saved image, or an empty string when setDataSource or the frame
 		// grab throws IllegalArgumentException.
 		Bitmap bitmap = null;
 		String imagePath="";
 		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
 		try {
 			retriever.setDataSource(media.getPath());//路径
 			// 获得第一帧图片
 			bitmap = retriever.getFrameAtTime();
 			// The file name comes from the current time to the second, so two extractions within
 			// the same second produce the same name.
 			String fileName= TimeUtil.getDateToString(System.currentTimeMillis(), "yyyyMMddHHmmss")+".png";
 			imagePath = FileUtil.savePicture(mActivity, bitmap, fileName);
 		} catch (IllegalArgumentException e) {
 			e.printStackTrace();
 		} finally {
 			// release runs in finally, so the retriever is freed on both paths; its IOException is
 			// only printed.
 			try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
 		}
 		
 		return imagePath;
 	}
    
 	/**
 	 * Shows the local file as a preview, cancels any unfinished video upload so that only the
 	 * newest one can set videoUrl, and starts a new upload to the videoorder folder.
 	 */
 	private void uploadVideo(LocalMedia media) {
 		final LocalMedia current = media;
 		GeekBitmap.display(mActivity, videoIv, media.getPath());
 		progressTv.setVisibility(View.VISIBLE);
 		if(task!=null) {
 			task.cancel();
 			task=null;
 		}
 		task=OSSUpload.getUpload().request("fangshui/videoorder", media.getPath(), new OSSUpload.OnOSSUploadCallbac() {
 			@Override
 			public void onSuccess(String url) {
 				videoUrl=url;
 				progressTv.setVisibility(View.INVISIBLE);
 			}
 			
 			@Override
 			public void onProgress(long currentSize, long totalSizes, int progress) {
 				// Progress is sent as a message, so the text update runs through the handler's
 				// UPDATE_PROGRESS case.
 				Message message=new Message();
				message.what=UPDATE_PROGRESS;
				message.arg1=progress;
				mHandler.sendMessage(message);
 				progressTv.setVisibility(View.VISIBLE);
 			}

			@Override
			public void onFailure() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A failure that belongs to a replaced pick shows nothing.
						if (current == currentMedia) {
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
		// Cancels the pending video upload; cover uploads are not held in a field, so they keep
		// running.
		if (task != null) task.cancel();
		super.onDestroy();
	}

 	/**
 	 * Uploads the extracted frame to the cover folder; path may be empty when extraction failed,
 	 * and it is passed on as is.
 	 */
 	private void uploadCover(String path) {
 		// The cover upload is not stored in task, so choosing a new video never cancels it.
 		// Its result is kept only while its video is still the current one.
 		final LocalMedia owner = currentMedia;
 		OSSUpload.getUpload().request("fangshui/cover", path, new OSSUpload.OnOSSUploadCallbac() {
 			@Override
 			public void onSuccess(String url) {
 				if (owner == currentMedia) {
 					videoImg=url;
 				}
 			}
 			
 			@Override
 			public void onProgress(long currentSize, long totalSizes, int progress) {
 			}

			@Override
			public void onFailure() {
			}
 		});
 	}
    
 	/**
 	 * The click handler, the rationale listener and the retry after the settings screen all use
 	 * this listener; success for the storage code opens the video gallery limited to one item,
 	 * which returns under CHOOSE_VIDEO.
 	 */
 	private PermissionListener listener =
            new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantedPermissions) {
                    // 权限申请成功回调，打开视频选择
                    if(requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
                    	PictureSelector.create(mActivity).openGallery(PictureMimeType.ofVideo()).maxSelectNum(1)
    							.forResult(CHOOSE_VIDEO);
                    }
                }

                // On denial, the settings dialog opens with the same request code, so returning
                // from it lands in onActivityResult under that code and the permission request
                // runs again.
                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    // 权限申请失败回调，引导去设置页
                    AndPermission.defaultSettingDialog(mActivity,requestCode).show();
                }
            };
   /**
    * 拒绝权限后再次申请。
    */
   private RationaleListener rationaleListener = new RationaleListener() {
       @Override
       public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
           // When a rationale is due, this starts a fresh request with the same permissions and
           // listeners instead of using the given Rationale object.
           if(requestCode == GeekPermissionCode.WRITE_EXTERNAL_STORAGE) {
         	  AndPermission
 							.with(mActivity)
 							.requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
 							.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
 											Manifest.permission.READ_EXTERNAL_STORAGE)
 							.callback(listener)
 							.rationale(rationaleListener)
 							.start();
           }
       }
   }; 	
    
    /**
     * Reads the city extra from the LocationActivity result, looks it up in the parsed region tree
     * and stores the id in the field that matches requestCode; cityCode stays null when nothing
     * matches.
     */
    private void selectCity(TextView textView,int requestCode,Intent data) {
    	cityName = data.getStringExtra("city");
		textView.setText(cityName);
		// The name is adjusted before lookup: 阿拉善 gains the 盟 suffix, and 台北 is looked up as 台湾
		// while the field still shows 台北.
		if(cityName.equals("阿拉善")){
			cityName = cityName + "盟";
		}else if(cityName.equals("台北")){
			cityName = "台湾";
			textView.setText("台北");
		}
		String cityCode = null;
		
		waitDialog.show();
		// These four names are matched exactly against province entries; the id is rebuilt from
		// its first three characters plus 100, so an id such as 110000 becomes 110100.
		if(cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")){
			for(int i=0;i<options1Items.size();i++){
				if(cityName.equals(options1Items.get(i).getName())){
					cityCode = options1Items.get(i).getId()+"";
					cityCode = cityCode.substring(0,3)+"100";
					PrintUtil.log("location:--->Json--->直辖市cityCode:"+cityCode+" cityName："+options1Items.get(i).getName());
				}
			}
		}else{
			PrintUtil.log("http---> options1Items.size():"+options1Items.size());
			boolean isExist = false;
			for (int i = 0; i < options1Items.size(); i++) {
				for (int m = 0; m < options1Items.get(i).getAreaFormArrayList().size(); m++) {
					// Matching uses containment, so a chosen name that is part of a longer entry
					// name matches; the first hit in list order wins, and each city is checked
					// before its own districts.
					if (options1Items.get(i).getAreaFormArrayList().get(m).getName().contains(cityName)) { //市级数据
						cityCode = options1Items.get(i).getAreaFormArrayList().get(m).getId()+"";
						PrintUtil.log("location:--->Json--->cityCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(m).getName());
						isExist = true;
						break;
					}else{//区县数据，匹配到后取所属城市的code，结束查找
						// A district-level match sets isExist as well, so the search ends there too.
						for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(m).getAreaFormArrayArea().size(); k++) {
							if (options1Items.get(i).getAreaFormArrayList().get(m).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
								// For a district match, the stored code is that of the district's
								// parent city, not of the district itself.
								cityCode = options1Items.get(i).getAreaFormArrayList().get(m).getAreaFormArrayArea().get(k).getId()+"";
								String newAreaCode = cityCode.substring(0,cityCode.length()-2);
								cityCode = options1Items.get(i).getAreaFormArrayList().get(m).getId()+"";
								PrintUtil.log("location:--->Json--->areaCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(m).getName());
								isExist = true;
								break;
							}
						}
						if (isExist){
							break;
						}
					}

				}
				if (isExist){
					break;
				}
			}
		}

    	// Any request code other than 11, 12 or 13 leaves all three ids unchanged.
    	if(requestCode==11) {
    		sourceCityId=cityCode;
    	}else if(requestCode==12) {
    		channelCityId=cityCode;
    	}else if(requestCode==13) {
    		targetCityId=cityCode;
    	}
		
		PrintUtil.log("location:--->Json:cityCode:"+cityCode+"..."+sourceCityId+"..."+channelCityTv+"..."+targetCityId);
		waitDialog.dismiss();
    }
   
    /**
     * Reuses one dialog; each call resets its text and the button listener that dismisses it.
     */
    private void ShowMessageDialog(String message){
     	messageDialog.setCancelListener(message, new View.OnClickListener() {
     		@Override
     		public void onClick(View v) {
     			messageDialog.dismiss();
     		}
     	});
     	messageDialog.show();
     }
    
    //城市三联省市区
    
    /**
     * 解析数据
     * 由于是从assets加载，故在子线程中进行，否则有可能阻塞
     */
    private void initJsonData() {
        // Runs on the parser thread: it reads area.json, takes the data entry as a JSON string and
        // parses that string into Province objects.
        PrintUtil.log("jsonData");
        Map<String, Object> map=JSONUtil.getMapStr(getJson("area.json", mActivity));
        // options1Items and provinceList point to the same list, which is assigned before the
        // nested lists below are built.
        options1Items=provinceList=JSONUtil.getListObj((String)map.get("data"),Province.class);
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            // For each city, one list of its districts is kept, empty when the city has none, so
            // options3Items is indexed by province and then city, in the same way as
            // options2Items.
            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {//遍历该省份的所有城市
                CityList.add(provinceList.get(i).getAreaFormArrayList().get(j));//添加城市
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //无地区数据时保留空列表
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() != 0) {

                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {//该城市对应地区所有数据
                        // Each district passes through a one-item list before it is added, so
                        // City_AreaList ends up holding the districts in source order.
                        List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList2 = new ArrayList<>();
                            City_AreaList2.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                            City_AreaList.add(City_AreaList2.get(0));
                    }
                }

                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

        // Signals the main thread, which then closes the wait dialog.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * The lines are joined without separators; on a read error, the text read so far is returned,
     * possibly empty, and initJsonData parses it as is.
     */
    public static String getJson(String fileName, Context context) {
        //读取assets中的文件内容为字符串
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

    //城市三联省市区end
}
