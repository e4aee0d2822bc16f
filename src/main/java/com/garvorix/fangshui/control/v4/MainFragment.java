/*
 * Home feed screen with a header and a two-column video grid. The header holds a banner, a
 * five-column entry grid, a flipping notice strip and one copy of the recommended/nearby tab bar;
 * a second, floating copy of the tab bar lives in the fragment layout. init wires the views and
 * loads the first recommended page, banners, notices and settings. onCreateView then asks for fine
 * location; if granted, a one-shot AMap fix fills mLatitude/mLongitude, which the nearby tab
 * needs. isRecommend picks which tab's loaders handle pull-to-refresh and load-more, and both tabs
 * write into the shared list and adapter.
 */
package com.garvorix.fangshui.control.v4;

import android.Manifest;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.ScreenUtils;
import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.cache.StringCache;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.RelativeDateFormat;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.MainAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.main.LocationActivity2;
import com.garvorix.fangshui.control.main.MessageListActivity;
import com.garvorix.fangshui.control.main.TopListActivity;
import com.garvorix.fangshui.control.v4.video2.HomeVideoActivity;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.entity.BannerEntity;
import com.garvorix.fangshui.entity.City;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.garvorix.fangshui.entity.HomeVideoEntity;
import com.garvorix.fangshui.entity.MainImageLoader;
import com.garvorix.fangshui.entity.MoreEntity;
import com.garvorix.fangshui.entity.NoticeEntity;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.garvorix.fangshui.view.decoration.HomeDecoration;
import com.garvorix.fangshui.view.round.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zackratos.ultimatebarx.library.UltimateBarX;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainFragment extends GeekFragment{

    /**
     * True while the recommended feed is shown. The refresh and load-more handlers read it to
     * choose between the recommended and nearby loaders.
     */
    private boolean isRecommend;

    @FindViewById(id = R.id.ll_top)
    private LinearLayout llTop;
    /**
     * Unread-message dot. redcount shows it when the server count is above zero and hides it
     * otherwise.
     */
    @FindViewById(id = R.id.message_tip)private ImageView ivTip;
    @FindViewById(id = R.id.rl_message)
    private RelativeLayout rlMessage;
    @FindViewById(id = R.id.tv_location)
    private TextView tvLocation;
    @FindViewById(id = R.id.ll_option)
    private LinearLayout llOption;
    /**
     * Tab views inside the second adapter header. They have no annotation and are looked up by
     * hand in initHeader, so they stay null until it runs.
     */
    private RelativeLayout rlOption1;
    private TextView tvOption1;
    private RelativeLayout rlOption2;
    private TextView tvOption2;
    /**
     * Floating copy of the same tab bar in the fragment layout. clickRecommend styles it in step
     * with the header copy, and the scroll listener shows or hides it.
     */
    @FindViewById(id = R.id.rl_option1)
    private RelativeLayout rlOption11;
    @FindViewById(id = R.id.tv_option1)
    private TextView tvOption11;
    @FindViewById(id = R.id.rl_option2)
    private RelativeLayout rlOption22;
    @FindViewById(id = R.id.tv_option2)
    private TextView tvOption22;

    @FindViewById(id = R.id.view1)
    private View vOption11;
    /**
     * Underline of the header's recommended tab. clickRecommend treats a visible underline as
     * "this tab is already selected".
     */
    private View vOption1;
    @FindViewById(id = R.id.view2)
    private View vOption22;
    private View vOption2;

    @FindViewById(id = R.id.srl_refresh)private SmartRefreshLayout smartRefreshLayout;
    @FindViewById(id = R.id.recycler_view)private RecyclerView recyclerView;
    /**
     * Header widgets created in initHeader. They are null until then, so onResume and initData
     * depend on initHeader having run during onCreateView.
     */
    private Banner banner;
    private RecyclerView headRecycler;
    private ViewFlipper vfMessage;
    private LinearLayout llMessage;
    private BaseQuickAdapter<HomeVideoEntity, BaseViewHolder> adapter;

    /**
     * Backing list for the video grid. First-page loads clear and refill it, and the item click
     * passes it whole to the video player screen.
     */
    private ArrayList<HomeVideoEntity> list = new ArrayList<>();
    private ViewpagerDialog viewpagerDialog;

    /**
     * Next page to request for the recommended tab (pageNum1) and the nearby tab (pageNum2). A
     * successful first-page load sets it to 1; after that it advances only on a non-empty page.
     */
    private int pageNum1 = 0;
    private int pageNum2 = 0;
    private int distanceY = 0;
    /**
     * Filled later by the post in initHeader, once the first header has a measured height. It
     * stays 0 before that.
     */
    private int headerHeight = 0;

    /**
     * City chosen in the picker that is opened with request code 11. Its coordinates replace the
     * located ones.
     */
    private City selectCity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs only after setContentView because it reads the views marked with FindViewById.
        View contentView = setContentView(inflater, R.layout.fragment_main, container, false);
        UltimateBarX.addStatusBarTopPadding(llTop);
        init();
        // A grant reaches permissionListener, which starts a single location fix. A rationale
        // prompt goes to rationaleListener, which asks again.
        AndPermission.with(mActivity)
                .requestCode(GeekPermissionCode.LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flipping is stopped in onPause and restarted here. The unread dot is refreshed each time
        // the fragment resumes.
        if (!vfMessage.isFlipping()) {
            vfMessage.startFlipping();
        }
        redcount();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vfMessage.isFlipping()) {
            vfMessage.stopFlipping();
        }
    }

    @Override
    public void onDestroy() {
        // The location client exists only after the permission was granted, hence the null check.
        // It is stopped, destroyed and nulled before the fragment goes away.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    private void init(){
        viewpagerDialog = new ViewpagerDialog(mActivity);
        // Placeholder text. The location callback later replaces it with the city name or a
        // failure message.
        tvLocation.setText("正在定位...");
        tvLocation.setOnClickListener(clickListener);
        // Must run before initData, because initHeader inside it creates vfMessage, which initData
        // reads.
        initRecyclerView();
        initData();

        // Load-more appends the next page of the current tab. Refresh reloads that tab's first
        // page and also the banner and notice strip.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isRecommend) {
                    videoCommendListMore();
                } else {
                    videoNearListMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (isRecommend) {
                    videoCommendList();
                } else {
                    videoNearList();
                }
                bannerList();
                topList();
            }
        });
    }

    private void initFlipper(List<NoticeEntity> list) {
        // Rebuilds the strip from scratch on each call, one inflated row per notice. An empty list
        // leaves the flipper with no children.
        vfMessage.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_scroll_message, null);
            final TextView articleTitle = view.findViewById(R.id.home_scroll_message_tv);
            articleTitle.setText(list.get(i).getTitle());
            vfMessage.addView(view);
        }
        if (!vfMessage.isFlipping()) {
            vfMessage.startFlipping();
        }
    }

    private void initRecyclerView(){
        // Two videos per row. The scroll listener below reuses this same layoutManager.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BaseQuickAdapter<HomeVideoEntity, BaseViewHolder>(R.layout.item_home_video) {

            @Override
            public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
                super.onViewAttachedToWindow(holder);
            }

            @Override
            protected void convert(@NonNull BaseViewHolder holder, HomeVideoEntity item) {
                RoundedImageView imageView = (RoundedImageView)holder.getView(R.id.iv_image);
                // Binds cover image, address and a relative time. createTime is read as epoch
                // milliseconds, which is what new Date(long) expects.
                GeekBitmap.display(mActivity, imageView, item.getVideoImg());
                holder.setText(R.id.tv_address, item.getAddress())
                        .setText(R.id.tv_time, RelativeDateFormat.format(new Date(item.getCreateTime())));
            }
        };

        recyclerView.setAdapter(adapter);
        // Scrolling is left to the surrounding refresh layout instead of nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new HomeDecoration(mActivity));
        // The adapter must exist before this call, because initHeader attaches its header views to
        // it.
        initHeader();
        rlMessage.setOnClickListener(clickListener);
        llMessage.setOnClickListener(clickListener);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hands the player the full loaded list and the tapped position. The list travels
                // as a Serializable extra, so HomeVideoEntity must be serializable.
                Intent intent = new Intent(mActivity, HomeVideoActivity.class);
                intent.putExtra("DATA", list);
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positions 0 and 1 are the two headers set in initHeader, so any position above 0
                // means the banner header has scrolled off.
                int position = layoutManager.findFirstVisibleItemPosition();
                Log.e("aaaa", "onScrolled: " + position);
                if (position > 0) {
                    llOption.setVisibility(View.VISIBLE);
                } else {
                    llOption.setVisibility(View.INVISIBLE);
                }

                // Show the floating tab bar once the first visible item has scrolled past its own height
                View itemView = layoutManager.findViewByPosition(position);
                int top = itemView.getTop();
                int height = itemView.getHeight();
                // Worked example: at position 0 with height 500 and top -120, realTop is 120,
                // below 500, so the bar stays hidden. At position 1 with height 80 and top -10,
                // realTop is 90, not below 80, so it shows. This second result overrides the first
                // block.
                int realTop = height * position - top;
                if (realTop >= height) {
                    llOption.setVisibility(View.VISIBLE);
                } else {
                    llOption.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initHeader(){
        // Inflated with no parent and later handed to the adapter as header 0.
        View headView = mInflater.inflate(R.layout.head_home, null);
        // getHeight is only valid after layout, so the measurement is deferred with post.
        headView.post(() -> {
            headerHeight = headView.getHeight();
            Log.e("aaaaaa", "run: " + headerHeight);
        });
        banner = headView.findViewById(R.id.banner);
        headRecycler = headView.findViewById(R.id.head_recycler);
        vfMessage = headView.findViewById(R.id.view_flipper);
        llMessage = headView.findViewById(R.id.message_ll);
        // Five entry cells per row, filled by MainAdapter.
        headRecycler.setLayoutManager(new GridLayoutManager(mActivity, 5));
        headRecycler.setAdapter(new MainAdapter(mActivity));
        headRecycler.setOutlineProvider( new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Clips the entry grid to a 10dp rounded rectangle. setClipToOutline below is what
                // applies it.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        ScreenUtils.dip2px(mActivity, 10));
            }
        });
        headRecycler.setClipToOutline(true);

        // Second header, holding the header copy of the tab bar. It is attached at position 1,
        // right under the banner header.
        View headView2 = mInflater.inflate(R.layout.head_home2, null);
        rlOption1 = headView2.findViewById(R.id.rl_option1);
        tvOption1 = headView2.findViewById(R.id.tv_option1);
        rlOption2 = headView2.findViewById(R.id.rl_option2);
        tvOption2 = headView2.findViewById(R.id.tv_option2);
        vOption1 = headView2.findViewById(R.id.view1);
        vOption2 = headView2.findViewById(R.id.view2);
        rlOption1.setOnClickListener(clickListener);
        rlOption2.setOnClickListener(clickListener);
        rlOption11.setOnClickListener(clickListener);
        rlOption22.setOnClickListener(clickListener);
        // Marks the recommended tab without fetching (flag false), since initData requests the
        // first recommended page itself.
        clickRecommend(true, false, false);
        // Header order matters: the scroll listener relies on the banner header being at position
        // 0 and the tabs at position 1.
        adapter.setHeaderView(headView, 0);
        adapter.setHeaderView(headView2, 1);

    }

    /**
     * flag asks for the chosen tab's first page once it is selected. isReset lets the nearby tab
     * go through again even when it already looks selected, which is what a newly picked city
     * needs.
     */
    private void clickRecommend(boolean isRecommend, boolean flag, boolean isReset) {
        // Assigned before the checks below, so it changes even when one of them returns early. A
        // nearby request without a longitude keeps the recommended tab.
        this.isRecommend = isRecommend || TextUtils.isEmpty(mLongitude);
        // The checks read the parameter, not the field. Choosing a tab whose underline is already
        // visible in either copy does nothing further.
        if (isRecommend && (vOption1.getVisibility() == View.VISIBLE || vOption11.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (!isRecommend && (vOption2.getVisibility() == View.VISIBLE || vOption22.getVisibility() == View.VISIBLE) && !isReset) {
            return;
        }

        // Example: tapping nearby before any location is known sets the field to true, shows this
        // toast and returns, so both tab bars stay on recommended.
        if (!isRecommend && TextUtils.isEmpty(mLongitude)) {
            PrintUtil.toastMakeText("打开定位才能查看附近视频哦~");
            return;
        }

        // Styles both copies of the bar the same way. The selected tab gets its underline and 16dp
        // bold text; the other tab gets 14dp normal text.
        vOption1.setVisibility(isRecommend ? View.VISIBLE : View.INVISIBLE);
        vOption11.setVisibility(isRecommend ? View.VISIBLE : View.INVISIBLE);
        vOption2.setVisibility(isRecommend ? View.INVISIBLE : View.VISIBLE);
        vOption22.setVisibility(isRecommend ? View.INVISIBLE : View.VISIBLE);

        tvOption1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isRecommend ? 16 : 14);
        tvOption11.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isRecommend ? 16 : 14);
        tvOption2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isRecommend ? 14 : 16);
        tvOption22.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isRecommend ? 14 : 16);

        tvOption1.setTypeface(Typeface.defaultFromStyle(isRecommend ? Typeface.BOLD : Typeface.NORMAL));
        tvOption11.setTypeface(Typeface.defaultFromStyle(isRecommend ? Typeface.BOLD : Typeface.NORMAL));
        tvOption2.setTypeface(Typeface.defaultFromStyle(isRecommend ? Typeface.NORMAL : Typeface.BOLD));
        tvOption22.setTypeface(Typeface.defaultFromStyle(isRecommend ? Typeface.NORMAL : Typeface.BOLD));

        if (flag) {
            if (isRecommend) {
                videoCommendList();
            } else {
                videoNearList();
            }
        }
    }

    private void initData(){
        // Stops the strip so it is not flipping while empty. topList restarts it through
        // initFlipper once notices arrive.
        if (vfMessage.isFlipping()) {
            vfMessage.stopFlipping();
        }
        // The first load always shows the recommended feed, whatever location is later found.
        videoCommendList();
        bannerList();
        topList();
        setting();
    }

    /**
     * 获取推荐视频第一页
     */
    private void videoCommendList() {
        // Always starts from page 0. After a successful load pageNum1 becomes 1, so
        // load-more asks for page 1 next.
        MainBo.videoCommendList(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // The same loader serves init, tab switching and pull-to-refresh, so the indicator
                // is finished only when a refresh is actually running.
                if(smartRefreshLayout.isRefreshing()){
                    smartRefreshLayout.finishRefresh(true);
                }
                // Re-enables load-more after a first-page response, because a previous empty page
                // may have set no-more-data.
                smartRefreshLayout.setNoMoreData(false);
                if(result.isSuccess()){
                    List<HomeVideoEntity> list = result.getListObj(HomeVideoEntity.class);
                    // Replaces the contents of the shared list, so a tab switch or refresh drops
                    // all earlier pages.
                    MainFragment.this.list.clear();
                    MainFragment.this.list.addAll(list);
                    adapter.setNewData(MainFragment.this.list);
                    pageNum1 = 1;
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    private void videoCommendListMore(){
        // Remembers which page this request asked for, so a late response can be matched against
        // the current counter.
        final int requestedPage = pageNum1;
        MainBo.videoCommendList(pageNum1, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(smartRefreshLayout.isLoading()){
                    smartRefreshLayout.finishLoadMore(true);
                }
                // Example: load-more asks for page 3, then a refresh finishes and sets pageNum1 to
                // 1. When the page-3 reply arrives, 3 does not equal 1, so it is dropped without
                // appending.
                if(result.isSuccess() && requestedPage == pageNum1){
                    List<HomeVideoEntity> list = result.getListObj(HomeVideoEntity.class);
                    // An empty or missing page ends paging. The counter is not advanced, so the
                    // same page would be asked for again after a reset.
                    if (list == null || list.isEmpty()) {
                        smartRefreshLayout.setNoMoreData(true);
                        return;
                    }
                    adapter.addData(list);
                    pageNum1++;
                }else if(!result.isSuccess()){
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Coordinates as text, taken from the AMap fix or from the picked city. While the longitude is
     * null or empty, the nearby tab cannot be selected.
     */
    private String mLatitude;
    private String mLongitude;

    private void videoNearList() {
        // Same flow as the recommended first page, but keyed by the current coordinates and
        // tracked with pageNum2.
        MainBo.videoNearList(0, mLongitude, mLatitude, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(smartRefreshLayout.isRefreshing()){
                    smartRefreshLayout.finishRefresh(true);
                }
                smartRefreshLayout.setNoMoreData(false);
                if(result.isSuccess()){
                    List<HomeVideoEntity> list = result.getListObj(HomeVideoEntity.class);
                    MainFragment.this.list.clear();
                    MainFragment.this.list.addAll(list);
                    adapter.setNewData(MainFragment.this.list);
                    pageNum2 = 1;
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    private void videoNearListMore(){
        // Same stale-response guard as the recommended load-more, using pageNum2.
        final int requestedPage = pageNum2;
        MainBo.videoNearList(pageNum2, mLongitude, mLatitude, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(smartRefreshLayout.isLoading()){
                    smartRefreshLayout.finishLoadMore(true);
                }
                if(result.isSuccess() && requestedPage == pageNum2){
                    List<HomeVideoEntity> list = result.getListObj(HomeVideoEntity.class);
                    if (list == null || list.isEmpty()) {
                        smartRefreshLayout.setNoMoreData(true);
                        return;
                    }
                    adapter.addData(list);
                    pageNum2++;
                }else if(!result.isSuccess()){
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 读取系统配置
     */
    private void setting() {
        // Scans the config entries and keeps only the value for key video_time, caching it as
        // VIDEO_TIME. A failed response is ignored silently.
        MainBo.moreData(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<MoreEntity> list = result.getListObj(MoreEntity.class);
                    for (int i = 0; i < list.size(); i++) {
                        MoreEntity more = list.get(i);
                        if (TextUtils.equals("video_time", more.getSysKey())) {
                            StringCache.put("VIDEO_TIME", more.getSysValue());
                        }
                    }
                }
            }
        });
    }

    /**
     *获取未读消息数
     */
    private void redcount(){
        // The response data is parsed as a decimal count of unread messages.
        MainBo.redCount(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    if(Integer.parseInt(result.getData()) > 0){
                        ivTip.setVisibility(View.VISIBLE);
                    }else{
                        ivTip.setVisibility(View.GONE);
                    }
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    private void topList(){
        // Only the first page of notices is requested. Their titles become the rows of the
        // flipping strip.
        MainBo.topList(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // Refresh fires three requests, and whichever response arrives first ends the
                // indicator. Later ones find it no longer refreshing.
                if(smartRefreshLayout.isRefreshing()){
                    smartRefreshLayout.finishRefresh();
                }
                if(result.isSuccess()){
                    List<NoticeEntity> list = result.getListObj(NoticeEntity.class);
                    initFlipper(list);
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * One listener for every tappable view, dispatched by identity. Both copies of each tab lead
     * to the same clickRecommend call, with a first-page fetch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == rlMessage) {
                startActivity(new Intent(mActivity, MessageListActivity.class));
            } else if (v == llMessage) {
                startActivity(new Intent(mActivity, TopListActivity.class));
            } else if (v == rlOption1 || v == rlOption11) {
                clickRecommend(true, true, false);
            } else if (v == rlOption2 || v == rlOption22) {
                clickRecommend(false, true, false);
            } else if (v == tvLocation) {
                Intent intent = new Intent(mActivity, LocationActivity2.class);
                // Request code 11 is the one onActivityResult checks to take the picked city.
                startActivityForResult(intent, 11);
            }
        }
    };

    /**
     * 获取轮播图
     */
    private void bannerList(){
        // Rebuilds the banner from the picture URLs each time. The same URL list goes to the
        // full-screen viewer on click.
        MainBo.homeBanner(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(smartRefreshLayout.isRefreshing()){
                    smartRefreshLayout.finishRefresh();
                }
                if(result.isSuccess()){
                    List<BannerEntity> list = result.getListObj(BannerEntity.class);
                    List<String> picList = new ArrayList<>();
                    for(int i = 0 ; i < list.size() ; i++){
                        picList.add(list.get(i).getPic());
                    }
                    banner.setImages(picList);
                    // Each slide stays 3000 ms before the banner auto-advances.
                    banner.setDelayTime(3000);
                    banner.setImageLoader(new MainImageLoader());
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            Intent intent = new Intent(mActivity,ImageviewPageActivity.class);
                            // The viewer receives the whole list as JSON text plus the tapped
                            // index.
                            intent.putExtra("PICLIST", JSONUtil.toString(picList));
                            intent.putExtra("INDEX",position);
                            mActivity.startActivity(intent);
                        }
                    });
                    banner.start();
                }else{
                    result.printErrorMsg();
                }
            }
        });

    }


    /**
     * Created only in permissionListener after the grant, and released in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // An error code of 0 means a valid fix. Only then are the coordinates stored; the
            // current feed is not reloaded.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // Numbers are turned into strings by concatenation, matching the String
                    // parameters that videoNearList passes on.
                    mLatitude = amapLocation.getLatitude() + "";
                    mLongitude = amapLocation.getLongitude() + "";
                    tvLocation.setText(amapLocation.getCity());
                } else {
                    tvLocation.setText("定位失败");
                }
            }
        }
    };

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // Builds a fresh client for each grant, set up for one high-accuracy fix that is
            // delivered to mLocationListener.
            mLocationClient = new AMapLocationClient(mActivity);
            mLocationOption = new AMapLocationClientOption();
            //只定位一次
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationListener(mLocationListener);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }

        // On denial nothing is done, so the label keeps its placeholder and the nearby tab stays
        // blocked until a city is picked.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
        }
    };

    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            // Asks for the same permission again straight away, this time without a rationale
            // listener.
            AndPermission.with(mActivity)
                    .requestCode(GeekPermissionCode.LOCATION)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(permissionListener)
                    .start();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PrintUtil.log("http--->requestCode:" + requestCode + "  resultCode:" + resultCode);
        // The result code is not checked; any return with data counts. The picked city's
        // coordinates replace the located ones, and the screen switches to nearby with isReset set
        // so the switch goes through even if nearby is already selected.
        if (requestCode == 11 && data != null) {
            selectCity = (City) data.getSerializableExtra("city");
            tvLocation.setText(selectCity.getName());
            mLongitude = selectCity.getLongitude();
            mLatitude = selectCity.getLatitude();
            // When it goes through, this call already requests the nearby first page. The explicit
            // call below requests it again, even when clickRecommend returns early.
            clickRecommend(false, true, true);
            videoNearList();
        }
    }
}
