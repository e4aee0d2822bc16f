/*
 * Shows a paged, pull-to-refresh list of free program entries fetched through
 * MainBo.getFreeProgramList. Each row has an avatar, a masked mobile number, the city, the program
 * name and two picture strips. A full reload asks for page 0 on resume, on pull-to-refresh and
 * whenever the type or city id setters run; it replaces the list and resets the page counter to 1.
 * Load-more asks for the page the counter names, appends any rows and advances the counter. The
 * adapter reads the shared entityList field on every call, so swapping or growing that list and
 * then calling notifyDataSetChanged is what updates the screen.
 */
package com.garvorix.fangshui.control.v4.freeProgram;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyFreeProgramListFragment extends GeekFragment {

    /**
     * Sent as the fourth request argument; setType changes it and reloads.
     */
    private int type;

    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @FindViewById(id = R.id.listView)
    private ListView listView;

    /**
     * A full reload replaces this reference instead of clearing the list, which works because
     * getCount and getView read the field each time.
     */
    private List<FreeProgramEntity> entityList = new ArrayList<>();
    private WaitDialogNoBack waitDialog;
    /**
     * Next page index for load-more; it is set to 1 after each full reload because page 0 is
     * already on screen.
     */
    private int pageNum;

    private PhotoDialog photoDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_list_program_free, container, false);

        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 0 on every resume, so coming back from the detail or image screens drops
        // any pages added by load-more.
        initData();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//还原状态栏
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        viewpagerDialog = new ViewpagerDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);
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

    /**
     * Stores the filter and reloads at once; if the fragment is not attached the reload is
     * skipped, and the stored value is used by the fetch in onResume.
     */
    public void setType(int type) {
        this.type = type;
        initData();
    }

    private void initData() {
        if (!isAdded()) {//还没布局，return。避免onCreateView之前调用
            return;
        }
        // The wait dialog is shown only for full reloads and is dismissed in the callback whether
        // or not the result succeeded.
        waitDialog.show();
        // Page argument 0 asks for the first page; cityId is 0 until setCityName sets it.
        MainBo.getFreeProgramList(cityId, 0, isMe, type, new NewResultCallBack() {

            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(FreeProgramEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // Full reloads also come from onResume and the setters when no pull-to-refresh is
                // running, so the spinner is closed only if it is active.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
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
        public Object getItem(int position) {
            // Returns the row index rather than the entity; code that needs the entity must index
            // entityList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_free_program_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The detail click listeners are made once per holder, so they read this stored
            // position at click time to open the entry the recycled row now shows.
            viewHolder.setPosition(position);

            final FreeProgramEntity entity = entityList.get(position);
            final String avatarUrl = entity.getAvatarUrl();

            if (TextUtils.isEmpty(avatarUrl)) {
                viewHolder.headImg.setImageResource(R.mipmap.ic_launcher_round);
            } else {
                GeekBitmap.display(mActivity, viewHolder.headImg, avatarUrl);
            }
            // Listeners are set again on every bind so a recycled row opens the avatar URL of its
            // current entry.
            viewHolder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(avatarUrl);
                }
            });

            viewHolder.nameTv.setText(entity.getNickName());
            // Only the displayed number is masked; the dial intent below uses the full number.
            viewHolder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            viewHolder.cityTv.setText(entity.getCityName());
            viewHolder.programNameTv.setText(entity.getName());
            viewHolder.callbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and places no call by
                    // itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + entity.getMobile()));
                    startActivity(intent);
                }
            });

            // Scene and plan images each arrive as one string and are split into URL lists, one
            // strip per list.
            List<String> sceneImgList = ArrayUtil.strToList(entity.getSceneImg());
            List<String> planImgList = ArrayUtil.strToList(entity.getPlanImg());
            initPicLayout(sceneImgList, viewHolder.picLayout);
            initPicLayout(planImgList, viewHolder.picLayout2);
            return convertView;
        }

        class ViewHolder {
            private int position;
            private CircleImageView headImg;
            private TextView nameTv;
            private TextView mobileTv;
            private TextView cityTv;
            private TextView callbtn;
            private TextView programNameTv;
            private TextView detailTv;
            private TextView detailTv2;
            private TextView dayTv;
            private LinearLayout picLayout;
            private LinearLayout picLayout2;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View convertView) {
                headImg = (CircleImageView) convertView.findViewById(R.id.head_img);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                mobileTv = (TextView) convertView.findViewById(R.id.mobile);
                cityTv = (TextView) convertView.findViewById(R.id.city);
                callbtn = (TextView) convertView.findViewById(R.id.callbtn);
                // Hidden as each row view is built, so the dial listener set in getView cannot be
                // reached by tapping.
                callbtn.setVisibility(View.INVISIBLE);
                programNameTv = (TextView) convertView.findViewById(R.id.program_name);
                detailTv = (TextView) convertView.findViewById(R.id.detail);
                detailTv2 = (TextView) convertView.findViewById(R.id.detail2);
                dayTv = (TextView) convertView.findViewById(R.id.day);
                picLayout = (LinearLayout) convertView.findViewById(R.id.pic_layout);
                picLayout2 = (LinearLayout) convertView.findViewById(R.id.pic_layout2);

                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyFreeProgramListFragment.this.mActivity,
                                FreeProgramDetailActivity.class);
                        intent.putExtra("ID", entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
                detailTv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyFreeProgramListFragment.this.mActivity,
                                FreeProgramDetailActivity.class);
                        intent.putExtra("ID", entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
            }
        }

    };

    private void initPicLayout(final List<String> picList, LinearLayout picLayout) {
        // Clearing is required because row views are recycled and would otherwise keep the
        // previous entry's pictures.
        picLayout.removeAllViews();
        int picCount = picList.size();
        // only a single row of up to three pictures is shown
        for (int i = 0; i < 1; i++) {
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // With i fixed at 0, j runs from 0 up to the smaller of picCount and 3; for 5 URLs
            // pictures 0, 1 and 2 are shown, and for 0 URLs an empty row is still added.
            for (int j = i * 3; j < picCount && j < i * 3 + 3; j++) {
                ImageView picImage = new ImageView(mActivity);
                picImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String imgUrl = picList.get(j);
                GeekBitmap.display(mActivity, picImage, imgUrl);
                // Each thumbnail is 100 by 100 with a left margin of 14, all converted through
                // Window.toPx.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(100),
                        Window.toPx(100));
                params.leftMargin = Window.toPx(14);
                layout.addView(picImage, params);
                // Copied to a final local so each click listener keeps its own index.
                final int index = j;
                picImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyFreeProgramListFragment.this.mActivity,
                                ImageviewPageActivity.class);
                        // The viewer gets the whole URL list as JSON plus the tapped index; with
                        // five URLs, tapping the third thumbnail passes all five and INDEX 2, so
                        // paging can reach pictures that have no thumbnail.
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", index);
                        mActivity.startActivity(intent);
                    }
                });
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Window.toPx(10);

            picLayout.addView(layout, params);
        }
    }

    private void loadMoreData() {
        // Captured so a reply is applied only if the counter is unchanged; a load-more for page 3
        // that returns after a reload reset the counter to 1 is discarded.
        final int requestedPage = pageNum;
        MainBo.getFreeProgramList(cityId, pageNum, isMe, type, new NewResultCallBack() {

            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<FreeProgramEntity> tempList = result.getListObj(FreeProgramEntity.class);
                    // An empty page appends nothing and leaves pageNum unchanged, so the next
                    // load-more asks for the same page again.
                    if (tempList.size() > 0 && requestedPage == pageNum) {
                        entityList.addAll(tempList);
                        pageNum++;
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    result.printErrorMsg();
                }
                // Load-more shows no wait dialog; only the footer animation is closed here, and
                // only while it runs.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }

    private int cityId;
    private String cityName = "";
    private String cityCode = "";
    /**
     * Sent as the third request argument; no code in this class changes it from "y".
     */
    private String isMe = "y";

    /**
     * Stores only the city id and reloads page 0, with the same attach check as setType.
     */
    public void setCityName(String cityName, int cityId) {
        this.cityId = cityId;
        initData();
    }

    private ViewpagerDialog viewpagerDialog;
}
