/*
 * Shows a paged, pull-to-refresh list of repair entries for one city, requested with the isMe
 * flag, and lets the user dial an entry's owner, open its details, or switch it between public and
 * hidden. initData fetches page 0 and replaces the list, while loadMoreCallBack fetches later
 * pages and appends them. Both share entityList and pageNum with the adapter, which reads them on
 * every bind. The list reloads from page 0 on each resume, on swipe, on city change and after a
 * successful status change. onCreateView must run first, because initView builds the dialogs and
 * attaches the adapter that the loads rely on.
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
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ShowHideDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.RepairEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.ArrayList;
import java.util.List;

public class MyRepairListFragment extends GeekFragment {

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.listView)
    private ListView listView;

    /**
     * Read directly by the adapter, so every replacement or append must be followed by
     * notifyDataSetChanged. initData swaps in a new list object rather than clearing this one.
     */
    private List<RepairEntity> entityList = new ArrayList<>();
    /**
     * Index of the next page load-more will request. initData sets it to 1 because it has already
     * loaded page 0; it rises only when a non-empty page is appended.
     */
    private int pageNum;
    /**
     * Stays 0 until setCityName is called, and is sent with both the first-page and the load-more
     * requests.
     */
    private int cityId;
    private PhotoDialog photoDialog;

    private ShowHideDialog showHideDialog;

    private WaitDialogNoBack waitDialog;

    private String cityName = "";
    private String cityCode = "";

    /**
     * Passed unchanged as the third argument of every getRepairList call.
     */
    private String isMe="y";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout
                .fragment_list_repair, container, false);

        initView();
        return view;
    }

    private void initView() {
        // The dialogs are built here, before onResume calls initData, which shows waitDialog right
        // away.
        waitDialog=new WaitDialogNoBack(mActivity);
        showHideDialog = new ShowHideDialog(mActivity);
        photoDialog = new PhotoDialog(mActivity);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // The scroll listener hands loadMoreCallBack a footer view, and the callback hides that
        // footer once its request returns.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater,
                this.loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the detail screen or the dialer reloads page 0
        // and drops any pages added by load-more.
        initData();
    }

    private void initData() {
        waitDialog.show();
        MainBo.getRepairList(cityId, 0,isMe, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    // pageNum is reset only here, on success; on failure the old list and page
                    // counter stay as they were.
                    entityList = result.getListObj(RepairEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // Only a swipe leaves the spinner running; loads started from onResume,
                // setCityName or showHide skip this branch.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Dismissed on both success and failure, so the blocking dialog cannot stay open
                // after a failed request.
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
            // Returns the position, not the entity; callers that need the entity index entityList
            // themselves.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view=mInflater.inflate(R.layout.item_my_repair_list,null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The listeners set in the ViewHolder constructor read this field at click time, so a
            // recycled row acts on the entry it now shows.
            holder.setPosition(i);
            final RepairEntity entity = entityList.get(i);
            final String avatarUrl = entity.getAvatarUrl();
            if (TextUtils.isEmpty(avatarUrl)) {
                holder.headImg.setImageResource(R.mipmap.ic_launcher_round);
                // Clearing the listener stops a recycled row from still opening the previous
                // entry's avatar URL.
                holder.headImg.setOnClickListener(null);
            } else {
                GeekBitmap.display(mActivity, holder.headImg, avatarUrl);
                holder.headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                    startActivity(intent);
                }
            });
            holder.dayTv.setText("公示天数" + entity.getDayCount() + "天");

            // No call button on the user's own repair entries
            if (entity.getUserId().equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))) {
                // INVISIBLE, unlike GONE, keeps the button's space, so rows with and without it
                // line up.
                holder.callbtn.setVisibility(View.INVISIBLE);
            } else {
                holder.callbtn.setVisibility(View.VISIBLE);
            }

            // Any status other than exactly "up", including null, shows the hidden label.
            if ("up".equals(entity.getStatus())) {
                holder.statusTv.setText("公开");
            } else {
                holder.statusTv.setText("隐藏");
            }
            // Resets the arrow on every bind, undoing the up arrow set when the operate area is
            // tapped once the list is redrawn.
            holder.arrowIv.setImageResource(R.mipmap.ic_down);
            return view;
        }

         // Finds its child views once per inflated row and attaches the detail and operate
         // listeners a single time; only position changes between binds.
         class ViewHolder {
            private CircleImageView headImg;
            private TextView nameTv;
            private TextView mobileTv;
            private TextView cityTv;
            private TextView callbtn;
            private TextView dateTv;

            private TextView detailTv;
            private TextView dayTv;
            private View operateLayout;
            private ImageView arrowIv;
            private TextView statusTv;

            private int position;

            public void setPosition(int position){
                this.position=position;
            }

            public ViewHolder(View view){
                headImg = (CircleImageView) view.findViewById(R.id.head_img);
                nameTv=(TextView) view.findViewById(R.id.name);;
                mobileTv=(TextView) view.findViewById(R.id.mobile);
                cityTv=(TextView) view.findViewById(R.id.city);
                callbtn = (TextView) view.findViewById(R.id.callbtn);;
                dateTv=(TextView) view.findViewById(R.id.date);
                detailTv=(TextView) view.findViewById(R.id.detail);
                dayTv=(TextView) view.findViewById(R.id.day);
                operateLayout =  view.findViewById(R.id.operate_layout);
                arrowIv=(ImageView) view.findViewById(R.id.arrow);
                statusTv=(TextView) view.findViewById(R.id.status);


                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, RepairDetailActivity.class);
                        // Looks the entry up at click time using the holder's current position,
                        // not the one the row had when it was inflated.
                        intent.putExtra("ID", entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
                operateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        arrowIv.setImageResource(R.mipmap.ic_up);
                        // The listener is replaced on each tap, so the shared dialog always
                        // reports to the row tapped last.
                        showHideDialog.setReportListener(new ShowHideDialog.ChangeListener() {
                            @Override
                            public void change(int status) {
                                showHide(position, status);
                            }
                        });
                        showHideDialog.show();
                    }
                });
            }
        }

    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Saves the page number at send time. Example: two load-more calls both send page 1.
            // The first to return appends and raises pageNum to 2, so the second sees 1 != 2 and
            // drops its rows instead of adding them twice.
            final int requestedPage = pageNum;
            MainBo.getRepairList(cityId, pageNum, isMe,new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if (result.isSuccess()) {
                        List<RepairEntity> entityList = result.getListObj(RepairEntity.class);
                        // An empty page leaves pageNum unchanged, so the next scroll to the bottom
                        // asks for the same page again.
                        if (entityList.size() > 0 && requestedPage == pageNum) {
                            MyRepairListFragment.this.entityList.addAll(entityList);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The null check covers a callback invoked without a footer.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });

        }

        @Override
        public void onScroll(int index) {

        }
    };

    /**
     * Sends the new status for the entry at position and then redraws either way.
     */
    private void showHide(int position, int status) {
        RepairEntity entity = entityList.get(position);
        // 0 makes the entry public ("up"), anything else hides it ("down")
        String statusStr = status==0?"up":"down";
        // On success the whole list is refetched from page 0 rather than patched in place, so the
        // row shows the server's status.
        MainBo.updateRepairStatus(entity.getId(), statusStr, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    initData();
                } else {
                    result.printErrorMsg();
                    // On failure nothing changes, but the redraw still runs so getView resets the
                    // arrow that was turned up when the dialog opened.
                    adapter.notifyDataSetChanged();
                }
            }
        });


    }

    public void setCityName(String cityName, int cityId){
        // Only the id is stored; initData then reloads page 0 for the new city.
        this.cityId=cityId;
        initData();
    }
}
