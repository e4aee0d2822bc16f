/*
 * Shows a paged forum list for a chosen city, with pull-to-refresh and load-more, and lets the
 * user pick that city on another screen. At start, a handler message launches one background
 * thread. It parses a province, city and district JSON asset into options1Items and the nested
 * lists, then posts back to close the wait dialog. Every onResume and every refresh requests page
 * 0 for cityId, while load-more requests pageNum and appends the result. A city picked on the
 * location screen returns through onActivityResult, is matched by name against the parsed
 * provinces to get a numeric id, and triggers a reload.
 */
package com.garvorix.fangshui.control.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.ForumAdapter;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.SelectBo;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.AddCommentDialog;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.ForumEntity;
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
import java.util.Map;

public class ForumListActivity extends BaseActivity {
    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @FindViewById(id = R.id.add)
    private TextView addTv;
    private ForumAdapter adapter;
    private PhotoDialog photoDialog;
    private WaitDialogNoBack waitDialog;
    private ShareDialog shareDialog;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    /**
     * Message codes for mHandler: LOAD_DATA starts the parsing thread, and LOAD_SUCCESS is sent by
     * that thread when it finishes.
     */
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    /**
     * Page index used by load-more; it stays 0 until the first successful initData and then grows
     * by one for each appended page.
     */
    private int pageNum;
    private ViewpagerDialog viewpagerDialog;
    private AddCommentDialog addCommentDialog;
    /**
     * Passed to every forum request; it stays 0 until a city lookup in onActivityResult produces a
     * code.
     */
    private int cityId;
    private String cityName="";
    /**
     * Holds the digits of the matched province or city id across selections and is never cleared,
     * so a name with no match leaves the previous cityId in place.
     */
    private String cityCode = "";
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Set once by the LOAD_DATA case, so a repeated message does not start a second parse.
     */
    private Thread thread;
    /**
     * Replaced on the parsing thread and read on the main thread in onActivityResult, so volatile
     * makes the new list visible there; until parsing ends it is empty and every lookup finds
     * nothing.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Holds each province's city list, and options3Items holds each city's district list, so both
     * line up index by index with options1Items.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_forum_new);
        // The status bar color and light mode are only set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity,R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning from the location screen this runs after onActivityResult, so a new city
        // gets its first page requested twice, once there and once here.
        initData();
    }


    private void initView() {
        photoDialog = new PhotoDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);
        shareDialog = new ShareDialog(mActivity);
        // The message is queued, not handled now: the handler starts the parse later on the main
        // thread's loop.
        mHandler.sendEmptyMessage(LOAD_DATA);
        viewpagerDialog = new ViewpagerDialog(mActivity);
        addCommentDialog = new AddCommentDialog(mActivity);
        initRecyclerView();
        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list; the first initData from onResume fills it through
        // setNewData.
        adapter=new ForumAdapter(R.layout.item_forum_list,new ArrayList<>());
        // All list items share these dialog instances, which are created once in initView.
        adapter.setAddCommentDialog(addCommentDialog);
        adapter.setViewpagerDialog(viewpagerDialog);
        adapter.setPhotoDialog(photoDialog);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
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

    /**
     * Also runs from every onResume, so coming back from the publish or location screen reloads
     * the first page. pageNum is set to 1 only on success, so the next load-more asks for page 1.
     */
    private void initData() {
        SelectBo.getForumList(cityId,0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int method, Result result) {
                if (result.isSuccess()) {
                   List<ForumEntity> list=result.getListObj(ForumEntity.class);
                    adapter.setNewData(list);
                    pageNum = 1;
                }
                // Stops the pull-to-refresh spinner whether or not the request succeeded; calls
                // from onResume or onActivityResult find no refresh running and skip this.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    private void loadMoreData() {
        // Captured so that a reply arriving after a refresh reset pageNum, or after another
        // load-more advanced it, is dropped instead of appended in the wrong place. Example: page
        // 3 is requested, a refresh then sets pageNum to 1, and the page-3 reply sees 3 != 1 and
        // is ignored.
        final int requestedPage = pageNum;
        SelectBo.getForumList(cityId,pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int method, Result result) {
                // The spinner is stopped before the success check, so a failed or dropped reply
                // still ends the load-more state.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
                if (result.isSuccess() && requestedPage == pageNum) {
                    List<ForumEntity> list=result.getListObj(ForumEntity.class);
                    adapter.addData(list);
                    pageNum++;
                }
            }
        });
    }

    /**
     * One listener serves both buttons, which are told apart by comparing the clicked view with
     * the fields.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addTv) {
                startActivity(new Intent(mActivity,PublishForumActivity.class));
            }else if (v == cityTv) {
                Intent intent=new Intent(mActivity, LocationActivity.class);
                // Request code 11 is the value onActivityResult checks for.
                startActivityForResult(intent,11);
            }
        }
    };


    @Override
    protected void onRestart() {
        super.onRestart();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PrintUtil.log("http--->requestCode:"+requestCode+"  resultCode:"+resultCode);
        // A pick that returns no Intent is ignored, so the city and the list stay as they were.
        if(requestCode==11&&data!=null){
            cityName=data.getStringExtra("city");
            // The label shows the name as returned; only cityName is rewritten below so that it
            // matches the names in the parsed data.
            cityTv.setText(cityName);
            if (cityName.equals("阿拉善")) {
                cityName=cityName+"盟";
            } else if (cityName.equals("台北")) {
                cityName="台湾";
                cityTv.setText("台北");
            }
            waitDialog.show();
            // These four names are compared against whole province entries by exact name. The
            // province id keeps its first three characters and ends in 100, so an id of 123456
            // becomes 123100; the id needs at least three characters or substring throws.
            if (cityName.equals("北京市")||cityName.equals("上海市")||cityName.equals("重庆市")||cityName.equals("天津市")) {
                for (int i=0;i<options1Items.size();i++) {
                    if (cityName.equals(options1Items.get(i).getName())) {
                        cityCode=options1Items.get(i).getId()+"";
                        cityCode=cityCode.substring(0,3)+"100";
                        PrintUtil.log("location:--->Json--->直辖市cityCode:"+cityCode+" cityName："+options1Items.get(i).getName());
                    }
                }
            }else {
                boolean isSuccess=false;
                PrintUtil.log("http---> options1Items.size():"+options1Items.size());
                // Otherwise cities are searched in order and the first whose name contains
                // cityName wins, so a short name can match a longer one that comes earlier.
                for(int i=0;i<options1Items.size();i++){
                    for (int m=0;m<options1Items.get(i).getAreaFormArrayList().size();m++) {
                        if (options1Items.get(i).getAreaFormArrayList().get(m).getName().contains(cityName)) {
                            cityCode=options1Items.get(i).getAreaFormArrayList().get(m).getId()+"";
                            PrintUtil.log("location:--->Json--->cityCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(m).getName());
                            isSuccess=true;
                            // This break leaves the city loop, and the isSuccess check after that
                            // loop then leaves the province loop.
                            break;
                        }
                        // A district match stores the id of its parent city, not the district's
                        // own id. It also sets isSuccess, so the city and province loops stop
                        // and no later match overwrites cityCode.
                        for (int n = 0; n< options1Items.get(i).getAreaFormArrayList().get(m).getAreaFormArrayArea().size(); n++) {
                            if (options1Items.get(i).getAreaFormArrayList().get(m).getAreaFormArrayArea().get(n).getName().contains(cityName)) {
                                cityCode=options1Items.get(i).getAreaFormArrayList().get(m).getAreaFormArrayArea().get(n).getId()+"";
                                cityCode=cityCode.substring(0,cityCode.length()-2)+"00";
                                cityCode=options1Items.get(i).getAreaFormArrayList().get(m).getId()+"";
                                PrintUtil.log("location:--->Json--->areaCode:"+cityCode+" cityName："+options1Items.get(i).getAreaFormArrayList().get(m).getName());
                                isSuccess=true;
                                break;
                            }
                        }
                        if (isSuccess) {
                            break;
                        }
                    }
                    if (isSuccess) {
                        break;
                    }
                }
            }
            PrintUtil.log("location:--->Json:cityCode:" + cityCode);
            // An empty code means no match was ever made, and cityId keeps its previous value.
            if (!cityCode.isEmpty()) {
                cityId=Integer.parseInt(cityCode);
            }
            // Requests page 0 again for the new cityId.
            initData();
            waitDialog.dismiss();
        }
	}

    /**
     * Runs on the background thread started by mHandler. It reads area.json, takes the string
     * under the data key and parses it into Province objects, then builds city lists for each
     * province and district lists for each city. A null or empty district list becomes an empty
     * list so the indices still line up. LOAD_SUCCESS is posted at the end so the dialog is closed
     * on the main thread.
     */
    private void initJsonData() {//解析数据
        PrintUtil.log("jsonData");
        String JsonData = getJson("area.json", mActivity);//获取assets目录下的json文件数据
        Map<String, Object> map=JSONUtil.getMapStr(JsonData);
        provinceList = JSONUtil.getListObj((String) map.get("data"), Province.class);
        /**
         * 添加省份数据
         */
        options1Items = provinceList;
        for (int i = 0; i < provinceList.size(); i++) {//遍历省份
            List<Province.AreaFormArrayListBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> area_AreaList = new ArrayList<>();//该城市的所有地区列表

            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {//遍历该省份的所有城市
                cityList.add(provinceList.get(i).getAreaFormArrayList().get(c));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> area_List = new ArrayList<>();
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() == null || provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() == 0) {
                } else {
                    for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {//该城市对应地区所有数据
                        area_List.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d));
                    }
                }
                area_AreaList.add(area_List);
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);
            /**
             * 添加地区数据
             */
            options3Items.add(area_AreaList);
        }
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Joins every line of the asset with no separator, so line breaks are dropped. On an
     * IOException it returns whatever was read before the failure.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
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
     * Created during activity construction with no Looper given, so it handles messages on the
     * main thread; LOAD_SUCCESS from the parsing thread therefore reaches the dialog on that
     * thread.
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
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case LOAD_SUCCESS:
                    // Only closes the dialog and logs; onActivityResult reads options1Items
                    // directly and does not wait for this message.
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
        }
    };

}
