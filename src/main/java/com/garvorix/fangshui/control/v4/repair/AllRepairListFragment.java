/*
 * Shows a paged list of repair reports for the chosen city, with pull-to-refresh and loading of
 * more pages on scroll. initData asks for page 0, replaces entityList and sets pageNum to 1.
 * loadMore asks for page pageNum and appends the results, moving pageNum forward only for a
 * non-empty page that no refresh has overtaken. The adapter builds each row from the shared
 * entityList: avatar, masked mobile, dates, a dial button hidden on the current user's own
 * reports, and picture thumbnails. Resuming the fragment or calling setCityName reloads from page
 * 0.
 */
package com.garvorix.fangshui.control.v4.repair;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.RepairEntity;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述 全部报修信息
 */
public class AllRepairListFragment extends GeekFragment {

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;

    @FindViewById(id = R.id.listView)
    private ListView listView;

    private WaitDialogNoBack waitDialog;

    /**
     * Index of the next page that loadMore will request; it is 1 right after initData and goes up
     * by one for each non-empty page appended.
     */
    private int pageNum;

    /**
     * Replaced in full by initData and appended to by loadMore; the adapter and row click
     * listeners read it by position.
     */
    private List<RepairEntity> entityList = new ArrayList<>();

    private ViewpagerDialog viewpagerDialog;
    private PhotoDialog photoDialog;

    private String cityName = "";
    private String cityCode = "";
    /**
     * Passed unchanged to every getRepairList call; this class never assigns it, so it stays "".
     */
    private String isMe = "";
    /**
     * Stays 0 until setCityName supplies a city, and every list request sends it.
     */
    private int cityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = setContentView(inflater, R.layout.fragment_list_repair, container, false);
        initView();
        return v;
    }

    private void initView() {
        waitDialog = new WaitDialogNoBack(mActivity);
        viewpagerDialog = new ViewpagerDialog(mActivity);
        photoDialog = new PhotoDialog(mActivity);

        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // A pull-to-refresh restarts from page 0, discarding the pages already appended.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // The listener watches list scrolling and calls loadMoreCallBack, passing it a footer
        // view.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means coming back from the detail screen shows fresh data and
        // resets paging to page 1.
        initData();
    }

    /**
     * 查询报修列表
     */
    private void initData() {
        // Shown before the request and dismissed in the callback on both success and error.
        waitDialog.show();
        MainBo.getRepairList(cityId, 0, isMe, new NewResultCallBack() {

            @Override
            public void onResultSuccess(int code, Result result) {
                if(result.isSuccess()) {
                    // Replacing the list drops every appended page; pageNum becomes 1 because page
                    // 0 is now held.
                    entityList = result.getListObj(RepairEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                }else {
                    result.printErrorMsg();
                }
                // The spinner is running only when the reload came from a swipe, so it is stopped
                // only in that case.
                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }

        });
    }

    /**
     * 加载更多
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

        @Override
        public void onScroll(int firstVisibleItem) {
        }

        @Override
        public void loadMore(final View loadMoreView) {
            // Records the page this request is for. Example: a load of page 3 is in flight when a
            // refresh resets pageNum to 1, so when page 3 arrives, 3 ≠ 1 and it is discarded
            // rather than appended after page 0.
            final int requestedPage = pageNum;
            MainBo.getRepairList(cityId, pageNum, isMe,  new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if(result.isSuccess()) {
                        List<RepairEntity> list = result.getListObj(RepairEntity.class);
                        // An empty page leaves pageNum unchanged, so the next scroll to the end
                        // requests the same page again.
                        if(list.size() > 0 && requestedPage == pageNum) {
                            entityList.addAll(list);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden whether the page loaded, was empty, or failed.
                    if(loadMoreView != null) {
                        loadMoreView.setVisibility(View.GONE);
                    }
                }

            });
        }
    };

    /**
     * 报修列表
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the entity; rows read entityList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.item_repair_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Updated on every bind so the detail listener, attached once when the holder is
            // built, opens the row currently shown.
            holder.setPosition(position);

            final RepairEntity entity = entityList.get(position);

            final String avatarUrl = entity.getAvatarUrl();
            // Without an avatar, the click listener is cleared so a recycled view does not keep
            // the previous row's photo preview.
            if(TextUtils.isEmpty(avatarUrl)) {
                holder.headImg.setImageResource(R.mipmap.ic_launcher_round);
                holder.headImg.setOnClickListener(null);
            }else {
                GeekBitmap.display(mActivity, holder.headImg, avatarUrl);
                holder.headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoDialog.show(avatarUrl);
                    }
                });
            }
            holder.nameTv.setText(entity.getNickName());
            holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            holder.cityTv.setText(entity.getCityName());
            holder.dateTv.setText("报修日期" + TimeUtil.getDateToString(entity.getCreateTime(), "yyyy-MM-dd"));
            holder.callbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                    startActivity(intent);
                }
            });
            holder.dayTv.setText("公示天数" + entity.getDayCount() + "天");
            //当前用户不显示联系人按钮
            if(entity.getUserId().equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
                // Both branches set visibility because recycled rows would otherwise keep the last
                // row's state. INVISIBLE keeps the button's space in the layout.
                holder.callbtn.setVisibility(View.INVISIBLE);
            }else {
                holder.callbtn.setVisibility(View.VISIBLE);
            }
            // Turns the entity's picture string into a list of URLs with ArrayUtil; initPicLayout
            // builds the thumbnails from it.
            List<String> picList = ArrayUtil.strToList(entity.getPicture());
            initPicLayout(picList, holder.picLayout);
            return convertView;
        }

        class ViewHolder{

            private CircleImageView headImg;
            private TextView nameTv;
            private TextView mobileTv;
            private TextView cityTv;
            private TextView callbtn;
            private TextView dateTv;
            private TextView detailTv;
            private TextView dayTv;
            private LinearLayout picLayout;

            private int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View convertView) {
                headImg = convertView.findViewById(R.id.head_img);
                nameTv = convertView.findViewById(R.id.name);
                mobileTv = convertView.findViewById(R.id.mobile);
                cityTv = convertView.findViewById(R.id.city);
                callbtn = convertView.findViewById(R.id.callbtn);
                dateTv = convertView.findViewById(R.id.date);
                detailTv = convertView.findViewById(R.id.detail);
                dayTv = convertView.findViewById(R.id.day);
                picLayout = convertView.findViewById(R.id.pic_layout);

                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, RepairDetailActivity.class);
                        // Reads entityList at click time, using the position stored by the most
                        // recent getView.
                        intent.putExtra("ID", entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
            }

        }

    };

    /**
     * 初始化报修图片
     * @param picList 图片列表
     * @param linearLayout 布局
     */
    private void initPicLayout(List<String> picList, LinearLayout linearLayout) {
        // The container is cleared first, because recycled rows would otherwise stack new
        // thumbnails onto old ones.
        linearLayout.removeAllViews();
        int picSize = picList.size();
        int global = picSize / 3;
        int other = picSize % 3;

        // The outer loop runs once (i = 0), so at most one row with the first three pictures is
        // built; with 5 pictures, indices 0 to 2 are shown.
        for(int i = 0; i < 1; i++) {
            LinearLayout ll = new LinearLayout(mActivity);
            ll.setOrientation(LinearLayout.HORIZONTAL);

            int pPosition = i * 3;
            // p runs from i*3 up to the smaller of picSize and i*3+3; an empty list adds an empty
            // row.
            for(int p = pPosition+0; p < picSize && p < pPosition+3; p++) {
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                String picUrl = picList.get(p);
                // The index is copied into a final local so each click listener keeps its own
                // value.
                final int index = p;
                GeekBitmap.display(mActivity, imageView, picUrl);
                // Each thumbnail is 100dp square with a 14dp left margin, converted to pixels by
                // Window.toPx.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Window.toPx(100.0f), Window.toPx(100.0f));
                llp.leftMargin = Window.toPx(14.0f);
                ll.addView(imageView, llp);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        // The viewer receives the whole list as JSON plus the tapped index, so it
                        // can page through pictures that have no thumbnail here.
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", index);
                        mActivity.startActivity(intent);
                    }
                });
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = Window.toPx(10.0f);
            linearLayout.addView(ll, lp);
        }
    }

    /**
     * 根据当前选中的城市切换数据
     * @param cityName
     * @param cityId
     */
    public void setCityName(String cityName, int cityId) {
        // The cityName argument is not stored; only cityId changes before the list reloads from
        // page 0.
        this.cityId = cityId;
        initData();
    }

}
