/*
 * Shows a paged, pull-to-refresh list of survey entries, filtered by a city id and by an
 * all-or-mine radio choice, and lets the user open an entry, dial its poster, add a survey or pick
 * a city. onCreate wires the views and posts LOAD_DATA, which starts one background thread that
 * parses the bundled area.json into province, city and district lists and then posts LOAD_SUCCESS
 * back to mHandler. initData loads page 0 and replaces entityList, and loadMoreCallBack appends
 * later pages as pageNum advances. onActivityResult takes a city name from the location screen,
 * searches the parsed region tree for a numeric code, stores it in cityId and reloads.
 */
package com.garvorix.fangshui.control.v4.survey;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.RepairEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SurveyListActivity extends BaseActivity {
    /**
     * Message codes for mHandler: LOAD_DATA starts the region parse on a worker thread, and
     * LOAD_SUCCESS, posted by that thread when it finishes, closes the wait dialog.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    /**
     * Kept after the first LOAD_DATA so that a later LOAD_DATA starts no second parse.
     */
    private Thread thread;
    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.add)
    private TextView addTv;

    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;

    @FindViewById(id = R.id.all)
    private RadioButton allButton;

    /**
     * Next page that loadMore asks for. initData sets it to 1 after page 0 arrives, and each
     * non-empty appended page adds 1.
     */
    private int pageNum;

    /**
     * City filter sent with every list request. It stays 0 until a picked city resolves to a
     * non-empty cityCode.
     */
    private int cityId;

    /**
     * List filter passed to MainBo.getSurveyList: "" while the all button is checked, "y"
     * otherwise. Only the radio listener sets it.
     */
    private String isMe;

    /**
     * Rows behind the adapter. initData replaces the whole list and loadMore appends to it, so the
     * adapter always reads this field and never a copy of it.
     */
    private List<RepairEntity> entityList = new ArrayList<>();

    private WaitDialogNoBack waitDialog;

    private PhotoDialog photoDialog;

    /**
     * City name returned by the location screen, after the adjustments in onActivityResult. The
     * region lookup matches against it.
     */
    private String cityName = "";

    /**
     * Code found by the last successful lookup, as text. A failed lookup leaves the previous value
     * here, so cityId falls back to the previous match.
     */
    private String cityCode = "";

    /**
     * Province list parsed from area.json on the worker thread. options1Items is set to the same
     * list.
     */
    private List<Province> provinceList = new ArrayList<>();

    //选项1
    private volatile List<Province> options1Items = new ArrayList<>();
    //选项2
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    //选项3
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    /**
     * The add button opens SurveyActivity. The city label opens LocationActivity with request code
     * 11, which is the code onActivityResult checks for.
     */
    private OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addTv) {
                startActivity(new Intent(mActivity, SurveyActivity.class));
            } else if (v == cityTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, 11);
            }
        }
    };

    /**
     * Builds one row per entity in entityList, reusing recycled views through the ViewHolder
     * stored in each view's tag.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself, not the entity. Callers that need the row data read
            // entityList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_survey_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The detail listener is created once per inflated view in the ViewHolder constructor.
            // Storing the current position lets a recycled view open the entity it now shows, not
            // the one it was first built for.
            holder.setPosition(position);
            final RepairEntity entity = entityList.get(position);
            final String avatarUrl = entity.getAvatarUrl();
            GeekBitmap.display(mActivity, holder.headImg, avatarUrl);
            holder.headImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures this row's avatar URL, so tapping the avatar shows that image in
                    // the shared photoDialog.
                    photoDialog.show(avatarUrl);
                }
            });
            holder.nameTv.setText(entity.getNickName());
            final String mobile = entity.getMobile();
            // With no mobile number, the call button is removed and the number keeps its space but
            // is hidden. The own-post check further down runs afterwards and sets both again.
            if (TextUtils.isEmpty(mobile)) {
                holder.callbtn.setVisibility(View.GONE);
                holder.mobileTv.setVisibility(View.INVISIBLE);
            } else {
                holder.callbtn.setVisibility(View.VISIBLE);
                holder.mobileTv.setVisibility(View.VISIBLE);
            }
            holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(mobile));
            holder.cityTv.setText(entity.getCityName());
            holder.dateTv.setText("发布日期" + TimeUtil.getDateToString(entity.getCreateTime(), "yyyy-MM-dd"));
            holder.callbtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dialing is only allowed when limitLevel is 0. ACTION_DIAL opens the dialer
                    // with the number filled in and places no call itself.
                    if (entity.getLimitLevel() != 0) {
                        PrintUtil.toastMakeText("暂无权限拨打");
                        return;
                    }
                    //用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    startActivity(intent);
                }
            });
            holder.dayTv.setText(entity.getDayCount() + "天");
            // Compares the entry's userId text with the cached user's id, ignoring case. Because
            // this check runs last, it decides the final visibility of the call button and the
            // number: hidden for the user's own posts, shown for all others.
            if (entity.getUserId().equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
                holder.callbtn.setVisibility(View.GONE);
                holder.mobileTv.setVisibility(View.INVISIBLE);
            } else {
                holder.callbtn.setVisibility(View.VISIBLE);
                holder.mobileTv.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        // Holds the row's child views so findViewById runs only when a row is first inflated.
        class ViewHolder {
            private CircleImageView headImg;
            private TextView mobileTv;
            private TextView callbtn;
            private TextView nameTv;
            private TextView dateTv;
            private TextView cityTv;
            private TextView detailTv;
            private TextView dayTv;
            private int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view) {
                headImg = view.findViewById(R.id.head_img);
                nameTv = view.findViewById(R.id.name);
                mobileTv = view.findViewById(R.id.mobile);
                cityTv = view.findViewById(R.id.city);
                callbtn = view.findViewById(R.id.callbtn);
                dateTv = view.findViewById(R.id.date);
                detailTv = view.findViewById(R.id.detail);
                dayTv = view.findViewById(R.id.day);
                // Reads entityList at click time using the holder's current position, and opens
                // SurveyDetailActivity with the entity id only when limitLevel is 0.
                detailTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RepairEntity entity = entityList.get(position);
                        if (entity.getLimitLevel() != 0) {
                            PrintUtil.toastMakeText("暂无权限查看");
                        } else {
                            Intent intent = new Intent(mActivity, SurveyDetailActivity.class);
                            intent.putExtra("ID", entity.getId());
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Captures the page being asked for. When the response arrives, the page is appended
            // only if pageNum still equals it. For example, if loadMore asks for page 3 and a
            // refresh then resets pageNum to 1, the late page-3 result is dropped instead of being
            // added to the new list.
            final int requestedPage = pageNum;
            MainBo.getSurveyList(cityId, pageNum, isMe, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int id, Result result) {
                    if (result.isSuccess()) {
                        List<RepairEntity> list = result.getListObj(RepairEntity.class);
                        // An empty page leaves pageNum unchanged, so the next scroll to the end
                        // asks for the same page again.
                        if (list.size() > 0 && requestedPage == pageNum) {
                            entityList.addAll(list);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden whether the request succeeded or failed, once the
                    // callback runs.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int scrollState) {

        }
    };

    /**
     * Created on the main thread with the activity, so the worker thread's LOAD_SUCCESS is handled
     * back on the UI thread, where dismissing a dialog is allowed.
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
                        // Parsing area.json happens off the UI thread. options1Items stays empty
                        // until it finishes, and a city picked before then resolves to no new
                        // code.
                        thread.start();
                    }
                    break;
                case LOAD_SUCCESS:
                    // Closes whichever wait dialog is showing at the moment, including one opened
                    // by initData or onActivityResult.
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_survey);
        initView();
    }

    /**
     * LOAD_DATA is posted before waitDialog is assigned. This works because the message is only
     * handled after this method returns on the main thread, and LOAD_SUCCESS comes even later,
     * from the worker.
     */
    private void initView() {
        // Status-bar colour and light mode are only applied on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        mHandler.sendEmptyMessage(LOAD_DATA);
        waitDialog = new WaitDialogNoBack(mActivity);
        photoDialog = new PhotoDialog(mActivity);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        // Every change of the checked button recomputes the filter from allButton's state and
        // reloads page 0.
        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (allButton.isChecked()) {
                    isMe = "";
                } else {
                    isMe = "y";
                }
                initData();
            }
        });
        // The scroll listener calls loadMoreCallBack with a footer view when the list is scrolled
        // for more.
        LoadMoreListener listener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(listener);
        listView.setAdapter(adapter);
        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        // Runs after the radio listener is attached, so if this changes the checked state the
        // listener sets isMe to "" and calls initData.
        allButton.setChecked(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reloads page 0 every time the screen comes back to the front, for example after
     * SurveyActivity or SurveyDetailActivity closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        waitDialog.show();
        // Always asks for page 0 with the current cityId and isMe. The wait dialog shown above is
        // closed in the callback on both success and failure.
        MainBo.getSurveyList(cityId, 0, isMe, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int id, Result result) {
                if (result.isSuccess()) {
                    // A refresh replaces the list instead of appending. pageNum is set to 1, so
                    // the next loadMore asks for page 1.
                    entityList = result.getListObj(RepairEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // Stops the pull-to-refresh spinner if this load came from a swipe, even when the
                // request failed.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Handles only the city picker's result. A null Intent, such as when the picker returns no
        // data, changes nothing.
        if (requestCode == 11 && data != null) {
            cityName = data.getStringExtra("city");
            // The label is set before the adjustments below, so it shows the picked name while the
            // lookup uses the adjusted one. For one of the two names the label is reset
            // explicitly.
            cityTv.setText(cityName);
            if (cityName.equals("阿拉善")) {
                cityName = cityName + "盟";
            } else if (cityName.equals("台北")) {
                cityName = "台湾";
                cityTv.setText("台北");
            }
            waitDialog.show();
            // These four names are looked up at province level. The code is the first three digits
            // of the province id followed by "100"; for example, id 110000 gives "110" + "100" =
            // "110100". The substring needs an id of at least three digits.
            if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
                for (int i = 0; i < options1Items.size(); i++) {
                    if (cityName.equals(options1Items.get(i).getName())) {
                        cityCode = options1Items.get(i).getId() + "";
                        cityCode = cityCode.substring(0, 3) + "100";
                        PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                    }
                }
            } else {
                PrintUtil.log("http---> options1Items.size():" + options1Items.size());
                boolean isCity = false;
                // Other names are searched province by province, checking each city's name and
                // then its districts' names with contains. The first hit ends all three loops
                // through the isCity flag.
                for (int i = 0; i < options1Items.size(); i++) {
                    int size = options1Items.get(i).getAreaFormArrayList().size();
                    for (int j = 0; j < size; j++) {
                        // contains, not equals, so a short picked name matches the first city
                        // whose full name includes it.
                        if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                            cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                            isCity = true;
                            PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            break;
                        }
                        // A district match sets cityCode to its parent city's id and sets isCity,
                        // so the scan ends there too.
                        for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                            if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                                cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
                                cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                                PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                isCity = true;
                                break;
                            }
                        }
                        if (isCity) {
                            break;
                        }
                    }
                    if (isCity) {
                        break;
                    }
                }
            }
            PrintUtil.log("location:--->Json:cityCode:" + cityCode);
            // If nothing matched, cityCode keeps its previous value. This also happens when
            // options1Items is still empty because parsing has not finished. An empty cityCode
            // leaves cityId as it was.
            if (!cityCode.isEmpty()) {
                // The resolved code becomes the numeric city filter used by initData and loadMore.
                cityId = Integer.parseInt(cityCode);
            }
            waitDialog.dismiss();
            initData();
        }
    }

    /**
     * 解析数据 并组装成Bean类
     * 将数据解析到集合里面
     */
    private void initJsonData() {
//解析本地的json文件并将数据流转为String类型的json
        PrintUtil.log("jsonData");
        // The asset's "data" value is itself a JSON string, so it is parsed a second time into
        // Province objects.
        String JsonData = getJson("area.json", mActivity);
        Map<?, ?> jsonMap = JSONUtil.getMapStr(JsonData);
        String nameStr = (String) jsonMap.get("data");
        List<Province> list = JSONUtil.getListObj(nameStr, Province.class);
        provinceList = list;
//将解析过的数据集合都装到各自的集合里面，都三级分类的第一第二第三排列好
        /**
         * add item data
         */
        //省
        options1Items = provinceList;

        // Builds options2Items and options3Items in step with the provinces, so index i in each
        // refers to the same province and index c to the same city.
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份

            /**
             * add city data
             */
            //城市City
            ArrayList<Province.AreaFormArrayListBean> CityList = new ArrayList<>();

            /**
             * add district data
             */
            //县区Area
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Area_AreaList = new ArrayList<>();

            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市

                CityList.add(provinceList.get(i).getAreaFormArrayList().get(c));  //添加城市
                //区域Area
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> Area_List = new ArrayList<>();
                //该城市的所有地区AreaList
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() == null
                        || provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() == 0) {
                    //防止前滚为空
                } else {
                    for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
                        Province.AreaFormArrayListBean.AreaFormArrayAreaBean provinceAreaBean = provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d);

                        Area_List.add(provinceAreaBean);//添加该城市所有地区数据
                    }
                }
                // A city with no districts still adds an empty list, which keeps district indexes
                // aligned with city indexes.
                Area_AreaList.add(Area_List);//添加该省所有地区数据
            }

            /**
             * add province data
             */

            options2Items.add(CityList);

            options3Items.add(Area_AreaList);
        }
        // Posted from the worker thread, once the three lists are filled, and handled by mHandler
        // on the main thread.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Reads a text asset line by line and joins the lines with no separators, which leaves JSON
     * content valid. On IOException the trace is printed and whatever was read so far is returned,
     * possibly an empty string.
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
