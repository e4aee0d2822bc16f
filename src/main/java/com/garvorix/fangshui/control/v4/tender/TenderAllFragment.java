/*
 * Shows a paged list of tender entries for one city through MainBo.getTenderList, with isMe never
 * assigned and therefore passed as null. initData reloads page 0, replacing the whole list and
 * resetting pageNum to 1; it runs on every resume, on swipe-to-refresh and on every setCityName
 * call. Load-more appends the next page and advances pageNum. A loadGeneration counter, bumped by
 * each initData, lets a load-more reply tell whether a reload started after it was sent. Each row
 * can open the avatar in photoDialog, the dialer with the poster's number, or TenderDetailActivity
 * for the entry's id.
 */
package com.garvorix.fangshui.control.v4.tender;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.TenderEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 招标列表
 * @title TenderAllFragment.java
 */
public class TenderAllFragment extends GeekFragment {

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.listView)
    private ListView listView;

    /**
     * Backs the adapter. initData swaps in a new list object and load-more appends to the current
     * one, so the adapter reads the field on every call.
     */
    private List<TenderEntity> entityList = new ArrayList<>();
    // 是否是我的
    private String isMe;

    private WaitDialogNoBack waitDialog;

    private PhotoDialog photoDialog;

    /**
     * Next page for load-more. It is 0 before the first reply, 1 after page 0 loads, and rises by
     * one per non-empty appended page.
     */
    private int pageNum;

    // Bumped by initData so replies to load-more requests sent before it are not appended.
    private int loadGeneration;

    /**
     * City sent with each request; it stays 0 until setCityName sets it.
     */
    private int cityId = 0;

    /**
     * Stores the city and reloads page 0 at once. This requires the view to exist, since initData
     * calls waitDialog, which only initView creates.
     */
    public void setCityName(String cityName, int cityId) {
        this.cityId = cityId;
        initData();
    }

    /**
     * One row per entityList entry. getItem and getItemId both return the position, so getItem
     * gives an Integer index rather than a TenderEntity.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A view and its holder are created only when none is recycled; a reused view supplies
            // its holder from the tag, so every field is rebound below.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_tender_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The detail listener, set once in the constructor, reads this position at click time,
            // so it must be updated whenever a recycled row shows another entry.
            viewHolder.setPosition(position);
            final TenderEntity entity = entityList.get(position);
            GeekBitmap.display(mActivity, viewHolder.headImg, entity.getAvatarUrl());
            // Re-set on each bind so the photo dialog shows this row's avatar, not that of the row
            // the view last held.
            viewHolder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(entity.getAvatarUrl());
                }
            });
            viewHolder.nameTv.setText(entity.getNickName());
            viewHolder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            viewHolder.cityTv.setText(entity.getCityName());
            // Rebound each time so the dial uses this row's number. The full mobile is dialed even
            // though the label shows the masked form; ACTION_DIAL with a tel: URI opens the dialer
            // with the number filled in and does not place the call.
            viewHolder.callbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+entity.getMobile()));
                    startActivity(intent);
                }
            });
            viewHolder.companyNameTv.setText("招标单位："+entity.getCompanyName());
            viewHolder.projectNameTv.setText("工程名称："+entity.getProjectName());
            viewHolder.titleTv.setText("标书标题："+entity.getTitle());
            // createTime is formatted by TimeUtil with the pattern yyyy.MM.dd HH:mm.
            viewHolder.startTimeTv.setText("开标日期："+ TimeUtil.getDateToString(entity.getCreateTime(), "yyyy.MM.dd HH:mm"));
            viewHolder.dayTv.setText("公示天数："+ entity.getDayCount() +"天");
            return convertView;
        }

        // Holds a row's child views so findViewById runs once per inflated row.
        class ViewHolder {
            private CircleImageView headImg;
            private TextView nameTv;
            private TextView mobileTv;
            private TextView cityTv;
            private TextView callbtn;
            private TextView detailTv;
            private TextView companyNameTv;
            private TextView projectNameTv;
            private TextView titleTv;
            private TextView startTimeTv;
            private TextView dayTv;
            int position;
            public void setPosition(int position) {
                this.position = position;
            }
            public ViewHolder(View convertView) {
                headImg = (CircleImageView) convertView.findViewById(R.id.avatar);
                nameTv = (TextView)convertView.findViewById(R.id.name);
                mobileTv = (TextView)convertView.findViewById(R.id.mobile);
                cityTv = (TextView)convertView.findViewById(R.id.city);
                callbtn = (TextView)convertView.findViewById(R.id.callbtn);
                detailTv = (TextView)convertView.findViewById(R.id.detail);
                companyNameTv = (TextView)convertView.findViewById(R.id.company_name);
                projectNameTv = (TextView)convertView.findViewById(R.id.project_name);
                titleTv = (TextView)convertView.findViewById(R.id.title);
                startTimeTv = (TextView)convertView.findViewById(R.id.start_time);
                dayTv = (TextView)convertView.findViewById(R.id.day);

                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the entry when clicked, via the stored position, and passes its
                        // id to TenderDetailActivity under the key ID.
                        TenderEntity entity = entityList.get(position);
                        Intent intent = new Intent(mActivity, TenderDetailActivity.class);
                        intent.putExtra("ID", entity.getId());
                        startActivity(intent);
                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView touches swipeRefreshLayout and listView, so it runs only after setContentView
        // has built the layout.
        View view = setContentView(inflater, R.layout.fragment_list_tender, container, false);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 0, discarding pages added by load-more.
        initData();
    }

    private void initView() {

        // Status bar styling is applied only on API 21 (Lollipop) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // Only here is waitDialog created; initData, and so setCityName, depend on it.
        waitDialog = new WaitDialogNoBack(mActivity);
        photoDialog = new PhotoDialog(mActivity);

        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources()
                .getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                initData();
            }
        });

        // The scroll listener is what calls loadMoreCallBack.loadMore, passing a footer view that
        // the reply hides.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater,
                loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);

    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

        @Override
        public void onScroll(int firstVisibleItem) {

        }

        @Override
        public void loadMore(final View footerView) {
            // Generation at send time. For example, a load-more sent at generation 2 whose reply
            // arrives after a refresh raised it to 3 is discarded, so the old paging's rows are
            // not appended to the new page 0.
            final int generation = loadGeneration;
            MainBo.getTenderList(cityId, pageNum, isMe, new NewResultCallBack() {

                @Override
                public void onResultSuccess(int t, Result result) {
                    if (result.isSuccess()) {
                        List<TenderEntity> tempList = result
                                .getListObj(TenderEntity.class);
                        // An empty page appends nothing and leaves pageNum as it was, so the next
                        // scroll repeats the same page.
                        if (tempList.size() > 0 && generation == loadGeneration) {
                            entityList.addAll(tempList);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // Hidden after every reply, success or error, when a footer was given.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Requests page 0 for cityId. A success replaces entityList with the reply and sets pageNum to
     * 1; a failure keeps both. The wait dialog is dismissed and any swipe spinner stopped after
     * either outcome.
     */
    private void initData() {
        waitDialog.show();
        // Bumped when the request is sent, not when it returns, so load-more replies already in
        // flight are dropped even if this reload then fails.
        loadGeneration++;
        MainBo.getTenderList(cityId, 0, isMe, new NewResultCallBack() {

            @Override
            public void onResultSuccess(int t, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(TenderEntity.class);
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

}
