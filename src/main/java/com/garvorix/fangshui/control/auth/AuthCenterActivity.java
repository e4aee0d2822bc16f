/*
 * Hosts the shop authentication screen: a radio button switches one content container between a
 * shop list fragment and a followed-shops fragment. A city label opens a picker, and the picked
 * name is turned into a numeric area id that is pushed to both fragments. On creation the activity
 * posts a message to its handler, which starts one background thread to parse a bundled area JSON
 * asset into province, city and district lists; that thread posts a success message back when it
 * finishes. The city lookup in onActivityResult reads the parsed province list, so it can only
 * find a code once parsing has finished.
 */
package com.garvorix.fangshui.control.auth;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Implements the pager page-change callbacks, all with empty bodies.
 */
public class AuthCenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    @FindViewById(id = R.id.city)
    private  TextView cityTv;

    @FindViewById(id = R.id.add)
    private View addTv;

    @FindViewById(id = R.id.all)
    private RadioButton allBtn;

    private ShopFollowedFragment shopFollowedFragment;
    private ShopAuthFragment partnerAuthFragment;
    /**
     * Pager order of the two fragments: index 0 is the shop list and index 1 the followed list;
     * MyAdapter serves its pages from this list.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();

    /**
     * Tab labels, in the same order as fragmentArrayList.
     */
    private static final String[] title = {"门店展示","我的关注"};

    private List<String> mDataList = Arrays.asList(title);

    /**
     * Default city label shown until the picker returns a city; cityCode stays empty and cityId
     * stays 0 until a lookup succeeds.
     */
    private String cityName = "杭州市";
    private String cityCode = "";
    private List<Province> provinceList = new ArrayList<>();
    private int cityId;

    /**
     * Replaced by the parse thread and read on the main thread in onActivityResult; volatile makes
     * the new list reference visible to the main thread.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Per-province city lists, and per-province lists of per-city district lists, built in the
     * same index order as options1Items.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    private ConfirmDialog confirmDialog;
    private WaitDialogNoBack waitDialog;

    /**
     * Kept so that a repeated LOAD_DATA message does not start a second parse.
     */
    private Thread thread;


    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    /**
     * Created on the main thread during construction, so messages sent from the parse thread are
     * handled on the main thread, where the dialog may be touched.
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
                    // Reached after initJsonData has finished on the worker thread.
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_auth);
        // Status bar colouring needs API 21 or newer, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        initView();
    }

    private void initView(){

        confirmDialog = new ConfirmDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);
        // Queued rather than run directly, so the parse thread starts only after onCreate has
        // returned.
        mHandler.sendEmptyMessage(LOAD_DATA);

        partnerAuthFragment = new ShopAuthFragment();
        shopFollowedFragment = new ShopFollowedFragment();

        fragmentArrayList.add(partnerAuthFragment);
        fragmentArrayList.add(shopFollowedFragment);

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity,PartnerAuthActivity.class);
                startActivity(intent);
            }
        });

        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity,LocationActivity.class);
                // Request code 11 is the one onActivityResult checks before reading the picked
                // city.
                mActivity.startActivityForResult(intent,11);
            }
        });

        setDefaultFragment(partnerAuthFragment,R.id.content);

        // Checked shows the shop list and unchecked shows the followed list; the listener is set
        // before setChecked below, so a state change there goes through it.
        allBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(allBtn.isChecked()){
                    switchFragment(partnerAuthFragment,R.id.content);
                }else{
                    switchFragment(shopFollowedFragment,R.id.content);
                }
            }
        });
        allBtn.setChecked(true);
    }

    private void getTechInfo(){
        // The success callback opens the tech authentication screen without inspecting the result.
        MainBo.getTechInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                Intent intent = new Intent(mActivity,TechAuthActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, such as from a cancelled picker, skips the lookup, but both fragments are
        // still updated below with the current city.
        if(requestCode == 11 && data != null){
            cityName = data.getStringExtra("city");
            // Two picker names are adjusted before the lookup: "阿拉善" gains the suffix "盟" and "台北"
            // becomes "台湾".
            if(cityName.equals("阿拉善")){
                cityName = cityName + "盟";
            }else if(cityName.equals("台北")){
                cityName = "台湾";
            }
            cityTv.setText(cityName);
            // For the four municipalities the code comes from the matching province id: its first
            // three characters plus "100", so an id of 123456 becomes "123100". The id needs at
            // least three digits, or substring throws.
            if(cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")){
                for(int i = 0;i < options1Items.size();i++){
                    if(cityName.equals(options1Items.get(i).getName())){
                        cityCode = options1Items.get(i).getId()+"";
                        cityCode = cityCode.substring(0,3) + "100";
                    }
                }
            }else{
                boolean isSuccess = false;
                // Otherwise the first city, in province order, whose name contains the picked name
                // wins. Failing that, a district whose name contains it is used, and the enclosing
                // city's id is stored. isSuccess and the breaks stop every loop at the first
                // match.
                for(int i = 0;i < options1Items.size();i++){
                    for(int j = 0;j < options1Items.get(i).getAreaFormArrayList().size() && !isSuccess;j++){
                        String name = options1Items.get(i).getAreaFormArrayList().get(j).getName();
                        if(name.contains(cityName)){
                            cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                            isSuccess = true;
                            break;
                        }else{
                            for(int k = 0;k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size();k++){
                                if(options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)){
                                    cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId() + "";
                                    cityCode = cityCode.substring(0,cityCode.length() - 2) + "00";
                                    cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                                    isSuccess = true;
                                    break;
                                }
                            }
                        }
                    }
                    if(isSuccess){
                        break;
                    }
                }
            }
            // With no match, cityCode keeps its previous value, so cityId stays at the last found
            // id (0 at start); parseInt would throw on a non-numeric id.
            if (!cityCode.isEmpty()) {
                cityId = Integer.parseInt(cityCode);
            }
        }
        // Runs for every result; partnerAuthFragment reloads its list from page 0 on this call.
        partnerAuthFragment.setCityName(cityName,cityId);
        shopFollowedFragment.setCityName(cityName,cityId);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * viewPager的adapter
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are served straight from fragmentArrayList, so the adapter's count and order
            // follow that list.
            return fragmentArrayList.get(position);
        }


        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * 在notifyDataSetChanged时返回类对象的位置，一般重写此方法并返回对象的位置来刷新Fragment
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }


    /**
     * Runs on the parse thread. The asset must be a JSON object whose "data" value is itself a
     * JSON string holding the province array, since that value is cast to String and parsed a
     * second time.
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        //获取json数据
        String jsonData = getJson("area.json",mActivity);
        Map<String,Object> map = JSONUtil.getMapStr(jsonData);
        String areaStr = (String) map.get("data");
        provinceList = JSONUtil.getListObj(areaStr,Province.class);
        /**
         * 添加省份数据
         */
        options1Items = provinceList;

        // options2Items and options3Items are appended to and never cleared, so this must run only
        // once per activity, which the thread guard ensures.
        for (int i = 0;i < provinceList.size();i++){//遍历省份
            ArrayList<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> city_AreaList = new ArrayList<>();

            for (int c=0; c < provinceList.get(i).getAreaFormArrayList().size(); c++){//遍历该省份的所有城市
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(c));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_AreaList_temp = new ArrayList<>();//该城市的所有地区列表

                //无地区数据时保留空列表
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() ==  null
                        || provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() == 0) {
                } else {

                    for (int d=0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
                        city_AreaList_temp.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d));
                    }
                }
                // A city with null or no districts still gets an empty list, so indices in
                // options3Items stay aligned with the cities in options2Items.
                city_AreaList.add(city_AreaList_temp);
            }
            options2Items.add(cityList);
            options3Items.add(city_AreaList);
        }

        // Handled on the main thread, where the wait dialog is dismissed.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }


    /**
     * Reads an asset line by line and joins the lines with no separators, decoded with the
     * platform default charset (UTF-8 on Android); on IOException the text read so far, possibly
     * empty, is returned.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
