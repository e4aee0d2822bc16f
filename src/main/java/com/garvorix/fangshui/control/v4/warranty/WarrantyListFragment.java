/*
 * Shows a pageable list of publicity warranty entries for the city id set by the host activity.
 * Pull-to-refresh and every resume fetch page 0 and replace the list, while load-more fetches
 * pageNum and appends to it. The adapter binds each entry to a recycled row whose holder tracks
 * the current position, so its detail, record and follow handlers read the matching entity.
 * Following goes through MainBo.addFollow and, on success, flips the entry's flag locally, which
 * hides or shows the follow button on the next bind.
 */
package com.garvorix.fangshui.control.v4.warranty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.entity.PublicityWarrantyEntity;
import com.garvorix.fangshui.util.MobileUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class WarrantyListFragment extends GeekFragment {

    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;

    @FindViewById(id = R.id.listView)
    private ListView listView;

    /**
     * One dialog, reused to show either the avatar or the picture of any row.
     */
    private PhotoDialog photoDialog;

    /**
     * Replaced, not cleared, on each refresh. The adapter reads this field on every call, so
     * notifyDataSetChanged picks up the new list.
     */
    private List<PublicityWarrantyEntity> entityList = new ArrayList<>();

    /**
     * Passed unchanged to every list request; nothing in this class assigns it.
     */
    private String isMe = "";

    /**
     * Set by the host activity through setCityName and read only when a request is built. It is 0
     * until a city is chosen.
     */
    private int cityId;

    /**
     * Next page to request on load-more. It is set to 1 when page 0 arrives and advanced by one
     * for each non-empty page that is appended.
     */
    private int pageNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_list_warranty, container, false);
        initView();
        return view;
    }

    private void initView()
    {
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

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 on every resume, which is how a city chosen in the host activity
        // takes effect.
        initData();
    }

    private void initData()
    {
        // Page 0 restarts the list. The refresh spinner is finished only if it is running, because
        // this call also comes from onResume without any pull.
        MainBo.getWarrantyList(cityId, 0, isMe, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int statusCode, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(PublicityWarrantyEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                if(refreshLayout.isRefreshing())
                {
                    refreshLayout.finishRefresh(true);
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
            // Returns the position itself, not the entity. Rows take their data from entityList
            // directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int order, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a holder is built once per inflated view and stored as its tag,
            // and every later bind reuses it.
            if(convertView == null)
            {
                convertView = mInflater.inflate(R.layout.item_publicity_warranty_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            // Must be set on each bind, because the holder's detail, record and follow listeners
            // were attached once in its constructor and read position when clicked.
            holder.setPosition(order);
            PublicityWarrantyEntity entity = entityList.get(order);
            String avatarUrl = entity.getAvatarUrl();
            GeekBitmap.display(mActivity, holder.headImg, avatarUrl);
            GeekBitmap.display(mActivity, holder.pictureIv, entity.getPicture());
            // These listeners are reattached on every bind so that they capture this row's entity,
            // replacing the ones left from the row's previous use.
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
            holder.mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
            holder.cityTv.setText(entity.getCityName());
            holder.dateTv.setText("公示日期："+TimeUtil.getDateToString(entity.getCreateTime(), "yyyy-MM-dd"));
            holder.callbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                    startActivity(intent);
                }
            });

            holder.dayTv.setText("保修年限："+entity.getYearCount()+"年");
            holder.productNameTv.setText("保修项目："+entity.getProductName());
            // Case-insensitive check. Any other value, including null, leaves the follow button
            // visible.
            if("y".equalsIgnoreCase(entity.getIsfollow()))
            {
                holder.followTv.setVisibility(View.GONE);
            }
            else
            {
                holder.followTv.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder{

            private CircleImageView headImg;

            private ImageView pictureIv;

            private TextView nameTv;

            private TextView mobileTv;

            private TextView cityTv;

            private TextView dateTv;

            private TextView dayTv;

            private TextView productNameTv;

            private TextView detailTv;

            private TextView callbtn;

            private TextView recordTv;

            private TextView followTv;

            private int position;

            public ViewHolder(View view) {
                headImg = (CircleImageView)view.findViewById(R.id.head_img);
                pictureIv = (ImageView) view.findViewById(R.id.picture);
                nameTv = (TextView)view.findViewById(R.id.name);
                mobileTv = (TextView)view.findViewById(R.id.mobile);
                cityTv = (TextView)view.findViewById(R.id.city);
                callbtn = (TextView) view.findViewById(R.id.callbtn);
                dateTv = (TextView)view.findViewById(R.id.date);
                detailTv = (TextView)view.findViewById(R.id.detail);
                dayTv = (TextView)view.findViewById(R.id.year);
                productNameTv = (TextView)view.findViewById(R.id.product_name);
                recordTv = (TextView)view.findViewById(R.id.record);
                followTv = (TextView)view.findViewById(R.id.follow);
                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, WarrantyDetailActivity.class);
                        intent.putExtra("ID", entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
                recordTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, UrgeDetailActivity.class);
                        intent.putExtra("DATA", entityList.get(position));
                        startActivity(intent);
                    }
                });
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addFollow(position);
                    }
                });
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }
    };

    /**
     * Sends the follow request for the entry at position. On success it flips that entry's flag
     * between y and n, based on the flag of the entity captured when the request was made, then
     * rebinds so the follow button hides or reappears. On failure nothing changes locally.
     */
    private void addFollow(int position)
    {
        PublicityWarrantyEntity entity = entityList.get(position);

        MainBo.addFollow(entity.getId(), "repairPub", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int statusCode, Result result) {
                if (result.isSuccess()) {
                    if("y".equalsIgnoreCase(entity.getIsfollow()))
                    {
                        entityList.get(position).setIsfollow("n");
                    }
                    else
                    {
                        entityList.get(position).setIsfollow("y");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Only stores the id. No request is made until the next refresh, resume or load-more.
     */
    public void setCityName(int cityId)
    {
        this.cityId = cityId;
    }

    private void loadMoreData()
    {
        // Remembers which page was asked for. Suppose page 3 is requested and a refresh resets
        // pageNum to 1 before the reply arrives: then 3 != 1, and the stale page is dropped rather
        // than appended to the new list.
        final int requestedPage = pageNum;
        MainBo.getWarrantyList(cityId, pageNum, isMe, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int statusCode, Result result) {
                if (result.isSuccess()) {
                    List<PublicityWarrantyEntity> list = result.getListObj(PublicityWarrantyEntity.class);
                    // An empty page appends nothing and leaves pageNum unchanged, so the next
                    // load-more asks for the same page again.
                    if(list.size() > 0 && requestedPage == pageNum)
                    {
                        entityList.addAll(list);
                        pageNum++;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    result.printErrorMsg();
                }
                // Runs for successful and failed results alike, so the load-more indicator stops
                // whenever this callback runs.
                if(refreshLayout.isLoading())
                {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }
}
