/*
 * Lets the user browse people in two tabs, all and followed, and narrow both tabs to a chosen
 * city. On creation it posts LOAD_DATA to its handler, which starts one worker thread that parses
 * the area.json asset into province, city and district lists and then posts LOAD_SUCCESS back. A
 * city picked in LocationActivity returns through onActivityResult, which searches those lists for
 * a numeric code and passes the name and code to both fragments. The lists can only be searched
 * once the worker has replaced options1Items, so a pick made before that finds nothing.
 */
package com.garvorix.fangshui.control.mine.addPeople;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class AddPeopleActivity extends BaseActivity {
    @FindViewById(id = R.id.tv_title)
    private TextView tvTitle;
    @FindViewById(id = R.id.all)
    private RadioButton allButton;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.add)
    private TextView addTv;

    private WaitDialogNoBack waitDialog;

    /**
     * Numeric form of cityCode, passed with cityName to both fragments; stays 0 until a pick
     * resolves to a code.
     */
    private int cityId;
    private String cityName = "杭州市";
    /**
     * Empty until a search matches, and not cleared between picks, so a pick that matches nothing
     * keeps the previous code.
     */
    private String cityCode = "";

    private AllPeopleFragment addPeopleFragment;
    private PeopleFollowedFragment followedFragment;

    private List<Province> provinceList = new ArrayList<Province>();
    private Thread thread;
    /**
     * Volatile because the worker thread assigns it and onActivityResult reads it on the main
     * thread; until then it is an empty list.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Built in step with options1Items: entry i holds the cities of province i, and options3Items
     * entry i holds one district list per city of that province.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_people);
        this.initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // The same FROM value goes to both fragments' arguments and to AddPeopleDetailActivity;
        // both known values set the same title, and any other value keeps the layout's title.
        from = getIntent().getStringExtra("FROM");
        if (TextUtils.equals("water", from)) {
            tvTitle.setText("工匠之家");
        } else if (TextUtils.equals("other", from)) {
            tvTitle.setText("工匠之家");
        }

        waitDialog = new WaitDialogNoBack(mActivity);
        // Parsing runs off the main thread, started through the handler's LOAD_DATA case.
        mHandler.sendEmptyMessage(LOAD_DATA);


        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);


        addPeopleFragment = new AllPeopleFragment();
        followedFragment = new PeopleFollowedFragment();
        // One Bundle serves as the arguments of both fragments.
        Bundle bundle = new Bundle();
        bundle.putString("FROM", from);
        addPeopleFragment.setArguments(bundle);
        followedFragment.setArguments(bundle);
        setDefaultFragment(addPeopleFragment, R.id.content);

        // Fires on both check and uncheck, so when this button loses its check to another button
        // of its group, the followed fragment is shown.
        allButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (allButton.isChecked()) {
                    switchFragment(addPeopleFragment, R.id.content);
                } else {
                    switchFragment(followedFragment, R.id.content);
                }
            }
        });

        // If the button was unchecked, this fires the listener above, which switches to
        // addPeopleFragment, already placed by setDefaultFragment.
        allButton.setChecked(true);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addTv) {
                Intent intent = new Intent(mActivity, AddPeopleDetailActivity.class);
                intent.putExtra("FROM", from);
                startActivity(intent);
            } else if (v == cityTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                // Request code 11 is the one onActivityResult matches.
                startActivityForResult(intent, 11);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);
        // resultCode is not checked, so any result that carries data is handled.
        if (requestCode == 11 && data != null) {
            cityName = data.getStringExtra("city");
            cityTv.setText(cityName);

            // The label keeps the returned name, but the search name is rewritten in two cases:
            // 阿拉善 gains 盟, and 台北 is searched as 台湾.
            if (cityName.equals("阿拉善")) {
                cityName = cityName + "盟";
            } else if (cityName.equals("台北")) {
                cityName = "台湾";
                cityTv.setText("台北");
            }

            waitDialog.show();
            // These four names are matched against province names rather than cities, and the code
            // is built from the province id.
            if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
                for (int i = 0; i < options1Items.size(); i++) {
                    if (cityName.equals(options1Items.get(i).getName())) {
                        cityCode = options1Items.get(i).getId() + "";
                        // Keeps the first three characters of the province id and appends 100; for
                        // an id of 123456 this gives 123100.
                        cityCode = cityCode.substring(0, 3) + "100";
                        PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                    }
                }
            } else {
                PrintUtil.log("http---> options1Items.size():" + options1Items.size());
                boolean isChanged = false;
                // The labelled loop lets a city-level or district-level match end the whole
                // search, so the first match gives cityCode.
                Loop:
                for (int provinceFlag = 0; provinceFlag < options1Items.size(); provinceFlag++) {
                    for (int i = 0; i < options1Items.get(provinceFlag).getAreaFormArrayList().size(); i++) {
                        // contains is a substring test, so the first city whose name includes the
                        // search name wins, in province order and then city order.
                        if (options1Items.get(provinceFlag).getAreaFormArrayList().get(i).getName().contains(cityName)) {
                            cityCode = options1Items.get(provinceFlag).getAreaFormArrayList().get(i).getId() + "";
                            PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(provinceFlag).getAreaFormArrayList().get(i).getName());
                            isChanged = true;
                            break Loop;
                        }
                        // A city's districts are checked only after that city's own name failed to
                        // match.
                        for (int j = 0; j < options1Items.get(provinceFlag).getAreaFormArrayList().get(i).getAreaFormArrayArea().size(); j++) {
                            if (options1Items.get(provinceFlag).getAreaFormArrayList().get(i).getAreaFormArrayArea().get(j).getName().contains(cityName)) {
                                cityCode = options1Items.get(provinceFlag).getAreaFormArrayList().get(i).getAreaFormArrayArea().get(j).getId() + "";
                                cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                // This overwrites the value computed just above, so a district
                                // match yields the id of its city, not of the district.
                                cityCode = options1Items.get(provinceFlag).getAreaFormArrayList().get(i).getId() + "";
                                PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(provinceFlag).getAreaFormArrayList().get(i).getName());
                                break Loop;
                            }
                        }
                    }
                }
            }

            PrintUtil.log("location:--->Json:cityCode:" + cityCode);
            // Empty means no pick has matched yet, so the fragments are left unchanged.
            if (TextUtils.isEmpty(cityCode)) {
                waitDialog.dismiss();
                return;
            }
            // cityCode is always built from integer ids, so parseInt receives digits.
            cityId = Integer.parseInt(cityCode);
            waitDialog.dismiss();
            addPeopleFragment.setCityName(cityName, cityId);
            followedFragment.setCityName(cityName, cityId);
        }

    }

    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    /**
     * Created without a Looper, this handler runs on the thread that built the activity, the main
     * thread, so the worker can post LOAD_SUCCESS to it.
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
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case LOAD_SUCCESS:
                    // Runs on the main thread after the worker has filled all three lists.
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
        }
    };

    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        String JsonData = getJson("area.json", mActivity);//获取assets目录下的json文件数据
        // Takes the data entry of the top-level JSON object and maps it to a list of Province.
        provinceList = JSONUtil.getListObj(JSONUtil.getMapStr(JsonData).get("data"), Province.class);

        /**
         * 添加省份数据
         */
        options1Items = provinceList;


        // options1Items already points at provinceList here, so the volatile write makes the
        // provinces searchable before the two lower levels are built.
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {//遍历该省份的所有城市
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(j));//添加城市
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                // A null or empty district array still adds an empty list, which keeps
                // options3Items indexes aligned with the cities in options2Items.
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() != 0) {
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {//该城市对应地区所有数据
                        City_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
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
        // Sent only after all three lists are complete.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Reads a whole asset as text for initJsonData, on the caller's thread.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            // readLine drops line breaks, so lines are joined directly; the JSON parses the same
            // without them.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On an open or read failure, the text read so far is returned, which is empty if the
            // file could not be opened.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
