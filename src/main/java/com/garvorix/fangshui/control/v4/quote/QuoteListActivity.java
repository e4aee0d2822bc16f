/*
 * Lists quotes page by page, filtered by an all-or-mine choice and a city. initView starts parsing
 * the bundled area.json on a background thread through mHandler, then wires up swipe refresh, the
 * radio group, load-more scrolling and two buttons, and finally checks the "all" button. initData
 * reloads page 0 into entityList and sets pageNum to 1, and loadMoreCallBack appends later pages.
 * A city picked in LocationActivity comes back to onActivityResult, which looks the name up in the
 * parsed province list, sets cityId and reloads. Every request reads cityId and isMe, and the
 * adapter reads entityList.
 */
package com.garvorix.fangshui.control.v4.quote;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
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
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.QuoteEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class QuoteListActivity extends BaseActivity {

	@FindViewById(id = R.id.swipe)
	private SwipeRefreshLayout swipeRefreshLayout;
	@FindViewById(id = R.id.option)
	private RadioGroup optionRg;
	@FindViewById(id = R.id.mine)
	private RadioButton mineButton;
	@FindViewById(id = R.id.all)
	private RadioButton allButton;
	@FindViewById(id = R.id.add)
	private TextView addTv;
	@FindViewById(id = R.id.city)
	private TextView cityTv;
	@FindViewById(id = R.id.listView)
	private ListView listView;
	
	/**
	 * This dialog is shared by initData, onActivityResult and the LOAD_SUCCESS branch of mHandler,
	 * and any of them may dismiss it.
	 */
	private WaitDialogNoBack waitDialog;

	/**
	 * initData replaces this list wholesale, loadMore appends to it, and the adapter and each
	 * row's detail click read it.
	 */
	private List<QuoteEntity> entityList = new ArrayList<>();
	private PhotoDialog photoDialog;
	/**
	 * The next page to request. A successful initData sets it to 1, and it is advanced after each
	 * successful non-empty load.
	 */
	private int pageNum;
	/**
	 * isMe is "" for all quotes and "y" for the user's own. It stays null until the radio listener
	 * first runs, and it is sent with every getQuoteList call.
	 */
	private String isMe;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_quote);
		initView();
	}
	
	private void initView() {
		if (Build.VERSION.SDK_INT >= 21) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		
		// Starts the area parsing before the rest of the setup. The work itself runs on the thread
		// that the LOAD_DATA branch creates.
		mHandler.sendEmptyMessage(LOAD_DATA);
		
		waitDialog = new WaitDialogNoBack(mActivity);
		photoDialog = new PhotoDialog(mActivity);
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull reloads page 0, and the initData callback stops the spinner.
				initData();
			}
		});
		
		optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The choice is taken from allButton rather than checkedId, so any other checked
				// button counts as "y".
				if(allButton.isChecked()) {
					isMe = "";
				} else {
					isMe = "y";
				}
				initData();
			}
		});
		
		// When the list scrolls to its end, LoadMoreListener calls loadMore with a footer view,
		// which the callback hides when the request ends.
		LoadMoreListener listener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
		listView.setOnScrollListener(listener);
		listView.setAdapter(adapter);
		addTv.setOnClickListener(click);
		cityTv.setOnClickListener(click);
		// The check is set after the radio listener is installed, so a selection change here goes
		// through onCheckedChanged, which sets isMe and calls initData. No other startup path
		// calls initData.
		allButton.setChecked(true);
	}
	
	private void initData() {
		// The dialog is dismissed in the callback on both success and failure.
		waitDialog.show();
		// Always requests page 0. cityId stays 0 until a picked city has been resolved.
		MainBo.getQuoteList(cityId, 0, isMe, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int code, Result result) {
				if(result.isSuccess()) {
					// The field is swapped for the new list, and the adapter sees it because it
					// reads the field on every call. pageNum 1 makes the next scroll request page
					// 1.
					entityList = result.getListObj(QuoteEntity.class);
					pageNum = 1;
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
				// The spinner is stopped only when a swipe started it, and this runs whether or
				// not the result succeeded.
				if(swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				waitDialog.dismiss();
			}
		});
	}
	
	private View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == addTv) {
				startActivity(new Intent(mActivity, QuoteActivity.class));
			} else if(v == cityTv) {
				Intent intent = new Intent(mActivity, LocationActivity.class);
				// Request code 11 is the one onActivityResult checks for.
				startActivityForResult(intent, 11);
			}
		}
	};
	
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the entity, and getView reads entityList
			// directly.
			return position;
		}
		
		@Override
		public int getCount() {
			return entityList.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A holder is built once per inflated row and stored as the tag, so recycled rows skip
			// the findViewById calls.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.item_quote_list, null);
				holder = new ViewHolder(convertView);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The detail listener is attached once in the holder's constructor. It reads this
			// field at click time, so it follows the row currently bound to the view.
			holder.setPosition(position);
			final QuoteEntity entity = entityList.get(position);
			// In this list the receiver goes in the avatar slot and the sender in the _other slot.
			final String avatarUrl = entity.getRecieverAvatarUrl();
			GeekBitmap.display(mActivity, holder.avatarIv, avatarUrl);
			// The listeners are replaced on every bind and capture this row's URL, so a recycled
			// view opens the right photo.
			holder.avatarIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					photoDialog.show(avatarUrl);
				}
			});
			holder.nameTv.setText(entity.getRecieverNickName()+"（接收人)");
			holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getRecieverMobile()));
			
			final String avatarUrlOther = entity.getSendAvatarUrl();
			GeekBitmap.display(mActivity, holder.avatarOtherIv, avatarUrlOther);
			holder.avatarOtherIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					photoDialog.show(avatarUrlOther);
				}
			});
			holder.nameOtherTv.setText(entity.getSendNickName()+"（报价人）");
			holder.mobileOtherTv.setText(MobileUtil.getHideFourNumberMobile(entity.getSendMobile()));
			
			holder.cityTv.setText(entity.getCityName());
			// The creation time is formatted as yyyy-MM-dd after a prefix label.
			holder.dateTv.setText("报价日期 " + TimeUtil.getDateToString(entity.getCreateTime(), "yyyy-MM-dd"));
			holder.callbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer prefilled with the unmasked number, which needs
					// no call permission.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+entity.getRecieverMobile()));
					startActivity(intent);
				}
			});
			holder.callOtherTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+entity.getSendMobile()));
					startActivity(intent);
				}
			});
			// The day count is placed between a prefix label and a unit suffix.
			holder.dayTv.setText("公示天数 " + entity.getDayCount()+"天");
			return convertView;
		}
		
		class ViewHolder {
			private int position;
			private CircleImageView avatarIv;
			private TextView nameTv;
			private TextView mobileTv;
			private TextView cityTv;
			private TextView callbtn;
			private TextView dateTv;
			private TextView detailTv;
			private TextView dayTv;
			private CircleImageView avatarOtherIv;
			private TextView nameOtherTv;
			private TextView mobileOtherTv;
			private TextView callOtherTv;
			public void setPosition(int position) {
				this.position = position;
			}
			public ViewHolder(View itemView) {
				avatarIv = (CircleImageView) itemView.findViewById(R.id.avatar);
				nameTv = (TextView) itemView.findViewById(R.id.name);
				mobileTv = (TextView) itemView.findViewById(R.id.mobile);
				cityTv = (TextView) itemView.findViewById(R.id.city);
				callbtn = (TextView) itemView.findViewById(R.id.callbtn);
				dateTv = (TextView) itemView.findViewById(R.id.date);
				detailTv = (TextView) itemView.findViewById(R.id.detail);
				dayTv = (TextView) itemView.findViewById(R.id.day);
				avatarOtherIv = (CircleImageView) itemView.findViewById(R.id.avatar_other);
				nameOtherTv = (TextView) itemView.findViewById(R.id.name_other);
				mobileOtherTv = (TextView) itemView.findViewById(R.id.mobile_other);
				callOtherTv = (TextView) itemView.findViewById(R.id.callbtn_other);
				// The listener is created once per holder and reads the holder's position field
				// when clicked.
				detailTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, QuoteDetailActivity.class);
						// "ID" is the extra that QuoteDetailActivity reads to fetch the record.
						intent.putExtra("ID", entityList.get(position).getId());
						startActivity(intent);
					}
				});
			}
		}
	};
	
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
		
		@Override
		public void onScroll(int firstVisibleItem) {
			
		}
		
		@Override
		public void loadMore(final View footerView) {
			// The page is captured so a late response can be checked. If two loads for page 1
			// overlap, the first appends and sets pageNum to 2, and the second sees 1 != 2 and is
			// dropped, so no page is added twice.
			final int requestedPage = pageNum;
			MainBo.getQuoteList(cityId, pageNum, isMe, new NewResultCallBack() {
				
				@Override
				public void onResultSuccess(int code, Result result) {
					if(result.isSuccess()) {
						List<QuoteEntity> list = result.getListObj(QuoteEntity.class);
						// An empty page leaves pageNum unchanged, so the next scroll asks for the
						// same page again.
						if(list.size() > 0 && requestedPage == pageNum) {
							entityList.addAll(list);
							pageNum += 1;
							adapter.notifyDataSetChanged();
						}
					} else {
						result.printErrorMsg();
					}
					// The footer is hidden after both success and failure.
					if(footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			});
		}
	};
	
	private static final int LOAD_DATA = 1;
	private static final int LOAD_SUCCESS = 2;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so both branches touch views safely.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				// thread is only created while null, and the shown code never clears it, so the
				// parse runs at most once per activity and the appended option lists are built a
				// single time.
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
				// Parsing has finished at this point, so the shared wait dialog is dismissed.
				waitDialog.dismiss();
				PrintUtil.log("location:--->Success");
				break;
			}
		}
	};
	private Thread thread;
	private List<Province> provinceList = new ArrayList<>();
	/**
	 * This list is written by the parse thread and read on the main thread in onActivityResult.
	 * Until parsing assigns it, it is empty, so neither city search finds a match.
	 */
	private volatile List<Province> options1Items = new ArrayList<>();
	/**
	 * These lists are indexed in parallel: options2Items[i] holds province i's cities, and
	 * options3Items[i][q] holds the districts of city q.
	 */
	private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
	private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
	private String cityName = "";
	/**
	 * cityCode persists between picks, so when a search matches nothing the previous code stays
	 * and cityId keeps its old value.
	 */
	private String cityCode = "";
	private int cityId;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PrintUtil.log("http--->requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Code 11 matches the picker request. When data is null because no result came back, the
		// call does nothing.
		if(requestCode == 11 && data != null) {
			cityName = data.getStringExtra("city");
			// The label shows the picked name before the lookup rewrites below, so the shown text
			// and the searched name can differ.
			cityTv.setText(cityName);
			// Two names are rewritten before lookup. One gets a suffix appended, and the other is
			// replaced by a different name while the label is set back to the picked one.
			if (cityName.equals("阿拉善")) {
				cityName = cityName + "盟";
			} else if (cityName.equals("台北")) {
				cityName = "台湾";
				cityTv.setText("台北");
			}
			waitDialog.show();
			// These four names are matched exactly against province-level entries. The matched id
			// keeps its first three characters followed by "100", so an id of 123456 becomes
			// "123100".
			if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
				for (int i = 0; i < options1Items.size(); i++) {
					if (cityName.equals(options1Items.get(i).getName())) {
						cityCode = options1Items.get(i).getId() + "";
						cityCode = cityCode.substring(0, 3) + "100";
						PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
					}
				}
			} else {
				// Other names are matched with contains, first against city names and then against
				// district names. A city match or a district match ends the whole search.
				boolean successFlg = false;
				PrintUtil.log("http---> options1Items.size():" + options1Items.size());
				for (int i = 0; i < options1Items.size(); i++) {
					for (int p2 = 0; p2 < options1Items.get(i).getAreaFormArrayList().size(); p2++) {
						if (options1Items.get(i).getAreaFormArrayList().get(p2).getName().contains(cityName)) {
							cityCode = options1Items.get(i).getAreaFormArrayList().get(p2).getId() + "";
							PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(p2).getName());
							successFlg = true;
							break;
						}
						// A city's districts are searched only after the city's own name failed to
						// match.
						for (int p3 = 0; p3 < options1Items.get(i).getAreaFormArrayList().get(p2).getAreaFormArrayArea().size(); p3++) {
							if (options1Items.get(i).getAreaFormArrayList().get(p2).getAreaFormArrayArea().get(p3).getName().contains(cityName)) {
								cityCode = options1Items.get(i).getAreaFormArrayList().get(p2).getAreaFormArrayArea().get(p3).getId() + "";
								cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
								// a district match resolves to the id of its parent city
								cityCode = options1Items.get(i).getAreaFormArrayList().get(p2).getId() + "";
								PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(p2).getName());
								successFlg = true;
								break;
							}
						}
						if (successFlg) {
							break;
						}
					}
					if (successFlg) {
						break;
					}
				}
			}
			PrintUtil.log("location:--->Json:cityCode:" + cityCode);
			// An empty cityCode leaves cityId unchanged. Otherwise the code is parsed as an int
			// and sent with later requests.
			if (!cityCode.isEmpty()) {
				cityId = Integer.parseInt(cityCode);
			}
			waitDialog.dismiss();
			// Reloads page 0 for the newly chosen city.
			initData();
		}
	}
	
	private void initJsonData() {//解析数据 
		PrintUtil.log("jsonData");
		// Reads the whole asset as text, takes its "data" entry and parses it into Province
		// objects.
		String JsonData = JSONUtil.getMapStr(getJson("area.json",mActivity)).get("data");//获取assets目录下的json文件数据

		provinceList = JSONUtil.getListObj(JsonData, Province.class);//转成实体

		// Assigning the volatile field publishes the parsed provinces to the main thread.
		options1Items = provinceList;
		for (int i = 0; i < provinceList.size(); i++) {//遍历省份
			List<Province.AreaFormArrayListBean> areaList = new ArrayList<>();
			List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> cityAreaAreaList = new ArrayList<>();

			for (int q = 0; q < provinceList.get(i).getAreaFormArrayList().size(); q++) {//遍历该省份的所有城市
				areaList.add(provinceList.get(i).getAreaFormArrayList().get(q));
				//遍历该城市的市区
				List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> cityAreaAreaList2 = new ArrayList<>();
				// A null or empty district list still adds an empty inner list, which keeps
				// options3Items' indexes aligned with options2Items.
				if (provinceList.get(i).getAreaFormArrayList().get(q).getAreaFormArrayArea() != null &&
						provinceList.get(i).getAreaFormArrayList().get(q).getAreaFormArrayArea().size() != 0) {
					for (int n = 0; n < provinceList.get(i).getAreaFormArrayList().get(q).getAreaFormArrayArea().size(); n++) {
						cityAreaAreaList2.add(provinceList.get(i).getAreaFormArrayList().get(q).getAreaFormArrayArea().get(n));//添加该区域数据
					}
				}
				cityAreaAreaList.add(cityAreaAreaList2);
			}
			options2Items.add(areaList);
			options3Items.add(cityAreaAreaList);
		}

		// Hands control back to the main thread through mHandler.
		mHandler.sendEmptyMessage(LOAD_SUCCESS);
	}
	
	public static String getJson(String fileName, Context context) {
		//将json数据变成字符串
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		// try-with-resources closes the reader. Lines are appended without separators, which JSON
		// ignores as whitespace.
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(
				assetManager.open(fileName)))) {
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			// On an IOException, whatever was read so far is returned, which may be an empty
			// string.
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
}
