/*
 * Shows a paged, pull-to-refresh list of job entries fetched through MainBo.getJobList and
 * filtered by a city id and an all/mine switch. Every full reload (resume, swipe, switch change,
 * new city) requests page 0 and replaces entityList, while scrolling to the end requests page
 * pageNum and appends it. A background thread parses the bundled area.json into a province, city
 * and district tree once. The city picker's result is looked up in that tree to turn a chosen name
 * into the numeric cityId sent with later requests. The main-thread mHandler starts that thread
 * and receives its completion message.
 */
package com.garvorix.fangshui.control.mine.surplusMarket;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.mine.FoundJobActivity;
import com.garvorix.fangshui.control.mine.JobDetailActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.JobEntity;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FoundJobListActivity extends BaseActivity {


    @FindViewById(id= R.id.listView)
    private ListView listView;
    private PhotoDialog photoDialog;
    /**
     * Shared wait indicator, shown and dismissed by initData, by the city lookup and by the
     * parse-complete message.
     */
    private WaitDialogNoBack waitDialog;

    @FindViewById(id=R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;
    @FindViewById(id = R.id.all)
    private RadioButton allButton;

    @FindViewById(id = R.id.add)
    private TextView addTv;

    @FindViewById(id = R.id.city)
    private TextView cityTv;

    /**
     * Sent as the city filter on every list request; stays 0 until a picked city resolves to a
     * code in onActivityResult.
     */
    private int cityId;

    /**
     * Mine filter passed to getJobList: "" while the all button is checked, "y" otherwise, and
     * null before the radio listener first runs.
     */
    private String isMe;

    /**
     * Next page for loadMore to request; initData sets it to 1 after loading page 0, and each
     * non-empty page that is appended raises it by one.
     */
    private int pageNum;

    /**
     * Backing list for the adapter; initData swaps in a new list object while loadMore adds to the
     * current one, and both then call notifyDataSetChanged.
     */
    private List<JobEntity> entityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_job_found);
        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= 21) {
            // 把状态栏的颜色 修改掉 我们通过 java代码的方式进行修改
            DecorViewUtil.setWindowStatusBarColor(mActivity,R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);//把状态栏颜色以用深色形式显示
        }
        photoDialog = new PhotoDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);

        // Starts the one-time area.json parse off the main thread; the handler ignores this
        // message if the thread already exists.
        mHandler.sendEmptyMessage(LOAD_DATA);

        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // LoadMoreListener watches scrolling and calls loadMoreCallBack with a footer view, which
        // the callback hides once the reply arrives.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView,mInflater,loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);

        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);

        // Any switch between the buttons changes isMe and reloads from page 0, so paging starts
        // over under the new filter.
        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(allButton.isChecked()){
                    isMe = "";
                }else{
                    isMe = "y";
                }
                initData();
            }
        });
        // Done after the listener is attached so that, if this changes the checked button, the
        // listener sets isMe and runs a first load.
        allButton.setChecked(true);
    }

    /**
     * Full reload: asks for page 0 with the current city and filter, replaces the whole list, and
     * resets paging so the next scroll-triggered load asks for page 1. Called from onResume, swipe
     * refresh, the radio listener and a city pick.
     */
    private void initData() {
        waitDialog.show();
        MainBo.getJobList(cityId,0,isMe,new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if(result.isSuccess()){
                    entityList = result.getListObj(JobEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                }else{
                    result.printErrorMsg();
                }
                // Ends the swipe spinner whether or not the request succeeded; on failure the old
                // list stays on screen.
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }
        @Override
        public Object getItem(int i) {
            return i;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder ;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_job_list, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The detail listener is attached once in the ViewHolder constructor, so it reads this
            // stored position to find the entry the row shows now.
            viewHolder.setPosition(position);
            final JobEntity entity = entityList.get(position);
            GeekBitmap.display(mActivity, viewHolder.headImg,entity.getAvatarUrl());
            viewHolder.nameTv.setText(""+entity.getNickName());
            // The label shows a masked number, while the dial button below uses the full mobile
            // from the entity.
            viewHolder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            viewHolder.cityTv.setText(entity.getCityName());
            // The call and avatar listeners are replaced on each bind because they capture this
            // call's entity.
            viewHolder.callbtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ entity.getMobile()));
                    startActivity(intent); //开启发送电话的activity
                }
            });
            viewHolder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoDialog.show(entity.getAvatarUrl());
                }
            });
            viewHolder.dateTv.setText("发布日期 "+TimeUtil.getDateToStringOrder(entity.getCreateTime()));
            viewHolder.yearTv.setText("公示天数 "+entity.getDayCount()+"天");
            // The entity's picture field is turned into a list of image sources by
            // ArrayUtil.strToList and laid out under the row.
            List<String> picList = ArrayUtil.strToList(entity.getPicture());
            initPicLayout(picList,viewHolder.picLayout);
            return view;
        }
        class ViewHolder{
            private int position;
            private CircleImageView headImg;
            private TextView nameTv;
            private TextView mobileTv;
            private TextView cityTv;
            private TextView callbtn;
            private TextView detailTv;
            private TextView dateTv;
            private TextView yearTv;
            private LinearLayout picLayout;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View v) {
                headImg = v.findViewById(R.id.avatar);
                nameTv = v.findViewById(R.id.name);
                mobileTv = v.findViewById(R.id.mobile);
                cityTv = v.findViewById(R.id.city);
                callbtn = v.findViewById(R.id.callbtn);
                detailTv = v.findViewById(R.id.detail);
                dateTv = v.findViewById(R.id.date);
                yearTv = v.findViewById(R.id.day);
                picLayout = v.findViewById(R.id.pic_layout);
                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks up the entry at click time, not when the holder was built, using
                        // the position set by the latest bind.
                        JobEntity entity1= entityList.get(position);
                        Intent intent = new Intent(mActivity,JobDetailActivity.class);
                        intent.putExtra("ID",entity1.getId());
                        startActivity(intent);
                    }
                });
            }
        }
    };

    /**
     * Appends the next page; the reply is only used if pageNum is still the page that was asked
     * for.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(View view) {
            // Captured so a late reply can be spotted: if another load finished first and moved
            // pageNum from 1 to 2, the reply for page 1 fails the check below and is dropped
            // rather than added twice.
            final int requestedPage = pageNum;
            MainBo.getJobList(cityId,pageNum,isMe,new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if(result.isSuccess()){
                        List<JobEntity> list = result.getListObj(JobEntity.class);
                        // An empty page appends nothing and leaves pageNum unchanged, so the next
                        // scroll to the end asks for the same page again.
                        if(list.size()>0 && requestedPage == pageNum){
                            entityList.addAll(list);
                            pageNum ++;
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every reply, success or failure.
                    if(view!=null){
                        view.setVisibility(View.GONE);
                    }
                }
            });
        }
        @Override
        public void onScroll(int i) {

        }
    };

    /**
     * Clears the layout and rebuilds a single horizontal row holding at most the first three
     * pictures, each 100 by 100 (through Window.toPx) with a left margin of 14.
     */
    private void initPicLayout(List<String> picList, LinearLayout layout) {
        PrintUtil.log("图片增长数:"+picList.size());
        layout.removeAllViews();
        int size = picList.size();
        int rowCount = size / 3;//行数
        int residue = size % 3; //余数
        for(int i=0;i<1;i++){
            LinearLayout lineLayout = new LinearLayout(mActivity);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            int minIndex = i*3;
            int maxIndex = i*3+3;
            // k runs from 0 up to the smaller of size and 3, so an empty list still adds one empty
            // row.
            for(int k=minIndex+0;k<size&&k<maxIndex;k++){//最多三列
                // Copied to a final local so each click listener opens the pager at its own
                // picture.
                final int picIndex = k;
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity,imageView,picList.get(k));
                LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(Window.toPx(100),Window.toPx(100));
                iParams.leftMargin = Window.toPx(14);
                lineLayout.addView(imageView, iParams);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        // The whole list is passed as JSON along with the tapped index, so the
                        // pager can show every picture starting from this one.
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX",picIndex);
                        mActivity.startActivity(intent);
                    }
                });
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = Window.toPx(10);
            layout.addView(lineLayout, layoutParams);
        }
    }


    /**
     * One listener serves both header views, told apart by identity: add opens the job form, and
     * city opens the picker with request code 11, which onActivityResult handles.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view==addTv){
                startActivity(new Intent(mActivity,FoundJobActivity.class));
            }else if(view==cityTv){
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, 11);
            }
        }
    };

    /**
     * cityName holds the last picked name after the rewrites below, and cityCode the id string of
     * the last match; neither is reset between picks.
     */
    private String cityName = "杭州市";
    private String cityCode = "";
    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    private Thread thread;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);
        switch (requestCode) {
            case 11:
                // A null result, such as the picker closing without a choice, changes nothing and
                // does not reload.
                if (data != null) {
                    cityName = data.getStringExtra("city");
                    cityTv.setText(cityName);
                    // These two names are rewritten to the form used in area.json; for 台北 the
                    // lookup uses 台湾 while the label still shows 台北.
                    if (cityName.equals("阿拉善")) {
                        cityName = cityName + "盟";
                    } else if (cityName.equals("台北")) {
                        cityName = "台湾";
                        cityTv.setText("台北");
                    }
                    // The search below reads options1Items, which stays an empty list until the
                    // background parse finishes, so a pick made earlier finds nothing.
                    waitDialog.show();
                    // The four municipalities are matched at province level: the id's first three
                    // characters plus "100" form the code, so an id of 500000 gives 500100, and an
                    // id shorter than three characters would make substring throw.
                    if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
                        //北京市、天津市、重庆市、上海市这只直辖市，对应json中省份和城市的名称
                        for (int i = 0; i < options1Items.size(); i++) {
                            if (cityName.equals(options1Items.get(i).getName())) {
                                cityCode = "" + options1Items.get(i).getId();
                                cityCode = cityCode.substring(0, 3) + "100";
                                PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                            }
                        }
                    } else {
                        PrintUtil.log("http---> options1Items.size():" + options1Items.size());
                        // The label lets a match at either depth end all three loops at once; the
                        // first city whose name contains the choice wins over any later one.
                        breakX:
                        for (int i = 0; i < options1Items.size(); i++) {
                            //二级省市数据
                            for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                                // Uses contains rather than equals, so a picked name that is part
                                // of a longer entry name still matches.
                                if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                                    cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                                    PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                    break breakX;
                                } else {
                                    //三级省市区数据
                                    for (int m = 0; m < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); m++) {
                                        // A district whose name contains the choice yields the id
                                        // of its enclosing city and ends the whole search.
                                        if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(m).getName().contains(cityName)) {
                                            cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(m).getId();
                                            cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                            cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                                            PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                            break breakX;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // If nothing matched, cityCode still holds the previous match, so cityId takes
                    // that value again; if there was never a match, cityId stays as it was.
                    PrintUtil.log("location:--->Json:cityCode:" + cityCode);
                    if (!cityCode.isEmpty()) {
                        cityId = Integer.parseInt(cityCode);
                    }
                    waitDialog.dismiss();
                    initData();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reloads from page 0 each time the screen comes back to the foreground, for example after the
     * job form or a detail screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Runs on the worker thread. It parses the "data" array of area.json into Province objects,
     * publishes them through options1Items, then builds per-province city lists in options2Items
     * and per-city district lists in options3Items, using an empty list where a city has no
     * districts.
     */
    private void initJsonData() {
        PrintUtil.log("jsonData");
        provinceList = JSONUtil.getListObj(JSONUtil.getMapStr(FoundJobListActivity.getJson("area.json", mActivity)).get("data"), Province.class);
        // options1Items is volatile, so the main thread's search in onActivityResult sees the
        // fully parsed list once this reference is written.
        options1Items = provinceList;
        /**
         * 添加城市数据
         */
        for (int i = 0; i < provinceList.size(); i++) {
            List<Province.AreaFormArrayListBean> CityList = new ArrayList<>();
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> Province_AreaList = new ArrayList<>();
            for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {
                CityList.add(provinceList.get(i).getAreaFormArrayList().get(c));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> AreaList = new ArrayList<>();
                if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() != null && provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() != 0) {
                    for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {
                        AreaList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d));
                    }
                }
                Province_AreaList.add(AreaList);
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
        // Tells the main thread that the parse is done; the handler then dismisses the wait
        // dialog.
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there; the
     * worker thread only posts to it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // thread is set here and never cleared, so the parse runs at most once per
                    // activity instance.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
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

    private List<Province> provinceList = new ArrayList<>();
    private volatile List<Province> options1Items = new ArrayList<>();
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();


    /**
     * Reads an asset file line by line and joins the lines without separators, which is enough for
     * JSON. On an IOException the stack trace is printed and whatever text was read before the
     * failure is returned.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // try-with-resources closes the reader, and with it the asset stream, even when
            // reading fails.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


}
