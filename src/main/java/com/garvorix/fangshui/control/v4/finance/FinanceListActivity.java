/*
 * Shows a pull-to-refresh, paged list of finance entries fetched with MainBo.getFinanceList,
 * filtered by a city id and an all/mine toggle. A reload asks for page 0 and replaces the list,
 * while load-more appends the page held in pageNum. At creation a worker thread parses the bundled
 * area.json into province, city and district lists. When a city comes back from LocationActivity,
 * its name is matched against those lists to set cityId, and then the list is reloaded. The lookup
 * only finds anything once the worker has assigned options1Items; until then it scans the empty
 * initial list.
 */
package com.garvorix.fangshui.control.v4.finance;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.SelectBo;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.FinanceEntity;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FinanceListActivity extends BaseActivity {
	
	/**
	 * Backing data for the adapter: a reload replaces the whole list object, while load-more
	 * appends to it.
	 */
	private List<FinanceEntity> entityList = new ArrayList<FinanceEntity>();
	/**
	 * Next page number for load-more; a successful reload sets it to 1, and each non-empty
	 * load-more raises it by one.
	 */
	private int pageNum;
	/**
	 * Sent unchanged as the "mine" filter: the radio listener sets it to "" for all and "y" for
	 * mine.
	 */
	private String isMe;
	
	private WaitDialogNoBack waitDialog;
	private PhotoDialog photoDialog;
	
	@FindViewById(id= R.id.smart_refresh_layout)
	private SmartRefreshLayout refreshLayout;
	@FindViewById(id= R.id.listView)
	private ListView listView;
	@FindViewById(id= R.id.all)
	private RadioButton allButton;
	@FindViewById(id= R.id.mine)
	private RadioButton mineButton;
	@FindViewById(id= R.id.option)
	private RadioGroup optionRg;
	@FindViewById(id = R.id.add)
	private TextView addTv;
	@FindViewById(id = R.id.city)
	private TextView cityTv;
	
	/**
	 * City filter sent with every request; it stays 0 until a picked city resolves to a numeric
	 * code.
	 */
	private int cityId;
	private String cityName = "";
	private String cityCode = "";
	
	/*省市区数据*/
	private List<Province> provinceList = new ArrayList<Province>();
	/**
	 * Province list as parsed on the worker thread; volatile so the main thread sees the list once
	 * it is assigned.
	 */
	private volatile List<Province> options1Items = new ArrayList<Province>();//省
	/**
	 * Parallel to options1Items: entry i holds the cities of province i, and options3Items holds
	 * their districts in the same order.
	 */
	private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<List<Province.AreaFormArrayListBean>>();//市
	private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>>();//地区+乡镇
	
	/**
	 * Holds the parse thread; the handler starts it only while this is null, so parsing runs once
	 * per activity instance.
	 */
	private Thread thread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_finance);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the list is reloaded from page 0 after adding
		// an entry or picking a city.
		initData();
	}
	
	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		
		// Starts the background area parse through the handler, so it runs alongside the list
		// setup below.
		mHandler.sendEmptyMessage(LOAD_DATA);
		
		waitDialog = new WaitDialogNoBack(mActivity);
		photoDialog = new PhotoDialog(mActivity);
		
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				initData();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				loadMoreData();
			}
		});
		
		//全部/我的 单选
		optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				// Any change of the toggle resets the list to page 0 with the new filter.
				if (allButton.isChecked()) {
					isMe = "";
				}else {
					isMe = "y";
				}
				initData();
			}
		});
		
		listView.setAdapter(adapter);
		
		addTv.setOnClickListener(click);
		cityTv.setOnClickListener(click);
		
		// Selects "all" as the initial filter through the group listener above.
		allButton.setChecked(true);
		
	}
	
	private void initData() {
		waitDialog.show();
		
		// Each reload asks for page 0. After a successful reply pageNum becomes 1, so the first
		// load-more asks for page 1; a failed reply leaves it as it was.
		MainBo.getFinanceList(cityId, 0, isMe, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					entityList = result.getListObj(FinanceEntity.class);
					
					pageNum = 1;
					
					adapter.notifyDataSetChanged();
				}else {
					result.printErrorMsg();
				}
				
				// The same callback serves the wait-dialog load and pull-to-refresh, so the
				// refresh spinner is closed only when one is running, success or not.
				if (refreshLayout.isRefreshing()) {
					refreshLayout.finishRefresh(true);
				}
				
				waitDialog.dismiss();
			}
		});
		
	}

	/**
	 * Shared by the add and city views: add opens the entry form, and city opens the picker with
	 * request code 11, which onActivityResult checks.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == addTv) {
				startActivity(new Intent(mActivity, FinanceActivity.class));
			
			//地区
			}else if (view == cityTv) {
				Intent intent = new Intent(mActivity, LocationActivity.class);
				startActivityForResult(intent, 11);
			}
		}
	};
	
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return entityList.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the entity; rows read entityList directly.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// Recycles row views: a new view gets a ViewHolder stored as its tag, and a reused
			// view gets its holder back from the tag.
			ViewHolder holder = null;
			if (view == null) {
				view = mInflater.inflate(R.layout.item_finance_list, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}else {
				holder = (ViewHolder) view.getTag();
			}
			// The holder's detail listener is set once in its constructor, so the current position
			// must be stored on every bind.
			holder.setPosition(position);
			
			final FinanceEntity entity = entityList.get(position);
			
			final String avatarUrl = entity.getAvatarUrl();
			GeekBitmap.display(mActivity, holder.headImg, avatarUrl);
			holder.headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoDialog.show(avatarUrl);
				}
			});
			holder.nameTv.setText(entity.getNickName());
			// The number is shown masked, while the call button dials the full number from the
			// entity.
			holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
			holder.cityTv.setText(entity.getCityName());
			holder.callbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+entity.getMobile()));
					startActivity(intent);
				}
			});
			holder.companyNameTv.setText("公司名称: "+entity.getCompanyName());
			
			// The picture string is split into a list of URLs that feeds the thumbnail row.
			List<String> list = ArrayUtil.strToList(entity.getPicture());
			initPicLayout(list, holder.picLayout);
			
			return view;
		}
		
		// Caches the row's child views so findViewById runs only when a row is first inflated.
		class ViewHolder {
			private CircleImageView headImg;
			private TextView nameTv;//昵称
			private TextView mobileTv;//手机号码
			private TextView cityTv;//城市
			private TextView callbtn;
			private TextView detailTv;
			private TextView companyNameTv;
			private LinearLayout picLayout;//图片容器
			
			private int position;
			
			public void setPosition(int position) {
				this.position = position;
			}
			
			public ViewHolder(View itemView) {
				headImg = (CircleImageView) itemView.findViewById(R.id.head_img);
				nameTv = (TextView) itemView.findViewById(R.id.name);
				mobileTv = (TextView) itemView.findViewById(R.id.mobile);
				cityTv = (TextView) itemView.findViewById(R.id.city);
				callbtn = (TextView) itemView.findViewById(R.id.callbtn);
				detailTv = (TextView) itemView.findViewById(R.id.detail);
				companyNameTv = (TextView) itemView.findViewById(R.id.company_name);
				picLayout = (LinearLayout) itemView.findViewById(R.id.pic_layout);
				
				// Reads position when tapped, not when created, so a recycled row opens the detail
				// page for the entry it currently shows.
				detailTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mActivity, FinanceDetailActivity.class);
						intent.putExtra("ID", entityList.get(position).getId());
						startActivity(intent);
					}
				});
			}
		}
	};
	
	/*加载图片，只显示第一行*/
	private void initPicLayout(final List<String> picList, LinearLayout Layout) {
		PrintUtil.log("图片增长数:"+picList.size());
		// Clears thumbnails left by the entry this recycled row showed before.
		Layout.removeAllViews();
		
		int s = picList.size();
		int size = s / 3;
		int x = s % 3;
		
		// Runs once (i = 0), so only the first three pictures get thumbnails; for example, 5 URLs
		// give thumbnails 0, 1 and 2.
		for (int i = 0; i < 1; i++) {
			LinearLayout layout = new LinearLayout(mActivity);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0+i*3; j < s && j < +3+i*3; j++) {
				ImageView photo = new ImageView(mActivity);
				photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
				GeekBitmap.display(mActivity, photo, picList.get(j));
				// Each thumbnail is a 100dp square with a 14dp left margin.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
				layoutParams.leftMargin = Window.toPx(14);
				layout.addView(photo, layoutParams);
				
				final int finalJ = j;
				photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
						// The viewer gets the complete list plus the tapped index, so it can page
						// beyond the three shown thumbnails.
						intent.putExtra("PICLIST", JSONUtil.toString(picList));
						intent.putExtra("INDEX", finalJ);
						mActivity.startActivity(intent);
					}
				});
			}
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = Window.toPx(10);
			Layout.addView(layout, layoutParams);
		}
	}
	
	/*城市地区列表*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PrintUtil.log("http--->requestCode:"+requestCode+"  resultCode:"+resultCode);
		
		//地区选择后返回
		if (requestCode == 11 && data != null) {
			// The name is shown as picked, but the adjusted lookup name below is what gets matched
			// against the area data.
			cityName = data.getStringExtra("city");
			cityTv.setText(cityName);
			
			// The lookup name can differ from the picked one: "阿拉善" gets "盟" appended, and "台北" is
			// searched as "台湾" while the label stays "台北".
			if (cityName.equals("阿拉善")) {
				cityName = cityName + "盟";
			}else if (cityName.equals("台北")) {
				cityName = "台湾";
				cityTv.setText("台北");
			}
			
			waitDialog.show();
			//直辖市没有二级选项,所以要单独判断
			if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
				// Municipalities are matched by exact province name; the first three digits of the
				// province id get "100" appended, so an id of 123456 yields "123100".
				for (int i = 0; i < options1Items.size(); i++) {
					if (cityName.equals(options1Items.get(i).getName())) {
						cityCode = options1Items.get(i).getId()+"";
						cityCode = cityCode.substring(0, 3)+"100";
						PrintUtil.log("location:--->Json--->直辖市cityCode:"+cityCode+" cityName："+options1Items.get(i).getName());
					}
				}
			}else {
				PrintUtil.log("http---> options1Items.size():"+options1Items.size());
				boolean isFind = false;
				loop:
				for (int k = 0; k < options1Items.size(); k++) {
					for (int l = 0; l < options1Items.get(k).getAreaFormArrayList().size(); l++) {
						// A city matches when its name contains the picked name, so the first such
						// city in province order wins.
						if (options1Items.get(k).getAreaFormArrayList().get(l).getName().contains(cityName)) {
							cityCode = options1Items.get(k).getAreaFormArrayList().get(l).getId()+"";
							PrintUtil.log("location:--->Json--->cityCode:"+cityCode+" cityName："+options1Items.get(k).getAreaFormArrayList().get(l).getName());
							isFind = true;
							break;
					}else {
							// When the city's own name does not match, its districts are searched
							// instead.
							for (int m = 0; m < options1Items.get(k).getAreaFormArrayList().get(l).getAreaFormArrayArea().size(); m++) {
								if (options1Items.get(k).getAreaFormArrayList().get(l).getAreaFormArrayArea().get(m).getName().contains(cityName)) {
									cityCode = options1Items.get(k).getAreaFormArrayList().get(l).getAreaFormArrayArea().get(m).getId()+"";
									cityCode = cityCode.substring(0, cityCode.length()-2)+"00";
									// Overwrites the district-based code with the enclosing city's
									// id, so a district match always filters by its city.
									cityCode = options1Items.get(k).getAreaFormArrayList().get(l).getId()+"";
									PrintUtil.log("location:--->Json--->areaCode:"+cityCode+" cityName："+options1Items.get(k).getAreaFormArrayList().get(l).getName());
									// A district match ends the whole search, like a city match.
									break loop;
								}
							}
						}
					}
					
					// Ends the province loop after a city match; the plain break above only leaves
					// the city loop.
					if (isFind) {
						break;
					}
				}
			}
			
			PrintUtil.log("location:--->Json:cityCode:"+cityCode);
			
			// When nothing matched, cityCode still holds the code of the previous selection, or is
			// still empty and cityId keeps its value.
			if (!cityCode.isEmpty()) {
				// cityCode holds only the digits of an area id, so it parses to an int.
				cityId = Integer.parseInt(cityCode);
			}
			waitDialog.dismiss();
			// Reloads from page 0 with the new city filter.
			initData();
		}
	}
	
	/*加载消息*/
	private static final int LOAD_DATA = 1;
	private static final int LOAD_SUCCESS = 2;
	
	/**
	 * Built on the main thread during activity construction, so the parse thread's LOAD_SUCCESS is
	 * handled on the UI thread.
	 */
	Handler mHandler = new Handler() {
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
					// Posted by initJsonData when parsing ends; it dismisses the wait dialog and
					// logs.
					waitDialog.dismiss();
					PrintUtil.log("location:--->Success");
					break;
			}
		}
	};
	
	private void loadMoreData() {
		// Records which page was asked for, so a reply that arrives after a reload has reset
		// pageNum is dropped.
		final int requestedPage = pageNum;
		MainBo.getFinanceList(cityId, pageNum, isMe, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					List<FinanceEntity> list = result.getListObj(FinanceEntity.class);
					
					// An empty page adds nothing and leaves pageNum unchanged; a stale page (for
					// example page 3 arriving after a reload set pageNum to 1) is ignored.
					if (list.size() > 0 && requestedPage == pageNum) {
						entityList.addAll(list);
						
						pageNum++;
						
						adapter.notifyDataSetChanged();
					}
				}else {
					result.printErrorMsg();
				}
				
				// The load-more spinner is closed in every case, including failure and empty
				// pages.
				if (refreshLayout.isLoading()) {
					refreshLayout.finishLoadMore(true);
				}
			}
		});
	}
	
	/**
	 * 加载获取城市JSON数据
	 */
	private void initJsonData() {
		PrintUtil.log("jsonData");
		String info = getJson("area.json", mActivity);
		Map<String, Object> map = JSONUtil.getMapStr(info);
		// The "data" entry is cast to a String and then parsed as a list of Province objects.
		String infoArray = (String) map.get("data");
		
		provinceList = JSONUtil.getListObj(infoArray, Province.class);
		
		// Assigns the same list object, not a copy, as options1Items, which makes the parsed
		// provinces visible to the city lookup.
		options1Items = provinceList;
		for (int i = 0; i < provinceList.size(); i++) {
			List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();
			List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> province_AreaList = new ArrayList<>();
			
			for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {
				cityList.add(provinceList.get(i).getAreaFormArrayList().get(c));
				
				List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> areaList = new ArrayList<>();
				
				// A city with null or no districts still gets an empty list, so options3Items
				// keeps the same indexes as options2Items.
				if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
					for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); j++) {
						areaList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(j));
					}
				}
				province_AreaList.add(areaList);
			}
			
			// Appends without clearing, which relies on the thread running only once per activity
			// instance.
			options2Items.add(cityList);
			options3Items.add(province_AreaList);
		}
		
		mHandler.sendEmptyMessage(LOAD_SUCCESS);
	}
	
	/**
	 * 从asset路径下读取省市县JSON数据
	 */
	public static String getJson(String fileName, Context context) {
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
			String line;
			// Lines are joined without separators, so the JSON text loses its line breaks.
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Try-with-resources closes the reader; after an IOException the text read so far is
		// returned, possibly empty.
		return stringBuilder.toString();
	}
	
}
