/*
 * Shows a two-tab screen of entries typed "advertisement" or "banner", with a city picker and an
 * add button. On create, the handler starts a background thread once, and that thread parses a
 * bundled area JSON asset into province, city and district lists. The radio group swaps between
 * the two fragments and keeps type in step with the selected tab. A city picked in
 * LocationActivity comes back under request code 11. Its name is searched in the parsed lists for
 * a numeric area code, which is pushed to both fragments through setCityName. The search needs
 * parsing to have finished, since before that the province list is empty and nothing matches.
 */
package com.garvorix.fangshui.control.v4.advest;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AdvestListActivity extends BaseActivity{

	@FindViewById(id = R.id.option)
	private RadioGroup optionRg;

	@FindViewById(id = R.id.all)
	private RadioButton allButton;

	@FindViewById(id = R.id.mine)
	private RadioButton mineButton;

	@FindViewById(id = R.id.city)
	private TextView cityTv;

	@FindViewById(id = R.id.add)
	private TextView addTv;

	/**
	 * Both fragments are created once in initView and reused by switchFragment, so each keeps its
	 * loaded list while hidden and both receive every city change.
	 */
	private AdvestOneFragment oneFragment;
	private AdvestTwoFragment twoFragment;

	private String cityName = "";
	/**
	 * Holds the area code as text from the last successful search; it is never cleared between
	 * picks, so a pick that matches nothing leaves the previous code in place.
	 */
	private String cityCode = "";
	private int cityId;

	private List<Province> provinceList = new ArrayList<>();
	/**
	 * Assigned by the parsing thread and read on the main thread in onActivityResult; volatile
	 * makes the new list reference visible there without locking.
	 */
	private volatile List<Province> options1Items = new ArrayList<>();
	/**
	 * Filled in parallel with the parsed provinces: options2Items is indexed [province][city] and
	 * options3Items [province][city][district].
	 */
	private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
	private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

	/**
	 * Mirrors the selected tab and is sent to AdvestActivity as the "TYPE" extra when the add
	 * button is pressed.
	 */
	private String type = "advertisement";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_advest);
		initView();
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		// Parsing starts before the fragments are attached, so the area data is usually ready by
		// the time a city can be picked.
		mHandler.sendEmptyMessage(LOAD_DATA);

		oneFragment = new AdvestOneFragment();
		twoFragment = new AdvestTwoFragment();

		setDefaultFragment(oneFragment, R.id.content);

		optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {

				// Reads the all button's state rather than the checked id i, so any selection
				// other than that button counts as the banner tab.
				if (allButton.isChecked()) {
					type = "advertisement";
					switchFragment(oneFragment, R.id.content);
				} else {
					type = "banner";
					switchFragment(twoFragment, R.id.content);
				}

			}
		});

		addTv.setOnClickListener(click);
		cityTv.setOnClickListener(click);
		allButton.setChecked(true);
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (view == addTv) {
				Intent intent = new Intent(mActivity, AdvestActivity.class);
				intent.putExtra("TYPE", type);
				startActivity(intent);
			} else if (view == cityTv) {
				Intent intent = new Intent(mActivity, LocationActivity.class);
				// 11 is the request code onActivityResult checks, so the two must stay equal.
				startActivityForResult(intent, 11);
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);
		// Only a null intent is rejected; resultCode is not checked, so any returned intent
		// carrying a "city" extra is used.
		if (requestCode == 11 && data != null) {

			cityName = data.getStringExtra("city");
			// The label shows the picked name before the search name is adjusted below; for 台北 the
			// label is reset to 台北 while the search uses 台湾.
			cityTv.setText(cityName);

			if (cityName.equals("阿拉善")) {
				cityName += "盟";
			} else if (cityName.equals("台北")) {
				cityName = "台湾";
				cityTv.setText("台北");
			}

			// These four names are matched by equality against province entries rather than
			// cities.
			if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
				for (int i = 0; i < options1Items.size(); i++) {
					if (cityName.equals(options1Items.get(i).getName())) {

						cityCode = options1Items.get(i).getId() + "";
						// Keeps the first three characters of the province id and appends "100",
						// e.g. an id of 500000 becomes 500100; the id must have at least three
						// characters or substring throws.
						cityCode = cityCode.substring(0, 3) + "100";
						PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());

					}
				}
			} else {

				PrintUtil.log("http---> options1Items.size():" + options1Items.size());

				// Other names are matched with contains, walking provinces in order and checking
				// each city's name before its districts; the first hit ends the whole search
				// through the label.
				label:
				for (int i = 0; i < options1Items.size(); i++) {      //遍历省份
					for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {    //遍历市区
						// contains lets a picked name that is only part of an entry's name still
						// match, so the first entry containing it wins.
						if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
							cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
							PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
							break label;
						}
						// A district match stores its parent city's id and also ends the whole
						// search, so no later match replaces cityCode.
						for (int z = 0; z < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); z++) {    //遍历区县
							if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(z).getName().contains(cityName)) {
								cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(z).getId() + "";
								cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
								cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
								PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
								break label;
							}
						}
					}
				}
			}


			PrintUtil.log("location:--->Json:cityCode:" + cityCode);
			// Stays empty only when no search has succeeded yet; the fragments are then left
			// unchanged.
			if (cityCode.isEmpty()) {
				return;
			}
			// The adjusted name and parsed id go to both fragments, whichever tab is showing.
			cityId = Integer.parseInt(cityCode);
			oneFragment.setCityName(cityName, cityId);
			twoFragment.setCityName(cityName, cityId);
		}

	}

	/**
	 * Set once; the null check in LOAD_DATA keeps a repeated LOAD_DATA from parsing the asset
	 * again.
	 */
	private Thread thread;
	private static final int LOAD_DATA = 1;
	private static final int LOAD_SUCCESS = 2;
	/**
	 * Created without a Looper argument, so it uses the looper of the creating thread, the main
	 * thread for this field initializer; LOAD_SUCCESS from the worker is handled there and only
	 * logs.
	 */
	Handler mHandler = new Handler() {

		@Override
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
					PrintUtil.log("location:--->Success");
					break;
			}
		}
	};

	private void initJsonData() {//解析数据

		PrintUtil.log("jsonData");

		String JsonData = getJson("area.json", mActivity);//获取assets目录下的json文件数据

		// Both fields point to the same parsed list, taken from the top-level "data" entry of the
		// asset.
		options1Items = provinceList = JSONUtil.getListObj(JSONUtil.getMapStr(JsonData).get("data"), Province.class);


		for (int i = 0; i < provinceList.size(); i++) {//遍历省份
			List<Province.AreaFormArrayListBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
			List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

			for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {//遍历该省份的所有城市
				Province.AreaFormArrayListBean city = provinceList.get(i).getAreaFormArrayList().get(j);

				CityList.add(city);//添加城市

				List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表

				// A city whose district list is null or empty still gets an empty inner list, so
				// options3Items stays index-aligned with options2Items.
				if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() != null &&
						provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() != 0) {

					for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {//该城市对应地区所有数据
						Province.AreaFormArrayListBean.AreaFormArrayAreaBean AreaName = provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k);

						City_AreaList.add(AreaName);//添加该城市所有地区数据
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

		// Posted from the worker thread and queued onto the handler's main-thread looper.
		mHandler.sendEmptyMessage(LOAD_SUCCESS);
	}

	/**
	 * Joins all lines with no separators, which is harmless for JSON; on an IOException it prints
	 * the trace and returns whatever was read, empty if the open fails. The try-with-resources
	 * block closes the reader in both cases.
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
