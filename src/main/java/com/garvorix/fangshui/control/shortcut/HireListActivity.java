/*
 * Shows a paged list of hire posts fetched through MainBo.getHireList, filtered by an all-or-mine
 * radio choice (isMe) and a numeric city id. initData reloads page 0 and replaces the list on
 * radio changes, pull-to-refresh, resume and a city pick, while the load-more callback appends
 * later pages, with pageNum tracking the next page. A background thread parses a bundled area JSON
 * asset into a province, city and area tree once, and onActivityResult searches that tree to turn
 * the city name returned by LocationActivity into cityId. The adapter binds entries to recycled
 * rows and opens the dialer, detail, avatar and picture-viewer screens from them.
 */
package com.garvorix.fangshui.control.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.HireEntity;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HireListActivity extends BaseActivity {
	
	@FindViewById(id = R.id.swipe)
	private SwipeRefreshLayout swipeRefreshLayout;
	
	@FindViewById(id = R.id.listView)
	private ListView listView;
	
	@FindViewById(id = R.id.option)
	private RadioGroup optionRg;
	
	@FindViewById(id = R.id.all)
	private RadioButton allButton;
	
	@FindViewById(id = R.id.add)
	private TextView addTv;
	
	@FindViewById(id = R.id.city)
	private TextView cityTv;
	
	/**
	 * Sent to getHireList as the filter; the radio listener sets it to "" for the all button and
	 * "y" otherwise, and it is null until that listener first runs.
	 */
	private String isMe;
	
	/**
	 * Next page the load-more callback asks for; set to 1 after a fresh page-0 load and raised by
	 * one only when a non-empty page is appended.
	 */
	private int pageNum;
	
	/**
	 * Stays 0 until a city name has been resolved to a numeric code in onActivityResult.
	 */
	private int cityId;
	
	private List<HireEntity> entityList = new ArrayList<>();
	
	private WaitDialogNoBack waitDialog;

	private Thread thread;
	private static final int LOAD_DATA = 1;
	private static final int LOAD_SUCCESS = 2;
	
	private String cityName = "";
	private String cityCode = "";

	private List<Province> provinceList = new ArrayList<>();
	/**
	 * Assigned on the parsing thread and read on the main thread in onActivityResult; until
	 * parsing finishes it is empty, so a city lookup then finds nothing.
	 */
	private volatile List<Province> options1Items = new ArrayList<>();
	/**
	 * options2Items.get(i) and options3Items.get(i) hold the cities and per-city areas of province
	 * i, index for index.
	 */
	private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
	private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
	
	private PhotoDialog photoDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_hire);
		initView();
	}
	
	private void initView() {
		if (Build.VERSION.SDK_INT >= 21) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		waitDialog = new WaitDialogNoBack(mActivity);
		photoDialog = new PhotoDialog(mActivity);
		// Starts the one-time area parsing off the main thread; the wait dialog is dismissed when
		// LOAD_SUCCESS comes back.
		mHandler.sendEmptyMessage(LOAD_DATA);
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				initData();
			}
		});
		LoadMoreListener lean = new LoadMoreListener(this.listView, this.mInflater, loadMoreCallBack);
		this.listView.setOnScrollListener(lean);
		this.listView.setAdapter(adapter);
		this.addTv.setOnClickListener(click);
		this.cityTv.setOnClickListener(click);
		// The listener is registered before the initial check below, so checking the all button
		// sets isMe and triggers a load when that check changes state.
		optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(allButton.isChecked()){
					isMe = "";
				}else {
					isMe = "y";
				}
				initData();
			}
		});
		allButton.setChecked(true);
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	initData();
	}
	
	/**
	 * A fresh load always asks for page 0 and replaces the list. Setting pageNum to 1 on success
	 * makes the next load-more ask for page 1.
	 */
	private void initData(){
		waitDialog.show();
		MainBo.getHireList(isMe, cityId, 0, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int id, Result result) {
				if(result.isSuccess()){
					// The adapter reads the entityList field on every call, so swapping in the new
					// list and notifying is enough to redraw.
					entityList = result.getListObj(HireEntity.class);
					pageNum = 1;
					adapter.notifyDataSetChanged();
				}else {
					result.printErrorMsg();
				}
				// Stops the pull-to-refresh spinner whether the request succeeded or not, since
				// the same path serves refreshes and plain reloads.
				if(swipeRefreshLayout.isRefreshing()){
					swipeRefreshLayout.setRefreshing(false);
				}
				waitDialog.dismiss();
			}
		});
	}

	private OnClickListener click = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(view == addTv){
				startActivity(new Intent(mActivity, HireActivity.class));
			}else if(view == cityTv){
				Intent intent = new Intent(mActivity, LocationActivity.class);
				// Request code 11 is the one onActivityResult checks before reading the picked
				// city.
				startActivityForResult(intent, 11);
			}
		}
	};
	
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
		@Override
		public void loadMore(final View view) {
			// Snapshot of the page asked for; a response is only appended if pageNum still equals
			// it, so a refresh or another load that moved pageNum in between causes a stale page
			// to be dropped. For example, if page 2 is pending and a refresh resets pageNum to 1,
			// the page-2 result is ignored.
			final int requestedPage = pageNum;
			MainBo.getHireList(isMe, cityId, pageNum, new NewResultCallBack() {
				@Override
				public void onResultSuccess(int id, Result result) {
					if (result.isSuccess()) {
						List<HireEntity> arrayList = result.getListObj(HireEntity.class);
						// An empty page leaves pageNum unchanged, so the next scroll to the bottom
						// asks for the same page again.
						if(arrayList.size()>0 && requestedPage == pageNum){
							entityList.addAll(arrayList);
							pageNum ++;
							adapter.notifyDataSetChanged();
						}
					} else {
						result.printErrorMsg();
					}
					// The load-more footer view is hidden after every response, including
					// failures.
					if (view != null) {
						view.setVisibility(View.GONE);
					}
				}
			});
		}

		@Override
		public void onScroll(int scrollState) {

		}
	};

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_hire_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The holder keeps the row's current position because the detail click listener is
			// attached once in its constructor and must read the entity of whatever row the view
			// now shows.
			holder.setPosition(position);
			final HireEntity entity = entityList.get(position);
			String avatar = entity.getAvatarUrl();
			GeekBitmap.display(mActivity, holder.headImg, avatar);
			final String finalAvatar = avatar;
			holder.headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					photoDialog.show(finalAvatar);
				}
			});
			holder.nameTv.setText(entity.getNickName());
			holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
			holder.cityTv.setText(entity.getCityName());
			String date = "发布日期 "+TimeUtil.getDateToString(entity.getCreateTime(), "yyyy-MM-dd");
			holder.dateTv.setText(date);
			holder.callbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//用intent启动拨打电话
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+entity.getMobile()));
					startActivity(intent);
				}
			});
			holder.dayTv.setText("公示天数 ："+entity.getDayCount()+"天");
			// The picture field is split into a list here and the row's picture strip is rebuilt
			// from scratch on every bind.
			final List<String> picList = ArrayUtil.strToList(entity.getPicture());
			initPicLayout(picList, holder.picLayout);
			return convertView;
		}

		class ViewHolder {
			private int position;
			private CircleImageView headImg;
			private TextView nameTv;
			private TextView mobileTv;
			private TextView cityTv;
			private TextView dateTv;
			private TextView callbtn;
			private TextView dayTv;
			private TextView detailTv;
			private LinearLayout picLayout;

			public void setPosition( int position) {
				this.position = position;
			}

			public ViewHolder(View convertView) {
				headImg = convertView.findViewById(R.id.avatar);
				nameTv = convertView.findViewById(R.id.name);
				mobileTv = convertView.findViewById(R.id.mobile);
				cityTv = convertView.findViewById(R.id.city);
				callbtn = convertView.findViewById(R.id.callbtn);
				dateTv = convertView.findViewById(R.id.date);
				dayTv = convertView.findViewById(R.id.day);
				detailTv = convertView.findViewById(R.id.detail);
				picLayout = convertView.findViewById(R.id.pic_layout);
				detailTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final HireEntity entity = entityList.get(position);
						Intent intent = new Intent(mActivity, HireDetailActivity.class);
						intent.putExtra("ID", entity.getId());
						startActivity(intent);
					}
				});
			}
		}
	};

	private void initPicLayout(final List<String> picList, LinearLayout containerLayout) {
		PrintUtil.log("图片增长数:"+picList.size());
		// Recycled rows still hold the previous entry's image views, so they are removed before
		// new ones are added.
		containerLayout.removeAllViews();
		int size = picList.size();
		int ls = size / 3;
		int gs = size % 3;
		// only a single row with at most the first three pictures is built
		for (int n = 0; n < 1; n++) {
			LinearLayout sll = new LinearLayout(mActivity);
			sll.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = n * 3; i < size && i < n * 3 + 3; i++) {
				ImageView imgIv = new ImageView(mActivity);
				imgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				GeekBitmap.display(mActivity, imgIv, picList.get(i));
				LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
				slp.leftMargin = Window.toPx(14);
				sll.addView(imgIv, slp);
				final int finalI = i;
				imgIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
						// The whole picture list and the tapped index are passed, so the viewer
						// can page through pictures beyond the three shown in the row.
						intent.putExtra("PICLIST", JSONUtil.toString(picList));
						intent.putExtra("INDEX", finalI);
						mActivity.startActivity(intent);
					}
				});
			}
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.topMargin = Window.toPx(10);
			containerLayout.addView(sll, llp);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PrintUtil.log("http--->requestCode:"+requestCode+"  resultCode:"+resultCode);
		// A null intent means the location screen returned without a pick, and nothing changes.
		if(requestCode == 11 && data!=null){
			cityName = data.getStringExtra("city");
			cityTv.setText(cityName);
			// Two picked names are rewritten before the lookup, while the label keeps the picked
			// text.
			if(cityName.equals("阿拉善")){
				cityName = cityName+"盟";
			}else if(cityName.equals("台北")){
				cityName = "台湾";
				cityTv.setText("台北");
			}
			waitDialog.show();
			// These four names are looked up at province level; every other name is searched at
			// city level and then at area level.
			if(cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")){
				for (int i=0;i<options1Items.size();i++){
					if(cityName.equals(options1Items.get(i).getName())){
						cityCode = options1Items.get(i).getId() + "";
						// Keeps the first three digits of the province id and appends "100"; a
						// province id of 310000 would give 310100. The id needs at least three
						// digits.
						cityCode = cityCode.substring(0, 3) + "100";
						PrintUtil.log("location:--->Json--->直辖市cityCode:"+cityCode+" cityName："+options1Items.get(i).getName());
					}
				}
			}else {
				PrintUtil.log("http---> options1Items.size():"+options1Items.size());
				boolean flag = false;
				for (int i = 0; i < options1Items.size(); i++) {
					for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
						// Uses contains, so the first city whose name includes the picked name
						// wins, in province then city order.
						if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
							cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId()+ "";
							PrintUtil.log("location:--->Json--->cityCode:" + cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
							flag = true;
							break;
						} else if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() == 0) {

						} else {
							for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
								if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
									// For an area-level match, the value that remains in cityCode
									// after these steps is the enclosing city's id.
									cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId()+ "";
									cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
									cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
									PrintUtil.log("location:--->Json--->areaCode:" + cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
									flag = true;
									break;
								}
							}
							if (flag) {
								break;
							}
						}
					}
					// The break above leaves only the city loop, so the flag is checked again to
					// stop the province loop.
					if (flag) {
						break;
					}
				}
			}
			PrintUtil.log("location:--->Json:"+"cityCode:"+cityCode);
			// cityCode is never cleared, so if nothing matches, the previous pick's code, or none
			// at all, stays in effect and cityId keeps its old value.
			if (!cityCode.isEmpty()) {
				cityId = Integer.parseInt(cityCode);
			}
			waitDialog.dismiss();
			initData();
		}
	}
	/**
	 * Created on the main thread during construction, so its messages are handled there; this lets
	 * the parsing thread dismiss the dialog through LOAD_SUCCESS.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_DATA:
					// Guards against starting a second parsing thread if LOAD_DATA is sent more
					// than once.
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
					PrintUtil.log("location:--->Success");
					break;
			}
		}
	};
	private void initJsonData() {//解析数据
		PrintUtil.log("jsonData");
		String JsonData = getJson("area.json",mActivity);
		Map<?, ?> areaMap = JSONUtil.getMapStr(JsonData);
		// Expects the asset's top-level "data" entry to be a string holding the province array.
		provinceList = JSONUtil.getListObj((String) areaMap.get("data"), Province.class);
		options1Items = provinceList;

		for (int i=0; i < provinceList.size(); i++) {//遍历省份
			List<Province.AreaFormArrayListBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
			List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

			for (int c=0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
				CityList.add(provinceList.get(i).getAreaFormArrayList().get(c));
				List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表
				// A city with a null or empty area list still gets an empty list, keeping
				// options3Items aligned index for index with options2Items.
				if(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea()==null || provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size()==0){
					
				}else {
					for (int d=0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
						City_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d));
					}
				}
				Province_AreaList.add(City_AreaList);//添加该省所有地区数据
			}
			options2Items.add(CityList);
			options3Items.add(Province_AreaList);
		}
		mHandler.sendEmptyMessage(LOAD_SUCCESS);

	}
	/**
	 * Reads an asset file line by line into one string, dropping the line breaks; on an
	 * IOException it returns whatever was read before the failure, possibly an empty string.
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
	
}
