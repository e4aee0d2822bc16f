/*
 * Lets the user search for a place by keyword within a city and returns the chosen place's
 * coordinates, name and city to the caller with RESULT_OK. Suggestions come from Inputtips queries
 * sent in four cases: at start with the "param" extra, on every edit of inputEt, after a city is
 * picked in LocationActivity, and once after the first location fix when no "city" extra was
 * given. Each accepted reply overwrites poiList and refreshes the list. A reply is accepted only
 * if its query text still matches the input, so a late reply for old text cannot replace newer
 * results. The location client started in initMapView supplies the fixes and is released in
 * onDestroy.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.main.LocationActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends BaseActivity {

    @FindViewById(id = R.id.map)
    private MapView mapView;
    @FindViewById(id = R.id.listview)
    private ListView listview;
    @FindViewById(id = R.id.inputEt)
    private EditText inputEt;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;
    @FindViewById(id = R.id.refresh)
    private ImageView refreshIv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;

    /**
     * These three hold the tapped suggestion's values just before they are returned; the
     * coordinates are the point's double values turned into strings.
     */
    private String longitude;
    private String latitude;
    private String address;
    private String cityName;
    /**
     * Limits the city fallback in locationListener to the first successful fix.
     */
    private boolean isFirst = true;
    private boolean isMapCenter = true;
    private GeocodeSearch geocodeSearch;
    private AMapLocationClient mlocationClient;
    /**
     * Holds the latest fix whose error code was 0.
     */
    private AMapLocation myLocation;
    /**
     * Shared by every query callback and by the adapter; a reply can set it to null, and getCount
     * handles that case.
     */
    private List<Tip> poiList = new ArrayList<>();
    private List<GeocodeAddress> geoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_loaction);
        setLight();
        initMapView();
        cityName = getIntent().getStringExtra("city");
        cityTv.setText(cityName);
        // The text is set before initInput adds the watcher, so prefilling sends no query; the
        // first query is sent explicitly further down.
        inputEt.setText(getIntent().getStringExtra("param"));
        // Places the cursor after the prefilled text.
        inputEt.setSelection(inputEt.getText().toString().length());
        initInput();
        listview.setAdapter(adapter);
        // A tap on a suggestion that has a point returns longitude, latitude, address and city and
        // closes the screen.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrintUtil.log("lot&lat" + poiList.get(position).getDistrict());
                // A suggestion without a point has no coordinates to return, so the tap is ignored
                // and the screen stays open.
                if (poiList.get(position).getPoint() == null) {
                    return;
                }
                longitude = String.valueOf(poiList.get(position).getPoint().getLongitude());
                latitude = String.valueOf(poiList.get(position).getPoint().getLatitude());
                address = poiList.get(position).getName();
                Intent intent = new Intent();
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                intent.putExtra("address", address);
                intent.putExtra("city", cityName);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        // Uses request code 11, the code onActivityResult checks before it accepts a city.
        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, 11);
            }
        });

        // Sends the first query for the "param" extra within the city from the "city" extra.
        InputtipsQuery inputquery = new InputtipsQuery(getIntent().getStringExtra("param"), cityName);
        inputquery.setCityLimit(true);//限制在当前城市
        Inputtips inputTips = new Inputtips(mActivity, inputquery);
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int i) {
                // The callback may set poiList to null; getCount treats null as an empty list.
                // A reply for text the user has since changed is dropped.
                if (!inputEt.getText().toString().equals(getIntent().getStringExtra("param"))) {
                    return;
                }
                poiList = list;
                adapter.notifyDataSetChanged();
            }
        });
        inputTips.requestInputtipsAsyn();

    }

    /**
     * Receives every fix from the location client; an error code of 0 marks success, and any other
     * code is only logged.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            //可在其中解析amapLocation获取相应内容。
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    myLocation = aMapLocation;
                    if (isFirst) {
                        // The fix's city replaces cityName only when the caller passed no city;
                        // otherwise the first fix only clears isFirst.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("city"))) {
                            cityName = myLocation.getCity();
                            cityTv.setText(cityName);
                            InputtipsQuery inputquery = new InputtipsQuery(getIntent().getStringExtra("param"), cityName);
                            // Unlike the other queries, this one does not restrict results to
                            // cityName.
                            inputquery.setCityLimit(false);
                            Inputtips inputTips = new Inputtips(mActivity, inputquery);
                            inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                                @Override
                                public void onGetInputtips(List<Tip> list, int i) {
                                    // Compares the input with the "param" extra, so if the user
                                    // has already edited the text, this reply is dropped.
                                    if (!inputEt.getText().toString().equals(getIntent().getStringExtra("param"))) {
                                        return;
                                    }
                                    poiList = list;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            inputTips.requestInputtipsAsyn();
                        }

                        // Cleared after the first successful fix whether or not the fallback ran,
                        // so later fixes only update myLocation.
                        isFirst = false;
                    }
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    PrintUtil.log("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    private void initInput() {

        // Attached after the prefill, so only edits made from here on send queries.
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change sends a new async query. A reply replaces poiList only if its
                // text still matches the current input.
                final String keyword = s.toString();
                // Each query uses cityName as it is at the moment of the keystroke, and keyword
                // captures that keystroke's text for the staleness check.
                InputtipsQuery inputquery = new InputtipsQuery(keyword, cityName);
                inputquery.setCityLimit(true);//限制在当前城市
                Inputtips inputTips = new Inputtips(mActivity, inputquery);
                inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> list, int i) {
                        if (!keyword.equals(inputEt.getText().toString())) {
                            return;
                        }
                        poiList = list;
                        adapter.notifyDataSetChanged();
                    }
                });
                inputTips.requestInputtipsAsyn();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the list after every edit, including one that clears the field.
                listview.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Creates the location client, sets high-accuracy mode and locationListener, and starts it;
     * the client keeps running until onDestroy.
     */
    private void initMapView() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.interval(1000);
        // An alpha of 0 in Color.argb makes the stroke and fill fully transparent.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        //初始化定位
        mlocationClient = new AMapLocationClient(mActivity);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(locationListener);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // Fixes arrive later through locationListener, so cityName may still change after onCreate
        // returns.
        mlocationClient.startLocation();

    }

    @Override
    protected void onDestroy() {
        // The client is stopped and then destroyed before the activity itself is torn down, so no
        // fix arrives after the views are gone.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }





    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Reports 0 rows when a reply has set poiList to null, so getView is never asked for a
            // row.
            return poiList != null ? poiList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_poi, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // getView is called only for positions below getCount, so these lookups stay within
            // poiList.
            holder.name.setText(poiList.get(position).getName());
            holder.address.setText(poiList.get(position).getAddress());
            return convertView;
        }

        class ViewHolder {
            TextView name, address;

            public ViewHolder(View v) {
                name = (TextView) v.findViewById(R.id.name);
                address = (TextView) v.findViewById(R.id.address);
            }
        }
    };

    /**
     * Accepts any result for request 11 that carries data, switches to the returned city, and runs
     * the query again for the current text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11 && data != null) {
            cityName = data.getStringExtra("city");
            cityTv.setText(cityName);
            // Captured so that the reply is dropped if the user edits the text before it arrives.
            final String keyword = inputEt.getText().toString();
            InputtipsQuery inputquery = new InputtipsQuery(keyword, cityName);
            inputquery.setCityLimit(true);//限制在当前城市
            Inputtips inputTips = new Inputtips(mActivity, inputquery);
            inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                @Override
                public void onGetInputtips(List<Tip> list, int i) {
                    if (!keyword.equals(inputEt.getText().toString())) {
                        return;
                    }
                    poiList = list;
                    adapter.notifyDataSetChanged();
                }
            });
            inputTips.requestInputtipsAsyn();
        }
    }
}
