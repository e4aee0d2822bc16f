/*
 * Shows a list of published standards fetched page by page from MainBo.getStandardCenterList,
 * filtered by a type picked from a fixed list of category names. initData asks for page 0,
 * replaces the whole list and sets the next page to 1; loadMoreData asks for the next page and
 * appends it. The first load, and a reload each time the screen comes back to the foreground, both
 * come from onResume. Pull-to-refresh and load-more in SmartRefreshLayout call these same two
 * methods.
 */
package com.garvorix.fangshui.control.center;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.garvorix.fangshui.control.mine.StandardDetailActivity;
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

public class StandardCenterActivity extends BaseActivity {

    @FindViewById(id = R.id.smart_refresh_layout)
    private SmartRefreshLayout refreshLayout;

    @FindViewById(id = R.id.listView)
    private ListView listView;

    @FindViewById(id = R.id.publish)
    private TextView publishTv;

    @FindViewById(id = R.id.scheme_type)
    private TextView schemeTypeTv;

    /**
     * Replaced with a new list on every reload; the adapter reads this field on each call, so it
     * sees the new list.
     */
    private List<SchemeEntity> schemeList = new ArrayList<>();
    private PhotoDialog photoDialog;
    private ChooseDialog chooseDialog;
    private WaitDialog waitDialog;
    /**
     * Each name appears in the chooser and is also sent as the type filter once picked; type stays
     * empty until a name is chosen.
     */
    private String[] schemeTypes = {"着装标准", "门楣标准", "车贴标准", "工具标准", "材料标准", "清包标准", "全包标准", "安全标准", "技术标准", "收费标准", "惩戒标准", "黑名单标准", "修缮流程标准", "义工标准", "语言标准", "作业标准", "培训标准", "验收标准", "文案标准", "报价标准", "设备标准", "保险标准", "宣传标准", "施工标准", "财务、商务标准", "巡视标准", "其他标准"};
    private List<String> nameList = new ArrayList<>();
    /**
     * Next page to request: 0 before the first load, set to 1 by each reload, and raised by one
     * for each non-empty page that is appended.
     */
    private int pageNum = 0;
    private String type = "";

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == schemeTypeTv) {
                // The listener is set again on every click. A choice updates the label and the
                // filter, then reloads from page 0.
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
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return schemeList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the entity; callers look up schemeList directly.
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
            final SchemeEntity schemeEntity = schemeList.get(position);
            GeekBitmap.display(mActivity,viewHolder.headImg,schemeEntity.getAvatarUrl());
            GeekBitmap.display(mActivity, viewHolder.image, schemeEntity.getPicture());
            viewHolder.schemeNum.setText("标准名称:  " + schemeEntity.getType());
            viewHolder.name.setText("发布人:  " + schemeEntity.getNickName());
            String content;
            // Content over 15 characters is cut to its first 14 plus "..."; for example, 20
            // characters show as 14 + "...", while exactly 15 characters show in full.
            if (schemeEntity.getContent().length() > 15) {
                content = schemeEntity.getContent().substring(0,14) + "...";
            } else {
                content = schemeEntity.getContent();
            }
            viewHolder.notice.setText("标准内容:  " + content);
            // Listeners are set again on every bind because rows are recycled, so each click uses
            // the entity of the row currently shown.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_standard);
        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity,R.color.color_white);
            //已知系统看 亮色 和 暗色 模式，*状态栏*默认的字体颜色
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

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
                loadMoreData();
            }
        });

        // Copies the category names into the list format that ChooseDialog takes.
        for (int i = 0; i < schemeTypes.length; i ++) {
            nameList.add(schemeTypes[i]);
        }

        listView.setAdapter(adapter);
        publishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddStandardSchemeActivity.class);
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mActivity,StandardDetailActivity.class);
                // The detail screen gets the entity id under the "ID" key.
                intent.putExtra("ID",schemeList.get(i).getId());
                startActivity(intent);
            }
        });

        schemeTypeTv.setOnClickListener(click);
    }

    private void initData() {
        waitDialog.show();
        // On success the list is replaced and pageNum reset to 1; on failure the current list
        // stays. In both cases the wait dialog is closed and any running refresh is finished.
        MainBo.getStandardCenterList(type,0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    schemeList = result.getListObj(SchemeEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    private void loadMoreData() {
        // Records the page asked for. If a reload or another load changes pageNum before the reply
        // arrives, the reply is dropped. For example, a load-more for page 2 that is answered
        // after a reload has set pageNum to 1 compares 2 with 1 and is discarded.
        final int requestedPage = pageNum;
        MainBo.getStandardCenterList(type,pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<SchemeEntity> list = result.getListObj(SchemeEntity.class);
                    // An empty page leaves pageNum unchanged, so the next load-more asks for the
                    // same page again.
                    if (list.size() > 0 && requestedPage == pageNum) {
                        schemeList.addAll(list);
                        pageNum++;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    result.printErrorMsg();
                }
                // Load-more is finished as successful whether or not any items came back.
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not load data itself, so this gives both the first load and a fresh reload
        // after returning, for example from the publish screen.
        initData();
    }
}
