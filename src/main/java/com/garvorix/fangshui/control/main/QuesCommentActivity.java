/*
 * Shows a comment thread for one questionnaire item, with a header (avatar, nickname, city), a
 * paged comment list and an input box for posting. onCreate runs initView, which reads the intent
 * extras and wires the views, then initData. initData fetches page 0 by the questionnaireSku id,
 * replaces the list, sets pageNum to 1 and posts a CommentEvent. loadMoreCallBack then fetches
 * pageNum and appends the results. Pull-to-refresh and a successful post both rerun initData, so
 * each restarts the list from page 0. The adapter keeps a per-comment expand/collapse state for
 * long remarks.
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
import com.garvorix.fangshui.entity.QuestionnaireSku;
import com.garvorix.fangshui.entity.SelectionEntity;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuesCommentActivity extends BaseActivity {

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
     * Source of the header only; its avatar, nickname and city are shown, and it is not used for
     * requests.
     */
    private SelectionEntity entity;
    private List<CommentEntity> entityList = new ArrayList<>();
    private MessageDialog messageDialog;
    /**
     * Next page loadMore will request: 0 until the first initData response, then 1, then one
     * higher after each non-empty appended page.
     */
    private int pageNum;
    /**
     * Its id keys every list, load-more and post request in this screen.
     */
    private QuestionnaireSku questionnaireSku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_connect_comment);
        // initView must run first, because initData's request reads questionnaireSku and its
        // callback notifies the adapter, both of which initView sets up.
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
        // Both extras are cast without checks. If "DATA" is absent the next line throws; if
        // "QuestionnaireSku" is absent the first initData request throws.
        entity = (SelectionEntity) getIntent().getSerializableExtra("DATA");
        questionnaireSku = (QuestionnaireSku) getIntent().getSerializableExtra("QuestionnaireSku");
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
        swipeRefreshLayout.setColorSchemeColors(QuesCommentActivity.this.getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reloads page 0 and replaces the list rather than merging, which also resets
                // paging.
                initData();
            }
        });
        // Installed as the list's scroll listener, it reports through loadMoreCallBack; loadMore
        // hides the footer view it is given once the page response arrives.
        LoadMoreListener lml = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(lml);
        listView.setAdapter(adapter);
    }


    private void initData() {
        MainBo.quesCommentList(questionnaireSku.getId(), 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                // The spinner is stopped before the success check so a failed reload does not
                // leave it running.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (result.isSuccess()) {
                    CommentEvent event = new CommentEvent();
                    // getTotalPage is used as the comment count. It is broadcast in a CommentEvent
                    // for EventBus subscribers and shown in the header, e.g. 12 gives "12条评论".
                    event.setCount(result.getTotalPage());
                    EventBus.getDefault().post(event);
                    totalTv.setText(result.getTotalPage() + "条评论");
                    // The list is replaced, not appended; the adapter reads entityList on every
                    // call, so notifyDataSetChanged is enough to show it. Setting pageNum to 1
                    // makes the next loadMore ask for the page after page 0.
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
        // Empty input sends nothing and puts the field's hint text into the message dialog
        // instead; whitespace-only text is not empty and is sent.
        if (TextUtils.isEmpty(content)) {
            messageDialog.setContent(contentEt.getHint().toString());
            return;
        }
        // Kept disabled until the response so repeated taps cannot post the same text twice; it is
        // re-enabled whether or not the post succeeded.
        sendTv.setEnabled(false);
        MainBo.quesAddComment(questionnaireSku.getId(), content, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                SoftUtil.hideKeyboard(mActivity);
                sendTv.setEnabled(true);
                if (result.isSuccess()) {
                    // On success the list and count are reloaded from page 0 so the new comment
                    // shows; on failure the typed text is left in place.
                    initData();
                    contentEt.setText("");
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Binds avatar, nickname, formatted time and remark per row. Remarks longer than
     * MAX_LINE_COUNT lines get a toggle, and the chosen state is stored by comment id so a
     * recycled row shows each comment as it was left.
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
            // Looked up by comment id, not position, so the state stays with its comment when a
            // refresh or appended page shifts positions.
            int state = mTextStateList.get(id, STATE_UNKNOW);
            if (state == STATE_UNKNOW) {
                final ViewHolder viewHolder = holder;
                // Line count is only known after layout, so a one-shot pre-draw listener removes
                // itself and then measures. E.g. a 5-line remark is clipped to 2 lines with "全文"
                // and stored as STATE_COLLAPSED; a 2-line remark hides the toggle and is stored as
                // STATE_NOT_OVERFLOW. Returning true lets the frame draw.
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
                // Unlimited lines are set before the text so the measurement sees the full count,
                // not a limit left on a recycled view.
                holder.remarkTv.setMaxLines(Integer.MAX_VALUE);
                holder.remarkTv.setText(entity.getRemark());
            } else {
                // States already measured are reapplied directly without another layout pass.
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
            // Rebound on every getView so a recycled toggle acts on the current comment's id. Only
            // COLLAPSED and EXPANDED flip into each other; taps in any other state do nothing.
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
            // Records pageNum at request time, and the response is dropped if pageNum has moved
            // since. E.g. two loadMore calls both ask for page 1: the first response appends and
            // sets pageNum to 2, the second sees 1 != 2 and is discarded, so page 1 is not added
            // twice.
            final int requestedPage = pageNum;
            MainBo.quesCommentList(questionnaireSku.getId(), pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int requestCode, Result result) {
                    if (result.isSuccess()) {
                        List<CommentEntity> data = result.getListObj(CommentEntity.class);
                        // An empty page leaves pageNum unchanged, so later scrolls ask for the
                        // same page again.
                        if (data.size() > 0 && requestedPage == pageNum) {
                            entityList.addAll(data);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }

                    // Hidden once any response arrives, success or failure.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
}
