/*
 * Hosts two repair-list fragments, all requests and the user's own, switched by a radio group,
 * plus buttons to add a request and to pick a city. On start it parses a bundled province, city
 * and district JSON asset on a background thread, handing the start and end signals through
 * mHandler on the main thread. When the city picker returns a name, onActivityResult searches the
 * parsed tree for a matching entry, turns its id into cityId and passes the name and id to both
 * fragments. A pick that arrives before parsing has finished searches an empty list and leaves the
 * previous code in place.
 */
package com.garvorix.fangshui.control.v4.repair;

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

public class RepairListActivity extends BaseActivity {
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;
    @FindViewById(id = R.id.all)
    private RadioButton allButton;
    @FindViewById(id = R.id.add)
    private TextView addTv;

    /**
     * Name passed to the fragments; it can differ from the shown label, as for the two special
     * cases in onActivityResult.
     */
    private String cityName = "";//当前城市名称
    private String cityCode = "";//当前城市行政区号
    /**
     * Stays 0 until a lookup succeeds, and keeps its last value when a later lookup finds nothing.
     */
    private int cityId;  //当前城市ID
    private AllRepairListFragment allFragment;
    private MyRepairListFragment myFragment;


    private WaitDialogNoBack waitDialog;
    /**
     * Created at most once, so repeated LOAD_DATA messages never start a second parse.
     */
    private Thread thread;
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private List<Province> provinceList = new ArrayList<>();  // 省
    /**
     * Written by the parse thread and read on the main thread in onActivityResult; volatile makes
     * the replaced list reference visible across those threads.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Per-province city lists and per-city district lists, built in the same order as
     * options1Items so index i in each refers to the same province.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_repair);
        initView();
    }

    private void initView(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        // Only queued here; the handler runs after onCreate returns, by which time waitDialog
        // below has been created.
        mHandler.sendEmptyMessage(LOAD_DATA);//加载数据
        waitDialog = new WaitDialogNoBack(mActivity);
        allFragment = new AllRepairListFragment();
        myFragment = new MyRepairListFragment();
        // The all-requests fragment is shown first; setChecked(true) at the end keeps the radio
        // state matching it.
        setDefaultFragment(allFragment,R.id.content);
        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener reads allButton directly instead of checkedId, so any other checked
                // option selects the user's own list.
                if (allButton.isChecked()){
                    switchFragment(allFragment,R.id.content);
                }else {
                    switchFragment(myFragment,R.id.content);
                }
            }
        });

        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        allButton.setChecked(true);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addTv){
                startActivity(new Intent(mActivity,RepairActivity.class));
            }else if (v == cityTv){//切换城市
                Intent intent = new Intent(mActivity, LocationActivity.class);
                // Request code 11 is the value onActivityResult checks to recognise the city
                // picker's reply.
                startActivityForResult(intent, 11);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);

        // A cancelled picker usually returns null data, in which case nothing changes.
        if (requestCode == 11 && data != null) {

            String str = data.getStringExtra("city");
            //当城市
            cityName = str;
            cityTv.setText(cityName);

            // The name is adjusted before lookup only; the label set just above still shows the
            // picked name, except for the second case, which sets its own label.
            if (cityName.equals("阿拉善")){
                cityName = cityName + "盟";//避免重名，将其改成阿拉善盟
            }else if (cityName.equals("台北")){
                cityName = "台湾";
                cityTv.setText("台北");
            }

            waitDialog.show();
            //查找地址编码
            if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")){
                //直辖市处理
                for (int i = 0; i < options1Items.size(); i++) {
                    // For the four municipalities the match is made at province level, and every
                    // matching province overwrites cityCode.
                    if (cityName.equals(options1Items.get(i).getName())) {
                        cityCode = "" + options1Items.get(i).getId();
                        // Keeps the first three characters of the province id and appends "100";
                        // an id of 110000 gives "110100". An id shorter than three characters
                        // would throw here.
                        cityCode = cityCode.substring(0,3) + "100";
                        PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                    }
                }
            }else {
                //非直辖市处理
                PrintUtil.log("http---> options1Items.size():"+ options1Items.size());
                //先简单匹配
                boolean isBreak = false;
                // Cities are checked with contains, so a picked name matches any city whose name
                // includes it; the first match in province order wins.
                for (int i = 0; i < options1Items.size(); i++) {
                    for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                        // A city whose own name matches is taken at once; only otherwise are its
                        // districts searched.
                        if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)){
                            //市级
                            cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                            PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            isBreak = true;
                            break;
                        }else {
                            //城区
                            for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                                // A district match takes the parent city's id and sets isBreak,
                                // so the search ends there too.
                                if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)){
                                    cityCode = ""+options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
                                    cityCode = cityCode.substring(0,cityCode.length() - 2) + "00";
                                    //县级
                                    cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                                    PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                    isBreak = true;
                                    break;
                                }
                            }
                            // Leaves the city loop after a district match; the province loop below
                            // is left by the same flag.
                            if (isBreak) {
                                break;
                            }
                        }
                    }
                    // A city-level or district-level match sets isBreak.
                    if (isBreak) {
                        break;
                    }
                }

            }
            PrintUtil.log("location:--->Json:cityCode:" + cityCode);
            // An empty code means no match was ever found, and parseInt is skipped so cityId keeps
            // its earlier value; a non-numeric code would throw NumberFormatException.
            if (!cityCode.isEmpty()) {
                cityId = Integer.parseInt(cityCode);
            }

            waitDialog.dismiss();
            // Both fragments are updated even though only one is visible, so switching tabs shows
            // the same city.
            allFragment.setCityName(cityName, cityId);
            myFragment.setCityName(cityName, cityId);
        }
    }

    /**
     * A Handler built with no looper binds to the thread that creates the activity, the main
     * thread, so LOAD_SUCCESS from the parse thread is handled where the dialog may be touched.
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
                // Dismisses the dialog whether or not it was shown, marking the end of parsing.
                case LOAD_SUCCESS:
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
        }
    };

    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        // Runs on the background thread; on a read error getJson returns what it read so far,
        // possibly an empty string.
        String JsonData = getJson("area.json", mActivity);//获取assets目录下的json文件数据
        Map map = JSONUtil.getMapStr(JsonData);

        // The asset is a JSON object whose "data" member holds the province array.
        provinceList = JSONUtil.getListObj((String) map.get("data"),Province.class);
        // options1Items is set in one assignment after the list is fully parsed, so the main
        // thread sees either the empty list or the complete one.
        options1Items = provinceList;

        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(c));

                /**
                 * 添加地区数据
                 */
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> province_AreaList_AreaList = new ArrayList<>();//该城市的所有地区列表

                // A city with a null or empty district list still gets an empty list, which keeps
                // the district lists aligned with the city list by index.
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); k++) {//该城市对应地区所有数据
                        province_AreaList_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(k));
                    }
                }

                province_AreaList.add(province_AreaList_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }

        // Sent after all three levels are built, so the LOAD_SUCCESS handler runs only after the
        // data is complete.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);

    }

    /**
     * Reads a whole asset into one string using the platform default charset; lines are joined
     * without separators, which is harmless for JSON.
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
            // The exception is only printed; the caller receives whatever was read before the
            // failure.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
