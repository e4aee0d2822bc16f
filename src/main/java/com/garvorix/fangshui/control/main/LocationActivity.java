/*
 * Lets the user pick a city from a list loaded from the bundled area.xml asset and returns the
 * choice to the calling activity as a result. onCreate runs init first, which starts high-accuracy
 * location, parses and annotates the cities and hooks list scrolling. It then runs initEvent for
 * the side letter jumps and initData for the header and adapter, and both later steps rely on the
 * cityList that init filled. The location callback stores the area code of each successful fix in
 * cityCode and shows the first fix's city in the header; back then hands the clicked name plus
 * that cityCode to the caller.
 */
package com.garvorix.fangshui.control.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.ContactAdapter;
import com.garvorix.fangshui.entity.City;
import com.garvorix.fangshui.entity.PinYinStyle;
import com.garvorix.fangshui.util.PinYinUtil;
import com.garvorix.fangshui.view.LocationHeaderView;
import com.garvorix.fangshui.view.SideLetterBar;
import com.garvorix.fangshui.xmlparse.PullCityParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class LocationActivity extends BaseActivity {

    @FindViewById(id = R.id.listview)
    private ListView listView;

    @FindViewById(id = R.id.sideLetterBar)
    private SideLetterBar sideLetterBar;

    /**
     * Replaced wholesale by the parser result in init; if parsing throws, it stays this empty
     * list, so the header, adapter and letter search all see no cities.
     */
    private List<City> cityList = new ArrayList<>();
    private AMap aMap = null;
    private AMapLocation myLocation;
    /**
     * Limits the header update to the first successful fix, although the client keeps delivering
     * fixes until onDestroy stops it.
     */
    private boolean isFirst = true;

    /**
     * Returned as "cityId" until a location fix overwrites it with that fix's area code.
     */
    private String cityCode = "330100";

    private LocationHeaderView headerView;

    private ContactAdapter adapter;

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;

    //声明定位回调监听器
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Every successful fix overwrites myLocation and cityCode; a fix with a non-zero
                // error code only logs and leaves both as they were.
                if (location.getErrorCode() == 0) {
                    myLocation = location;
                    cityCode = location.getAdCode();
                    LatLng latLng = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    if (isFirst) {
                        isFirst = false;
                        // headerView is assigned in initData, so it must exist before the first
                        // successful fix is delivered.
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
        init();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops updates and releases the client before the activity is torn down; without this the
        // location client would be left running after the screen closes.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    private void init() {
        mlocationClient = new AMapLocationClient(mActivity);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(locationListener);
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
        try {
            //解析xml文件
            cityList = PullCityParser.parse(getAssets().open("area.xml"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Precomputes initials from each city's getPinyin() value, keeping the list in the order
        // area.xml gave it.
        for (int i = 0; i < cityList.size(); i++) {
            City city = cityList.get(i);
            city.setPinYinStyle(parsePinYinStyle(city.getPinyin()));
        }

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
                    // The match is case-sensitive on the first character of the city's pinyin, and
                    // the first city in list order wins; if no city matches, the list does not
                    // move.
                    if (s.equals("" + cityList.get(i).getPinyin().charAt(0))) {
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
        // Example: if PinYinUtil returns "hang" and "zhou" for the two characters of the input,
        // "hz" is appended to briefnessSpell. Characters that yield an empty string add nothing,
        // and a null or empty input returns the fresh PinYinStyle untouched.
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
        // The header and adapter both take the cityList filled in init, so this must run after
        // init.
        headerView = new LocationHeaderView(mActivity, cityList);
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

    public void back(String name) {
        Intent intent = new Intent();
        intent.putExtra("city", name);
        // cityId is the last located area code (or the default), not looked up from the clicked
        // name, so it can belong to a different city than "city".
        intent.putExtra("cityId", cityCode);
        setResult(Activity.RESULT_OK, intent);
        ActivityManager.getActivity().finish();
    }
}
