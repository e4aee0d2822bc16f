/*
 * Shows the comments on one InterConnectEntity taken from the intent's "DATA" extra, and lets the
 * user post a new one. initData fetches page 0 and replaces the list, the load-more callback
 * appends later pages using pageNum, and a successful post calls initData again, so pageNum and
 * entityList are state that these three paths keep in step. Each successful first-page load posts
 * a CommentEvent on the default EventBus carrying the count it also shows. The adapter clips each
 * comment to two lines with a toggle and keeps the expand state per comment id.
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
import com.garvorix.fangshui.entity.InterConnectEntity;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论
 */
public class InterConnectCommentActivity extends BaseActivity {

    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.total)
    private TextView totalTv;
    @FindViewById(id = R.id.list_view)
    private ListView listView;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.send)
    private View sendTv;

    /**
     * Read from the "DATA" extra in initView; its id keys every list and post request, so it must
     * be set before initData or any load runs.
     */
    private InterConnectEntity entity;
    /**
     * Backing list for the adapter. initData replaces the reference outright while load-more
     * appends to it, and getView reads the field on each call, so it always sees the current list.
     */
    private List<CommentEntity> entityList = new ArrayList<>();
    /**
     * Index of the next page to request. initData sets it to 1 after loading page 0, and each
     * non-empty load-more page adds one, so after page 0 and two further pages it is 3.
     */
    private int pageNum;
    private MessageDialog messageDialog;

    /**
     * Adapter over entityList that clips each remark to MAX_LINE_COUNT lines and adds a "全文"/"收起"
     * toggle when the text is longer.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        private final int MAX_LINE_COUNT = 2;
        private final int STATE_UNKNOW = -1;
        private final int STATE_NOT_OVERFLOW = 1;
        private final int STATE_COLLAPSED = 2;
        private final int STATE_EXPANDED = 3;
        // remembers the expand/collapse state per comment id
        private SparseArray<Integer> mTextStateList = new SparseArray<>();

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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_evaluation_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setPosition(position);
            CommentEntity entity = entityList.get(position);
            GeekBitmap.display(mActivity, viewHolder.avatarIv, entity.getAvatarUrl());
            viewHolder.nameTv.setText(entity.getNickName());
            viewHolder.timeTv.setText(TimeUtil.getDateToStringss(entity.getCreateTime()));

            final ViewHolder holder = viewHolder;
            final int id = entity.getId();

            // State is keyed by comment id rather than by position, so it survives row recycling
            // and list reloads; comments that share an id also share one state.
            int state = mTextStateList.get(id, STATE_UNKNOW);

            // On first show the line count is unknown until the TextView lays out, so the text is
            // set at full height and a pre-draw listener measures it.
            if (state == STATE_UNKNOW) {
                // measure once laid out to decide whether the text needs collapsing
                viewHolder.remarkTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so the measurement runs once per bind
                        // instead of before every frame.
                        viewHolder.remarkTv.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Example: a remark that wraps to 5 lines gives 5 > 2, so it is clipped to
                        // 2 lines, the "全文" toggle shows and COLLAPSED is stored; a remark of 2
                        // lines gets NOT_OVERFLOW and no toggle.
                        if (holder.remarkTv.getLineCount() > MAX_LINE_COUNT) {
                            holder.remarkTv.setMaxLines(MAX_LINE_COUNT);
                            holder.extendTv.setVisibility(View.VISIBLE);
                            holder.extendTv.setText("全文");
                            mTextStateList.put(id, STATE_COLLAPSED);
                        } else {
                            holder.extendTv.setVisibility(View.GONE);
                            mTextStateList.put(id, STATE_NOT_OVERFLOW);
                        }
                        // Returning true lets this frame draw with the new max-lines setting
                        // applied.
                        return true;
                    }
                });
                // Max lines is reset before the text is set because a recycled row may still be
                // clipped to 2 lines, which would cap getLineCount at 2 and hide the overflow.
                holder.remarkTv.setMaxLines(Integer.MAX_VALUE);
                holder.remarkTv.setText(entity.getRemark());
            } else {
                // When the state is known, the saved layout is reapplied without measuring again.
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

            // The listener is set anew on each bind so it acts on this row's comment id, not on
            // the one the recycled view showed last.
            holder.extendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read at click time. An UNKNOW or NOT_OVERFLOW comment matches
                    // neither branch, so the click does nothing.
                    int state = mTextStateList.get(id,STATE_UNKNOW);
                    if (state == STATE_COLLAPSED){
                        holder.remarkTv.setMaxLines(Integer.MAX_VALUE);
                        holder.extendTv.setText("收起");
                        mTextStateList.put(id, STATE_EXPANDED);
                    }else if (state == STATE_EXPANDED){
                        holder.remarkTv.setMaxLines(MAX_LINE_COUNT);
                        holder.extendTv.setText("全文");
                        mTextStateList.put(id, STATE_COLLAPSED);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            public void setPosition(int position) {
                this.position = position;
            }

            private int position;
            private CircleImageView avatarIv;
            private TextView nameTv;
            private TextView timeTv;
            private TextView remarkTv;
            private TextView extendTv;

            public ViewHolder(View view) {
                this.avatarIv = view.findViewById(R.id.avatar);
                this.nameTv = view.findViewById(R.id.name);
                this.timeTv = view.findViewById(R.id.time);
                this.remarkTv = view.findViewById(R.id.remark);
                this.extendTv = view.findViewById(R.id.extend);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_connect_comment);
        // initView must come first because it reads entity, whose id initData sends.
        initView();
        initData();
    }

    private void initView() {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        messageDialog = new MessageDialog(mActivity);
        // Precondition: the starting intent carries an InterConnectEntity under "DATA", as the
        // detail screen supplies.
        entity = (InterConnectEntity) getIntent().getSerializableExtra("DATA");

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
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 0 through initData, whose callback also stops
                // the spinner.
                initData();
            }
        });

        // Scroll events go to LoadMoreListener, which drives loadMoreCallBack and hands it a
        // footer view.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(View footerView) {
            // pageNum is captured when the request is sent. Comparing it on response drops the
            // page if a refresh or another load moved pageNum in the meantime; for example, a
            // request for page 2 is ignored if a refresh has reset pageNum to 1.
            final int requestedPage = pageNum;
            MainBo.liveCommentList(entity.getId(), pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int tag, Result result) {
                    if (result.isSuccess()) {
                        // This local shadows the field, which is why the append below uses the
                        // qualified name.
                        List<CommentEntity> entityList = result.getListObj(CommentEntity.class);
                        // An empty page leaves pageNum unchanged, so the next load asks for the
                        // same page again.
                        if (entityList.size() > 0 && requestedPage == pageNum) {
                            InterConnectCommentActivity.this.entityList.addAll(entityList);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every response, whether or not it succeeded.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int position) {

        }
    };

    private void initData() {
        // Always requests page 0 and replaces the list rather than appending to it.
        MainBo.liveCommentList(entity.getId(), 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                // Stops the spinner before checking the result, so it ends on failure too.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (result.isSuccess()) {
                    CommentEvent event = new CommentEvent();
                    // The value from getTotalPage is posted as the CommentEvent count, which the
                    // detail screen shows after "评论", and is also shown in totalTv.
                    event.setCount(result.getTotalPage());
                    EventBus.getDefault().post(event);
                    totalTv.setText(result.getTotalPage() + "条评论");
                    entityList = result.getListObj(CommentEntity.class);
                    // Page 0 has just been loaded, so load-more continues from page 1.
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void addComment() {
        String remark = contentEt.getText().toString();
        // On empty input the field's hint is put into messageDialog as its content, and no request
        // is sent.
        if (TextUtils.isEmpty(remark)) {
            messageDialog.setContent(contentEt.getHint().toString());
            return;
        }
        // The button stays disabled until the response arrives, so one tap sends one comment; it
        // is re-enabled on both success and failure.
        sendTv.setEnabled(false);
        MainBo.liveAddComment(entity.getId(), remark, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                SoftUtil.hideKeyboard(mActivity);
                sendTv.setEnabled(true);
                if (result.isSuccess()) {
                    // On success the list reloads from page 0 so the new comment and count appear,
                    // and then the input is cleared; on failure the typed text stays.
                    initData();
                    contentEt.setText("");
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
