/*
 * Lists published schemes page by page from MainBo.getStandardList, filtered by the category in
 * type, inside a SmartRefreshLayout that drives both pull-to-refresh and load-more. initData
 * fetches page 0 and replaces schemeList. loadMoreData appends the page that pageNum names, but
 * only if no reload has moved pageNum in the meantime. Picking a category in ChooseDialog stores
 * it in type and reloads, and every onResume reloads as well. Rows show the publisher's avatar and
 * the scheme picture, and tapping either opens it in PhotoDialog.
 */
package com.garvorix.fangshui.control.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.ChooseDialog;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.entity.SchemeEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 方案列表（MainBo.getStandardList），可按分类筛选；"发布" 打开 AddProgramActivity 提交方案。
 */
public class ProgramListActivity extends BaseActivity {

    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.publish)
    private TextView publishTv;
    @FindViewById(id = R.id.scheme_type)
    private TextView schemeTypeTv;

    /**
     * Replaced by each successful first-page load and appended to by load-more.
     */
    private List<SchemeEntity> schemeList = new ArrayList<>();
    private PhotoDialog photoDialog;
    private ChooseDialog chooseDialog;
    private WaitDialog waitDialog;
    /**
     * 与 AddProgramActivity 提交时可选的分类相同。
     */
    private String[] schemeTypes = new String[]{"屋面工程", "墙体防水", "室内地面及墙面", "地下防水工程", "垃圾填埋场、人工湖", "交通、特种防水及其他"};
    /**
     * A copy of schemeTypes handed to ChooseDialog, filled once in initView.
     */
    private List<String> nameList = new ArrayList<>();
    /**
     * Next page to request: set to 1 by every successful first-page load and raised by one per
     * non-empty appended page, so it reads 1, then 2 after one append.
     */
    private int pageNum = 0;
    /**
     * Starts empty and is sent unchanged until a category is picked; a pick replaces it and
     * reloads from page 0.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_standard);
        initView();
    }

    private void initView() {
        // Below Lollipop, the status bar keeps its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // The dialogs are created once and reused for every tap.
        photoDialog = new PhotoDialog(mActivity);
        chooseDialog = new ChooseDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Triggered by the layout's own load-more gesture; the request reads pageNum when
                // it is sent.
                loadMoreData();
            }
        });

        for (int i = 0; i < schemeTypes.length; i++) {
            nameList.add(schemeTypes[i]);
        }

        listView.setAdapter(adapter);
        publishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AddProgramActivity.class));
            }
        });
        schemeTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bound again on each tap before show(); a choice updates the label and type, then
                // reloads.
                chooseDialog.setConfirmListener(nameList, new ChooseDialog.ChooseListener() {
                    @Override
                    public void choose(String name) {
                        schemeTypeTv.setText(name);
                        type = name;
                        initData();
                    }
                });
                chooseDialog.show();
            }
        });
    }

    private void initData() {
        // The wait dialog shows for every reload, including those from onResume and from category
        // picks.
        waitDialog.show();
        MainBo.getStandardList(type, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    schemeList = result.getListObj(SchemeEntity.class);
                    // Set even when the first page is empty, so the next load-more asks for page
                    // 1.
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
                // finishRefresh runs only when a pull started this load; loads from onResume or a
                // category pick have no spinner to stop.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    private void loadMoreData() {
        // Remembered so that the reply can tell whether a reload moved pageNum while it was
        // pending. Example: page 2 is requested, a reload sets pageNum to 1, and the returned page
        // 2 is dropped.
        final int requestedPage = pageNum;
        MainBo.getStandardList(type, pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<SchemeEntity> list = result.getListObj(SchemeEntity.class);
                    // An empty page leaves pageNum unchanged, so the next load-more asks for the
                    // same page.
                    if (list.size() > 0 && requestedPage == pageNum) {
                        schemeList.addAll(list);
                        pageNum++;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    result.printErrorMsg();
                }
                // The load-more footer is closed after every reply, successful or not.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 首次进入和从发布页返回都从第 0 页重新加载。
        initData();
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Reads the field on each call, so a replaced list shows after notifyDataSetChanged.
            return schemeList.size();
        }

        // Returns the position, not the entity; rows read schemeList directly.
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_standard_scheme_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Click listeners are bound on every bind so that a recycled row opens the images of
            // the scheme it now shows.
            final SchemeEntity schemeEntity = schemeList.get(position);
            GeekBitmap.display(mActivity, viewHolder.headImg, schemeEntity.getAvatarUrl());
            GeekBitmap.display(mActivity, viewHolder.image, schemeEntity.getPicture());
            viewHolder.schemeNum.setText("方案分类:  " + schemeEntity.getType());
            viewHolder.name.setText("发布人:  " + schemeEntity.getNickName());
            viewHolder.notice.setText("方案内容:  " + schemeEntity.getContent());
            viewHolder.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(schemeEntity.getAvatarUrl());
                }
            });
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.show(schemeEntity.getPicture());
                }
            });
            return convertView;
        }

        class ViewHolder {
            CircleImageView headImg;
            ImageView image;
            TextView schemeNum;
            TextView name;
            TextView notice;

            public ViewHolder(View view) {
                headImg = (CircleImageView) view.findViewById(R.id.headImg);
                image = (ImageView) view.findViewById(R.id.img);
                schemeNum = (TextView) view.findViewById(R.id.scheme_num);
                name = (TextView) view.findViewById(R.id.name);
                notice = (TextView) view.findViewById(R.id.notice);
            }
        }
    };
}
