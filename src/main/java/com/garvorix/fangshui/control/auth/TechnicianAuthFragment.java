/*
 * Shows a paged, pull-to-refresh list of technicians for the current cityId, where each row can
 * dial the technician, open their evaluations, preview the avatar and toggle following. initData
 * loads page 0 into entityList and resets pageNum to 1. The scroll-driven loadMoreCallBack then
 * appends later pages and advances pageNum. initData runs on every onResume and every setCityName
 * call, so returning to the screen or changing city always reloads from the start. The adapter
 * reads entityList directly, so each change to the list is followed by notifyDataSetChanged.
 */
package com.garvorix.fangshui.control.auth;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.garvorix.fangshui.control.mine.addPeople.MechanicEvaluationActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.PartnerEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师列表：拨打电话、查看评价、关注等
 *
 */
public class TechnicianAuthFragment extends GeekFragment {
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.listView)
    private ListView listView;

    /**
     * Shared by initData and addFollow: shown before each request and dismissed in that request's
     * callback, whatever the result.
     */
    private WaitDialogNoBack waitDialog;
    private PhotoDialog photoDialog;
    private String cityName = "";
    private String cityCode = "";
    /**
     * Replaced as a whole by initData and appended to by loadMore; the adapter's count and rows
     * always come from whichever list the field holds at that moment.
     */
    private List<PartnerEntity> entityList = new ArrayList<>();
    /**
     * Next page to request. A successful initData sets it to 1, and each successful page that has
     * entries adds one.
     */
    private int pageNum;
    /**
     * Stays 0 until setCityName is called, and is sent with every list request.
     */
    private int cityId;
    private ShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_auth_tech, container, false);
        // initView uses the injected swipeRefreshLayout and listView, so it runs only after the
        // layout has been inflated.
        initView();
        return view;
    }

    private void initView() {
        waitDialog = new WaitDialogNoBack(mActivity);
        photoDialog = new PhotoDialog(mActivity);
        shareDialog = new ShareDialog(mActivity);

        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // A pull re-runs initData, and that request's callback turns the spinner off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        //加载更多
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        // LoadMoreListener receives the list's scroll events and calls loadMoreCallBack with a
        // footer view to hide when the page arrives.
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
    }

    //加载更多回调接口
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Snapshot of the page asked for. Example: two scroll triggers both request page 2;
            // the first reply appends and moves pageNum to 3, and the second then sees 2 != 3 and
            // is dropped, so the page is not added twice.
            final int requestedPage = pageNum;
            MainBo.getTechList(cityId, pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int action, Result result) {
                    if (result.isSuccess()) {
                        List<PartnerEntity> entityListTemp = result.getListObj(PartnerEntity.class);
                        // An empty page leaves pageNum unchanged, so the next scroll asks for the
                        // same page again.
                        if (entityListTemp.size() > 0 && requestedPage == pageNum) {
                            entityList.addAll(entityListTemp);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden on success, failure and empty pages alike, so the
                    // loading row never stays on screen.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
        @Override
        public void onScroll(int b) {
        }
    };

    @Override
    public void onResume() {//每次界面展示时调用
        super.onResume();
        // Any pages appended earlier are discarded here, because the reload starts again from page
        // 0.
        initData();
    }

    private void initData() {
        waitDialog.show();
        // Asks for page 0; on success loadMore carries on from 1.
        MainBo.getTechList(cityId, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int action, Result result) {
                if (result.isSuccess()) {
                    // The field now points to the list from the result, and the adapter reads the
                    // field, so the rows switch to the new list.
                    entityList = result.getListObj(PartnerEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // Only a pull-to-refresh starts the spinner; loads from onResume or setCityName
                // leave it off.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * position is the row index held by the tapped row's holder at click time, and the toggle is
     * written back to that index.
     */
    private void addFollow(final int position){
        final PartnerEntity entity = entityList.get(position);
        waitDialog.show();
        MainBo.addFollow(entity.getId(), "mechanic", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int action, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // Flips the state the entity had before the request. Example: "Y" becomes "n",
                    // while "n", null or any other value becomes "y".
                    if ("y".equalsIgnoreCase(entity.getIsFollow())) {
                        entityList.get(position).setIsFollow("n");
                    }else {
                        entityList.get(position).setIsFollow("y");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Must be called only after onCreateView, because initData shows waitDialog, which is created
     * in initView.
     */
    public void setCityName(String cityName, int cityId) {
        this.cityName = cityName;
        this.cityId = cityId;
        initData();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when there is no convertView, and
            // otherwise the holder stored in its tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_tech_auth_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The follow listener is attached once in the holder's constructor and reads this
            // field, so it has to be set on every bind; otherwise a recycled row would toggle the
            // row it showed before.
            holder.setPosition(position);
            final PartnerEntity entity = entityList.get(position);
            GeekBitmap.display(mActivity, holder.headImg, entity.getAvatarUrl());
            holder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(entity.getAvatarUrl());
                }
            });
            holder.nameTv.setText("" + entity.getNickName());
            // Only the displayed number is masked; the dial button below uses the full mobile.
            holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            holder.cityTv.setText(entity.getCityName());
            // 设置拨号按钮
            holder.callbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                    startActivity(intent);
                }
            });
            // 设置评价信息
            holder.evaluationTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, MechanicEvaluationActivity.class);
                    // The whole entity is passed as an extra, so the evaluation screen receives
                    // the row's data without another request.
                    intent.putExtra("DATA", entity);
                    intent.putExtra("TYPE", "TECH_AUTH");
                    startActivity(intent);
                }
            });
            holder.companyNameTv.setText("隶属公司：" + entity.getCompanyName());
            holder.dateTv.setText("公示日期：" + TimeUtil.getDateToStringOrder(entity.getCreateTime()));
            holder.yearTv.setText("有效期限：" + entity.getYearCount() + "年");
            // Uses the same case-insensitive "y" test as addFollow, so the label matches the flag
            // that addFollow toggles.
            holder.followTv.setText("y".equalsIgnoreCase(entity.getIsFollow()) ? "已关注" : "关注");
            return convertView;
        }

        class ViewHolder {
            private CircleImageView headImg;
            private TextView nameTv, mobileTv, cityTv, callbtn, evaluationTv, companyNameTv, dateTv, yearTv, followTv;
            private int position;
            public ViewHolder(View view) {
                headImg = (CircleImageView) view.findViewById(R.id.head_img);
                nameTv = (TextView) view.findViewById(R.id.name);
                mobileTv = (TextView) view.findViewById(R.id.mobile);
                cityTv = (TextView) view.findViewById(R.id.city);
                callbtn = (TextView) view.findViewById(R.id.callbtn);
                evaluationTv = (TextView) view.findViewById(R.id.evaluation);
                companyNameTv = (TextView) view.findViewById(R.id.company_name);
                dateTv = (TextView) view.findViewById(R.id.date);
                yearTv = (TextView) view.findViewById(R.id.year);

                followTv = (TextView) view.findViewById(R.id.follow);
                // Bound once for each inflated row; it relies on setPosition being called in
                // getView.
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFollow(position);
                    }
                });
            }
            public void setPosition(int position) {
                this.position = position;
            }
        }

    };

}
