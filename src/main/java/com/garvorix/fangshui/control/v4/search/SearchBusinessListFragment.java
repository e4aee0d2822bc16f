/*
 * Lists businesses that match a search keyword and pages through them with pull to refresh and
 * load more. initView wires the refresh layout, reads the starting keyword from the arguments and
 * loads page 0, and search swaps the keyword and reloads the same way. Page 0 replaces the shared
 * entityList while later pages are appended to it, with pageNum tracking the next page to ask for.
 * Each row shows pictures, contact details and a follow button, and a follow request flips the
 * row's follow flag once the server accepts it.
 */
package com.garvorix.fangshui.control.v4.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.v4.business.BusinessDetailActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.ShopEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 * <p>
 */

public class SearchBusinessListFragment extends GeekFragment {


    @FindViewById(id = R.id.listView)
    private ListView listView;
    //刷新
    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;

    private PhotoDialog photoDialog;

    //搜索数据集合
    private int cityId;
    private String content;
    /**
     * This is the next page to request. initData sets it to 1 after success, and each
     * non-empty load-more adds 1; after the first page plus two more it is 3.
     */
    private int pageNum;

    /**
     * The adapter reads this field on every call, so initData can swap in a whole new list and a
     * notifyDataSetChanged is enough to show it.
     */
    private List<ShopEntity> entityList = new ArrayList<>();

    private WaitDialogNoBack waitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = setContentView(inflater, R.layout.fragment_list_business, container, false);
        initView();
        return contentView;
    }

    private void initView() {
        // The status bar colour and light mode calls are only made on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        photoDialog = new PhotoDialog(mActivity);
        waitDialog = new WaitDialogNoBack(mActivity);
        // A pull to refresh reloads page 0 with the current keyword, dropping the pages loaded so
        // far.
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

        // The keyword comes from the arguments set by the activity, so this fragment relies on
        // being given arguments before its view is built.
        content = getArguments().getString("DATA");
        initData();
    }

    private void initData() {
        // The wait dialog shows for every page 0 request, including pull to refresh and search,
        // and the callback dismisses it whether the request worked or not.
        waitDialog.show();
        MainBo.getBusinessListByWord(content, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    // The list is replaced outright, so an empty result clears the screen; on
                    // failure the old rows stay and pageNum is left as it was.
                    entityList = result.getListObj(ShopEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // The refresh animation runs only when the load came from a pull, so it is ended
                // only then.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Called by the search screen with a keyword it has already checked is not empty; keeping it
     * here makes later refreshes and load more use it too.
     */
    public void search(String content) {
        this.content = content;
        initData();
    }


    //ListView适配器对象
    private BaseAdapter adapter = new BaseAdapter() {
        // getItem and getItemId both return the row position; rows reach their entity through
        // entityList, not through these.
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
            // Rows are recycled: a row is inflated and given a ViewHolder only when there is no
            // view to reuse, otherwise the holder is taken back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_search_business_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The holder's detail and follow listeners are set once in its constructor, so they
            // read this position to act on the row the view now shows.
            holder.setPosition(position);
            final ShopEntity entity = entityList.get(position);
            // The call and picture listeners are set again on each bind and capture this entity,
            // so they always use the row being shown.
            GeekBitmap.display(mActivity,holder.headImg,entity.getPic());
            GeekBitmap.display(mActivity,holder.pictureIv,entity.getPicture());
            holder.nameTv.setText("" + entity.getBusinessName());
            holder.mobileTv.setText("" + entity.getMobile());
            holder.cityTv.setText(entity.getCityName());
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
                    photoDialog.show(entity.getPic());
                }
            });
            holder.pictureIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(entity.getPicture());
                }
            });
            holder.speciesTv.setText("主营业务："+ entity.getSpecies());

            // A flag of y in any case hides the follow button, so it only appears for businesses
            // not yet followed.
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

            //主营业务
            private TextView speciesTv;
            //关注状态
            private TextView followTv;
            private ImageView pictureIv;

            public ViewHolder(View view) {
                headImg = view.findViewById(R.id.avatar);
                nameTv = view.findViewById(R.id.name);
                mobileTv = view.findViewById(R.id.mobile);
                cityTv = view.findViewById(R.id.city);
                callbtn = view.findViewById(R.id.callbtn);
                detailTv = view.findViewById(R.id.detail);

                speciesTv = view.findViewById(R.id.species);
                followTv = view.findViewById(R.id.follow);
                pictureIv = view.findViewById(R.id.picture);

                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, BusinessDetailActivity.class);
                        // The entity is read at tap time, so the detail screen opens with the id
                        // of the row this view currently shows.
                        intent.putExtra("ID", entityList.get(position).getId());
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
     * Sends the follow request for the row's business with the type string bussiness, keeping the
     * wait dialog up until the reply.
     */
    private void addFollow(final int position) {
        final ShopEntity entity = entityList.get(position);
        waitDialog.show();
        MainBo.addFollow(entity.getId(), "bussiness", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // On success the flag is flipped; as the button only shows when the flag is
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

    /**
     * 加载更多
     */
    private void loadMoreData() {
        // The page asked for is kept so the reply can be checked against pageNum when it comes
        // back.
        final int requestedPage = pageNum;
        MainBo.getBusinessListByWord(content, pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    List<ShopEntity> entityList = result.getListObj(ShopEntity.class);
                    // A reply is appended only if it has rows and pageNum still equals the page
                    // asked for. Example: load more asks for page 2, then a pull to refresh
                    // finishes first and resets pageNum to 1; when page 2 arrives, 2 differs from
                    // 1 and it is dropped instead of being mixed into the new list. An empty page
                    // leaves pageNum alone, so the next load more asks for the same page.
                    if (entityList.size() > 0 && requestedPage == pageNum) {
                        SearchBusinessListFragment.this.entityList.addAll(entityList);
                        pageNum++;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    result.printErrorMsg();
                }
                // The load more animation is ended whatever the outcome, so a failed or empty page
                // does not leave it running.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }

}
