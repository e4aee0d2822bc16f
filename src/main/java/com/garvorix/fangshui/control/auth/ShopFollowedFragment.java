/*
 * Lists the shops the user follows in a ListView with pull-to-refresh and load-more. initData runs
 * on every onResume and on each pull. It requests page 0 for cityId and replaces entityList.
 * loadMoreData requests pageNum and appends the result. The adapter reads entityList on each call,
 * so changing the list and calling notifyDataSetChanged is enough to redraw it. In each row,
 * "detail" opens ShopDetailActivity with the shop id, and the follow button unfollows through
 * MainBo.cancelFollow and removes the row on success.
 */
package com.garvorix.fangshui.control.auth;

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

import com.luck.picture.lib.tools.ScreenUtils;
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
import com.garvorix.fangshui.entity.PartnerEntity;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.garvorix.fangshui.view.round.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ShopFollowedFragment extends GeekFragment {

    @FindViewById(id = R.id.listView)
    private ListView listView;

    /**
     * Replaced whole on each reload, added to on load-more, and shortened by unfollow; the adapter
     * and the holder listeners index into it by position.
     */
    private List<PartnerEntity> entityList = new ArrayList<>();

    /**
     * The next page to request. It is set to 1 after a successful reload and incremented after a
     * non-empty later page.
     */
    private int pageNum;

    //数据适配器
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
            // Rows are recycled. A view is inflated only when convertView is null, and its
            // ViewHolder is kept in the tag. Content and per-entity listeners are set again on
            // every call because a recycled view still holds the previous row's.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_partner_auth_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Must be updated on each bind: the detail and unfollow listeners are set once in the
            // holder's constructor and read this position when clicked.
            holder.setPosition(position);
            PartnerEntity entity = entityList.get(position);
            GeekBitmap.displayLoading(mActivity, holder.headImg, entity.getAvatarUrl());
            // A new listener is made on each bind so that it captures this row's entity, not the
            // one a recycled view showed before.
            holder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(entity.getAvatarUrl());
                }
            });
            holder.nameTv.setText("" + entity.getNickName());
            // The list shows the masked number, but the call button dials the full
            // entity.getMobile().
            String mobile = MobileUtil.getHideFourNumberMobile(entity.getMobile());
            holder.mobileTv.setText(mobile);
            holder.cityTv.setText(entity.getCityName());
            holder.callbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开拨号界面
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + entity.getMobile()));
                    startActivity(dialIntent);
                }
            });
            //店铺图片
            GeekBitmap.displayLoading(mActivity, holder.shopPicIv, entity.getShopPic());
            holder.shopPicIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(entity.getShopPic());
                }
            });
            holder.companyNameTv.setText(entity.getShopName());
            holder.addressTv.setText(entity.getAddress());

            // The picture string is parsed again on each bind; initPicLayout first clears whatever
            // the recycled container held.
            List<String> list = ArrayUtil.strToList(entity.getCompanyPic());
            initPicLayout(list, holder.picLayout);

            return convertView;
        }

        // Caches the row's views once per inflated view. Its constructor also restyles the shared
        // follow button as an unfollow button and wires the detail and unfollow clicks.
        class ViewHolder {

            private TextView detailTv;
            private CircleImageView headImg;
            private TextView nameTv;
            private TextView mobileTv;
            private TextView cityTv;
            private ImageView shopPicIv;
            private TextView companyNameTv;
            private TextView addressTv;
            private LinearLayout picLayout;
            private TextView dateTv;
            private TextView yearTv;
            private TextView callbtn;

            /**
             * Position of the entity bound now, read at click time rather than captured when the
             * listener is made.
             */
            private int position;

            //取消关注按钮
            private TextView followTv;

            public void setPosition(int position) {
                this.position = position;
            }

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
                // Grey text on the bg_follow2 background marks the button as unfollow in this
                // followed list.
                followTv.setText("取消关注");
                followTv.setTextColor(mActivity.getResources().getColor(R.color.color_666666));
                followTv.setBackgroundResource(R.drawable.bg_follow2);
                picLayout = view.findViewById(R.id.pic_layout);
                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looked up when clicked, so it uses the list as it stands at that moment.
                        PartnerEntity entity = entityList.get(position);
                        Intent intent = new Intent(mActivity, ShopDetailActivity.class);
                        intent.putExtra("ID", entity.getShopId());
                        startActivity(intent);
                    }
                });
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消关注
                        cancleFollow(position);
                    }
                });
            }

        }
    };
    //所在城市id
    private int cityId;
    //刷新布局
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;

    /**
     * Shows a single full image for the tapped avatar or shop picture.
     */
    private PhotoDialog photoDialog;
    private ViewpagerDialog viewpagerDialog;

    private WaitDialogNoBack waitDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_followed_shop, container, false);

        // Sets up only the listeners and the adapter; data is first loaded in onResume.
        initView();
        return view;
    }

    private void initView() {
        viewpagerDialog = new ViewpagerDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);
        photoDialog = new PhotoDialog(mActivity);
        // A pull reloads from the first page; load-more appends the page held in pageNum.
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
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, for example on returning from
        // ShopDetailActivity, which also resets paging.
        initData();
    }

    private void initData() {
        waitDialog.show();
        // The first page is requested as 0, so after this reply the next load-more asks for page
        // 1.
        MainBo.getMyFollowShopList(cityId, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {

                    // The list reference is replaced; the adapter still sees it because it reads
                    // the field on every call.
                    entityList = result.getListObj(PartnerEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // finishRefresh is called only when a pull started this load, since loads from
                // onResume come here too. The dialog closes on both success and failure.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Shows at most three thumbnails in a single row, whatever the count. For example, 5 pictures
     * show indices 0 to 2. With no pictures the inner loop does nothing, and one empty row with
     * its top margin is still added.
     */
    private void initPicLayout(List<String> list, LinearLayout picLayout) {
        // Needed because the container belongs to a recycled row and would otherwise keep the
        // previous entity's images.
        picLayout.removeAllViews();
        int count = list.size();
        int rowTotal = count / 3;
        int last = count % 3;

        //列表中只显示一行图片
        rowTotal = 1;

        for (int r = 0; r < rowTotal; r++) {
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            int p = 3 * r;
            for (int i = p + 0; i < count && i < p + 3; i++) {
                String url = list.get(i);
                RoundedImageView iv = new RoundedImageView(mActivity);
                // A 6dp corner radius, converted to pixels for this screen.
                iv.setCornerRadius(ScreenUtils.dip2px(mActivity,6));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity, iv, url);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
                params.leftMargin = Window.toPx(14);
                layout.addView(iv, params);
                int finalI = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        // Sends the full list, so the viewer can page to pictures beyond the three
                        // shown.
                        intent.putExtra("PICLIST", JSONUtil.toString(list));
                        intent.putExtra("INDEX", finalI);
                        mActivity.startActivity(intent);
                    }
                });
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Window.toPx(10);
            picLayout.addView(layout, params);
        }
    }

    /**
     * Sends entity.getId() to the server while the wait dialog is up. Only after the server
     * confirms is the item at that position removed and the list redrawn; on failure the list
     * stays as it was.
     */
    private void cancleFollow(int positon) {
        PartnerEntity entity = entityList.get(positon);
        waitDialog.show();
        MainBo.cancelFollow(entity.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    entityList.remove(positon);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Only stores the city filter used by the next initData or loadMoreData; it does not reload by
     * itself.
     */
    public void setCityName(String cityName, int cityId) {
        this.cityId = cityId;
    }

    private void loadMoreData() {
        // Keeps the page this request asked for. The reply is appended only if pageNum still
        // equals it, so overlapping requests for the same page append once. Example: pageNum 2,
        // two calls both ask for 2; the first reply appends and sets pageNum to 3, and the second
        // sees 2 != 3 and is dropped. An empty page leaves pageNum as it was.
        final int requestedPage = pageNum;
        MainBo.getMyFollowShopList(cityId, pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    List<PartnerEntity> list = result.getListObj(PartnerEntity.class);
                    if (list.size() > 0 && requestedPage == pageNum) {
                        entityList.addAll(list);
                        pageNum++;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    result.printErrorMsg();
                }
                // The load-more spinner is stopped whether data was appended, dropped, or the
                // request failed.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }
}
