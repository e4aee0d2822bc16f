/*
 * Shows a paged, pull-to-refresh list of free program entries, each with avatar, masked mobile
 * number, city, name and two picture strips. Data comes from MainBo.getFreeProgramList, filtered
 * by cityId, isMe and type. initData fetches page 0 and replaces entityList; loadMoreData appends
 * the page held in pageNum. The adapter reads entityList on every call, so both paths only change
 * the list and then notify the adapter. Pull-to-refresh, onResume, setCityName and setType all go
 * through initData, and each of them resets the paging position.
 */
package com.garvorix.fangshui.control.v4.freeProgram;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.FreeProgramEntity;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AllFreeProgramListFragment extends GeekFragment{

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;
    /**
     * Backing rows for the adapter; replaced wholesale by initData and appended to by
     * loadMoreData.
     */
    private List<FreeProgramEntity> entityList = new ArrayList<>();

    private ViewpagerDialog viewpagerDialog;
    private WaitDialogNoBack waitDialog;
    private PhotoDialog photoDialog;
    /**
     * Next page index for load-more, set to 1 after a successful first-page load and advanced only
     * when a later page returns rows.
     */
    private int pageNum;
    private String cityName = "";
    private String cityCode = "";
    private String isMe = "";
    private int type;
    private int cityId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView dereferences listView and refreshLayout, so it runs only after the layout has
        // been inflated here.
        View view = setContentView(inflater, R.layout.fragment_list_program_free,container,false);
        initView();
        return view;
    }

    private void initView() {
        viewpagerDialog = new ViewpagerDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);
        photoDialog = new PhotoDialog(mActivity);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMoreData();
            }
        });

        // adapter is a field initializer, so it already exists when this runs.
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the fragment drops any pages added by load-more
        // and starts again from page 0.
        initData();
    }

    /**
     * Replaces the list with page 0 and sets pageNum to 1, so the next load-more asks for page 1.
     * On failure pageNum and the old rows stay as they were.
     */
    private void initData() {
        // This dialog is dismissed in the callback whether or not the result succeeds.
        waitDialog.show();
        MainBo.getFreeProgramList(cityId, 0, isMe, type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {

                if (result.isSuccess()) {

                    // Assigning a new list works because getCount and getView read the field each
                    // time rather than holding a reference.
                    entityList = result.getListObj(FreeProgramEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();

                } else {
                    result.printErrorMsg();
                }
                // initData is also called from onResume and the setters when no refresh animation
                // runs, hence the check before finishing.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
                waitDialog.dismiss();
            }
        });
    }

    // Shows only the first row (up to three pictures)
    private void initPicLayout(final List<String> picList, LinearLayout picLayout) {
        // Rows are recycled by the adapter, so old images are cleared first or they would pile up
        // alongside the new ones.
        picLayout.removeAllViews();
        int picNum = picList.size();
        int rowNum = picNum/3;
        int remainder = picNum%3;
        int maxI = 1;
        for (int i = 0; i < maxI; i ++) {
            LinearLayout picRowLayout = new LinearLayout(this.mActivity);
            picRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            int tempI = i*3;
            // With maxI fixed at 1, tempI is 0 and j runs from 0 to the smaller of picNum and 3;
            // for example, 5 pictures give 3 image views for indices 0 to 2. An empty list still
            // adds an empty row with its 10dp top margin.
            for (int j = tempI+ 0;j < picNum && j < tempI + 3; j ++) {
                ImageView imageView = new ImageView(this.mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(this.mActivity, imageView, picList.get(j));
                // Each thumbnail is a 100dp square, spaced by a 14dp left margin.
                LinearLayout.LayoutParams picLayoutParams = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
                picLayoutParams.leftMargin = Window.toPx(14);
                picRowLayout.addView(imageView, picLayoutParams);
                final int finalJ = j;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity ,ImageviewPageActivity.class);
                        // The viewer receives the whole list, not only the three shown, plus the
                        // tapped index, so it can page through every picture.
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", finalJ);
                        mActivity.startActivity(intent);
                    }
                });
            }
            LinearLayout.LayoutParams picRowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            picRowLayoutParams.topMargin = Window.toPx(10);
            picLayout.addView(picRowLayout, picRowLayoutParams);
        }
    }

    private void loadMoreData() {
        // Captures the page at request time. If a refresh finishes first and resets pageNum, the
        // stale result is dropped. For example, a request for page 2 returning after a refresh has
        // set pageNum to 1 fails the check because 2 != 1.
        final int requestedPage = pageNum;
        MainBo.getFreeProgramList(cityId, pageNum, isMe, type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    List<FreeProgramEntity> tempList = result.getListObj(FreeProgramEntity.class);
                    // An empty page leaves pageNum unchanged, so the next load-more asks for the
                    // same page again.
                    if (tempList.size() > 0 && requestedPage == pageNum) {
                        entityList.addAll(tempList);
                        pageNum++;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    result.printErrorMsg();
                }

                // The load-more indicator is finished on success, on an error result, and when
                // rows are dropped.
                if (refreshLayout.isLoading()) {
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
        public Object getItem(int i) {
            // Returns the position itself rather than the entity; callers that need the row read
            // entityList directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_free_program_list, null);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // The detail listeners are attached once in the ViewHolder constructor and read
            // position at click time, so it must be refreshed each time a recycled view is
            // rebound.
            vh.setPosition(i);
            final FreeProgramEntity entity = entityList.get(i);
            final String avatarUrl = entity.getAvatarUrl();
            GeekBitmap.display(mActivity, vh.headImg, avatarUrl);
            // Unlike the detail links, these listeners are rebound on every call and capture this
            // row's avatarUrl and entity directly.
            vh.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoDialog.show(avatarUrl);
                }
            });
            vh.nameTv.setText(entity.getNickName());
            // Only the displayed number is masked; the dial intent below uses the full mobile from
            // the entity.
            vh.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            vh.cityTv.setText(entity.getCityName());
            vh.programNameTv.setText(entity.getName());
            vh.callbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                    startActivity(intent);
                }
            });

            // Both image fields are strings split into URL lists, then drawn into the two strips.
            List<String> scenePicList = ArrayUtil.strToList(entity.getSceneImg());
            List<String> planPicList = ArrayUtil.strToList(entity.getPlanImg());
            initPicLayout(scenePicList, vh.picLayout);
            initPicLayout(planPicList, vh.picLayout2);

            return view;
        }

        // Caches the row's child views on the row via setTag so recycled rows skip findViewById,
        // and carries the bound position for the detail click handlers.
        class ViewHolder {
            private CircleImageView headImg;
            private TextView nameTv;
            private TextView mobileTv;
            private TextView callbtn;
            private TextView cityTv;
            private TextView programNameTv;
            private TextView detailTv;
            private TextView detailTv2;
            private TextView dayTv;
            private LinearLayout picLayout;
            private LinearLayout picLayout2;
            private int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view) {
                headImg = (CircleImageView) view.findViewById(R.id.head_img);
                nameTv = (TextView) view.findViewById(R.id.name);
                mobileTv = (TextView) view.findViewById(R.id.mobile);
                cityTv = (TextView) view.findViewById(R.id.city);
                callbtn = (TextView) view.findViewById(R.id.callbtn);
                programNameTv = (TextView) view.findViewById(R.id.program_name);
                detailTv = (TextView) view.findViewById(R.id.detail);
                detailTv2 = (TextView) view.findViewById(R.id.detail2);
                dayTv = (TextView) view.findViewById(R.id.day);
                picLayout = (LinearLayout) view.findViewById(R.id.pic_layout);
                picLayout2 = (LinearLayout) view.findViewById(R.id.pic_layout2);
                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, FreeProgramDetailActivity.class);
                        // Looks the entity up by position at click time against the current
                        // entityList, which may have been replaced since the row was bound.
                        intent.putExtra("ID", entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
                detailTv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, FreeProgramDetailActivity.class);
                        intent.putExtra("ID", entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
            }
        }
    };

    /**
     * Only the id is stored, and it is what both list requests send; the list then reloads from
     * page 0.
     */
    public void setCityName(String cityName, int cityId) {
        this.cityId = cityId;
        initData();
    }

    /**
     * Changes the type filter sent to both requests and reloads from page 0, discarding loaded
     * pages.
     */
    public void setType(int type) {
        this.type = type;
        initData();
    }
}
