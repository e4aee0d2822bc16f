/*
 * Hosts two order list fragments switched by a radio group, and turns a city picked in
 * LocationActivity into a numeric id that both fragments receive. At start, a Handler message
 * launches a background thread that parses the bundled area.json into a province, city and
 * district tree, then posts LOAD_SUCCESS back to the main thread. onActivityResult searches that
 * tree. A pick made before parsing finishes finds an empty province list and gets no new code. The
 * add button opens OrderActivity.
 */
package com.garvorix.fangshui.control.v4.order;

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
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity {

	@FindViewById(id = R.id.add)
	private TextView addTv;
	@FindViewById(id = R.id.city)
	private TextView cityTv;
	@FindViewById(id = R.id.option)
	private RadioGroup optionRg;
	@FindViewById(id = R.id.all)
	private RadioButton allButton;
	
	private AllOrderListFragment allFragment;
	private MyOrderListFragment myFragment;
	private WaitDialogNoBack waitDialog ;

	private String cityName = "";
	private String cityCode = "";
	/**
	 * Parsed from cityCode. Neither value is cleared between picks, so a pick with no match passes
	 * the previous code and id to the fragments.
	 */
	private int cityId;
	private List<Province> provinceList = new ArrayList<>();
	private Thread thread;
	private static final int LOAD_DATA = 1;
	private static final int LOAD_SUCCESS = 2;
	/**
	 * Replaced wholesale by the parser thread; volatile so the main thread sees the parsed list
	 * once the reference is swapped.
	 */
	private volatile List<Province> options1Items = new ArrayList<>();//省
	private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();//市
	private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();//区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_order);
		
		initView();
	}
	
	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}

		// Posted rather than run directly, so the handler runs after initView returns, when
		// waitDialog below already exists.
		mHandler.sendEmptyMessage(LOAD_DATA);

		waitDialog = new WaitDialogNoBack(mActivity);

		allFragment = new AllOrderListFragment();
		myFragment = new MyOrderListFragment();
		setDefaultFragment(allFragment, R.id.content);
		optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only whether allButton is checked matters; every other selection shows
				// myFragment.
				if (allButton.isChecked()) {
					switchFragment(allFragment, R.id.content);
				} else {
					switchFragment(myFragment, R.id.content);
				}
			}
		});
		addTv.setOnClickListener(click);
		cityTv.setOnClickListener(click);
		
		// Checked after the listener is attached, so a change here goes through onCheckedChanged
		// like a user tap.
		allButton.setChecked(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);
		// 11 is the request code used when cityTv starts LocationActivity; a result without data
		// is ignored.
		if (requestCode == 11 && data != null) {
			cityName = data.getStringExtra("city") ;
			cityTv.setText(cityName);
			// The label shows the picked name, while cityName may be rewritten before lookup: 阿拉善
			// gains the 盟 suffix, and 台北 is looked up as 台湾 while the label still reads 台北.
			if(cityName.equals("阿拉善")){
				cityName = cityName + "盟" ;
			}else if(cityName.equals("台北")){
				cityName = "台湾";
				cityTv.setText("台北");
			}

			waitDialog.show();

			// The four municipalities are matched exactly against province names. The code keeps
			// the first three digits of the province id and appends 100, so an id of 310000
			// becomes 310100.
			if(cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")){
				for(int i = 0 ; i<options1Items.size();i++){
					if(cityName.equals(options1Items.get(i).getName())){
						cityCode = options1Items.get(i).getId()+"";
						cityCode = cityCode.substring(0,3)+"100" ;
						PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName："+options1Items.get(i).getName());
					}
				}
			}else {
				PrintUtil.log("http---> options1Items.size():"+options1Items.size());
				// Other names are matched by substring: first against each province's cities,
				// then, when a city's name does not contain cityName, against that city's
				// districts. The first hit in list order wins, and flag breaks out of all loops.
				for (int p = 0; p < options1Items.size(); p++) {
					boolean flag = false ;
					for (int c = 0; c < options1Items.get(p).getAreaFormArrayList().size(); c++) {
						//判断市
						if (options1Items.get(p).getAreaFormArrayList().get(c).getName().contains(cityName)){
							cityCode = options1Items.get(p).getAreaFormArrayList().get(c).getId()+"";
							PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName："+options1Items.get(p).getAreaFormArrayList().get(c).getName());
							flag = true;
							break;
						}else {
							//判断区
							for (int j = 0; j < options1Items.get(p).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); j++) {
								if (options1Items.get(p).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(j).getName()
										.contains(cityName)){
									cityCode = options1Items.get(p).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(j).getId()+"";
									//根据区获取市code---第一步
									cityCode = cityCode.substring(0,cityCode.length()-2)+"00";
									// A district match ends with the id of its parent city, so
									// cityCode holds the city's id here.
									cityCode = options1Items.get(p).getAreaFormArrayList().get(c).getId()+"";
									PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName："+options1Items.get(p).getAreaFormArrayList().get(c).getName());
									// A district match sets flag as well, so the scan ends here too.
									flag = true;
									break;
								}
							}
							if(flag)
								break ;
						}
					}
					if(flag)
						break ;
				}
			}
			PrintUtil.log("location:--->Json:cityCode:" + cityCode);
			if (!cityCode.isEmpty()) {
				// parseInt expects the ids to be plain integers; an empty code skips it and keeps
				// the old cityId.
				cityId = Integer.parseInt(cityCode);
			}
			waitDialog.dismiss();
			// Both fragments get the same name and id, whichever one is showing.
			allFragment.setCityName(cityName,cityId);
			myFragment.setCityName(cityName,cityId);
		}
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == addTv) {
				startActivity(new Intent(mActivity, OrderActivity.class));
			} else if(v == cityTv){
				Intent intent = new Intent(mActivity, LocationActivity.class);
				startActivityForResult(intent, 11);
			}
		}
	};

	/**
	 * Runs on the background thread. Reads the asset, takes the "data" field as a JSON array of
	 * Province, and builds options2Items and options3Items as lists indexed by province. Each city
	 * holds its districts, or an empty list when it has none.
	 */
	private void initJsonData() {//解析数据

		PrintUtil.log("jsonData");
		String JsonData = getJson("area.json",mActivity);

		Map<String,Object> bean = JSONUtil.getMapStr(JsonData);
		options1Items = provinceList = JSONUtil.getListObj((String)bean.get("data"), Province.class);

		for (int i = 0; i < provinceList.size(); i++) {//遍历省份
			List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
			List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

			for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
				Province.AreaFormArrayListBean CityName = provinceList.get(i).getAreaFormArrayList().get(c);
				cityList.add(CityName);//添加城市
				List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表
				if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
					for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
						Province.AreaFormArrayListBean.AreaFormArrayAreaBean Area = provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d);
						city_AreaList.add(Area);//添加该城市所有地区数据
					}
				}
				Province_AreaList.add(city_AreaList);//添加该省所有地区数据
			}

			/**
			 * 添加城市数据
			 */
			options2Items.add(cityList);

			/**
			 * 添加地区数据
			 */
			options3Items.add(Province_AreaList);
		}

		mHandler.sendEmptyMessage(LOAD_SUCCESS);

	}

	/**
	 * Created on the main thread with its Looper, so both messages are handled there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_DATA:
					// A thread that has already been created is not started again, so LOAD_DATA
					// parses at most once per activity.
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

					// Only dismisses waitDialog; the dialog shown during a city pick is dismissed
					// by onActivityResult itself.
					waitDialog.dismiss();
					PrintUtil.log("location:--->Success");
					break;
			}
		}
	};

	/**
	 * Joins the asset's lines with no separators, decoding with the platform default charset. If
	 * opening or reading fails, the stack trace is printed and whatever was read so far, possibly
	 * an empty string, is returned.
	 */
	public static String getJson(String fileName, Context context) {
		//将json数据变成字符串
		StringBuilder stringBuilder = new StringBuilder();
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
