/*
 * Lists shops matching a search keyword, with swipe to refresh and a scroll listener that loads
 * further pages. initView sets up the list, takes the keyword and loads page 0; search stores a
 * new keyword and reloads, but initData does nothing until the fragment is added, so a keyword
 * sent while this tab is hidden waits until its view is built. Page 0 replaces entityList and
 * later pages are appended, with pageNum holding the next page to request. Rows show a masked
 * phone number, shop details and a follow button that flips the row's follow flag when the server
 * accepts.
 */
package com.garvorix.fangshui.control.v4.search;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import com.garvorix.fangshui.control.auth.ShopDetailActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.PartnerEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 * <p>
 */

public class SearchShopListFragment extends GeekFragment {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;

    private PhotoDialog photoDialog;

    //搜索数据集合
    private int cityId;
    private String content;
    private String cityName = "";
    /**
     * Next page for load more: set to 1 by a successful page 0 load and raised by one for each
     * non-empty page appended.
     */
    private int pageNum;
    /**
     * The adapter reads this field each time, so replacing it in initData and notifying is enough
     * to redraw.
     */
    private List<PartnerEntity> entityList = new ArrayList<>();
    private WaitDialogNoBack waitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = setContentView(inflater, R.layout.fragment_auth_shop, container, false);
        initView();
        return contentView;
    }

    private void initView() {
        photoDialog = new PhotoDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);
        // The swipe spinner gets a white background and the app's primary colour.
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // Scrolling is handed to the LoadMoreListener built on loadMoreCallBack, whose loadMore
        // receives a footer view and hides it once the reply arrives.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
        // A keyword searched before this tab was first shown (search() returns early then) wins
        // over the one the screen was opened with.
        if (content == null) {
            content = getArguments().getString("DATA");
        }
        initData();
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {


        @Override
        public void loadMore(final View footerView) {
            // The page asked for is saved to check against pageNum when the reply returns.
            final int requestedPage = pageNum;
            MainBo.getShopListByWord(content, pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if (result.isSuccess()) {
                        List<PartnerEntity> entityList = result.getListObj(PartnerEntity.class);
                        // Rows are appended only when the page is non-empty and pageNum has not
                        // moved since the request, so a reply overtaken by a refresh or by another
                        // load more is dropped. Example: pageNum is 3 and load more asks for page
                        // 3, then a refresh sets pageNum to 1; the reply's 3 does not match 1 and
                        // is ignored. An empty page keeps pageNum, so the same page is asked for
                        // next time.
                        if (entityList.size() > 0 && requestedPage == pageNum) {
                            SearchShopListFragment.this.entityList.addAll(entityList);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every reply, success or failure, and a null
                    // footer is skipped.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Scroll counts are not used here.
        @Override
        public void onScroll(int totalItemCount) {

        }
    };

    /**
     * Called by the search screen on every search, even while this tab is not showing; the keyword
     * is stored before initData so it survives if that call returns early.
     */
    public void search(String content) {
        this.content = content;
        initData();
    }

    private void initData() {
        // Before the fragment is added nothing is requested, since waitDialog is only created in
        // initView; initView then loads with the stored keyword.
        if(!isAdded())return;
        waitDialog.show();
        MainBo.getShopListByWord(content, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    // Page 0 replaces the list outright, so an empty result clears it, while a
                    // failure keeps the old rows and pageNum.
                    entityList = result.getListObj(PartnerEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // Only a swipe leaves the spinner running, and it is stopped whether or not the
                // request worked; the wait dialog is dismissed in both cases.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });
    }

    //ListView适配器对象
    private BaseAdapter adapter = new BaseAdapter() {
        // getItem and getItemId both return the row position; rows take their entity straight from
        // entityList.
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
            // Rows are recycled: a row is inflated with a new ViewHolder only when there is no
            // view to reuse, otherwise the holder comes back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_partner_auth_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The detail and follow listeners are set once in the holder's constructor, so this
            // position is what tells them which row the view now shows.
            holder.setPosition(position);
            final PartnerEntity entity = entityList.get(position);
            GeekBitmap.displayLoading(mActivity, holder.headImg, entity.getAvatarUrl());
            GeekBitmap.displayLoading(mActivity, holder.shopPicIv, entity.getShopPic());
            holder.nameTv.setText("" + entity.getNickName());
            // The list shows the number masked by MobileUtil, while the dial intent below uses the
            // full number from the entity.
            holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            holder.cityTv.setText(entity.getCityName());
            // The call and picture listeners are set again on each bind and capture this entity,
            // so they use the row being shown.
            holder.callbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                    startActivity(intent);
                }
            });
            holder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(entity.getAvatarUrl());
                }
            });
            holder.shopPicIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(entity.getShopPic());
                }
            });
            holder.companyNameTv.setText("公司(门店)名称：" + entity.getCompanyName());
            holder.addressTv.setText("实体店地址：" + entity.getAddress());
            // The creation time is formatted by TimeUtil for the date line, and the validity line
            // shows the year count followed by the year character.
            holder.dateTv.setText("公示日期：" + TimeUtil.getDateToStringOrder(entity.getCreateTime()));
            holder.yearTv.setText("有效期限：" + entity.getYearCount() + "年");


            // A flag of y in any case hides the follow button, so it only appears for shops not
            // yet followed.
            if ("y".equalsIgnoreCase(entity.getIsFollow())) {
                holder.followTv.setVisibility(View.GONE);
            } else {
                holder.followTv.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            private CircleImageView headImg;
            //名称
            private TextView nameTv;
            //电话
            private TextView mobileTv;
            //城市信息
            private TextView cityTv;
            //拨打电话按钮
            private TextView callbtn;
            //详情
            private TextView detailTv;

            private int position;

            public void setPosition(int position) {
                this.position = position;
            }

            private ImageView shopPicIv;
            private TextView companyNameTv;
            private TextView addressTv;
            private TextView dateTv;
            private TextView yearTv;
            //关注状态
            private TextView followTv;

            public ViewHolder(View view) {
                headImg = view.findViewById(R.id.head_img);
                nameTv = view.findViewById(R.id.name);
                mobileTv = view.findViewById(R.id.mobile);
                cityTv = view.findViewById(R.id.city);
                callbtn = view.findViewById(R.id.callbtn);
                detailTv = view.findViewById(R.id.detail);

                shopPicIv = view.findViewById(R.id.shop_pic);

                companyNameTv = view.findViewById(R.id.company_name);
                addressTv = view.findViewById(R.id.address);
                dateTv = view.findViewById(R.id.date);
                yearTv = view.findViewById(R.id.year);
                followTv = view.findViewById(R.id.follow);

                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entity is looked up from the holder's current position at tap time,
                        // so the shop detail screen opens for the row on screen.
                        PartnerEntity entity = entityList.get(position);
                        Intent intent = new Intent(mActivity, ShopDetailActivity.class);
                        intent.putExtra("ID", entity.getId());
                        startActivity(intent);
                    }
                });
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFollow(position);
                    }
                });
            }
        }
    };

    /**
     * Sends a follow request with the type string shop for the row's id, keeping the wait dialog
     * up until the reply.
     */
    private void addFollow(final int position) {

        final PartnerEntity entity = entityList.get(position);
        waitDialog.show();
        MainBo.addFollow(entity.getId(), "shop", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // On success the flag is flipped; since the button only shows when the flag is
                    // not y, this sets it to y and the redraw hides the button.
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
}
