/*
 * Shows the comment thread of one road-car post, with a header (avatar, nickname, city), a paged
 * comment list and an input box for posting. A single RoadCarEntity from the "DATA" extra supplies
 * both the header and the id that keys every request. initData loads page 0, replaces the list,
 * sets pageNum to 1 and broadcasts a CommentEvent. loadMoreCallBack appends later pages. Refresh
 * and a successful post both reload from page 0. The adapter remembers per comment whether a long
 * remark is collapsed or expanded.
 */
package com.garvorix.fangshui.control.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.SoftUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.CommentEntity;
import com.garvorix.fangshui.entity.CommentEvent;
import com.garvorix.fangshui.entity.RoadCarEntity;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RoadCarCommentActivity extends BaseActivity {

    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.total)
    private TextView totalTv;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.list_view)
    private ListView listView;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.send)
    private View sendTv;
    /**
     * Read once in initView; its id is used by the list, load-more and post requests.
     */
    private RoadCarEntity entity;
    private List<CommentEntity> entityList = new ArrayList<>();
    private MessageDialog messageDialog;
    /**
     * Page index for the next loadMore: 0 before the first load completes, 1 after it, then
     * incremented for each non-empty page appended.
     */
    private int pageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_connect_comment);
        // Order matters: initData calls entity.getId() and its callback uses the adapter, both set
        // up in initView.
        initView();
        initData();
    }

    private void initView() {
        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        messageDialog = new MessageDialog(mActivity);
        // Cast without a check; a missing "DATA" extra makes the next line throw.
        entity = (RoadCarEntity) getIntent().getSerializableExtra("DATA");
        GeekBitmap.display(mActivity, avatarIv, entity.getAvatarUrl());
        nameTv.setText(entity.getNickName());
        cityTv.setText(entity.getCityName());
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addComment();
            }
        });
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(RoadCarCommentActivity.this.getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh discards the current list and paging and starts again at page 0.
                initData();
            }
        });
        // Acts as the list's scroll listener and calls loadMoreCallBack; the footer view it hands
        // over is hidden when that page's response comes back.
        LoadMoreListener lml = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(lml);
        listView.setAdapter(adapter);
    }


    private void initData() {
        MainBo.roadCommentList(entity.getId(), 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                // Stopped first so the indicator also ends when the reload fails.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (result.isSuccess()) {
                    CommentEvent event = new CommentEvent();
                    // The value from getTotalPage serves as the comment count both for EventBus
                    // subscribers and in the header text, e.g. 7 shows "7条评论".
                    event.setCount(result.getTotalPage());
                    EventBus.getDefault().post(event);
                    totalTv.setText(result.getTotalPage() + "条评论");
                    // The list is swapped for the new page-0 list; the next loadMore then asks for
                    // page 1.
                    entityList = result.getListObj(CommentEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void addComment() {
        String content = contentEt.getText().toString();
        // Nothing is sent for empty input; the hint text goes into the message dialog instead.
        if (TextUtils.isEmpty(content)) {
            messageDialog.setContent(contentEt.getHint().toString());
            return;
        }
        // Blocks double submission while the post is pending; re-enabled on the response
        // regardless of outcome.
        sendTv.setEnabled(false);
        MainBo.roadAddComment(entity.getId(), content, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                SoftUtil.hideKeyboard(mActivity);
                sendTv.setEnabled(true);
                // A successful post reloads from page 0 so the new comment and the count refresh,
                // then clears the box; a failed post keeps the text.
                if (result.isSuccess()) {
                    initData();
                    contentEt.setText("");
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Row binding plus a collapse toggle for remarks over MAX_LINE_COUNT lines, with the state
     * keyed by comment id so view recycling does not mix states between comments.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            final int id;
            // A ViewHolder is created and tagged only for freshly inflated rows; recycled rows
            // reuse theirs.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_evaluation_list, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.setPosition(i);
            final CommentEntity entity = entityList.get(i);
            GeekBitmap.display(mActivity, holder.avatarIv, entity.getAvatarUrl());
            holder.nameTv.setText(entity.getNickName());
            holder.timeTv.setText(TimeUtil.getDateToStringss(entity.getCreateTime()));

            id = entity.getId();
            // Keyed by comment id, so positions shifting after a refresh or an appended page do
            // not move a state to another comment.
            int state = mTextStateList.get(id, STATE_UNKNOW);
            if (state == STATE_UNKNOW) {
                final ViewHolder viewHolder = holder;
                // The listener runs after layout, when getLineCount is valid, and removes itself
                // so it fires once. E.g. 4 lines is over 2, so the remark is clipped, "全文" is
                // shown and the state becomes STATE_COLLAPSED; 1 line gives STATE_NOT_OVERFLOW
                // with the toggle hidden.
                holder.remarkTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        viewHolder.remarkTv.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (viewHolder.remarkTv.getLineCount() > MAX_LINE_COUNT) {
                            viewHolder.remarkTv.setMaxLines(MAX_LINE_COUNT);
                            viewHolder.extendTv.setVisibility(View.VISIBLE);
                            viewHolder.extendTv.setText("全文");
                            mTextStateList.put(id, STATE_COLLAPSED);
                        } else {
                            viewHolder.extendTv.setVisibility(View.GONE);
                            mTextStateList.put(id, STATE_NOT_OVERFLOW);
                        }
                        return true;
                    }
                });
                // Clears any line limit left on a recycled view before measuring, otherwise a
                // clipped view would report too few lines.
                holder.remarkTv.setMaxLines(Integer.MAX_VALUE);
                holder.remarkTv.setText(entity.getRemark());
            } else {
                // Measured states are applied straight away with no pre-draw pass.
                switch (state) {
                    case STATE_NOT_OVERFLOW:
                        holder.extendTv.setVisibility(View.GONE);
                        break;
                    case STATE_COLLAPSED:
                        holder.remarkTv.setMaxLines(MAX_LINE_COUNT);
                        holder.extendTv.setVisibility(View.VISIBLE);
                        holder.extendTv.setText("全文");
                        break;
                    case STATE_EXPANDED:
                        holder.remarkTv.setMaxLines(Integer.MAX_VALUE);
                        holder.extendTv.setVisibility(View.VISIBLE);
                        holder.extendTv.setText("收起");
                        break;
                }
                holder.remarkTv.setText(entity.getRemark());
            }

            final ViewHolder viewHolder = holder;
            // Set again on each bind so the click uses this row's current id. It toggles between
            // COLLAPSED and EXPANDED and ignores any other state.
            holder.extendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int state = mTextStateList.get(id, STATE_UNKNOW);
                    if (state == STATE_COLLAPSED) {
                        viewHolder.remarkTv.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.extendTv.setText("收起");
                        mTextStateList.put(id, STATE_EXPANDED);
                    } else if (state == STATE_EXPANDED) {
                        viewHolder.remarkTv.setMaxLines(MAX_LINE_COUNT);
                        viewHolder.extendTv.setText("全文");
                        mTextStateList.put(id, STATE_COLLAPSED);
                    }
                }
            });
            return view;
        }

        private final int MAX_LINE_COUNT = 2; // 最大显示行数
        private final int STATE_UNKNOW = -1;
        private final int STATE_NOT_OVERFLOW = 1;
        private final int STATE_COLLAPSED = 2;
        private final int STATE_EXPANDED = 3;
        // 按评论 id 记录正文的展开状态
        private SparseArray<Integer> mTextStateList = new SparseArray<>();

        class ViewHolder {
            private int position;
            private CircleImageView avatarIv;
            private TextView nameTv;
            private TextView timeTv;
            private TextView remarkTv;
            private TextView extendTv;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View convert) {
                avatarIv = (CircleImageView) convert.findViewById(R.id.avatar);
                nameTv = (TextView) convert.findViewById(R.id.name);
                timeTv = (TextView) convert.findViewById(R.id.time);
                remarkTv = (TextView) convert.findViewById(R.id.remark);
                extendTv = (TextView) convert.findViewById(R.id.extend);
            }
        }
    };

    /**
     * 滚动回调
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

        @Override
        public void onScroll(int i) {

        }

        @Override
        public void loadMore(final View footerView) {
            // Saves the page asked for; a response arriving after pageNum has changed is ignored.
            // E.g. with pageNum 3, two overlapping calls both request 3: the first appends and
            // sets pageNum to 4, the second finds 3 != 4 and drops its duplicate rows.
            final int requestedPage = pageNum;
            MainBo.roadCommentList(entity.getId(), pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int requestCode, Result result) {
                    if (result.isSuccess()) {
                        List<CommentEntity> data = result.getListObj(CommentEntity.class);
                        // An empty page does not advance pageNum, so the same page is requested on
                        // the next scroll.
                        if (data.size() > 0 && requestedPage == pageNum) {
                            entityList.addAll(data);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }

                    // The footer is hidden after every response, including failures.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
}
