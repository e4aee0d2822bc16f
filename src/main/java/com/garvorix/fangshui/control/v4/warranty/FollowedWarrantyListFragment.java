/*
 * Shows followed warranty entries for one city in a list with pull-to-refresh and load-more
 * paging, and lets the user preview images, dial the poster, open the detail and record screens,
 * and cancel a follow. onResume and pull-to-refresh both run initData, which replaces entityList
 * with page 0 and sets pageNum to 1. Load-more appends the page at pageNum and then advances it.
 * The adapter reads entityList on every call, so each change to that list is followed by
 * notifyDataSetChanged. A cancelled follow removes its row only after the server reports success.
 */
package com.garvorix.fangshui.control.v4.warranty;

import android.content.Intent;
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

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.entity.PublicityWarrantyEntity;
import com.garvorix.fangshui.util.MobileUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FollowedWarrantyListFragment extends GeekFragment {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;

    private PhotoDialog photoDialog;

    /**
     * A successful refresh replaces this list rather than clearing it, so code that runs later
     * must read the field again instead of keeping an earlier reference.
     */
    private List<PublicityWarrantyEntity> entityList = new ArrayList<>();

    /**
     * Index of the next page to request. It starts at 0, becomes 1 once page 0 arrives, and rises
     * only when a non-empty page is appended.
     */
    private int pageNum;
    /**
     * Sent with every list request. It stays 0 until setCityName stores a value.
     */
    private int cityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_list_warranty, container, false);
        // initView dereferences listView and refreshLayout, so it runs only after the content view
        // is set.
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 0 on every resume, so coming back from the detail or record screen shows
        // fresh rows and restarts paging.
        initData();
    }

    private void initView(){
        // One dialog is shared by the avatar and picture taps of every row.
        photoDialog = new PhotoDialog(mActivity);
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
        listView.setAdapter(adapter);
    }

    private void initData(){
        // Requests page 0. On failure the old rows stay on screen and only the error is printed.
        MainBo.getFollowedWarrantyList(cityId, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    entityList = result.getListObj(PublicityWarrantyEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                }else{
                    result.printErrorMsg();
                }
                // Ends the refresh indicator in both outcomes, but only if a pull started it,
                // because onResume also calls this method.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    private void cancelFollow(int position){
        // The entity is captured before the request and later removed by object, not by index. If
        // rows shift or a refresh replaces the list meanwhile, only that same entry is removed, or
        // nothing if it is gone.
        PublicityWarrantyEntity entity = entityList.get(position);
        MainBo.cancelFollow(entity.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    entityList.remove(entity);
                    adapter.notifyDataSetChanged();
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Only stores the id for later requests and does not reload by itself.
     */
    public void setCityName(int cityId){
        this.cityId = cityId;
    }

    private void loadMoreData(){
        // Remembers which page this request asked for, so the callback can tell whether paging
        // moved on while the request was in flight.
        final int requestedPage = pageNum;
        MainBo.getFollowedWarrantyList(cityId, pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    List list = result.getListObj(PublicityWarrantyEntity.class);
                    // An empty page leaves pageNum unchanged, so the next pull asks for the same
                    // page again. A mismatch drops a stale page. For example, requestedPage 3
                    // against a pageNum that a refresh has reset to 1 is discarded.
                    if(list.size() > 0 && requestedPage == pageNum){
                        entityList.addAll(list);
                        pageNum ++;
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    result.printErrorMsg();
                }
                // Ends the load-more indicator whether or not anything was appended.
                if(refreshLayout.isLoading()){
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }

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
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so the view lookups run only
            // once per inflated row.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_publicity_warranty_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // This must run on every bind, because the detail, record and follow listeners are
            // created once in ViewHolder and read position when clicked.
            holder.setPosition(position);
            PublicityWarrantyEntity entity = entityList.get(position);
            final String avatarUrl = entity.getAvatarUrl();
            GeekBitmap.display(mActivity, holder.headImg, avatarUrl);
            GeekBitmap.display(mActivity, holder.pictureIv, entity.getPicture());
            // These listeners are set again on each bind and capture this row's entity, replacing
            // the ones left by the row's previous use.
            holder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(avatarUrl);
                }
            });
            holder.pictureIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(entity.getPicture());
                }
            });
            holder.nameTv.setText(entity.getNickName());
            // The displayed number goes through MobileUtil, while the dial intent below uses the
            // unmodified number.
            holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            holder.cityTv.setText(entity.getCityName());
            holder.dateTv.setText("公示日期："+ TimeUtil.getDateToString(entity.getCreateTime(), "yyyy-MM-dd"));
            holder.callbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+entity.getMobile()));
                    startActivity(intent);
                }
            });
            holder.dayTv.setText("保修年限："+entity.getYearCount()+"年");
            holder.productNameTv.setText("保修项目："+entity.getProductName());

            // Both branches set visibility, because a recycled row may still hold the state of
            // another entry.
            String userId = entity.getUserId();
            if(!TextUtils.isEmpty(userId)){
                // Compares the current user's id as a string, ignoring case. INVISIBLE hides the
                // call button for the user's own entries but keeps its space in the layout.
                if(userId.equalsIgnoreCase(String.valueOf(UserCache.getUser().getId()))){
                    holder.callbtn.setVisibility(View.INVISIBLE);
                }else{
                    holder.callbtn.setVisibility(View.VISIBLE);
                }
            }else{
                holder.callbtn.setVisibility(View.VISIBLE);
            }

            // Sets the follow label to the cancel-follow text on every bind.
            holder.followTv.setText("取消关注");
            return convertView;
        }
        // Holds the row's views and the position they currently show. The listeners created in its
        // constructor are bound once per inflated row.
        class ViewHolder{
            private CircleImageView headImg;
            private TextView nameTv;
            private TextView mobileTv;
            private TextView cityTv;
            private TextView callbtn;
            private TextView dateTv;
            private TextView detailTv;
            private TextView dayTv;
            private TextView productNameTv;
            private TextView recordTv;
            private TextView followTv;
            private ImageView pictureIv;
            private int position;
            public void setPosition(int position){
                this.position = position;
            }
            public ViewHolder(View view) {
                headImg = (CircleImageView) view.findViewById(R.id.head_img);
                nameTv = (TextView) view.findViewById(R.id.name);
                mobileTv = (TextView) view.findViewById(R.id.mobile);
                cityTv = (TextView) view.findViewById(R.id.city);
                callbtn = (TextView) view.findViewById(R.id.callbtn);
                dateTv = (TextView) view.findViewById(R.id.date);
                detailTv = (TextView) view.findViewById(R.id.detail);
                dayTv = (TextView) view.findViewById(R.id.year);
                productNameTv = (TextView) view.findViewById(R.id.product_name);
                recordTv = (TextView) view.findViewById(R.id.record);
                followTv = (TextView) view.findViewById(R.id.follow);
                pictureIv = (ImageView) view.findViewById(R.id.picture);
                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, WarrantyDetailActivity.class);
                        // Sends the entry's repair publicity id, not its own id, as the "ID"
                        // extra.
                        intent.putExtra("ID", entityList.get(position).getRepairPublicityId());
                        startActivity(intent);
                    }
                });
                recordTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, UrgeDetailActivity.class);
                        // Passes the whole entity as the "DATA" extra, so PublicityWarrantyEntity
                        // must be an extra type that Intent accepts.
                        intent.putExtra("DATA", entityList.get(position));
                        startActivity(intent);
                    }
                });
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position at click time to pick the entry to unfollow.
                        cancelFollow(position);
                    }
                });
            }
        }
    };

}
