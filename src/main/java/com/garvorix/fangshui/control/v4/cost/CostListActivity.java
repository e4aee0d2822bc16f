/*
 * Shows a paged list of cost entries filtered by city and by an all-or-mine toggle, and lets the
 * user open an entry's details, dial its mobile number, view its avatar or add a new entry.
 * Province, city and area data from a bundled JSON asset are parsed once on a background thread
 * into nested lists. A city picked in LocationActivity is looked up in those lists to get the
 * numeric id sent with every list request. initData fetches page 0 and replaces the list, while
 * loadMoreData appends the page tracked by pageNum; both read cityId and isMe, so these must be
 * set before a reload. The Handler brings the end of the background parse back to the main thread.
 */
package com.garvorix.fangshui.control.v4.cost;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.CostAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.CostEntity;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CostListActivity extends BaseActivity {
    @FindViewById(id=R.id.city)
    private TextView cityTv;

    @FindViewById(id=R.id.option)
    private RadioGroup optionRg;
    @FindViewById(id=R.id.all)
    private RadioButton allButton;
    @FindViewById(id=R.id.mine)
    private RadioButton mineButton;
    /**
     * "y" asks for the user's own costs and "" for all; it stays null until the radio group first
     * reports a check.
     */
    private String isMe;//是否是我的费用

    @FindViewById(id=R.id.add)
    private TextView addTv;

    @FindViewById(id=R.id.recycler_view)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;

    /**
     * Stays 0 until a picked city is resolved, and is sent unchanged with every list request.
     */
    private int cityId;//cityId
    private CostAdapter adapter;

    private String cityName = "";
    private String cityCode = "";
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Volatile because the parse thread assigns it and onActivityResult reads it on the main
     * thread; it is empty until parsing ends, so a lookup made before then finds nothing.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Indexed in parallel with options1Items: entry i holds the cities of province i, and
     * options3Items[i][c] holds the areas of city c.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    private Thread thread;
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;

    /**
     * Next page for load-more; a successful page-0 load sets it to 1, so the first load-more asks
     * for page 1.
     */
    private int pageNum = 0;

    private WaitDialogNoBack waitDialog;
    private PhotoDialog photoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_cost);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the list is fetched again on return from the add or detail
        // screens.
        initData();
    }

    private void initView() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        // Starts the asset parse through the handler, which creates the worker thread.
        mHandler.sendEmptyMessage(LOAD_DATA);
        //loaddialog
        waitDialog = new WaitDialogNoBack(mActivity);
        photoDialog = new PhotoDialog(mActivity);

        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two buttons are checked here, so any state other than "all" is treated
                // as "mine".
                if(allButton.isChecked()){
                    isMe = "";
                }else{
                    isMe = "y";
                }
                initData();
            }
        });

        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        // Checking a child fires the group listener, which sets isMe to "" and starts the first
        // load.
        allButton.setChecked(true);

        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity,  RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        adapter = new CostAdapter(R.layout.item_cost_list,new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener(){
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position){
                // The clicked child is told apart by its view id, and position indexes the
                // adapter's current data.
                if(view.getId() == R.id.detail){
                    // 启动
                    Intent intent = new Intent(mActivity, CostDetailActivity.class);
                    intent.putExtra("ID", ((CostEntity)adapter.getData().get(position)).getId());
                    startActivity(intent);
                }else if(view.getId() == R.id.callbtn){
                    //打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+((CostEntity)adapter.getData().get(position)).getMobile()));
                    startActivity(intent);
                }else if(view.getId() == R.id.avatar){
                    photoDialog.show(((CostEntity)adapter.getData().get(position)).getAvatarUrl());
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
    }

    private void initData() {
        waitDialog.show();
        // Page 0 with the current filters; on success the data is replaced and pageNum reset, on
        // failure the list and pageNum are kept and only the error is printed, and the dialog
        // closes either way.
        MainBo.getCostList(cityId,0,isMe,new NewResultCallBack() {
            @Override
            public void onResultSuccess(int flag, Result result) {
                if (result.isSuccess()) {
                    List<CostEntity> list = result.getListObj(CostEntity.class);
                    adapter.setNewData(list);
                    pageNum = 1;
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
                // Loads started by resume or the toggle never opened the refresh header, so it is
                // finished only when a pull started it.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    private void loadMoreData() {
        // Records the page this request is for, so a late response can be compared with pageNum.
        final int requestedPage = pageNum;
        MainBo.getCostList(cityId,pageNum,isMe,new NewResultCallBack() {
            @Override
            public void onResultSuccess(int flag, Result result) {
                // Stops the footer before the result is checked, so it closes on failure too.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
                // Appends only when pageNum has not moved since the request; if page 2 is
                // requested twice, the first reply appends and sets pageNum to 3, and the second
                // sees 3 ≠ 2 and is dropped.
                if (result.isSuccess() && requestedPage == pageNum) {
                    List<CostEntity> list = result.getListObj(CostEntity.class);
                    adapter.addData(list);
                    pageNum++;
                } else if (!result.isSuccess()) {
                    result.printErrorMsg();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);

        // 11 matches the request made when the city label is clicked; a null intent leaves city
        // and list unchanged.
        if (requestCode == 11 && data != null) {
            cityName = data.getStringExtra("city");
            cityTv.setText(cityName);
            // The label keeps the picked name while the name used for the lookup may be changed,
            // as for the second case, where the label is set back to the picked name.
            if (cityName.equals("阿拉善")) {
                cityName = cityName + "盟";
            } else if(cityName.equals("台北")){
                cityName = "台湾";
                cityTv.setText("台北");
            }

            waitDialog.show();
            // For these four names the match is made against province names, not city names.
            if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
                for (int i = 0; i < options1Items.size(); i++) {

                    if (cityName.equals(options1Items.get(i).getName())) {
                        cityCode = "" + options1Items.get(i).getId();
                        // Keeps the first three digits of the province id and appends "100", so an
                        // id of 500000 gives "500" + "100" = "500100"; the id needs at least three
                        // digits.
                        cityCode = cityCode.substring(0, 3) + "100";
                        PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                    }
                }

            } else {

                PrintUtil.log("http---> options1Items.size():" + options1Items.size());

                for (int i = 0; i < options1Items.size(); i++) {

                    boolean isExit = false;
                    for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                        // Matching is by substring, so the first city in province order whose name
                        // contains the picked name wins.
                        if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                            cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                            PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            isExit = true;
                            break;
                        } else {

                            // When the city name does not match, the city's areas are searched
                            // before moving on to the next city.
                            for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                                if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {

                                    cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
                                    cityCode = cityCode.substring(0, cityCode.length()-2);
                                    cityCode = cityCode + "00";
                                    // After an area match, cityCode ends up holding the enclosing
                                    // city's id.
                                    cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();

                                    PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                    isExit = true;
                                    break;
                                }
                            }
                            // Stops the city loop once an area has matched.
                            if (isExit)
                                break;
                        }
                    }

                    // Stops the province loop once any match is found.
                    if (isExit)
                        break;
                }
            }
            PrintUtil.log("location:--->Json:cityCode:"+cityCode);
            // cityCode keeps its previous value when nothing matches, so a failed lookup reuses
            // the last resolved city; it is empty only if no lookup has ever matched.
            if (!cityCode.isEmpty()) {
                cityId = Integer.parseInt(cityCode);
            }

            // The lookup is synchronous, so the dialog is closed before the list reload shows it
            // again.
            waitDialog.dismiss();
            initData();
        }
    }

    private void initJsonData() {
        PrintUtil.log("jsonData");
        // provinceList and options1Items end up as the same list, decoded from the "data" entry of
        // the asset's top-level map.
        options1Items = provinceList = JSONUtil.getListObj(JSONUtil.getMapStr(getJson("area.json", mActivity)).get("data"), Province.class);
        for (int i = 0; i < provinceList.size(); i++) {
            List<Province.AreaFormArrayListBean> CityList = new ArrayList<>();
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> options2Array = new ArrayList<>();
            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {
                CityList.add(provinceList.get(i).getAreaFormArrayList().get(c));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> CityAreaList = new ArrayList<>();
                // A null or empty area list still adds an empty list, so options3Items stays
                // index-aligned with options2Items.
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() == null || provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() == 0) {

                } else {
                    for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {
                        CityAreaList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d));
                    }
                }
                options2Array.add(CityAreaList);
            }
            options2Items.add(CityList);
            options3Items.add(options2Array);
        }

        // Runs on the worker thread, so the end of parsing is posted to the main-thread handler.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view==addTv){
                startActivity(new Intent(mActivity,AddCostActivity.class));
            }else if(view==cityTv){
                // 启动
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, 11);
            }
        }
    };

    /**
     * Joins the asset's lines without separators; on IOException the trace is printed and whatever
     * was read so far is returned, possibly an empty string.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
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

    /**
     * LOAD_DATA starts the parse and LOAD_SUCCESS closes the wait dialog once it ends.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // The thread is created at most once, so a repeated LOAD_DATA does not parse
                    // the asset again.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case LOAD_SUCCESS:
                    // Closes waitDialog, which may also be open for a list request at that moment.
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }

        }
    };

}
