/*
 * Shows the comments on one video order and lets the user post a new one. onCreate fills the
 * header from the order passed in the Intent, then loads page 0. Pull-to-refresh and a successful
 * post both reload from page 0 and replace the list. Scrolling to the end appends later pages
 * through the load-more callback. The adapter folds comment texts longer than two lines and keeps
 * each comment's fold state by comment id.
 */
package com.garvorix.fangshui.control.v4.videoorder;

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
import com.garvorix.fangshui.entity.VideoOrderEntity;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoOrderEvaluationActivity extends BaseActivity {
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.total)
    private TextView totalTv;
    @FindViewById(id = R.id.list_view)
    private ListView listView;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.send)
    private View sendTv;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by each refresh and appended to by load-more; the adapter reads this field on every
     * call, so a replaced list shows after notifyDataSetChanged.
     */
    private List<CommentEntity> entityList = new ArrayList<>();
    private VideoOrderEntity entity;
    /**
     * Always the next page for load-more to request; a refresh resets it to 1.
     */
    private int pageNum;

    private MessageDialog messageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_videoorder);

        // initView must run first because it sets entity, whose id initData sends with its
        // request.
        initView();
        initData();
    }

    private void initView() {
        // The status bar calls are guarded to API 21 and up, so older devices keep their default
        // status bar.
        if(Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        messageDialog = new MessageDialog(mActivity);
        // Precondition: the launching Intent carries a VideoOrderEntity under "DATA"; every later
        // request uses its id.
        entity = (VideoOrderEntity) getIntent().getSerializableExtra("DATA");
        GeekBitmap.display(mActivity, avatarIv, entity.getAvatarUrl());
        nameTv.setText(entity.getNickName());
        cityTv.setText(entity.getCityName());

        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });

        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                initData();
            }
        });
        // The scroll listener calls loadMoreCallBack.loadMore with its footer view; the callback
        // hides that footer when a page returns.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
    }
    private void initData() {
        // Paging starts at 0 and pageNum always holds the next page to fetch, so a refresh asks
        // for page 0 and sets it to 1 on success.
        MainBo.getVideoOrderCommentList(entity.getId(), 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                swipeRefreshLayout.setRefreshing(false);
                if (result.isSuccess()) {
                    // The header count comes from the result's total-page field, not from the size
                    // of the list.
                    totalTv.setText(result.getTotalPage() + "条评论");
                    entityList = result.getListObj(CommentEntity.class);
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Empty input sends nothing: the field's hint text is put into the message dialog and the
     * method returns.
     */
    private void addComment() {
        String content = contentEt.getText().toString();
        if(TextUtils.isEmpty(content)) {
            messageDialog.setContent(contentEt.getHint().toString());
            return;
        }
        // The send control is disabled while the request runs, so repeated taps cannot post the
        // same text twice; the callback enables it again.
        sendTv.setEnabled(false);
        MainBo.addVideoOrderComment(entity.getId(), content, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                SoftUtil.hideKeyboard(mActivity);
                sendTv.setEnabled(true);
                // Only a successful post clears the input and reloads from page 0, so the new
                // comment shows with a fresh count; on failure the text stays for another try.
                if (result.isSuccess()) {
                    initData();
                    contentEt.setText("");
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

        @Override
        public void onScroll(int fristVisibleIndex) {
        }

        @Override
        public void loadMore(View footerView) {
            // The page is captured so a stale response can be detected. Example: pageNum is 3 and
            // this call asks for page 3; a refresh then finishes and sets pageNum to 1; when page
            // 3 arrives, 3 != 1, so it is dropped and not appended to the fresh list.
            final int requestedPage = pageNum;
            MainBo.getVideoOrderCommentList(entity.getId(), pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int code, Result result) {
                    if (result.isSuccess()) {
                        List<CommentEntity> entityList = result.getListObj(CommentEntity.class);
                        // Two calls for the same page also meet here: the first response to arrive
                        // raises pageNum, so the second fails this check and adds no duplicate
                        // rows. An empty page leaves pageNum unchanged, so the next scroll asks
                        // for that page again.
                        if (entityList.size() > 0 && requestedPage == pageNum) {
                            VideoOrderEvaluationActivity.this.entityList.addAll(entityList);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden whatever the outcome, including a failed or empty page.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {

        //显示的行数
        private final int MAX_LINE_COUNT = 2;
        //未知状态（默认）
        private final int STATE_UNKNOW = -1;
        //不需要折叠状态
        private final int STATE_NOT_OVERFLOW = 1;
        //折叠状态
        private final int STATE_COLLAPSED = 2;
        //展开状态
        private final int STATE_EXPANDED = 3;

        //保存评论的展开/折叠状态
        private SparseArray<Integer> mTextStateList = new SparseArray<Integer>();

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the comment; callers must read entityList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // ViewHolder pattern: a new row is inflated only when there is no view to recycle, and
            // the holder stored in its tag saves repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_evaluation_list,
                        null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setPosition(position);
            CommentEntity entity = entityList.get(position);
            GeekBitmap.display(mActivity, holder.avatarIv, entity.getAvatarUrl());
            holder.nameTv.setText(entity.getNickName());
            holder.timeTv.setText(TimeUtil.getDateToStringss(entity.getCreateTime()));

            final int id = entity.getId();
            // Ids not yet measured get STATE_UNKNOW, because that is the default passed to get.
            final int state = mTextStateList.get(id, STATE_UNKNOW);
            if(state == STATE_UNKNOW) {
                final ViewHolder viewHolder = holder;
                // The line count is known only after layout, so it is read in a pre-draw pass. The
                // listener removes itself first, so it measures once, and it returns true so the
                // frame still draws.
                holder.remarkTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        viewHolder.remarkTv.getViewTreeObserver().removeOnPreDrawListener(this);
                        //如果内容显示的行数超过两行设置折叠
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

                // The line limit is lifted before the text is set, so the pre-draw pass counts
                // every line of a recycled row, not a limit left over from another comment.
                // Example: a five-line remark measures 5 > 2, so it is cut to two lines with the
                // "全文" label.
                holder.remarkTv.setMaxLines(Integer.MAX_VALUE);
                holder.remarkTv.setText(entity.getRemark());
            } else {
                switch (state) {
                    //折叠状态
                    case STATE_COLLAPSED:
                        holder.remarkTv.setMaxLines(MAX_LINE_COUNT);
                        holder.extendTv.setVisibility(View.VISIBLE);
                        holder.extendTv.setText("全文");
                        break;
                    //展开状态
                    case STATE_EXPANDED:
                        holder.remarkTv.setMaxLines(Integer.MAX_VALUE);
                        holder.extendTv.setVisibility(View.VISIBLE);
                        holder.extendTv.setText("收起");
                        break;

                    case STATE_NOT_OVERFLOW:
                        holder.extendTv.setVisibility(View.GONE);
                        break;
                }
                // On known states the text is set without measuring again; the stored state alone
                // chooses the line limit and the label.
                holder.remarkTv.setText(entity.getRemark());
            }
            final ViewHolder viewHolder = holder;
            holder.extendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read again at click time because earlier clicks change it; a
                    // comment still unknown or not overflowing ignores the click.
                    int tempState = mTextStateList.get(id, STATE_UNKNOW);
                    if(tempState == STATE_COLLAPSED) {
                        viewHolder.remarkTv.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.extendTv.setText("收起");
                        mTextStateList.put(id, STATE_EXPANDED);
                    } else if (tempState == STATE_EXPANDED) {
                        viewHolder.remarkTv.setMaxLines(MAX_LINE_COUNT);
                        viewHolder.extendTv.setText("全文");
                        mTextStateList.put(id, STATE_COLLAPSED);
                    }
                }
            });
            return convertView;
        }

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

            public ViewHolder(View view) {
                avatarIv = (CircleImageView) view.findViewById(R.id.avatar);
                nameTv = (TextView) view.findViewById(R.id.name);
                timeTv = (TextView) view.findViewById(R.id.time);
                remarkTv = (TextView) view.findViewById(R.id.remark);
                extendTv = (TextView) view.findViewById(R.id.extend);
            }
        }
    };
}
