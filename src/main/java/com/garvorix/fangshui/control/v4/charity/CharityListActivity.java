/*
 * Shows a paged list of welfare entries from MainBo.getWelfareList, filtered by a city id and an
 * all/mine toggle, with pull-to-refresh and load-more. When the view is set up, a handler message
 * starts one background thread that parses the bundled area.json into a province, city and
 * district tree. A city picked in LocationActivity is matched by name against that tree to set
 * cityId before the list is reloaded. initData fetches page 0 and sets pageNum to 1, and
 * loadMoreData requests pageNum and advances it only when the reply still matches.
 */
package com.garvorix.fangshui.control.v4.charity;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.CharityAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.WelfareEntity;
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
import java.util.Map;

public class CharityListActivity extends BaseActivity {
    /**
     * Message codes for mHandler: LOAD_DATA starts the area parsing thread, and LOAD_SUCCESS is
     * sent by that thread once parsing ends so the main thread can dismiss the wait dialog.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;

    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.add)
    private TextView addTv;
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.all)
    private RadioButton allButton;
    @FindViewById(id = R.id.mine)
    private RadioButton mineButton;
    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;

    private CharityAdapter adapter;

    /**
     * Created at most once by handleMessage, so a repeated LOAD_DATA cannot start a second parse.
     */
    private Thread thread;

    private WaitDialogNoBack waitDialog;
    private PhotoDialog photoDialog;

    private String cityName = "";
    /**
     * cityCode is never cleared, so a picked name that matches nothing leaves cityCode, and with
     * it cityId, at the previous city's value.
     */
    private String cityCode = "";
    /**
     * Stays 0 until a location result maps to a non-empty code.
     */
    private int cityId;
    /**
     * Next page index for load-more; initData sets it to 1 after loading page 0.
     */
    private int pageNum;
    /**
     * Set to "" for the all button and "y" for the mine button by the radio group listener, and
     * null before that listener first runs.
     */
    private String isMe;

    private List<Province> provinceList = new ArrayList<>();
    /**
     * The same list object as provinceList, written by the parse thread and read on the main
     * thread in onActivityResult; until parsing finishes it is the initial empty list, so a city
     * pick matches nothing.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Filled during parsing at the same indices as options1Items: per-province city lists here,
     * and per-city district lists in options3Items.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_charity);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the add screen or the location picker reloads
        // page 0.
        initData();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // Sent through the main-thread handler, so the parse thread is started after initView
        // returns.
        mHandler.sendEmptyMessage(LOAD_DATA);

        waitDialog = new WaitDialogNoBack(mActivity);
        photoDialog = new PhotoDialog(mActivity);
        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(allButton.isChecked()){
                    isMe = "";
                }else {
                    isMe= "y";
                }
                // Switching between all and mine restarts paging from page 0 with the new isMe
                // value.
                initData();
            }
        });
        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
        initRecyclerView();
        // Checking the button fires the group listener if the state changes, which sets isMe to ""
        // and loads the first page.
        allButton.setChecked(true);
    }

    private void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CharityAdapter(R.layout.item_charity_list, new ArrayList<WelfareEntity>());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the avatar child are handled; they open the photo dialog with that
                // row's avatar URL.
                if (view.getId() == R.id.avatar) {
                    photoDialog.show(((WelfareEntity) adapter.getData().get(position)).getAvatarUrl());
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
        // Page 0 replaces the adapter contents. A failed result keeps the old rows and the old
        // pageNum.
        MainBo.getWelfareList(cityId,0,isMe,new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<WelfareEntity> model = result.getListObj(WelfareEntity.class);
                    adapter.setNewData(model);
                    pageNum = 1;
                }
                // initData is also called from onResume, the filter listener and the location
                // result, so the refresh indicator is finished only when a pull started it,
                // whether or not the request succeeded.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    private void loadMoreData() {
        // Captures the page sent. If initData resets pageNum while this request is pending, the
        // stale reply is dropped: with pageNum 3 sent and a refresh setting pageNum to 1, 3 != 1
        // and nothing is appended.
        final int requestedPage = pageNum;
        MainBo.getWelfareList(cityId,pageNum,isMe,new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // The loading indicator is finished before the checks, so it stops even when the
                // result failed or is dropped.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
                if (result.isSuccess() && requestedPage == pageNum) {
                    List<WelfareEntity> model = result.getListObj(WelfareEntity.class);
                    adapter.addData(model);
                    pageNum++;
                }
            }
        });
    }


    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addTv) {
                startActivity(new Intent(mActivity, CharityActivity.class));
            }else if(v == cityTv){
                Intent intent = new Intent(mActivity,LocationActivity.class);
                // Request code 11 is the one onActivityResult checks to read the picked city.
                startActivityForResult(intent,11);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:"+requestCode+"  resultCode:"+resultCode);
        if(requestCode==11&&data!=null){
            cityName = data.getStringExtra("city");
            // The label shows the name as picked, while cityName is adjusted for matching: 阿拉善
            // gets 盟 appended, and 台北 is searched as 台湾 while the label keeps 台北.
            cityTv.setText(cityName);
            if(cityName.equals("阿拉善")){
                cityName = cityName+"盟";
            }else if(cityName.equals("台北")){
                cityName = "台湾";
                cityTv.setText("台北");
            }
            waitDialog.show();
            // The four listed municipality names are matched against province names. The province
            // id keeps its first three characters followed by "100", so an id of 123456 gives
            // "123100". The loop does not break, so the last matching province wins.
            if(cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")){
                //直辖市id
                for(int i=0;i<options1Items.size();i++){
                    if(cityName.equals(options1Items.get(i).getName())){
                        cityCode = options1Items.get(i).getId()+"";
                        cityCode = cityCode.substring(0,3)+"100";
                        PrintUtil.log("location:--->Json--->直辖市cityCode:"+ cityCode+" cityName："+options1Items.get(i).getName());
                    }
                }
            }else{
                //正常的地区ID
                PrintUtil.log("http---> options1Items.size():"+options1Items.size());
                // The labeled break ends the whole search at the first city or district whose
                // name contains cityName.
                lb:
                for(int i=0;i<options1Items.size();i++){
                    // Cities are matched with contains, so a picked name that is part of a longer
                    // city name still matches. The first hit across all provinces ends the search.
                    for(int j=0;j<options1Items.get(i).getAreaFormArrayList().size();j++){
                        if(options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)){
                            cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId()+ "";
                            PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            break lb;
                        }else{
                            // When the city name does not contain cityName, its districts are
                            // searched; on a district hit cityCode ends up as the enclosing city's
                            // id, so the list is filtered by city.
                            for(int k=0;k<options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size();k++){
                                if(options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)){
                                    cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId() + "";
                                    cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                    cityCode = options1Items.get(i).getAreaFormArrayList().get(j).getId() + "";
                                    PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                    break lb;
                                }
                            }
                        }
                    }
                }
            }
            PrintUtil.log("location:--->Json:cityCode:" + cityCode);
            // An empty cityCode means no match has ever been found, and cityId keeps its current
            // value.
            if (!cityCode.isEmpty()) {
                cityId = Integer.parseInt(cityCode);
            }
            initData();
            // initData only sends the request, so the wait dialog closes right away rather than
            // when the list arrives.
            waitDialog.dismiss();
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there, and the
     * parse thread's LOAD_SUCCESS comes back to the main thread before the dialog is touched.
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
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
        }
    };


    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        // Runs on the background thread: reads the asset text, takes the "data" entry of the
        // top-level map and parses it into Province objects.
        Map<String, String> map = JSONUtil.getMapStr(getJson("area.json", mActivity));
        provinceList = JSONUtil.getListObj(map.get("data"), Province.class);
        // Published before the city and district lists are built; onActivityResult reads only this
        // list and the nested lists inside each Province.
        options1Items = provinceList;
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {//遍历该省份的所有城市
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(j));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                // A city with a null or empty district list still gets an empty list added, so
                // options3Items stays index-aligned with options2Items.
                if(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea()==null||provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size()==0){
                }else{
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {//遍历该城市的所有地区
                        city_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                    }//该城市对应地区所有数据
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);
            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
        // Signals the main thread through mHandler, because the dialog must not be touched from
        // this thread.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * 此方法读取本地文件中的具体内容  获取json数据
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        //读取配置中的字符流
        AssetManager assetManager = context.getAssets();
        //用配置的字符流创建BufferedReader对象
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            // Lines are joined without line breaks, which is harmless for JSON text.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If opening or reading the asset throws, the stack trace is printed and whatever text was
        // read before the error is returned.
        return stringBuilder.toString();
    }

}
