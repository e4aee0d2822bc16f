/*
 * Shows a paged list of goods records in two modes, all goods or the user's followed goods, and
 * lets the user follow, unfollow, call a poster, view pictures, open details, publish and pick a
 * city. Every reload goes through initData, which fetches page 0, replaces entityList and sets
 * pageNum to 1; the load-more callback then appends later pages and advances pageNum. The adapter
 * and its ViewHolder read entityList and the checked state of allButton on each bind and click, so
 * both modes share one list. A background thread parses the bundled area.json into options1Items
 * once, and onActivityResult searches that tree to turn the chosen city name into the numeric
 * cityId sent with every request.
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
import android.text.TextUtils;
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
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.GoodEntity;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SurplusMarketActivity extends BaseActivity {
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.add)
    private TextView addTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;
    @FindViewById(id = R.id.all)
    private RadioButton allButton;

    /**
     * Rows currently shown; replaced by initData, extended by load more, and read by the adapter
     * and by both follow actions through their positions.
     */
    private List<GoodEntity> entityList = new ArrayList<>();
    /**
     * Index of the next page to request: initData fetches page 0 and sets this to 1, and each
     * non-empty load-more result increments it by one.
     */
    private int pageNum;

    private ViewpagerDialog viewpagerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surplus_market);
        initView();
    }

    private WaitDialogNoBack waitDialog;

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        viewpagerDialog = new ViewpagerDialog(mActivity);
        // Queues the area parsing; the message is handled on the main thread only after initView
        // returns, so waitDialog already exists when LOAD_SUCCESS later dismisses it.
        mHandler.sendEmptyMessage(LOAD_DATA);

        waitDialog = new WaitDialogNoBack(mActivity);
        photoDialog = new PhotoDialog(mActivity);

        //设置下拉刷新背景色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        //设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 0 of whichever mode is selected; the callbacks in
                // initData and initFollowData turn the spinner off.
                initData();
            }
        });
        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // isMe only reaches the all-goods request, because when allButton is unchecked
                // initData routes to the followed list, whose call takes no such value.
                if (allButton.isChecked()) {
                    isMe = "";
                } else {
                    isMe = "y";
                }
                initData();
            }
        });

        // The listener invokes loadMoreCallBack when the list is scrolled to its end and passes
        // the footer view it manages.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);

        addTv.setOnClickListener(click);
        cityTv.setOnClickListener(click);

        // Starts in the all-goods mode; if this changes the checked state, the listener above runs
        // and starts a load.
        allButton.setChecked(true);
    }

    /**
     * Shows the wait dialog first, because both branches dismiss it in their callbacks, whether
     * the request succeeded or not.
     */
    private void initData() {
        waitDialog.show();
        if (!allButton.isChecked()) {
            initFollowData();
            return;
        }
        // Always page 0 with the current cityId, which stays 0 until a city is chosen.
        MainBo.getGoodList(cityId, 0, isMe, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int flag, Result result) {
                if (result.isSuccess()) {
                    // Replaces rather than appends, so a refresh discards any pages loaded
                    // earlier; on failure the old list stays, but the spinner and the dialog are
                    // still closed below.
                    entityList = result.getListObj(GoodEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });
    }
    /**
     * Same shape as the all-goods branch of initData but fetches the followed list, again page 0,
     * resetting pageNum to 1 on success.
     */
    private void initFollowData() {
        MainBo.getFollowGoodList(cityId, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int flag, Result result) {
                if (result.isSuccess()) {
                        entityList = result.getListObj(GoodEntity.class);
                        pageNum = 1;
                        adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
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
        // Reloads on every return to the screen, including the first start and coming back from
        // publishing; after a city pick, onActivityResult runs before this and has already started
        // a load of its own.
        initData();
    }

    /**
     * Captures the entity at position now and, on success, removes that same object; because
     * removal is by reference, a list replaced by a reload in the meantime is left unchanged.
     */
    private void cancelFollow(int position) {
        GoodEntity entity = entityList.get(position);
        waitDialog.show();
        MainBo.cancelFollow(entity.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int flag, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    entityList.remove(entity);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Follows the entity at position, then flips the isFollow flag of the item at that position
     * between y and n using the captured entity's flag; with a followed item the adapter hides the
     * button in all-goods mode.
     */
    private void addFollow(int position) {
        GoodEntity entity = entityList.get(position);
        waitDialog.show();
        MainBo.addFollow(entity.getId(), "goods", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int flag, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    if ("y".equalsIgnoreCase(entity.getIsFollow())) {
                        entityList.get(position).setIsFollow("n");
                    } else {
                        entityList.get(position).setIsFollow("y");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Appends the next page in whichever mode is selected; both branches share the same
     * stale-response check and always hide the footer when the response arrives.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

        @Override
        public void loadMore(View footerView) {
            // Snapshot of the page being asked for; a response is applied only if pageNum still
            // equals it. Example: two scroll triggers both request page 1, the first result
            // appends and moves pageNum to 2, so the second, still tagged 1, is dropped instead of
            // appending duplicates. An empty page appends nothing and leaves pageNum unchanged.
            final int requestedPage = pageNum;
            if (!allButton.isChecked()) {
                MainBo.getFollowGoodList(cityId, pageNum, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int flag, Result result) {
                        if (result.isSuccess()) {
                            List<GoodEntity> list = result.getListObj(GoodEntity.class);
                            if (list.size() > 0 && requestedPage == pageNum) {
                                entityList.addAll(list);
                                pageNum++;
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            result.printErrorMsg();
                        }
                        // Hidden on success and failure alike, so a failed page does not leave the
                        // footer showing.
                        if (footerView != null) {
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
                return;
            }
            // All-goods path, passing isMe along with the same cityId and page as the followed
            // path.
            MainBo.getGoodList(cityId, pageNum, isMe, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int flag, Result result) {
                    if (result.isSuccess()) {
                        List<GoodEntity> list = result.getListObj(GoodEntity.class);
                        if (list.size() > 0 && requestedPage == pageNum) {
                            entityList.addAll(list);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int lastItem) {
        }
    };

    /**
     * Fills picLayout with one horizontal row of thumbnails, sized and spaced through Window.toPx.
     * Clearing it first matters because the layout belongs to a row view that the adapter
     * recycles, which would otherwise keep the previous item's pictures.
     */
    private void initPicLayout(List<String> list, LinearLayout picLayout) {
        PrintUtil.log("图片增长数:" + list.size());
        picLayout.removeAllViews();

        int size = list.size();
        int cloumn = 3;
        int rowic = size / cloumn;
        int offsetic = size % cloumn;
        // The outer loop runs only for j equal to 0, so the break at index 3 caps the row: with
        // five URLs only indices 0, 1 and 2 are shown, with two URLs both are.
        for (int j = 0; j < 1; j++) {
            LinearLayout linearLayout = new LinearLayout(mActivity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = (j * cloumn + 0); i < size; i++) {
                if (i >= j * cloumn + cloumn) {
                    break;
                }
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity, imageView, list.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
                params.leftMargin = Window.toPx(14);
                linearLayout.addView(imageView, params);
                // Each thumbnail opens the pager with the whole URL list as JSON plus its own
                // index, so the pager can also reach pictures past the third.
                final int r = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        intent.putExtra("PICLIST", JSONUtil.toString(list));
                        intent.putExtra("INDEX", r);
                        mActivity.startActivity(intent);
                    }
                });

            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = Window.toPx(10);
            picLayout.addView(linearLayout, params);
        }
    }

    /**
     * Binds entityList to item_good_list rows; listeners that need the current row are either set
     * per bind or read the holder's position at click time.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the entity; the code here reads entityList directly
            // instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflates and builds a holder only for a new view; a recycled view reuses the holder
            // stored in its tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_good_list, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The holder's detail and follow listeners were attached once in its constructor and
            // read this field when clicked, so it must be updated on every bind of a recycled
            // view.
            holder.setPosition(i);
            final GoodEntity entity = entityList.get(i);

            final String url = entity.getAvatarUrl();
            GeekBitmap.display(mActivity, holder.headImg, url);
            holder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoDialog.show(url);
                }
            });

            holder.nameTv.setText(entity.getNickName());
            holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            holder.cityTv.setText(entity.getCityName());

            holder.dateTv.setText("发布日期:  " + TimeUtil.getDateToString(entity.getCreateTime(), "yyyy-MM-dd"));
            holder.callbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                    startActivity(intentPhone);
                }
            });
            holder.dayTv.setText("公示月数:  " + entity.getDayCount() + "个月");

            String id = entity.getUserId();
            // Hides the call button on the user's own posts, comparing the entity's userId with
            // the cached user's id as strings, ignoring case; an empty userId always shows it.
            if (!TextUtils.isEmpty(id) && id.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
                holder.callbtn.setVisibility(View.GONE);
            } else {
                holder.callbtn.setVisibility(View.VISIBLE);
            }

            // Followed items hide the button in all-goods mode and offer "取消关注" in followed mode;
            // unfollowed items always show "+关注". Both branches set visibility, so a recycled view
            // cannot keep a stale state.
            if ("y".equalsIgnoreCase(entity.getIsFollow())) {
                if (allButton.isChecked()) {
                    holder.followTv.setVisibility(View.GONE);
                } else {
                    holder.followTv.setVisibility(View.VISIBLE);
                    holder.followTv.setText("取消关注");
                }
            } else {
                holder.followTv.setText("+关注");
                holder.followTv.setVisibility(View.VISIBLE);
            }
            holder.productNameTv.setText("产品名称:  " + entity.getGoodsName());
            holder.companyNameTv.setText("发布单位:  " + entity.getCompanyName());
            // The picture field is split into a list of URLs and rendered into this row's picture
            // layout.
            List<String> list = ArrayUtil.strToList(entity.getPicture());
            initPicLayout(list, holder.picLayout);
            return view;
        }

        // Holds one row's views plus the position last bound to it; its click listeners are
        // created once per inflated view rather than on every bind.
        class ViewHolder {
            private int position;
            private CircleImageView headImg;
            private TextView nameTv;
            private TextView mobileTv;
            private TextView cityTv;
            private TextView callbtn;
            private TextView dateTv;
            private TextView detailTv;
            private TextView dayTv;
            private LinearLayout picLayout;
            private TextView followTv;
            private TextView productNameTv;
            private TextView companyNameTv;


            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view) {
                this.headImg = (CircleImageView) view.findViewById(R.id.head_img);
                this.nameTv = (TextView) view.findViewById(R.id.name);
                this.mobileTv = (TextView) view.findViewById(R.id.mobile);
                this.cityTv = (TextView) view.findViewById(R.id.city);
                this.callbtn = (TextView) view.findViewById(R.id.callbtn);
                this.dateTv = (TextView) view.findViewById(R.id.date);
                this.detailTv = (TextView) view.findViewById(R.id.detail);
                this.dayTv = (TextView) view.findViewById(R.id.day);
                this.picLayout = (LinearLayout) view.findViewById(R.id.pic_layout);
                this.followTv = (TextView) view.findViewById(R.id.follow);
                this.productNameTv = (TextView) view.findViewById(R.id.product_name);
                this.companyNameTv = (TextView) view.findViewById(R.id.company_name);

                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, GoodDetailActivity.class);
                        GoodEntity good = entityList.get(position);
                        // All-goods rows pass their own id, while followed rows pass the goods id
                        // held separately on the record, converted to a string.
                        if (allButton.isChecked()) {
                            intent.putExtra("ID", good.getId());
                        } else {
                            intent.putExtra("ID", String.valueOf(good.getGoodsId()));
                        }
                        startActivity(intent);
                    }
                });
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In all-goods mode the button follows or toggles the item; in followed
                        // mode it unfollows and removes the row.
                        if (allButton.isChecked()) {
                            addFollow(position);
                        } else {
                            cancelFollow(position);
                        }
                    }
                });
            }
        }
    };

    /**
     * Empty for all goods, "y" otherwise, and null until the radio listener first runs.
     */
    private String isMe;
    private String cityName = "";
    private String cityCode = "";
    /**
     * Numeric city code sent with every list request; 0 until a city is resolved in
     * onActivityResult.
     */
    private int cityId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);
        // 11 matches the request code used when the city field is tapped; a cancelled pick with no
        // data is ignored.
        if (requestCode == 11 && data != null) {
            cityName = data.getStringExtra("city");
            cityTv.setText(cityName);
            // Adjusts the name used for matching against the area tree while the city field keeps
            // showing the picked name, as with "台北", which is searched as "台湾".
            if (cityName.equals("阿拉善")) {
                cityName = cityName + "盟";
            } else if (cityName.equals("台北")) {
                cityName = "台湾";
                cityTv.setText("台北");
            }

            waitDialog.show();
            // For these four names the province entry itself is matched by exact name, with no
            // early exit, so the last match wins.
            if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
                for (int i = 0; i < options1Items.size(); i++) {
                    if (cityName.equals(options1Items.get(i).getName())) {
                        cityCode = "" + options1Items.get(i).getId();
                        // Keeps the first three characters of the province id and appends "100";
                        // an id such as 110000 would become 110100.
                        cityCode = cityCode.substring(0, 3) + "100";
                        PrintUtil.log("location:--->Json--->直辖市cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
                    }
                }
            } else {
                PrintUtil.log("http---> options1Items.size():" + options1Items.size());
                // Walks provinces, then their cities, then each city's areas, and stops at the
                // first name that contains cityName; if the parsing thread has not finished, the
                // tree is empty and nothing matches.
                for (int i = 0; i < options1Items.size(); i++) {
                    boolean isStop = false;
                    for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
                        // A substring match, so a shorter picked name can match a longer entry,
                        // and the first one found in tree order wins.
                        if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
                            cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                            PrintUtil.log("location:--->Json--->cityCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                            isStop = true;
                            break;
                        } else {
                            for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                                if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
                                    // An area match still leaves cityCode as the enclosing city's
                                    // id, because that is the value assigned last.
                                    cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
                                    cityCode = cityCode.substring(0, cityCode.length() - 2) + "00";
                                    cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
                                    PrintUtil.log("location:--->Json--->areaCode:" + cityCode + " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
                                    isStop = true;
                                    break;
                                }
                            }
                            if (isStop) {
                                break;
                            }
                        }
                    }
                    // isStop carries the match out of the nested loops so the search ends at the
                    // first hit.
                    if (isStop) {
                        break;
                    }
                }
            }
            PrintUtil.log("location:--->Json:cityCode:" + cityCode);
            waitDialog.dismiss();
            // If nothing matched, cityCode keeps its previous value: empty on first use, so no
            // reload happens, or the last city's code, which is then loaded again.
            if (!TextUtils.isEmpty(cityCode)) {
                cityId = Integer.parseInt(cityCode);
                initData();
            }
        }
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == addTv) {
                startActivity(new Intent(mActivity, PublishSurplusActivity.class));
            } else if (view == cityTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, 11);
            }
        }
    };

    private static final int LOAD_DATA = 1;
    private static final int LOAD_SUCCESS = 2;
    /**
     * Guards the area parsing so repeated LOAD_DATA messages start at most one thread.
     */
    private Thread thread;
    private List<Province> provinceList = new ArrayList<>();
    /**
     * volatile because the background thread assigns it while onActivityResult reads it on the
     * main thread.
     */
    private volatile List<Province> options1Items = new ArrayList<>();
    /**
     * Per province, its list of cities, in the same order as options1Items.
     */
    private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<>();
    /**
     * Per province, per city, its list of areas; a city without areas gets an empty list so
     * indices stay aligned.
     */
    private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<>();
    /**
     * Created as a field while the activity is built, so messages are handled on the main thread,
     * where waitDialog can be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    // Only the first LOAD_DATA starts a thread; the field is never cleared, so the
                    // file is parsed once per activity instance.
                    if (thread == null) {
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
                    // Closes the wait dialog once parsing completes, which also ends any dialog
                    // left by the city search or a load started earlier.
                    waitDialog.dismiss();
                    PrintUtil.log("location:--->Success");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the background thread: reads area.json, takes the string under "data" and parses it
     * into Province objects, then builds the second and third level lists and signals
     * LOAD_SUCCESS.
     */
    private void initJsonData() {
        PrintUtil.log("jsonData");
        String JsonData = getJson("area.json", mActivity);

        Map<String, Object> areaMap = JSONUtil.getMapStr(JsonData);
        // The "data" value is cast to String, so the JSON must hold the province list as a string
        // there and not as a nested array.
        String area = (String) areaMap.get("data");
        provinceList = JSONUtil.getListObj(area, Province.class);

        // Published before the second and third level lists are built; the city search reads only
        // this tree, so it can match as soon as this line runs.
        options1Items = provinceList;
        for (int i = 0; i < provinceList.size(); i++) {
            List<Province.AreaFormArrayListBean> areaFormArrayListBeanList = new ArrayList<>();
            List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> item0 = new ArrayList<>();
            for (int j = 0; j < provinceList.get(i).getAreaFormArrayList().size(); j++) {
                areaFormArrayListBeanList.add(provinceList.get(i).getAreaFormArrayList().get(j));
                List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> item1 = new ArrayList<>();
                // A null or empty area list still adds an empty item1, keeping options3Items
                // aligned with the cities.
                if (provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea() == null || provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size() == 0) {
                } else {
                    for (int k = 0; k < provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
                        item1.add(provinceList.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k));
                    }
                }
                item0.add(item1);
            }
            options2Items.add(areaFormArrayListBeanList);
            options3Items.add(item0);
        }
        mHandler.sendEmptyMessage(LOAD_SUCCESS);
    }

    /**
     * Reads a whole asset file into one string using the platform's default charset;
     * try-with-resources closes the reader even when reading fails.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                // readLine drops line breaks, so the lines are joined directly, which JSON
                // tolerates.
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // On failure the text read so far is returned, possibly an empty string, and the
            // caller parses it as is.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    private PhotoDialog photoDialog;
}
