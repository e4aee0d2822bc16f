/*
 * Lists the merchants the user follows, with pull-to-refresh and load-more on a
 * SmartRefreshLayout. initData requests page 0, replaces entityList and sets pageNum to 1;
 * loadMoreData requests pageNum and appends the result. The adapter draws each shop from
 * entityList. It also stores, per shop id in mTextStateList, whether the main-business text
 * overflows two lines and whether it is expanded, so recycled rows restore that state. Unfollowing
 * removes a row only after the server confirms. The list reloads on every onResume and on every
 * setCityName call.
 */
package com.garvorix.fangshui.control.v4.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.garvorix.fangshui.entity.ShopEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 已关注商家
 */
public class BusinessFollowedFragment extends GeekFragment {

    /**
     * Bound from the inflated layout; initView configures these, so it must run after
     * setContentView.
     */
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @FindViewById(id = R.id.listView)
    private ListView listView;
    private WaitDialogNoBack waitDialog;
    /**
     * Next page for load-more. It is set to 1 after a refresh loads page 0, and rises by one after
     * each non-empty page is appended.
     */
    private int pageNum;
    /**
     * Backing list for the adapter, which reads the field on every call. initData replaces the
     * whole list, loadMoreData appends to it and cancelFollow removes from it, each followed by
     * notifyDataSetChanged.
     */
    private List<ShopEntity> entityList = new ArrayList<>();

    private PhotoDialog photoDialog;

    private ViewpagerDialog viewpagerDialog;

    //总的field_缓存位置用Map对坐标记录上一次TextView是否进行了展开操作
    private SparseArray<Integer> mTextStateList = new SparseArray<>();

    /**
     * Sent with both list requests; it stays 0 until setCityName is called, including for reloads
     * from onResume.
     */
    private int cityId;

    /**
     * Builds each row from entityList and keeps the expand or collapse state of the main-business
     * text per shop id, not per position.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        //4种表示TextView展开或收起状态
        private final int MAX_LINE_COUNT = 2;
        // STATE_UNKNOW is the default for a shop id not yet measured. The other three states are
        // stored after measuring the text or after a tap on the expand button.
        private final int STATE_UNKNOW = -1;
        private final int STATE_NOT_OVERFLOW = 1;
        private final int STATE_COLLAPSED = 2;
        private final int STATE_EXPANDED = 3;

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the entity; code that needs the shop indexes
            // entityList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no view to recycle and stores its holder in the
            // view's tag. Inflating with a null parent ignores the root's layout params.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_business_follow_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Both paths read the holder from the tag. setPosition updates the index that the
            // detail and follow listeners, created once in the holder, read when tapped.
            holder = (ViewHolder) convertView.getTag();
            holder.setPosition(position);
            final ShopEntity entity = entityList.get(position);
            // pictureIv shows the single getPicture value, while the thumbnail strip below comes
            // from getPictures.
            GeekBitmap.display(mActivity, holder.headImg, entity.getAvatarUrl());
            GeekBitmap.display(mActivity, holder.pictureIv, entity.getPicture());
            // Concatenating with "" makes a null company name show as the text "null".
            holder.nameTv.setText("" + entity.getCompanyName());
            holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            holder.cityTv.setText(entity.getCityName());
            // A fresh listener is set on every bind, so a recycled row dials the shop it currently
            // shows.
            holder.callbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));//跳转到拨号界面，同时传递电话号码
                    startActivity(intent);
                }
            });

            holder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(entity.getAvatarUrl());
                }
            });

            holder.pictureIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(entity.getPicture());
                }
            });

            // The strip is rebuilt on every bind; initPicLayout clears the old thumbnails first.
            final List<String> list = ArrayUtil.strToList(entity.getPictures());
            initPicLayout(list, holder.picLayout);

            //控制图文混排的TextView
            //这里对TextView的最大显示行数做了限制
            //如果该TextView处于展开状态
            //则将显示所有文本并在最后显示一个收起
            //如果处于非展开状态
            //将显示限定行数的文本并在最后显示一个全文

            final String shopId = entity.getId();
            //点击后对文本进行展开和合并
            //尝试从缓存中取出TextView的状态
            //状态始终保存到缓存中以最后一次的为准
            int state =
                    mTextStateList.get(Integer.parseInt(shopId), STATE_UNKNOW);
            // The cache key is the shop id parsed as an int, so a non-numeric id throws
            // NumberFormatException here. Without a cached state, the line count is measured on
            // the next pre-draw, because it is not known until the TextView has been laid out.
            if (state == STATE_UNKNOW) {
                //在缓冲中获取不到点击状态,
                //则初始化文本为未点击状态
                final ViewHolder viewHolder = holder;
                // The listener removes itself, so it runs once per bind. Text of 5 lines exceeds
                // 2, so the view is capped at 2 lines, "全文" is shown and COLLAPSED is stored. Text
                // of 2 lines hides the button and stores NOT_OVERFLOW.
                holder.speciesTv.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                //重点，在oncreat中TextView的真实信息，如宽度，length等等都没有完全初始化。所以也无法完全确认文本完全占用的行数
                                viewHolder.speciesTv.getViewTreeObserver().removeOnPreDrawListener(this);

                                //如果当前TextView没有处于点击后的状态
                                //则判断当前TextView行数是否超出最大显示行数
                                if (viewHolder.speciesTv.getLineCount() > MAX_LINE_COUNT) {
                                    //如果超出最大行数，则显示全文并行展开在最后
                                    viewHolder.speciesTv.setMaxLines(MAX_LINE_COUNT);
                                    viewHolder.extendTv.setVisibility(
                                            View.VISIBLE);
                                    viewHolder.extendTv.setText("全文");
                                    //TextView处于折叠状态
                                    mTextStateList.put(Integer.parseInt(shopId), STATE_COLLAPSED);
                                } else {
                                    //否则隐藏全文收起
                                    viewHolder.extendTv.setVisibility(
                                            View.GONE);
                                    //这里缓存起来当前TextView未超出最大行数限制
                                    mTextStateList.put(Integer.parseInt(shopId),
                                            STATE_NOT_OVERFLOW);
                                }

                                // Returning true lets this frame draw; the setMaxLines change asks
                                // for a new layout.
                                return true;
                            }
                        });

                // Max lines are lifted before the text is set so the measurement counts every
                // line, even if this recycled view was capped for an earlier row.
                holder.speciesTv.setMaxLines(Integer.MAX_VALUE);
                holder.speciesTv.setText("主营业务：" + entity.getRemark());

            } else {
                // With a cached state the row is not measured again; the stored state is applied
                // directly.
                switch (state) {

                    //如果文本显示条数未超出，则正常显示，隐藏全文按钮
                    case STATE_NOT_OVERFLOW:

                        holder.extendTv.setVisibility(View.GONE);
                        break;

                    //如果超出，则按照缺省占位符显示
                    case STATE_COLLAPSED:

                        holder.speciesTv.setMaxLines(MAX_LINE_COUNT);
                        holder.extendTv.setVisibility(View.VISIBLE);
                        holder.extendTv.setText("全文");
                        break;

                    //如果已处于点击后的状态
                    case STATE_EXPANDED:

                        //显示TextView全部信息并显示收起按钮
                        holder.speciesTv.setMaxLines(Integer.MAX_VALUE);
                        holder.extendTv.setVisibility(View.VISIBLE);
                        holder.extendTv.setText("收起");
                        break;
                }

                // The text is set after the state is applied, in every cached case.
                holder.speciesTv.setText("主营业务：" + entity.getRemark());
            }

            // Final copy of the holder, so the click listener below can reach the views of this
            // bind.
            final ViewHolder viewHolder = holder;
            // Reads the state again at click time instead of using the bind-time value, so
            // repeated taps toggle between COLLAPSED and EXPANDED. Any other state leaves a tap
            // with no effect.
            holder.extendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //根据缓存中点击的状态来执行对应的操作
                    int state =
                            mTextStateList.get(Integer.parseInt(shopId),
                                    STATE_UNKNOW);
                    switch (state) {

                        //如果处于缺省收起状态
                        //则显示TextView全部信息并显示收起按钮
                        case STATE_COLLAPSED:

                            //显示TextView全部信息
                            viewHolder.speciesTv.setMaxLines(Integer.MAX_VALUE);

                            //显示收起按钮文字
                            viewHolder.extendTv.setText("收起");

                            //更新TextView当前为已点击展开状态
                            mTextStateList.put(Integer.parseInt(shopId), STATE_EXPANDED);
                            break;

                        //如果处于展开状态，则收起文本
                        case STATE_EXPANDED:
                            //按照缺省占位符显示
                            viewHolder.speciesTv.setMaxLines(
                                    MAX_LINE_COUNT);

                            viewHolder.extendTv.setText(
                                    "全文");

                            //更新TextView当前为收起状态
                            mTextStateList.put(Integer.parseInt(shopId), STATE_COLLAPSED);
                            break;
                    }
                }
            });

            return convertView;
        }

        // Caches a row's child views once per inflated view. The detail and follow listeners are
        // set here once and act on the position field updated at each bind.
        class ViewHolder {
            private TextView detailTv;
            private TextView speciesTv;
            private TextView followTv;
            private CircleImageView headImg;
            private TextView nameTv;
            private TextView mobileTv;
            private TextView cityTv;
            private TextView callbtn;
            private ImageView pictureIv;
            private LinearLayout picLayout;
            private TextView extendTv;

            /**
             * Index of the row this holder was last bound to.
             */
            private int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View v) {
                headImg = (CircleImageView) v.findViewById(R.id.avatar);
                nameTv = (TextView) v.findViewById(R.id.name);
                mobileTv = (TextView) v.findViewById(R.id.mobile);
                cityTv = (TextView) v.findViewById(R.id.city);
                callbtn = (TextView) v.findViewById(R.id.callbtn);
                detailTv = (TextView) v.findViewById(R.id.detail);
                speciesTv = (TextView) v.findViewById(R.id.species);
                followTv = (TextView) v.findViewById(R.id.follow);
                // The follow control is shown on every row here; tapping it calls cancelFollow.
                followTv.setVisibility(View.VISIBLE);
                pictureIv = (ImageView) v.findViewById(R.id.picture);
                picLayout = (LinearLayout) v.findViewById(R.id.pic_layout);
                extendTv = (TextView) v.findViewById(R.id.extend);

                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, BusinessDetailActivity.class);
                        // Sends getBussinessId, which differs from getId used for unfollowing and
                        // for the state key. The entity is looked up at tap time, so it matches
                        // the current list.
                        intent.putExtra("ID", entityList.get(position).getBussinessId());
                        startActivity(intent);
                    }
                });

                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelFollow(position);
                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        // initView runs after the layout is set, because it configures the bound refreshLayout and
        // listView.
        View v = setContentView(inflater, R.layout.fragment_list_business,
                container, false);
        initView();
        return v;
    }

    private void initView() {
        // White status bar with dark icons is applied only on Lollipop and above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        viewpagerDialog = new ViewpagerDialog(mActivity);

        photoDialog = new PhotoDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        // 上滑加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });

        // The adapter is attached once; later data changes reach the list through
        // notifyDataSetChanged.
        listView.setAdapter(adapter);
    }

    /**
     * Loads page 0 behind a wait dialog. mTextStateList is not cleared, so text states cached by
     * shop id carry over between reloads.
     */
    private void initData() {
        waitDialog.show();
        MainBo.getMyFollowBusinessList(cityId,0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    // On success the list is replaced with page 0 and pageNum is reset to 1.
                    entityList = result.getListObj(ShopEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }

                // finishRefresh is called only when a pull started this load, so reloads from
                // onResume or setCityName leave the refresh header alone. The dialog closes on
                // both outcomes.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Stores the city id and reloads from page 0 at once; only the id is sent with requests.
     */
    public void setCityName(String city,int cityId) {
        this.cityId = cityId;
        initData();
    }

    /**
     * Clears the strip and builds at most one row of up to three thumbnails. The row count is
     * computed and then forced to 1: for 5 pictures it comes to 2, is overwritten to 1, and only
     * indices 0–2 are shown. An empty list still adds one empty row with its top margin.
     */
    private void initPicLayout(final List<String> picList, LinearLayout picLayout) {
        picLayout.removeAllViews();
        int picSize = picList.size();
        int allLayerLine = picSize / 3;
        int bjLine = picSize % 3;
        if (bjLine > 0) {
            allLayerLine = allLayerLine + 1;
        }
        allLayerLine = 1;  // 只显示一行图片
        for (int i = 0; i < allLayerLine; i++) {
            int imgSize = (i * 3 + 0);
            LinearLayout layerLayout = new LinearLayout(mActivity);
            layerLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = imgSize; j < picSize && j < imgSize + 3; j++) {
                final ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String ulr = picList.get(j);
                GeekBitmap.display(mActivity, imageView, ulr);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
                // Thumbnails here are Window.toPx(100) pixels square with a Window.toPx(14) left
                // margin.
                param.leftMargin = Window.toPx(14);
                layerLayout.addView(imageView, param);

                final int finalJ = j;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        // The viewer gets the full list, so it can page past the three thumbnails
                        // shown, and opens at the tapped index.
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", finalJ);
                        mActivity.startActivity(intent);
                    }
                });
            }

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param.topMargin = Window.toPx(10);
            picLayout.addView(layerLayout, param);
        }

    }

    /**
     * Looks up the shop by position when the follow control is tapped and sends its getId to the
     * server.
     */
    private void cancelFollow(final int position) {
        final ShopEntity entity = entityList.get(position);
        waitDialog.show();
        // The entity is captured when the request starts. On success, that entity is removed and
        // the list redrawn.
        MainBo.cancelFollow(entity.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // List.remove(Object) removes the first element equal to the captured entity,
                    // not whatever sits at the original index.
                    entityList.remove(entity);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Reloads page 0 every time the fragment resumes, for example after returning from the detail
     * screen or the dialer.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Fetches the next page without a wait dialog and records which page was asked for.
     */
    private void loadMoreData() {
        final int requestedPage = pageNum;
        MainBo.getMyFollowBusinessList(cityId,pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    List<ShopEntity> list = result.getListObj(ShopEntity.class);
                    // Appends only if the page is non-empty and no refresh has reset pageNum in
                    // the meantime. For example, load-more is sent with requestedPage 3, then a
                    // refresh sets pageNum to 1; since 3 ≠ 1, the late page is dropped. An empty
                    // page leaves pageNum unchanged.
                    if (list.size() > 0 && requestedPage == pageNum) {
                        entityList.addAll(list);
                        pageNum += 1;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    result.printErrorMsg();
                }

                // The load-more footer is closed on both success and failure.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }
}
