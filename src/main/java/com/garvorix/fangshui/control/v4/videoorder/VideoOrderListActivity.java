/*
 * Shows a pull-to-refresh, paged list of video orders, filtered by a picked city and by an
 * all-or-mine toggle, and lets each row open a detail screen, share, comment, like or dial a
 * number. On creation a handler starts a one-off worker thread that parses a bundled area JSON
 * file into a province list. onActivityResult later searches that list to turn the picked city
 * name into the numeric cityId sent with every list request. initData reloads page 0 and resets
 * pageNum, while loadMoreData appends the next page, both through MainBo callbacks. The radio
 * toggle, onResume and a city pick each trigger initData.
 */
package com.garvorix.fangshui.control.v4.videoorder;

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
import com.garvorix.fangshui.adapter.VideoOrderAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.VideoOrderEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoOrderListActivity extends BaseActivity {

    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.add)
    private TextView addTv;
    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;
    private VideoOrderAdapter adapter;
    private PhotoDialog photoDialog;
    private ShareDialog shareDialog;
    private WaitDialogNoBack waitDialog;
    /**
     * Next page index for loadMoreData; it stays 0 until the first successful initData sets it to
     * 1, and each appended page raises it by one.
     */
    private int pageNum = 0;

    @FindViewById(id = R.id.all)
    private RadioButton allButton;

    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;
    /**
     * Filter sent with each list request: null until the radio listener first runs, an empty
     * string when the all button is checked, and "y" for the other option.
     */
    private String isMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_videoorder);
        initView();
    }

    private void initView() {
        // The status bar colour and light mode are set only on API 21 and above; older devices
        // keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        shareDialog=new ShareDialog(mActivity);
        photoDialog=new PhotoDialog(mActivity);
        waitDialog=new WaitDialogNoBack(mActivity);
        // Posts LOAD_DATA so the area file is parsed off the main thread; until the parse
        // finishes, onActivityResult searches an empty list and resolves no code.
        mHandler.sendEmptyMessage(LOAD_DATA);
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity,VideoOrderActivity.class));
            }
        });
        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent step1Intent = new Intent(mActivity, LocationActivity.class);
                // Request code 11 is the one onActivityResult checks for.
                startActivityForResult(step1Intent,11);
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with an empty list; rows arrive through setNewData and addData in the two
        // loaders.
        adapter = new VideoOrderAdapter(R.layout.item_video_order_list, new ArrayList<>());
        adapter.setPhotoDialog(photoDialog);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                final VideoOrderEntity entity=adapter.getItem(position);
                // The play button and a tap on the row itself both open the detail screen, passing
                // only the order id under "ID".
                if(view.getId()==R.id.play){
                    Intent intent1=new Intent(mActivity,VideoOrderDetailActivity.class);
                    intent1.putExtra("ID",adapter.getData().get(position).getId());
                    startActivity(intent1);
                }else if(view.getId()==R.id.share_layout){
                    shareDialog.setThumbUrl(entity.getVideoImg());
                    shareDialog.setUrl(entity.getVideoUrl());
                    shareDialog.setDescription(entity.getRemark());
                    shareDialog.show();
                }else if(view.getId()==R.id.comment_layout){
                    Intent intent=new Intent(mActivity, VideoOrderEvaluationActivity.class);
                    // The whole entity is passed under "DATA" as a Serializable rather than just
                    // its id.
                    intent.putExtra("DATA",(Serializable)adapter.getData().get(position));
                    startActivity(intent);
                }else if(view.getId()==R.id.praise_layout){
                    praise(position);
                }else if(view.getId()==R.id.call){
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));//打开拨号界面
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent=new Intent(mActivity,VideoOrderDetailActivity.class);
                intent.putExtra("ID",adapter.getData().get(position).getId());
                startActivity(intent);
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

        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any change recomputes isMe from the all button alone, so every other option in
                // the group maps to "y", then the list reloads from page 0.
                if(allButton.isChecked()){
                    isMe="";
                }else{
                    isMe="y";
                }
                initData();
            }
        });
        // Set after the listener is attached, so if the button was not already checked, the
        // listener runs once, sets isMe to an empty string and loads the first page.
        allButton.setChecked(true);
    }

    /**
     * Sends a like for the row at position under the modal wait dialog. On success it marks the
     * row liked and raises its count locally instead of reloading, e.g. a help count of 4 becomes
     * 5. The dialog is dismissed in both outcomes, and a failed result only prints its error
     * message.
     */
    private void praise(final int position) {
        waitDialog.show();
        final VideoOrderEntity entity=adapter.getItem(position);
        MainBo.addPraise(entity.getId(), new NewResultCallBack() {
            @Override public void onResultSuccess(int result_code, Result result) {
                waitDialog.dismiss();
                if(result.isSuccess()){
                    adapter.getData().get(position).setIsPraise("y");
                    adapter.getData().get(position).setHelpCount(entity.getHelpCount()+1);
                    adapter.notifyDataSetChanged();
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so coming back from the add, detail or comment
        // screens reloads page 0 with the current city and filter.
        initData();
    }

    /**
     * Always requests page 0. On success pageNum becomes 1, so the next load-more asks for page 1;
     * on failure it keeps its value, in step with the list still shown.
     */
    private void initData() {
        MainBo.getVideoOrderList(cityId,0,isMe, new NewResultCallBack() {
            @Override public void onResultSuccess(int result_code, Result result) {
                if(result.isSuccess()){
                    List<VideoOrderEntity> list=result.getListObj(VideoOrderEntity.class);
                    adapter.setNewData(list);
                    pageNum=1;
                }
                // The spinner is closed on failure too, so a failed pull-to-refresh does not keep
                // spinning.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    private void loadMoreData() {
        // The page index is captured at request time, and the response is appended only if pageNum
        // still equals it. For example, two load-more calls sent while pageNum is 1 both request
        // page 1. The first success appends that page and moves pageNum to 2, so the second
        // response is dropped instead of adding the same page twice.
        final int requestedPage = pageNum;
        MainBo.getVideoOrderList(cityId,pageNum,isMe, new NewResultCallBack() {
            @Override public void onResultSuccess(int result_code, Result result) {
                // The load-more footer is finished before the result is checked, so it stops even
                // when the request fails.
                if(refreshLayout.isLoading()){
                    refreshLayout.finishLoadMore(true);
                }
                if(result.isSuccess() && requestedPage == pageNum){
                    List<VideoOrderEntity> list=result.getListObj(VideoOrderEntity.class);
                    adapter.addData(list);
                    pageNum++;
                }
            }
        });
    }

    /**
     * State for the picked city: cityName is the name used for lookup, cityCode the matched id as
     * text, and cityId the parsed number sent with list requests. As an int field, cityId is 0
     * until a pick resolves a code.
     */
    private String cityName="";
    private String cityCode="";
    private int cityId;
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:"+requestCode+"  resultCode:"+resultCode);
        // Only results for request 11 that carry data are handled, and resultCode is not checked.
        // A null Intent, as when the picker finishes without setting a result, leaves the filter
        // unchanged.
        if(requestCode==11&&data!=null){
            cityName = data.getStringExtra("city");
            // The label shows the name as the picker returned it, before the two renames below
            // change the name used for lookup; for the second rename the label is set again to
            // keep the picker's name.
            cityTv.setText(cityName);
            if(cityName.equals("阿拉善")){
                cityName="阿拉善盟";
            }else if(cityName.equals("台北")){
                cityName="台湾";
                cityTv.setText("台北");
            }
            //选择城市
            waitDialog.show();
            // These four names are matched against province entries by exact name. Their code is
            // the province id with its first three characters kept and "100" appended, e.g. an id
            // of 110000 gives 110100. The loop has no break, so the last matching province wins.
            if(cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")){
                for(int i=0;i<options1Items.size();i++){
                    if(cityName.equals(options1Items.get(i).getName())){
                        cityCode=options1Items.get(i).getId()+"";
                        cityCode=cityCode.substring(0,3)+"100";
                        PrintUtil.log("location:--->Json--->直辖市cityCode:"+cityCode+" cityName："+options1Items.get(i).getName());
                    }
                }
            }else{
                PrintUtil.log("http---> options1Items.size():"+options1Items.size());
                boolean flag=false;
                // Other names are searched by substring, province by province and city by city,
                // checking each city's own name before its districts. The first hit in file order
                // ends all three loops through flag.
                for(int i=0;i<options1Items.size();i++){
                    for(int j=0;j<options1Items.get(i).getAreaFormArrayList().size();j++){
                        if(options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)){
                            cityCode=options1Items.get(i).getAreaFormArrayList().get(j).getId()+"";
                            PrintUtil.log("location:--->Json--->cityCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            flag=true;
                            break;
                        }else{
                            for(int k = 0; k< options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++){
                                if(options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)){
                                    cityCode=options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId()+"";
                                    cityCode=cityCode.substring(0,cityCode.length()-2)+"00";
                                    // The code kept is the enclosing city's id, so a name that
                                    // matches a district resolves to its city.
                                    cityCode=options1Items.get(i).getAreaFormArrayList().get(j).getId()+"";
                                    PrintUtil.log("location:--->Json--->areaCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                    // flag is set as well, so the city scan ends here too.
                                    flag=true;
                                    break;
                                }
                            }
                            if(flag){
                                break;
                            }
                        }
                    }
                    if(flag){
                        break;
                    }
                }
            }
            PrintUtil.log("location:--->Json:cityCode:"+cityCode);
            // cityCode persists across picks, so a pick that matches nothing reuses the previous
            // code; cityId changes only once some pick has produced a non-empty code.
            if(!cityCode.isEmpty()){
                cityId=Integer.parseInt(cityCode);
            }
            initData();
            // initData only starts the request, so the dialog closes as soon as the lookup ends,
            // before the list arrives.
            waitDialog.dismiss();
        }
    }

    private List<Province> provinceList = new ArrayList<>();
    private Thread thread;
    private static final int LOAD_DATA = 0x0001;
    private static final int LOAD_SUCCESS = 0x0002;
    /**
     * Written by the parsing thread and read on the main thread in onActivityResult; volatile
     * makes the new list reference visible across threads.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Indexed in step with the provinces: options2Items[i] holds the cities of province i, and
     * options3Items[i][c] holds the districts of city c in that province.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * creates the activity; LOAD_SUCCESS posted from the worker thread is therefore handled there.
     */
    Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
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
                    // Closes the wait dialog once parsing is done; nothing else is refreshed here.
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
        }
    };

    private void initJsonData() {
        PrintUtil.log("jsonData");
        // Reads the whole asset as one string, parses it as a JSON object and turns its "data"
        // entry into Province objects; if the asset cannot be read, getJson returns an empty
        // string.
        provinceList = JSONUtil.getListObj(JSONUtil.getMapStr(getJson("area.json", mActivity)).get("data"), Province.class);
        /**
         * 添加省份数据
         */
        options1Items = provinceList;
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份

            ArrayList<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(c));//添加城市
                ArrayList<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                // A null district list becomes an empty list, so every city still gets an entry in
                // options3Items and the indexes stay aligned.
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null
                        && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
                    for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
                        city_AreaList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d));//添加该城市所有地区数据
                    }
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
        // Posted from the worker thread; the handler processes it on its own looper thread.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Reads an asset as text with the platform default charset, joining lines with no separators,
     * which is harmless for JSON. The reader is closed by try-with-resources. On an IOException
     * the stack trace is printed and whatever was read so far, possibly an empty string, is
     * returned.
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
