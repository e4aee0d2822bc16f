/*
 * Lets the user pick a city and returns the matching City object to the caller, loading the city
 * list from the area2.json asset on a background thread. init creates the header view, starts
 * high-accuracy location and posts LOAD_DATA. mHandler then starts a single parsing thread, which
 * fills cityList and posts LOAD_SUCCESS back; only then does initData attach the header and
 * adapter to the list. cityList is the one list object shared by the header, adapter, letter
 * search and back, so it is refilled in place rather than replaced.
 */
package com.garvorix.fangshui.control.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.manggeek.android.geek.manager.ActivityManager;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.ContactAdapter;
import com.garvorix.fangshui.entity.City;
import com.garvorix.fangshui.entity.HomeCityEntity;
import com.garvorix.fangshui.entity.HomeCityListEntity;
import com.garvorix.fangshui.entity.PinYinStyle;
import com.garvorix.fangshui.util.PinYinUtil;
import com.garvorix.fangshui.view.LocationHeaderView;
import com.garvorix.fangshui.view.SideLetterBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class LocationActivity2 extends BaseActivity {

    @FindViewById(id = R.id.listview)
    private ListView listView;

    @FindViewById(id = R.id.sideLetterBar)
    private SideLetterBar sideLetterBar;
    /**
     * Kept as the same instance for the activity's life: headerView receives it while still empty
     * in init and sees the cities only because initJsonData clears and refills this object.
     */
    private List<City> cityList = new ArrayList<>();

    /**
     * Message codes for mHandler: LOAD_DATA starts parsing, and LOAD_SUCCESS attaches the parsed
     * data to the list view.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private AMap aMap = null;
    private AMapLocation myLocation;
    private boolean isFirst = true;

    /**
     * Updated by each successful fix but not part of the result sent by back, which sends the City
     * object instead.
     */
    private String cityCode = "330100";
    /**
     * Non-null once parsing has started; mHandler uses it to start at most one parsing thread.
     */
    private Thread thread;

    private LocationHeaderView headerView;

    private ContactAdapter adapter;

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;

    //声明定位回调监听器
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    myLocation = location;
                    // A fix with a non-zero error code only logs; each successful one overwrites
                    // myLocation and cityCode.
                    cityCode = location.getAdCode();
                    LatLng latLng = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    if (isFirst) {
                        isFirst = false;
                        // headerView already exists here because init creates it before starting
                        // location.
                        headerView.locationSuccess(location.getCity());
                        if (aMap != null) {
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));// 首次定位自动移动地图到我的位置
                        }

                    }
                } else {
                    // 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    PrintUtil.log("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        setLight();
        // initData is not called here; mHandler calls it once the asset has been parsed.
        init();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    private void init() {
        // Created first so both the location callback and the scroll listener have a header to
        // talk to, even before any city data exists.
        headerView = new LocationHeaderView(mActivity, cityList);
        mlocationClient = new AMapLocationClient(mActivity);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(locationListener);
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();

        // Parsing is started through the handler, which then launches the worker thread.
        mHandler.sendEmptyMessage(LOAD_DATA);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //listview滑动时隐藏当前界面操作蒙版
                headerView.setDismiss();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initEvent() {
        sideLetterBar.setOnTouchLetterListener(new SideLetterBar.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String s) {
                //右侧首字母触摸方法
                //根据字母寻找第一次出现的位置
                for (int i = 0; i < cityList.size(); i++) {
                    // The match ignores case on the first pinyin character, so touching "b" or "B"
                    // jumps to the first city whose pinyin starts with either; no match leaves the
                    // list where it is.
                    if (s.equalsIgnoreCase("" + cityList.get(i).getPinyin().charAt(0))) {
                        listView.setSelection(i);
                        break;
                    }
                }
            }
        });
    }

    /**
     * 解析城市名，返回各字拼音的首字母
     */
    public PinYinStyle parsePinYinStyle(String cityName) {
        PinYinStyle pinYinStyle = new PinYinStyle();
        if (cityName != null && cityName.length() > 0) {
            int len = cityName.length();
            String[] pinyinArray = new String[len];
            for (int i = 0; i < cityName.length(); i++) {
                String pinyinTemp = PinYinUtil.getPinyin(String.valueOf(cityName.charAt(i)));
                pinyinArray[i] = pinyinTemp;
            }

            for (int i = 0; i < len; i++) {
                if (pinyinArray[i].length() > 0) {
                    pinYinStyle.briefnessSpell += pinyinArray[i].charAt(0);
                }
            }
        }
        return pinYinStyle;
    }

    private void initData() {
        // Runs on the main thread from mHandler after parsing, so the adapter is built over a
        // cityList that is already filled.
        listView.addHeaderView(headerView);
        adapter = new ContactAdapter(this, cityList);

        adapter.setOnCityClickListener(new ContactAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String name) {
                back(name);
            }
        });
        listView.setAdapter(adapter);
    }

    public void back(String cityName) {
        // Looks up the clicked name in cityList and returns the first City whose name equals it;
        // City must be Serializable or Parcelable for this putExtra. If no name matches, no result
        // is set and the screen stays open.
        int len = cityList.size();
        for (int i = 0; i < len; i++) {
            City city = cityList.get(i);
            if (TextUtils.equals(cityName, city.getName())) {
                Intent intent = new Intent();
                intent.putExtra("city", city);
                setResult(Activity.RESULT_OK, intent);
                ActivityManager.getActivity().finish();
                return;
            }
        }
    }

    /**
     * Created on the main thread with no Looper argument, so it is bound to the main Looper and
     * handleMessage runs there; the worker thread relies on this to hand control back for view
     * work.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:// 开始解析数据
                    if (thread == null) {// 避免重复解析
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
                    // waitDialogNoBack comes from BaseActivity and is dismissed here once the data
                    // is ready.
                    waitDialogNoBack.dismiss();
                    initData();
                    break;
            }
        }
    };

    private void initJsonData() {
        PrintUtil.log("jsonData");
        String jsonData = getJson("area2.json", mActivity);
        List<HomeCityEntity> list = JSONUtil.getObj(jsonData, HomeCityListEntity.class).getCityList();
        // Clearing first keeps the list from doubling if this runs again; the cities of each
        // HomeCityEntity group are then appended in group order.
        cityList.clear();
        for (int i = 0; i < list.size(); i++) {
            List<City> cities = list.get(i).getCities();
            cityList.addAll(cities);
        }
        // Runs on the worker thread, so it posts back to the handler instead of touching views
        // itself.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    public static String getJson(String fileName, Context context) {
        // Joins the asset's lines without separators, which leaves the JSON intact where line
        // breaks fall between tokens. On an IOException the stack trace is printed and whatever
        // was read so far is returned, possibly an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the reader, and with it the asset stream, whether or not
        // reading fails.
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
