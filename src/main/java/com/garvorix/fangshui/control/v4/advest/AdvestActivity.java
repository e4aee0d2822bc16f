/*
 * Screen for publishing a banner: an advertisement with title and remark, or a carousel image
 * without them. On start it parses a bundled area hierarchy (province → city → district) from the
 * asset area.json on a background thread, and loads the user's profile for display. Picking a city
 * turns the chosen name into cityCode by searching that hierarchy. Picking a photo starts an
 * upload whose resulting URL is kept in pic. publish checks these fields in order, sends them
 * through MainBo.addBanner, and on success posts a BannerEvent and opens the payment screen.
 */
package com.garvorix.fangshui.control.v4.advest;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.BannerEntity;
import com.garvorix.fangshui.entity.BannerEvent;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.Province.AreaFormArrayListBean;
import com.garvorix.fangshui.entity.Province.AreaFormArrayListBean.AreaFormArrayAreaBean;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加横幅
 */
public class AdvestActivity extends BaseActivity{

	@FindViewById(id = R.id.title_layout)
	private View titleLayout;
	@FindViewById(id = R.id.title)
	private EditText titleTv; 

	@FindViewById(id = R.id.avatar)
	private ImageView avatarIv;
	@FindViewById(id = R.id.mobile)
	private TextView mobileTv;
	@FindViewById(id = R.id.name)
	private TextView nameTv;
	@FindViewById(id = R.id.city)
	private TextView cityTv;
	@FindViewById(id = R.id.img_layout)
	private LinearLayout imgLayout;
	@FindViewById(id = R.id.photo)
	private ImageView photoIv;
	@FindViewById(id = R.id.remark)
	private EditText remarkEt;
	@FindViewById(id = R.id.publish)
	private TextView publishTv;
	@FindViewById(id = R.id.minus)
    private View minusTv;
	
	@FindViewById(id = R.id.day)
    private EditText dayTv;
	@FindViewById(id = R.id.add)
    private View addTv;
	
	private MessageDialog messageDialog;
	private WaitDialog waitDialog;
	/**
	 * Both start empty; publish refuses while cityCode is empty, so a city must be chosen and
	 * found in the area data first.
	 */
	private String cityName = "",cityCode = "";
	
	private String type; // advertisement 广告   其他为轮播
	/**
	 * URL of the uploaded image; null until an upload of the image currently shown succeeds.
	 */
	private String pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advest);
		initView();
		initData();
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}

		// The literal is the receiver of equalsIgnoreCase, so a missing "TYPE" extra (null) also
		// falls into the carousel branch and hides the title and remark fields.
		type = getIntent().getStringExtra("TYPE");
		if(!"advertisement".equalsIgnoreCase(type)){//发布轮播图
			titleLayout.setVisibility(View.GONE);
			remarkEt.setVisibility(View.GONE);
			titleTv.setText("轮播图发布");
		}

		// Starts parsing area.json in the background; selectCity reads options1Items from it, and
		// a city picked before parsing ends searches an empty list and leaves cityCode unchanged.
		mHandler.sendEmptyMessage(LOAD_DATA);
		// The uploader is initialised here, before any photo can be picked and uploaded by
		// MyUploadSingleView.
		OSSUpload.getUpload().init(mActivity, "https://api.upload-service.example/common/alioss/distribute_token.htm");

		messageDialog = new MessageDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);

		// Every clickable view shares one listener, which tells them apart by comparing view
		// references.
		addTv.setOnClickListener(click);
		cityTv.setOnClickListener(click);
		minusTv.setOnClickListener(click);
		addTv.setOnClickListener(click);
		publishTv.setOnClickListener(click);
		photoIv.setOnClickListener(click);
	}
	
	
	private void initData() { 
		// Profile data is only displayed; a failed request just prints its error and does not
		// block publishing.
		UserBo.userInfo(new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int request, Result result) { 
				if(result.isSuccess()){
					User user = result.getObj(User.class);
					GeekBitmap.display(mActivity, avatarIv, user.getAvatarUrl());
					nameTv.setText(user.getNickName());
					mobileTv.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
				}else{
					result.printErrorMsg();
				}
			}
		});
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view == cityTv){
				Intent intent = new Intent(mActivity, LocationActivity.class);
				startActivityForResult(intent, REQUEST_CHOOSE_CITY);
			}else if(view == minusTv){	
				// Minus button: "1" stops at once; empty text becomes "1"; otherwise one is
				// subtracted and clamped at 1, so "5" gives 4 and "0" gives -1 raised to 1. Text
				// that is not an integer is left as it is.
				String dayStr = dayTv.getText().toString();
				if("1".equals(dayStr)){//不可小于1
					return;
				}
				if(TextUtils.isEmpty(dayStr)){
					dayTv.setText("1");
					// Moves the cursor to the end after the text is replaced.
					dayTv.setSelection(dayTv.getText().length());
				}else{
					int day;
					try {
						day = Integer.parseInt(dayStr)-1;
					} catch (NumberFormatException e) {
						return;
					}
					if(day < 1){//不可小于1
						day = 1;
					}
					dayTv.setText(day+"");
					dayTv.setSelection(dayTv.getText().length());
				}
			}else if(view == addTv){
				// Add button: empty text becomes "1", otherwise one is added, e.g. "3" gives "4";
				// text parseInt rejects, such as letters or "2147483648", is left unchanged.
				String dayStr = dayTv.getText().toString();
				if(TextUtils.isEmpty(dayStr)){
					dayTv.setText("1");
					dayTv.setSelection(dayTv.getText().length());
				}else{
					int day;
					try {
						day = Integer.parseInt(dayStr)+1;
					} catch (NumberFormatException e) {
						return;
					}
					dayTv.setText(day+"");
					dayTv.setSelection(dayTv.getText().length());
				}
			}else if(view == publishTv){
				publish();
			}else if(view == photoIv){
				// The picker's result arrives in onActivityResult under REQUEST_PHOTO.
				Intent intent = new Intent();
				intent.setClass(mActivity, PhotoActivity.class);  
				startActivityForResult(intent, REQUEST_PHOTO);
			}
		}
	};
	
	/** 发布 */
	private void publish() {
		// Checks run in this order and the first failure shows its message and stops: city,
		// remark, title, day, picture. The remark and title are only required while their fields
		// are visible, and their hint text serves as the message.
		if(TextUtils.isEmpty(cityCode)){
			ShowMessageDialog("请先选择城市");
			return;
		}

		String remark = remarkEt.getText().toString();
		if(TextUtils.isEmpty(remark) && remarkEt.getVisibility() == View.VISIBLE){
			ShowMessageDialog(remarkEt.getHint().toString());
			return;
		}
		
		String title = titleTv.getText().toString();
		if(TextUtils.isEmpty(title) && titleLayout.getVisibility() == View.VISIBLE){
			ShowMessageDialog(titleTv.getHint().toString());
			return;
		}
		// Only emptiness is checked here; the day count is sent as the typed string.
		String day = dayTv.getText().toString();
		if(TextUtils.isEmpty(day)){
			ShowMessageDialog("请输入公示天数");
			return;
		}

		if(TextUtils.isEmpty(pic)){
			ShowMessageDialog("请先上传图片");
			return;
		}

		waitDialog.show(); 
		// pic is cleared when a new picture is picked and is set again only when the upload of
		// the picture still shown succeeds.
		MainBo.addBanner(type,cityCode,title,remark,pic,day, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int request, Result result) {
				// The wait dialog is closed on every response, successful or not.
				waitDialog.dismiss();
				if(result.isSuccess()){
					// Lets EventBus subscribers elsewhere know a banner was added.
					EventBus.getDefault().post(new BannerEvent());
					
					BannerEntity banner = result.getObj(BannerEntity.class);
					// The payment screen receives the new banner's id and total price, plus
					// "payAdBanner" for advertisements and "payBanner" for every other type.
					Intent intent = new Intent(mActivity, RepairPayActivity.class);
					intent.putExtra("id", banner.getId());
					intent.putExtra("TOTAL_PRICE", banner.getTotalPrice());
					if("advertisement".equalsIgnoreCase(type)){
						intent.putExtra("payType", "payAdBanner");
					}else{ 
						intent.putExtra("payType", "payBanner");
					}
					startActivity(intent);
				}else{
					result.printErrorMsg();
				}				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled city or photo pick returns here, keeping the previous cityCode and pic.
		if (resultCode != RESULT_OK) {
            return;
        }
		// The request codes differ (11 and 1), so at most one branch runs.
		if(requestCode == REQUEST_CHOOSE_CITY){
			selectCity(requestCode, resultCode, data);
		}
		if(requestCode == REQUEST_PHOTO){//设置图片
			setOnePhoto(data);
		}
	}
	
    /** 设置图片 */
	private void setOnePhoto(Intent data) {
		// A new photo replaces any earlier one: the layout is cleared and pic reset so an older
		// URL cannot be published while the new upload is pending.
		Photo photo = (Photo) data.getSerializableExtra("PHOTO");
		if(photo != null){
			imgLayout.removeAllViews();
			imgLayout.setVisibility(View.VISIBLE);
			pic = null;
			
			String path = photo.getPhotoPath();
			final List<String> imagePathList = new ArrayList<String>();
			imagePathList.add(path);
			//显示图片列表
			final View view = mInflater.inflate(R.layout.item_show_one_image,null);
			MyUploadSingleView img = (MyUploadSingleView) view.findViewById(R.id.img);
			// Tapping the shown image opens the picker again, since photoIv is hidden below.
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);  
                    startActivityForResult(intent, REQUEST_PHOTO);
				}
			});
			photoIv.setVisibility(View.GONE);
			
			img.upload("fangshui/order", imagePathList.get(0));
			img.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {

				@Override
				public void onSuccess(String url) {
					// The local image file is deleted once its upload succeeds.
					ImageUtilRemark.deleteImageFile(imagePathList.get(0));
					// A later pick removes this view from imgLayout, so a late success from an
					// older upload finds no parent and leaves pic alone.
					if (view.getParent() != null) {
						pic = url;
					}
				}
				
				@Override
				public void onProgress() { }
				
				@Override
				public void onFail() {
					// On failure pic stays null, so publish asks for a picture again.
					PrintUtil.toastMakeText("图片上传失败,请重新上传");
				}
			});
			LinearLayout.LayoutParams vlps = new LinearLayout.LayoutParams(Window.toPx(80.0F), Window.toPx(80.0F));
			imgLayout.addView(view, vlps);
		}
	}
	 
	/** 选择城市 */
	private void selectCity(int requestCode, int resultCode, Intent data) {
		// The display text is set from the raw name before it is adjusted for lookup: "阿拉善" is
		// searched as "阿拉善盟" but shown unchanged, and "台北" is searched as "台湾" while "台北" stays on
		// screen.
		cityName = data.getStringExtra("city");
		cityTv.setText(cityName);
		if(cityName.equals("阿拉善")){
			cityName = cityName + "盟";   
		}else if(cityName.equals("台北")){
			cityName = "台湾";
			cityTv.setText("台北");
		}
		
		//处理四个直辖市
		waitDialog.show();
		// The four municipalities are matched exactly against province-level names; the code is
		// the province id's first three characters plus "100", e.g. id 110000 gives "110100".
		if(cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")){
			for (int i = 0; i < options1Items.size(); i++) {
				if(cityName.equals(options1Items.get(i).getName())){
					cityCode = options1Items.get(i).getId()+"";
					cityCode = cityCode.substring(0, 3) + "100";
					PrintUtil.log("location:--->Json--->直辖市cityCode:"+cityCode+" cityName："+options1Items.get(i).getName());
				}
			}
		}else{ 
			//options1省级嵌套着
			PrintUtil.log("http---> options1Items.size():"+options1Items.size());
			// Other names are searched with contains, so partial names match, and the first match
			// in list order wins. A city-level match uses its own id; a district match ends with
			// the id of the city-level entry that holds it. If nothing matches, cityCode keeps its
			// previous value.
			boolean findState = false;
			for(int i = 0; i < options1Items.size(); i++){
				for(int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++){
					if(options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)){
						cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId()+"";
						PrintUtil.log("location:--->Json--->cityCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
						findState = true;
						break;
					}else{
						for(int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++){
							if(options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)){
								cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId()+"";
								cityCode = cityCode.substring(0, cityCode.length()-2) + "00";
								cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId()+"";
								//地级显示===省级
								PrintUtil.log("location:--->Json--->areaCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
								// The search stops at the first district match.
								findState = true;
								break;
							}
						}
						// findState carries a district match out of the city loop; the break at
						// the city level already ends that loop.
						if(findState){
							break;
						}
					}
				}
				// Ends the province loop once any match was found.
				if(findState){
					break;
				}
			}
		} 
		PrintUtil.log("location:--->Json:cityCode:"+cityCode);
		waitDialog.dismiss();
	}
	
	/**
	 * Shows msg in the shared dialog, whose cancel button just closes it.
	 */
	private void ShowMessageDialog(String msg){
		messageDialog.setCancelListener(msg, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				messageDialog.dismiss();
			}
		});
		
		messageDialog.show(); 
	}

	private static final int LOAD_DATA = 1;
	private static final int LOAD_SUCCESS = 2;
	private Thread thread;
	/**
	 * Created on the main thread, so messages are handled there. LOAD_DATA starts a single parsing
	 * thread, because the null check on thread skips later requests. LOAD_SUCCESS is sent by that
	 * thread when parsing is done.
	 */
	private Handler mHandler = new Handler(){ // 加载城市数据
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				if (thread == null) { 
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
			}
		}
	};
	private List<Province> provinceList = new ArrayList<Province>();
	/**
	 * Replaced on the parsing thread and read on the main thread in selectCity; volatile makes the
	 * new list reference visible across threads.
	 */
	private volatile List<Province> options1Items = new ArrayList<Province>();
	/**
	 * For province i, options2Items holds its city list and options3Items one district list per
	 * city, in the same order.
	 */
	private List<List<AreaFormArrayListBean>> options2Items = new ArrayList<List<AreaFormArrayListBean>>();
	private List<List<List<AreaFormArrayAreaBean>>> options3Items=new ArrayList<List<List<AreaFormArrayAreaBean>>>();
	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_CHOOSE_CITY = 11;
	/**
	 * The asset's top-level "data" value is read as a string and parsed again as the list of
	 * provinces; provinceList and options1Items then refer to the same list.
	 */
	private void initJsonData() {//解析数据 
		PrintUtil.log("jsonData");
		String jsonData = AdvestActivity.getJson("area.json", mActivity);
		Map<String, Object> map = JSONUtil.getMapStr(jsonData);
		String data = (String) map.get("data");
		options1Items = JSONUtil.getListObj(data, Province.class);
		provinceList = options1Items;
		for (int i = 0; i < provinceList.size(); i++) {//遍历省份
			List<AreaFormArrayListBean> listCity = new ArrayList<AreaFormArrayListBean>(); 
			List<List<AreaFormArrayAreaBean>> Provence_AreaList = new ArrayList<List<AreaFormArrayAreaBean>>();
			for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
				listCity.add(provinceList.get(i).getAreaFormArrayList().get(c));
				List<AreaFormArrayAreaBean> listArea = new ArrayList<AreaFormArrayAreaBean>();
				// A city with null or empty districts still gets an empty list, keeping
				// options3Items aligned with options2Items.
				if(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null &&
						provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0){
					for (int i2 = 0; i2 < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); i2++) {//遍历该城市的所有地区
						listArea.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(i2));
					}
				}
				Provence_AreaList.add(listArea);
			};
			options2Items.add(listCity);
			options3Items.add(Provence_AreaList);
		};
		// Sent from the worker thread; the handler closes the wait dialog on the main thread.
		mHandler.sendEmptyMessage(LOAD_SUCCESS);
	}

	/** 解析城市 */
	public static String getJson(String fileName, Context context) {
		//将json数据变成字符串
		StringBuilder stringBuilder = new StringBuilder();
		// Lines are joined without separators, which leaves JSON content unchanged. On IOException
		// the text read so far is returned, possibly an empty string, and try-with-resources
		// closes the reader in both cases.
		AssetManager assetManager = context.getAssets();
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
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
