/*
 * Hosts three listing fragments switched by radio buttons, and a publish button that opens the
 * publish screen for the checked tab. A city picker turns a chosen city name into a numeric area
 * id, which is passed to all three fragments. The area tree is read from the area.json asset on a
 * background thread started through mHandler, and the parsed provinces land in options1Items,
 * which onActivityResult searches. The thread reports completion by posting LOAD_SUCCESS back to
 * mHandler on the main thread. A city picked before parsing finishes is searched against whatever
 * options1Items holds at that moment.
 */
package com.garvorix.fangshui.control.main;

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
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WaterHometownActivity extends BaseActivity {

    @FindViewById(id = R.id.first)
    private RadioButton rbFirst;
    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;
    @FindViewById(id = R.id.second)
    private RadioButton rbSecoond;
    @FindViewById(id = R.id.third)
    private RadioButton rbThird;
    @FindViewById(id = R.id.add)
    private TextView addTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;

    private WaitDialogNoBack waitDialog;
    private FreeCarFragment firstFragment;
    private RoadCarFragment secondFragment;
    private SelectionFragment thirdFragment;

    private List<Province> provinceList = new ArrayList<>();
    /**
     * volatile because the parsing thread replaces this reference while the main thread reads it
     * in onActivityResult.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Built in parallel with options1Items: index i in each list belongs to province i.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();//2级
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();//3级

    private String cityName = "";
    /**
     * cityCode holds the last matched id as text and is never cleared, so a later name that
     * matches nothing keeps the previous code. cityId is its parsed integer.
     */
    private String cityCode = "";
    private int cityId;

    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private Thread thread;
    /**
     * Created on the main thread during construction, so it handles messages there. LOAD_DATA
     * starts the parsing thread, and LOAD_SUCCESS closes the wait dialog and logs.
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
                                // 写子线程中的操作，解析省市区数据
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_hometown);
        initView();
    }

    private void initView() {
        //Android 5.0以上状态栏背景可以进行修改，在5.0以上运行
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // The message is queued rather than handled at once, so waitDialog is assigned before the
        // handler runs it after initView returns.
        mHandler.sendEmptyMessage(LOAD_DATA);
        waitDialog = new WaitDialogNoBack(mActivity);
        firstFragment = new FreeCarFragment();
        secondFragment = new RoadCarFragment();
        thirdFragment = new SelectionFragment();
        // firstFragment is shown from the start; the other two are only created here and are shown
        // once their button is checked.
        setDefaultFragment(firstFragment, R.id.content);
        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked buttons are read instead of checkedId, so they are tested in the
                // order first, second, third.
                if (rbFirst.isChecked()) {
                    switchFragment(firstFragment, R.id.content);
                } else if (rbSecoond.isChecked()) {
                    switchFragment(secondFragment, R.id.content);
                } else if (rbThird.isChecked()) {
                    switchFragment(thirdFragment, R.id.content);
                }
            }
        });

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rbFirst.isChecked()) {//免费车源
                    startActivity(new Intent(mActivity, PublishFreeCarActivity.class));
                } else if (rbSecoond.isChecked()) {//长途车源
                    startActivity(new Intent(mActivity, PublishRoadCarActivity.class));
                } else {//精选车源
                    startActivity(new Intent(mActivity, PublishSelectionActivity.class));
                }
            }
        });

        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                // Request code 11 is what onActivityResult matches the picked city against.
                startActivityForResult(intent, 11);
            }
        });

        // Checking the first button after the listener is attached makes the listener run once and
        // switch to firstFragment.
        rbFirst.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);
        // resultCode is not checked, so any return carrying data with this request code is
        // handled.
        if (requestCode == 11 && data != null) {//city
            cityName = data.getStringExtra("city");
            cityTv.setText(cityName);
            // Only cityName, which is used for matching, is adjusted; the label keeps the picked
            // text. 阿拉善 gets 盟 appended, and 台北 is matched as 台湾 while the label stays 台北.
            if (cityName.equals("阿拉善")) {
                cityName = cityName + "盟";
            } else if (cityName.equals("台北")) {
                cityName = "台湾";
                cityTv.setText("台北");
            }
            waitDialog.show();
            // The four municipalities are matched against province names. The first three
            // characters of the province id plus "100" give the code, so an id of 110000 becomes
            // 110100. The id must have at least three characters, or substring throws.
            if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {//直辖市
                for (int i1 = 0; i1 < options1Items.size(); i1++) {
                    // The loop does not break, so if several provinces matched, the last one would
                    // set cityCode.
                    if (cityName.equals(options1Items.get(i1).getName())) {
                        cityCode = options1Items.get(i1).getId() + "";
                        cityCode = cityCode.substring(0, 3) + "100";//市级别
                        PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i1).getName());
                    }
                }
            } else {
                PrintUtil.log("http---> options1Items.size():" + options1Items.size());
                for (int i = 0; i < options1Items.size(); i++) {//遍历省直辖市
                    boolean isFind = false;
                    for (int i1 = 0; i1 < options1Items.get(i).getAreaFormArrayList().size(); i1++) {//遍历市
                        // Matching uses contains, so the first city in file order whose name
                        // includes the picked text wins; for example, 广州 matches 广州市.
                        if ((options1Items.get(i).getAreaFormArrayList().get(i1).getName()).contains(cityName)) {
                            cityCode = options1Items.get(i).getAreaFormArrayList().get(i1).getId() + "";
                            PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(i1).getName());
                            isFind = true;
                            break;
                        } else {//区县
                            // If the city name itself does not match, its districts are searched.
                            // A district hit stores the parent city's id and ends the search too.
                            for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().get(i1).getAreaFormArrayArea().size(); j++) {
                                if (options1Items.get(i).getAreaFormArrayList().get(i1).getAreaFormArrayArea().get(j).getName().contains(cityName)) {
                                    cityCode = options1Items.get(i).getAreaFormArrayList().get(i1).getAreaFormArrayArea().get(j).getId() + "";
                                    String areaCode = cityCode.substring(0, cityCode.length() - 2) + "00";//市级别
                                    cityCode = options1Items.get(i).getAreaFormArrayList().get(i1).getId() + "";

                                    PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(i1).getName());
                                    isFind = true;
                                    break;
                                }
                            }
                            // Both loops are left once isFind is set, so the first hit in file
                            // order ends the whole search.
                            if (isFind) {
                                break;
                            }
                        }
                    }
                    if (isFind) {
                        break;
                    }
                }
            }
            PrintUtil.log("location:--->Json:cityCode:" + cityCode);
            // Reached only when no name has matched since the activity started. The dialog is
            // closed and the fragments keep their previous city.
            if (cityCode.isEmpty()) {
                waitDialog.dismiss();
                return;
            }
            // parseInt throws NumberFormatException if the id text is not a plain integer.
            cityId = Integer.parseInt(cityCode);
            firstFragment.setCityName(cityId);
            secondFragment.setCityName(cityId);
            thirdFragment.setCityName(cityId);
            waitDialog.dismiss();
        }
    }


    /**
     * 解析省市区json数据
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        // The whole asset is read on this background thread. Its "data" entry must be a String
        // holding the province array, which is parsed again into Province objects.
        String JsonData = getJson("area.json", mActivity);
        Map map = JSONUtil.getMapStr(JsonData);
        provinceList = JSONUtil.getListObj((String) map.get("data"), Province.class);
        // options1Items and provinceList refer to the same list. The main thread sees it once this
        // reference is written through the volatile field.
        options1Items = provinceList;
        for (int i = 0; i < provinceList.size(); i++) {//遍历省直辖市
            List<Province.AreaFormArrayListBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省市
                CityList.add(provinceList.get(i).getAreaFormArrayList().get(c));//添加城市

                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                // A city with null or empty district data still gets an empty list, so
                // options3Items.get(i).get(c) exists for every city c.
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null &&
                        provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
                    for (int a = 0; a < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); a++) {//该城市的区县数据
                        City_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(a));
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            // Entries are appended to lists that start empty. The thread guard in mHandler lets
            // this parse run once per activity.
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
        // The completion is posted back rather than handled here, so the dialog is only touched on
        // the main thread.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    //根据assets文件名获取文件里面的内容
    public static String getJson(String fileName, Context context) {
        // Lines are joined without their line breaks, which JSON does not need. On an IOException
        // the trace is printed and whatever was read so far is returned.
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
