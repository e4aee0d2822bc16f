/*
 * Hosts three warranty list fragments behind a radio group and lets the user pick a city that
 * narrows all three. On creation it shows the first list, then posts LOAD_DATA so that a single
 * worker thread parses the bundled area.json into the province tree held in options1Items. Tapping
 * the city label opens LocationActivity. Its result is matched by name against that tree to
 * produce a numeric city id, which is pushed into each fragment through setCityName. Tapping add
 * opens WarrantyActivity. The name lookup can only find something once the worker has stored the
 * parsed list.
 */
package com.garvorix.fangshui.control.v4.warranty;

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

public class WarrantyListActivity extends BaseActivity {

    @FindViewById(id = R.id.all)
    private RadioButton allButton;

    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;

    @FindViewById(id = R.id.city)
    private TextView cityTv;

    @FindViewById(id = R.id.add)
    private TextView addTv;

    /**
     * Created in initView after LOAD_DATA is posted. The message is handled on a later pass of the
     * main loop, so the dialog exists before LOAD_SUCCESS can dismiss it.
     */
    private WaitDialogNoBack waitDialog;

    private static final int LOAD_DATA = 1;    // 加载数据

    private static final int LOAD_SUCCESS = 2;

    /**
     * Set on the first LOAD_DATA and never cleared, so repeated LOAD_DATA messages start at most
     * one parse.
     */
    private Thread thread;


    /**
     * Raw name from LocationActivity, possibly rewritten before lookup. cityCode keeps the last
     * matched id as a decimal string and is not reset between selections, so a name that matches
     * nothing reuses the previous code.
     */
    private String cityName = "";

    private String cityCode = "";

    /**
     * Parsed from cityCode. It stays 0 until the first successful match.
     */
    private int cityId;


    private List<Province> provinceList = new ArrayList<>();			// 省市区

    /**
     * Replaced wholesale by the worker thread in initJsonData and read on the main thread in
     * onActivityResult; volatile makes the new list visible there. It is empty until parsing ends.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Index-aligned with options1Items: options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(j) holds the areas of city j in that province. Both are filled by
     * the worker.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();



    /**
     * Each fragment is created once in initView and kept for the activity's life, so a city chosen
     * while one tab is shown also reaches the other two.
     */
    private WarrantyListFragment listFragment;

    private MyWarrantyListFragment myWarrantyListFragment;

    private FollowedWarrantyListFragment followedWarrantyListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_warranty);
        initView();
    }

    private void initView()
    {
        // Status bar colouring and light mode are applied only from API 21 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        listFragment = new WarrantyListFragment();
        myWarrantyListFragment = new MyWarrantyListFragment();
        followedWarrantyListFragment = new FollowedWarrantyListFragment();

        // The first list is attached directly. Later tab changes go through switchFragment.
        setDefaultFragment(listFragment, R.id.content);

        // Only posts the message. Parsing starts on a background thread once the main loop handles
        // LOAD_DATA.
        mHandler.sendEmptyMessage(LOAD_DATA);
        waitDialog = new WaitDialogNoBack(mActivity);

        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Tabs are identified by child position in the group, not by view id. Children 0,
                // 1 and 2 map to the full list, the user's own list and the followed list, and any
                // other checked id is ignored.
                if (checkedId == group.getChildAt(0).getId())
                {
                    switchFragment(listFragment, R.id.content);
                }
                else if(checkedId == group.getChildAt(1).getId())
                {
                    switchFragment(myWarrantyListFragment, R.id.content);
                }
                else if(checkedId == group.getChildAt(2).getId())
                {
                    switchFragment(followedWarrantyListFragment, R.id.content);
                }
            }
        });

        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        // Set after the listener is attached, so if this changes the checked state,
        // onCheckedChanged runs just as it would for a tap.
        allButton.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:"+requestCode+"  resultCode:"+resultCode);
        // 11 is the request code used when LocationActivity is started from the city label.
        // resultCode is not checked; only the presence of data is.
        if(requestCode == 11){
            if (data != null) {
                // The label shows the name as returned. For two names the lookup key is rewritten
                // below, and for one of them the label is set back to the original text.
                cityName = data.getStringExtra("city");
                cityTv.setText(cityName);
                if (cityName.equals("阿拉善")) {
                    cityName += "盟";
                } else if (cityName.equals("台北")) {
                    cityName = "台湾";
                    cityTv.setText("台北");
                }
                // The dialog is shown and dismissed on the main thread within this one call,
                // around the synchronous search.
                waitDialog.show();
                // Four municipality names are looked up at the top level only. Their code keeps
                // the first three digits of the province id and appends 100: for example, an id of
                // 110000 becomes 110 + 100 = 110100. The id's string form needs at least three
                // characters. The loop does not break, so a later equal name would overwrite
                // cityCode.
                if(cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")){
                    for (int i=0; i<options1Items.size(); i++){
                        if(cityName.equals(options1Items.get(i).getName())){
                            cityCode = "" + options1Items.get(i).getId();
                            cityCode = cityCode.substring(0,3)+"100";
                            PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                        }

                    }
                }else{
                    PrintUtil.log("http---> options1Items.size():"+options1Items.size());
                    // Otherwise a substring match is tried against second-level names, then
                    // against their third-level names. Either match stops the whole search.
                    for (int i=0; i<options1Items.size(); i++){
                        boolean isFind = false;
                        for(int k=0; k < options1Items.get(i).getAreaFormArrayList().size(); k++) {
                            if (options1Items.get(i).getAreaFormArrayList().get(k).getName().contains(cityName)) {
                                cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(k).getId();
                                PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(k).getName());
                                isFind = true;
                                break;
                            }
                            // On a third-level match, cityCode ends up as the enclosing
                            // second-level id, because the line after the trim overwrites it.
                            // isFind is set as well, so no later match overwrites cityCode.
                            for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().get(k).getAreaFormArrayArea().size(); j++) {
                                if (options1Items.get(i).getAreaFormArrayList().get(k).getAreaFormArrayArea().get(j).getName().contains(cityName)) {
                                    cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(k).getAreaFormArrayArea().get(j).getId();
                                    cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                    cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(k).getId();
                                    PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(k).getName());
                                    isFind = true;
                                    break;
                                }
                            }
                            if(isFind){
                                break;
                            }
                        }
                        if(isFind){
                            break;
                        }
                    }
                }

                PrintUtil.log("location:--->Json:cityCode:" + cityCode);
                // An empty code means no match has ever been made, and cityId then keeps its
                // previous value (0 at first).
                if (!cityCode.isEmpty()) {
                    cityId = Integer.parseInt(cityCode);
                }
                // Fragments only store the id and use it on their next request. Android delivers
                // onActivityResult before onResume, so the shown fragment's reload in onResume
                // already sees the new id.
                listFragment.setCityName(cityId);
                myWarrantyListFragment.setCityName(cityId);
                followedWarrantyListFragment.setCityName(cityId);
                waitDialog.dismiss();
            }
        }
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are compared by identity, because one listener is shared by both labels.
            if(view == addTv) {
                Intent intent = new Intent(mActivity, WarrantyActivity.class);
                startActivity(intent);
            }else if(view == cityTv){
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, 11);
            }
        }
    };

    Handler mHandler = new Handler(){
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
                    // Runs on the main thread, posted from the worker at the end of initJsonData.
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
        }
    };

    /**
     * Runs on the worker thread. It reads the asset, takes the data entry of the top-level JSON
     * object as a province list, publishes that list in options1Items, then copies each province's
     * cities and each city's areas into options2Items and options3Items.
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        String JsonData = getJson("area.json",mActivity);//获取assets目录下的json文件数据
        provinceList = JSONUtil.getListObj(JSONUtil.getMapStr(JsonData).get("data"), Province.class);

        // Published before the copies below are made, so the main thread can already search
        // provinces while the nested lists are still being filled.
        options1Items = provinceList;

        for (int i=0;i<provinceList.size();i++){//遍历省份
            List<Province.AreaFormArrayListBean> city = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> city_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int j=0; j<provinceList.get(i).getAreaFormArrayList().size();j++){//遍历该省份的所有城市
                city.add(provinceList.get(i).getAreaFormArrayList().get(j));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                // A city with a null or empty area list still gets its own empty list, which keeps
                // options3Items index-aligned with the cities.
                if(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() == null || provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() == 0){//城市下面区列表为空时使用空列表
                    City_AreaList = new ArrayList<>();
                }else{
                    for (int k=0;k<provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size();k++){//该城市对应地区所有数据data
                        City_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                    }
                }
                city_AreaList.add(City_AreaList);//添加城市所有地区数据
            }
            options2Items.add(city);
            options3Items.add(city_AreaList);
        }
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Returns the asset's lines joined with no separators, decoded with the platform default
     * charset. If the asset cannot be opened or read, the stack trace is printed and whatever was
     * read so far is returned; that is an empty string if opening failed.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // try-with-resources closes the reader, and the asset stream with it, on normal exit
            // and on exception.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
