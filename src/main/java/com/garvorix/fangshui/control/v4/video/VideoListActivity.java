/*
 * Shows a paged list of short videos filtered by a city id, and maps a city picked in
 * LocationActivity to that id through a province, city and area tree parsed from an asset JSON
 * file. On creation the handler starts a single worker thread that parses the tree into
 * options1Items and posts LOAD_SUCCESS back to the main thread. Every onResume, pull-to-refresh
 * and city change reloads page 0 and sets pageNum to 1. Load-more requests pageNum and appends the
 * result only if pageNum has not changed meanwhile. Picking a city searches options1Items, so a
 * pick made before parsing finishes finds nothing and keeps the previous cityId.
 */
package com.garvorix.fangshui.control.v4.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.VideoAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.VideoEntity;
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

/**
 * 短视频列表
 */
public class VideoListActivity extends BaseActivity {
    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;

    @FindViewById(id = R.id.city)
    private TextView cityTv;

    /**
     * Starts at 0 and changes only when onActivityResult resolves a non-empty cityCode; every
     * getVideoList call passes it.
     */
    private int cityId;

    @FindViewById(id = R.id.add)
    private TextView addTv;

    /**
     * Next page to ask for: set to 1 after a successful first-page load and raised by one for each
     * accepted load-more page.
     */
    private int pageNum = 0;

    private String cityName = "";

    /**
     * Keeps the last resolved code across selections, so a name that matches nothing reuses the
     * previous city's code.
     */
    private String cityCode = "";

    private PhotoDialog photoDialog;

    private WaitDialogNoBack waitDialog;

    private List<Province> provinceList = new ArrayList<>();

    /**
     * Replaced by the worker thread in initJsonData and read on the main thread in
     * onActivityResult; volatile makes the replaced list visible there.
     */
    private volatile List<Province> options1Items = new ArrayList<>();

    /**
     * Built in the same order as options1Items: entry i holds the cities of province i.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();

    /**
     * Entry i, j holds the areas of city j in province i; a city with no areas gets an empty list
     * so the indexes stay aligned.
     */
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    /**
     * Non-null once parsing has started, which stops a second LOAD_DATA from starting another
     * thread.
     */
    private Thread thread;

    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_video);
        initView();
    }

    /**
     * Both dialogs are created before LOAD_DATA is sent, because the LOAD_SUCCESS branch dismisses
     * waitDialog; photoDialog must exist before initRecyclerView hands it to the adapter.
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        photoDialog = new PhotoDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);

        // 在子线程中加载地区数据
        mHandler.sendEmptyMessage(LOAD_DATA);

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, VideoActivity.class);
                startActivity(intent);
            }
        });
        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                // The request code 11 is what onActivityResult checks before reading the picked
                // city.
                startActivityForResult(intent, 11);
            }
        });

        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty; rows arrive from initData, which onResume calls.
        adapter = new VideoAdapter(R.layout.item_video_list, new ArrayList<>());
        adapter.setPhotoDialog(photoDialog);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The play button and a tap on the row both open the player with that row's video
                // URL in the "DATA" extra.
                if (view.getId() == R.id.play) {
                    Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
                    intent.putExtra("DATA", VideoListActivity.this.adapter.getData().get(position).getVideoUrl());
                    startActivity(intent);
                } else if (view.getId() == R.id.call) {
                    //打开拨号界面
                    Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + VideoListActivity.this.
                            adapter.getData().get(position).getMobile()));
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    startActivity(intent2);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
                intent.putExtra("DATA", VideoListActivity.this.adapter.getData().get(position).getVideoUrl());
                startActivity(intent);
            }
        });
        // Pull-to-refresh reloads the first page, and load-more appends the page held in pageNum.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the list is refetched after the upload, player
        // and location screens close.
        initData();
    }

    /**
     * Replaces all rows with page 0 and sets pageNum to 1 so the next load-more asks for page 1.
     * On failure the rows and pageNum stay as they were, but the refresh indicator is still
     * stopped.
     */
    private void initData() {
        MainBo.getVideoList(cityId, 0, "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                if (result.isSuccess()) {
                    List<VideoEntity> list = result.getListObj(VideoEntity.class);
                    adapter.setNewData(list);
                    pageNum = 1;
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    private void loadMoreData() {
        // Captured so a stale reply can be recognized. Example: pageNum is 3 and a load-more asks
        // for page 3; a refresh then finishes and sets pageNum to 1; the page-3 reply sees 3 != 1
        // and is dropped. Two overlapping load-mores for page 3 work the same way: the first
        // raises pageNum to 4 and the second is dropped.
        final int requestedPage = pageNum;
        MainBo.getVideoList(cityId, pageNum, "", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                // The load-more indicator is stopped before the checks, so it also stops on a
                // failed or dropped reply.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
                if (result.isSuccess() && requestedPage == pageNum) {
                    List<VideoEntity> list = result.getListObj(VideoEntity.class);
                    adapter.addData(list);
                    pageNum++;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Only resultCode is ignored; a reply counts whenever it carries data.
        if (requestCode == 11 && data != null) {
            cityName = data.getStringExtra("city");
            cityTv.setText(cityName);
            // The label shows the name as picked. For the lookup, "阿拉善" gets "盟" appended, and
            // "台北" is replaced by "台湾" while the label is set back to "台北".
            if (cityName.equals("阿拉善")) {
                cityName = cityName + "盟";
            } else if (cityName.equals("台北")) {
                cityName = "台湾";
                cityTv.setText("台北");
            }
            waitDialog.show();
            // These four names match at the province level. The code keeps the first three digits
            // of the province id and appends "100", e.g. id 123456 becomes "123100". The loop does
            // not stop at a match, so the last matching province wins.
            if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
                for (int provinceI = 0; provinceI < options1Items.size(); provinceI++) {
                    if (cityName.equals(options1Items.get(provinceI).getName())) {
                        cityCode = "" + options1Items.get(provinceI).getId();
                        cityCode = cityCode.substring(0, 3) + "100";
                        PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(provinceI).getName());
                    }
                }
            } else {
                PrintUtil.log("http---> options1Items.size():" + options1Items.size());
                boolean getCityCode = false;
                // Searches cities first and then each city's areas. Matching is substring
                // containment, so a picked name that is part of an entry's name still matches. The
                // first hit ends all three loops through getCityCode.
                for (int provinceI = 0; provinceI < options1Items.size(); provinceI++) {
                    for (int cityI = 0; cityI < options1Items.get(provinceI).getAreaFormArrayList().size(); cityI++) {
                        if (options1Items.get(provinceI).getAreaFormArrayList().get(cityI).getName().contains(cityName)) {
                            cityCode = "" + options1Items.get(provinceI).getAreaFormArrayList().get(cityI).getId();
                            PrintUtil.log("location:--->Json--->cityCode:" + cityCode +
                                    " cityName：" + options1Items.get(provinceI).getAreaFormArrayList().get(cityI).getName());
                            getCityCode = true;
                            break;
                        } else {
                            for (int areaI = 0; areaI < options1Items.get(provinceI).getAreaFormArrayList().get(cityI).getAreaFormArrayArea().size(); areaI++) {
                                if (options1Items.get(provinceI).getAreaFormArrayList().get(cityI).getAreaFormArrayArea().get(areaI).getName().contains(cityName)) {
                                    cityCode = "" + options1Items.get(provinceI).getAreaFormArrayList().get(cityI).getAreaFormArrayArea().get(areaI).getId();
                                    cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                    // The code kept for an area match is its parent city's id, so
                                    // picking an area filters by the city that contains it.
                                    cityCode = "" + options1Items.get(provinceI).getAreaFormArrayList().get(cityI).getId();
                                    PrintUtil.log("location:--->Json--->areaCode:" + cityCode +
                                            " cityName：" + options1Items.get(provinceI).getAreaFormArrayList().get(cityI).getName());
                                    getCityCode = true;
                                    break;
                                }
                            }
                            // Passes the inner break out of the city loop.
                            if (getCityCode) {
                                break;
                            }
                        }
                    }
                    // Passes the break out of the province loop.
                    if (getCityCode) {
                        break;
                    }
                }
            }
            PrintUtil.log("location:--->Json:cityCode:" + cityCode);
            // When nothing matched, cityCode keeps its previous value; if it was never set,
            // cityId stays as it was.
            if (!cityCode.isEmpty()) {
                // Runs only once some selection has matched; cityCode must then hold digits only,
                // or parseInt throws.
                cityId = Integer.parseInt(cityCode);
            }
            // Reloads page 0 for the new cityId and resets pageNum to 1.
            initData();
            waitDialog.dismiss();
        }
    }

    /**
     * Runs on the worker thread started by LOAD_DATA. It parses the "data" entry of
     * assets/area.json into provinces and builds the two index-aligned lists from them. Then it
     * signals the main thread with LOAD_SUCCESS. The lists are only appended to, which is
     * consistent because the thread guard lets this run once per activity.
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        String JsonData = getJson("area.json", mActivity);//获取assets目录下的json文件数据
        provinceList = JSONUtil.getListObj(JSONUtil.getMapStr(JsonData).get("data"), Province.class);
        // options1Items becomes the same list object as provinceList; the volatile write publishes
        // it to the main thread.
        options1Items = provinceList;
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
                CityList.add(provinceList.get(i).getAreaFormArrayList().get(c));//添加城市
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //无地区数据时保留空列表，保证三级列表长度一致
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() == null ||
                        provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() == 0) {
                } else {
                    for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
                        Province.AreaFormArrayListBean.AreaFormArrayAreaBean AreaName = provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                // Added even when empty, so index c here is the same city c as in CityList.
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // Handled on the main thread, where mHandler was created.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Created during field initialization on the main thread, so the no-argument Handler uses the
     * main looper and handleMessage runs on the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {//消息通知机制
            switch (msg.what) {
                case LOAD_DATA:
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
                    // Dismisses the wait dialog whether or not it is showing.
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
        }
    };

    /**
     * Joins the asset's lines with no separators, using the platform default charset (UTF-8 on
     * Android). An IOException is printed and whatever was read so far is returned, which is an
     * empty string if the asset could not be opened.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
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
