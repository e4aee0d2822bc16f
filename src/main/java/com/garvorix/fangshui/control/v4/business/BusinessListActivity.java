/*
 * Shows a business list screen whose content area switches, through a radio button, between a full
 * list fragment and a followed list fragment. On creation a handler message starts a background
 * thread that parses the area.json asset into a province → city → district tree and then posts
 * LOAD_SUCCESS back to the handler. When the location picker returns, the chosen name is searched
 * in that tree to get a numeric code, and the name and code are passed to the list fragment. The
 * search uses whatever options1Items holds at that moment, which is an empty list until parsing
 * assigns it.
 */
package com.garvorix.fangshui.control.v4.business;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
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

public class BusinessListActivity extends BaseActivity {
    @FindViewById(id = R.id.add)
    private TextView addTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.all)
    private RadioButton allBtn;

    private BusinessListFragment businessListFragment;
    private BusinessFollowedFragment followedFragment;

    private String cityName = "杭州市";
    /**
     * Stays 0 until a lookup produces a non-empty code.
     */
    private int cityId;
    private String cityCode = "";
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Assigned on the loader thread in initJsonData and read on the main thread in
     * onActivityResult.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * options2Items and options3Items are filled in parallel with the province list, so index i in
     * each belongs to province i.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    private WaitDialogNoBack waitDialog;
    /**
     * Non-null after the first LOAD_DATA, so a repeated LOAD_DATA never starts a second parse.
     */
    private Thread thread;
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addTv) {
                // Reuses the intent that started this screen, so its extras are passed on to
                // BusinessActivity.
                Intent addIntent = getIntent();
                addIntent.setClass(mActivity, BusinessActivity.class);
                startActivity(addIntent);
            } else if (v == cityTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                // Request code 11 is the only one that onActivityResult handles.
                startActivityForResult(intent, 11);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_business);
        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        waitDialog = new WaitDialogNoBack(mActivity);
        // Handled only after initView returns to the message loop, and waitDialog is created first
        // because LOAD_SUCCESS dismisses it.
        mHandler.sendEmptyMessage(LOAD_DATA);
        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        businessListFragment = new BusinessListFragment();
        followedFragment = new BusinessFollowedFragment();
        setDefaultFragment(businessListFragment, R.id.content);
        // The listener reads allBtn itself: checked shows the full list, unchecked shows the
        // followed list.
        allBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (allBtn.isChecked()) {
                    switchFragment(businessListFragment, R.id.content);
                } else {
                    switchFragment(followedFragment, R.id.content);
                }
            }
        });
        // Runs after the listener is registered, so if the button was unchecked this switches to
        // the list fragment through the listener.
        allBtn.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);
        if (requestCode == 11 && data != null) {
            cityName = data.getStringExtra("city");
            // The label is set before cityName is rewritten, so the screen keeps the picked name
            // while the lookup uses the rewritten one.
            cityTv.setText(cityName);
            if (cityName.equals("阿拉善")) {
                cityName += "盟";
            } else if (cityName.equals("台北")) {
                cityName = "台湾";
                cityTv.setText("台北");
            }

            waitDialog.show();
            // The four named cities are matched against province names. Their code keeps the first
            // three digits of the province id and appends "100"; for example, id 110000 gives
            // "110" + "100" = "110100".
            if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
                for (int i = 0; i < options1Items.size(); i++) {
                    if (cityName.equals(options1Items.get(i).getName())) {
                        cityCode = options1Items.get(i).getId() + "";
                        cityCode = cityCode.substring(0, 3) + "100";
                        PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                    }
                }
            } else {
                // Every other name is matched by substring against each province's city names and
                // then against that city's districts. The first hit in iteration order wins.
                boolean isBreak = false;
                PrintUtil.log("http---> options1Items.size():" + options1Items.size());
                loop:
                for (int i = 0; i < options1Items.size(); i++) {
                    for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                        if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                            cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                            PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            // Flag read after the inner loop so that a city match also stops the
                            // outer province loop.
                            isBreak = true;
                            break;
                        } else {
                            for (int z = 0; z < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); z++) {
                                if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(z).getName().contains(cityName)) {
                                    cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(z).getId() + "";
                                    cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                    // The stored code is the enclosing city's id, so a district
                                    // match reports its city rather than the district.
                                    cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                                    PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                    // A district match ends the whole search, like a city match.
                                    break loop;
                                }
                            }
                        }
                    }
                    if (isBreak) {
                        break;
                    }
                }
            }

            PrintUtil.log("location:--->Json:cityCode:" + cityCode);
            // If nothing matched, cityCode keeps its previous value. If it was never set, cityId
            // keeps its previous value too.
            if (!cityCode.isEmpty()) {
                cityId = Integer.parseInt(cityCode);
            }
            waitDialog.dismiss();
        }
        businessListFragment.setCityName(cityName, cityId);
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * activity, which lets the loader thread reach the dialog through it.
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
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
        }
    };

    /**
     * Runs on the loader thread. It parses the "data" field of the asset JSON into provinces and
     * then builds per-province city lists and per-city district lists. A null or empty district
     * list becomes an empty list, so every city still has an entry at its own index in
     * options3Items.
     */
    private void initJsonData() {
        PrintUtil.log("jsonData");
        String jsonData = getJson("area.json", mActivity);
        provinceList = JSONUtil.getListObj(JSONUtil.getMapStr(jsonData).get("data"), Province.class);
        // Published to the volatile field before options2Items and options3Items are filled.
        options1Items = provinceList;
        for (int i = 0; i < provinceList.size(); i++) {
            List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> areaList = new ArrayList<>();
            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(j));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_AreaList = new ArrayList<>();
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() == null || provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() == 0) {
                } else {
                    for (int z = 0; z < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); z++) {
                        city_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(z));
                    }
                }
                areaList.add(city_AreaList);
            }
            options2Items.add(cityList);
            options3Items.add(areaList);
        }
        // Hands completion back to the main thread, where the handler dismisses the wait dialog.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }


    /**
     * Reads the asset line by line and joins the lines with no separator. On an IOException it
     * logs the trace and returns whatever was read, which may be an empty string.
     */
    public static String getJson(String filePath, Context context) {
        StringBuilder bf = new StringBuilder();
        AssetManager am = context.getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(filePath)))) {
            String line;
            while ((line = br.readLine()) != null) {
                bf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bf.toString();
    }
}
