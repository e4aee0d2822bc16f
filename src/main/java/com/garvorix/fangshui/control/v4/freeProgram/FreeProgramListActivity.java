/*
 * Lists free programs in two fragments, "all" and "mine", swapped by a radio group, and gives both
 * the same filters. One filter is a scheme type picked from a fixed list of names; the other is a
 * city picked in LocationActivity. A city name is resolved to a numeric code by searching a
 * province, city and area tree. That tree is parsed from the asset area.json on a worker thread,
 * which a handler message starts during setup. The resolved code and name are passed to both
 * fragments through setCityName.
 */
package com.garvorix.fangshui.control.v4.freeProgram;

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
import com.garvorix.fangshui.dialog.ChooseDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 免费方案列表
 */
public class FreeProgramListActivity extends BaseActivity {

	/** 添加 */
	@FindViewById(id = R.id.add)
	private TextView addTv;

	/** 城市名 */
	@FindViewById(id = R.id.city)
	private TextView cityTv;
	/** 全部、我的选项 */
	@FindViewById(id = R.id.option)
	private RadioGroup optionRg;
	/**
	 * Its checked state alone decides the fragment: checked shows allFragment, any other choice
	 * shows myFragment.
	 */
	@FindViewById(id = R.id.all)
	private RadioButton allButton;
	/** 方案类型 */
	@FindViewById(id = R.id.scheme_type)
	private TextView schemeTypeTv;

	/**
	 * Both fragments are created once and reused across switches, and each filter change is sent
	 * to both.
	 */
	private AllFreeProgramListFragment allFragment;
	private MyFreeProgramListFragment myFragment;

	/**
	 * Last resolved city code as an int; it stays 0 until a lookup first matches.
	 */
	private int cityId;
	private String cityName = "";
	private String cityCode = "";
	private List<Province> provinceList = new ArrayList<>();
	/**
	 * Assigned on the parsing thread and read on the main thread; until parsing ends it is empty,
	 * so a city lookup then finds nothing.
	 */
	private volatile List<Province> options1Items = new ArrayList<>();
	/**
	 * Built by initJsonData, one entry per province in the same order as options1Items.
	 */
	private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
	private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

	/**
	 * The array order defines the type numbers sent to the fragments: index plus one.
	 */
	private String[] schemeTypes = new String[]{"防水修缮综合方案", "土建防水方案", "市政、地铁、隧道防水方案",
			"人工湖及其他特种防水方案", "图集、标书、配方、技术等文案"};
	private List<String> nameList = new ArrayList<>();

	private ChooseDialog chooseDialog;
	private WaitDialogNoBack waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_program_free);
		initView();
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= 21) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		// Parsing starts as early as possible so the tree is usually ready before the user picks a
		// city.
		mHandler.sendEmptyMessage(LOAD_DATA);
		chooseDialog = new ChooseDialog(mActivity);
		for(int i=0; i<schemeTypes.length; i++) {
			nameList.add(schemeTypes[i]);
		}
		chooseDialog = new ChooseDialog(mActivity);
		waitDialog = new WaitDialogNoBack(mActivity);

		allFragment = new AllFreeProgramListFragment();
		myFragment = new MyFreeProgramListFragment();
		setDefaultFragment(allFragment, R.id.content);
		optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (allButton.isChecked()) {
					switchFragment(allFragment, R.id.content);
				} else {
					switchFragment(myFragment, R.id.content);
				}
			}
		});
		addTv.setOnClickListener(click);
		cityTv.setOnClickListener(click);
		schemeTypeTv.setOnClickListener(click);
		allButton.setChecked(true);
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view == addTv) {
				startActivity(new Intent(mActivity, FreeProgramActivity.class));
			} else if(view == cityTv) {
				Intent intent = new Intent(mActivity, LocationActivity.class);
				// Request code 11 is the one onActivityResult checks for.
				startActivityForResult(intent, 11);
			} else if(view == schemeTypeTv) {
				chooseDialog.setConfirmListener(nameList, new ChooseDialog.ChooseListener() {
					@Override
					public void choose(String name) {
						schemeTypeTv.setText(name);
						// The picked name is matched back to its index. Example: "土建防水方案" is index
						// 1, so type 2 is sent; a name with no match leaves 0 and sends 1.
						int type = 0;
						for(int i=0; i<schemeTypes.length; i++) {
							if(name.equals(schemeTypes[i])) {
								type = i;
							}
						}
						type = type + 1;
						allFragment.setType(type);
						myFragment.setType(type);
					}
				});
				chooseDialog.show();
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);
		if (requestCode == 11) {
			// A null intent, such as when the picker is left without a choice, leaves all filters
			// unchanged.
			if (data != null) {
				// The label and the search name can differ: "阿拉善" is shown as is but searched with
				// "盟" appended, and "台北" stays on the label but is searched as "台湾".
				cityName = data.getStringExtra("city");
				cityTv.setText(cityName);
				if (cityName.equals("阿拉善")) {
					cityName = cityName + "盟";
				} else if(cityName.equals("台北")) {
					cityName = "台湾";
					cityTv.setText("台北");
				}
				waitDialog.show();
				// The four names listed here are searched at province level; every other name is
				// matched by substring against city and then area names.
				if(!cityName.equals("北京市") && !cityName.equals("上海市") && !cityName.equals("重庆市") && !cityName.equals("天津市")) {
					PrintUtil.log("http---> options1Items.size():" + options1Items.size());
					boolean isBroken = false;
					loop:
					for(int i=0; i<options1Items.size(); i++) {
						for(int j=0; j<options1Items.get(i).getAreaFormArrayList().size(); j++) {
							// A second-level hit sets isBroken and leaves both outer loops. A
							// third-level hit stores its parent's id and ends the search too.
							if(options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
								cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
								PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName："
										+ options1Items.get(i).getAreaFormArrayList().get(j).getName());
								isBroken = true;
								break;
							} else {
								for(int k=0; k<options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
									if(options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName()
											.contains(cityName)) {
										// An area-level match ends with the id of the enclosing
										// city entry, so an area pick resolves to its city's code.
										cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId() + "";
										cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
										cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
										PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName："
												+ options1Items.get(i).getAreaFormArrayList().get(j).getName());
										break loop;
									}
								}
							}
						}
						if(isBroken) {
							break;
						}
					}
				} else {
					// Example for a province id "123456": its first three characters plus "100"
					// give "123100". This needs an id of at least three characters.
					for(int i=0; i<options1Items.size(); i++) {
						if(cityName.equals(options1Items.get(i).getName())) {
							cityCode = options1Items.get(i).getId() + "";
							cityCode = cityCode.substring(0, 3) + "100";
							PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName："
									+ options1Items.get(i).getName());
						}
					}
				}
				PrintUtil.log("location:--->Json:cityCode:" + cityCode);
				// With no match cityCode keeps the previous pick's value. If nothing ever matched
				// it is still empty and cityId keeps its value.
				if (!cityCode.isEmpty()) {
					// cityCode is built only from ids, so it parses as an int.
					cityId = Integer.parseInt(cityCode);
				}
				waitDialog.dismiss();
				// The search form of the name, such as the one with "盟" appended, is sent, not the
				// label text.
				allFragment.setCityName(cityName, cityId);
				myFragment.setCityName(cityName, cityId);
			}
		}
	}

	/**
	 * Created on the first LOAD_DATA message; later LOAD_DATA messages do not start a second
	 * parse.
	 */
	private Thread thread;

	private static final int LOAD_DATA = 1;
	private static final int LOAD_SUCCESS = 2;

	/**
	 * Created during field setup on the main thread, so handleMessage runs there; it is how the
	 * parsing thread reports back.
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
								// 写子线程中的操作,解析省市区数据
								initJsonData();
							}
						});
						thread.start();
					}
					break;
				case LOAD_SUCCESS:
					// Dismisses the wait dialog, which onActivityResult also shows and dismisses
					// around a lookup.
					waitDialog.dismiss();
					PrintUtil.log("location:--->Success");
					break;
			}
		}
	};

	/** 解析Json数据 */
	private void initJsonData() {
		PrintUtil.log("jsonData");
		// Reads the whole asset, takes the string under its "data" key and parses that into
		// Province objects.
		String jsonData = JSONUtil.getMapStr(FreeProgramListActivity.getJson("area.json", mActivity)).get("data");
		// options1Items and provinceList end up as the same list, which the city lookup searches.
		options1Items = provinceList = JSONUtil.getListObj(jsonData, Province.class);
		for (int i = 0; i < provinceList.size(); i++) {
			List<Province.AreaFormArrayListBean> province = new ArrayList<>();
			List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> province2 = new ArrayList<>();
			for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {
				province.add(provinceList.get(i).getAreaFormArrayList().get(j));
				List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> province3 = new ArrayList<>();
				// A city with a null or empty area list still adds an empty list, so the indices
				// of options3Items stay in step with the cities.
				if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() != null &&
						provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() != 0) {
					for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
						province3.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
					}
				}
				province2.add(province3);
			}
			options2Items.add(province);
			options3Items.add(province2);
		}
		// Reports completion to the main thread, since the dialog must not be touched from this
		// worker.
		mHandler.sendEmptyMessage(LOAD_SUCCESS);
	}

	/**
	 * Lines are joined with no separator, which JSON parsing tolerates. On IOException the trace
	 * is printed and whatever was read so far, possibly nothing, is returned. The reader is closed
	 * by try-with-resources.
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
