/*
 * Shows two recommendation pages in a ViewPager that stays in step with a two-button RadioGroup,
 * and turns a city picked in LocationActivity into a numeric area code that is passed to both
 * pages. On creation the Handler gets LOAD_DATA and starts one worker thread, which parses
 * area.json from assets into provinces, cities and districts. When parsing ends, the worker posts
 * LOAD_SUCCESS back to the main thread. onActivityResult then searches the parsed provinces for
 * the picked name. It depends on parsing having finished, because until then options1Items is
 * empty and no code can be found.
 */
package com.garvorix.fangshui.control.center;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.financial.AddRecommendActivity;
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

public class RecommendActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Message codes for mHandler: LOAD_DATA starts the parse thread and LOAD_SUCCESS closes the
     * wait dialog once parsing is done.
     */
    private final static int LOAD_DATA = 1;
    private final static int LOAD_SUCCESS = 2;
    @FindViewById(id = R.id.option)
    private RadioGroup radioGroup;
    @FindViewById(id = R.id.add)
    private View addTv;
    @FindViewById(id = R.id.view_pager)
    private ViewPager viewPager;
    @FindViewById(id = R.id.city)
    private TextView cityTv;

    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    private AllRecommendFragment allRecommendFragment;
    private MyRecommendFragment myRecommendFragment;
    /**
     * Name sent to the fragments; it can differ from the label shown in cityTv, because some picks
     * are renamed before the search.
     */
    private String cityName = "";
    /**
     * Id of the matched area as a decimal string, which is parsed into cityId; empty means no
     * match has been found yet.
     */
    private String cityCode = "";
    private int cityId;
    private List<Province> provinceList = new ArrayList<>();
    private WaitDialogNoBack waitDialog;

    private Thread thread;
    /**
     * Written on the parse thread and read on the main thread, so it is volatile to make the new
     * list reference visible across threads.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Built alongside the provinces: entry i holds the cities of province i, and
     * options3Items[i][c] holds the districts of city c in that province.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addTv) {
                startActivity(new Intent(mActivity,AddRecommendActivity.class));
            } else if (v == cityTv) {
                Intent intent = new Intent(mActivity,LocationActivity.class);
                // Request code 11 is the value onActivityResult checks for the city pick.
                startActivityForResult(intent,11);
            }
        }
    };
    private RadioGroup.OnCheckedChangeListener mCheckChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.all://全部
                    // Moving the pager fires onPageSelected, which checks the same button again;
                    // RadioGroup ignores a check of the button that is already checked, so the two
                    // listeners do not call each other in a loop.
                    viewPager.setCurrentItem(0, true);
                    break;
                case R.id.mine://我的
                    viewPager.setCurrentItem(1, true);
                    break;
            }
        }
    };

    /**
     * Built without a Looper, so it uses the looper of the thread that constructs the activity
     * (the main thread); LOAD_SUCCESS is therefore handled on the UI thread even though the worker
     * sends it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // The null check makes sure only one parse thread is ever started, even if
                    // LOAD_DATA arrives more than once.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity,R.color.color_white);
            //已知系统看 亮色 和 暗色 模式，*状态栏*默认的字体颜色
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        waitDialog = new WaitDialogNoBack(mActivity);

        // Only queued here; the handler runs it after initView returns, and the JSON is then
        // parsed off the UI thread.
        mHandler.sendEmptyMessage(LOAD_DATA);
        allRecommendFragment = new AllRecommendFragment();
        myRecommendFragment = new MyRecommendFragment();

       fragmentArrayList.add(allRecommendFragment);
        fragmentArrayList.add(myRecommendFragment);

        viewPager.addOnPageChangeListener(this);
        // mFManager comes from BaseActivity; the adapter hands out the same fragment instances
        // held in the fields, so setCityName reaches the pages that are actually shown.
        viewPager.setAdapter(new MyAdapter(mFManager));
        // With the limit equal to the page count, both fragments stay attached while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(fragmentArrayList.size());
        // The initial check is made before the listener is attached, so it does not trigger
        // setCurrentItem.
        radioGroup.check(R.id.all);
        radioGroup.setOnCheckedChangeListener(mCheckChangedListener);
        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        switch (position) {
            case 0://全部
                radioGroup.check(R.id.all);
                break;
            case 1: //我的
                radioGroup.check(R.id.mine);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class MyAdapter  extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public  void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }

        @Override
        public Fragment getItem(int position) {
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

        @Override
        public int getItemPosition(Object object) {
             // Returning POSITION_NONE makes the pager treat every item as changed whenever
             // notifyDataSetChanged is called.
             return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);
        if (requestCode == 11) {
            if (data != null) {
                cityName = data.getStringExtra("city");
                cityTv.setText(cityName);
                // Two picks are renamed for the search while the label keeps what the user picked:
                // 阿拉善 gets 盟 appended, and 台北 is searched as 台湾 while 台北 stays displayed.
                if(cityName.equals("阿拉善")) {
                    cityName = cityName + "盟";
                } else if (cityName.equals("台北")) {
                    cityName = "台湾";
                    cityTv.setText("台北");

                }
                // Both branches below dismiss this dialog, whether a match is found or not.
                waitDialog.show();
                // These four names are compared exactly with province names. The code is the first
                // three digits of the province id followed by "100"; for example, an id of 110000
                // gives "110" + "100" = "110100". The id must have at least three digits for
                // substring to work.
                if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
                    for (int i = 0; i < options1Items.size(); i++) {
                        if (cityName.equals(options1Items.get(i).getName())) {
                            cityCode = "" + options1Items.get(i).getId();
                            cityCode = cityCode.substring(0, 3) + "100";
                            PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                        }
                    }
                } else {
                    PrintUtil.log("http---> options1Items.size():" + options1Items.size());
                    boolean isBreakProvince = false;
                    // For any other name, a substring match is tried first on each city name and
                    // then on that city's district names, in file order; the first hit wins.
                    for (int i = 0; i < options1Items.size(); i++) {
                        for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                            //市
                            if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                                cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                                PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                isBreakProvince = true;
                                break;
                            }
                            for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                                // A district match records its parent city's id and ends the
                                // search.
                                if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                                    //区(县)
                                    cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
                                    cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                    cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                                    PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                    isBreakProvince = true;
                                    break;
                                }
                            }
                            // The flag carries the inner break outward, so a match ends the city
                            // loop and then the province loop.
                            if (isBreakProvince) {
                                break;
                            }
                        }
                        if (isBreakProvince) {
                            break;
                        }
                    }
                }
                PrintUtil.log("location:--->Json:cityCode:" + cityCode);
                // If no match was found, the fragments are left untouched.
                if (cityCode.isEmpty()) {
                    waitDialog.dismiss();
                    return;
                }
                // Area ids are digit strings, so they parse straight to an int.
                cityId = Integer.parseInt(cityCode);
                waitDialog.dismiss();
                // Both pages get the search name, which includes any rename made above, together
                // with the same id.
                allRecommendFragment.setCityName(cityName,cityId);
                myRecommendFragment.setCityName(cityName,cityId);
            }
        }
    }


    /**
     * Runs on the worker thread. It reads the asset, takes the "data" entry as a JSON string, and
     * parses it into a list of Province. It then publishes that list through the volatile field
     * and posts LOAD_SUCCESS.
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        String JsonData = getJson("area.json", mActivity);//获取assets目录下的json文件数据
        Map<String, Object> map = JSONUtil.getMapStr(JsonData);
        provinceList = JSONUtil.getListObj((String) (map.get("data")), Province.class);
        options1Items = provinceList;

        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
                CityList.add(provinceList.get(i).getAreaFormArrayList().get(c));//添加城市
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                // A city with a null or empty district list still gets an empty inner list, so
                // each index in options3Items lines up with its city.
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
                    for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
                        Province.AreaFormArrayListBean.AreaFormArrayAreaBean areaBean = provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d);
                        City_AreaList.add(areaBean);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            options2Items.add(CityList);

            options3Items.add(Province_AreaList);
        }
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Lines are joined with no separator, which is harmless for JSON. If an IOException occurs,
     * the method returns whatever was read before it, which may be an empty string. The reader is
     * closed by try-with-resources.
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
