/*
 * Shows one free program passed in the intent under "DATA", lists its comments page by page and
 * posts new comments. initData fetches page 0, replaces the list, sets pageNum to 1 and bumps
 * loadGeneration. The scroll-driven load-more callback then fetches pageNum, appends the results
 * and advances pageNum, dropping any reply that arrives after a newer reload. Pull-to-refresh and
 * a successful post both reload through initData. The adapter remembers, per comment id, whether a
 * long comment is folded, so the choice survives row recycling and reloads.
 */
package com.garvorix.fangshui.control.v4.freeProgram;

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
import com.garvorix.fangshui.entity.FreeProgramEntity;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费方案评价详情
 */
public class FreeProgramEvaluationActivity extends BaseActivity {

    /** 头像图标 */
    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    /** 姓名 */
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    /** 城市 */
    @FindViewById(id = R.id.city)
    private TextView cityTv;

    /** 内容 */
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    /**
     * Send button; it is disabled while a post request is pending so repeated taps cannot send the
     * same text twice.
     */
    @FindViewById(id = R.id.send)
    private View sendTv;
    /** 评论总数 */
    @FindViewById(id = R.id.total)
    private TextView totalTv;

    /**
     * Read from the intent in initView; its id keys every list and post request, so initView must
     * run before initData, as onCreate orders them.
     */
    private FreeProgramEntity entity;
    private MessageDialog messageDialog;

    /**
     * Replaced wholesale by initData and appended to by load-more; the adapter reads this field on
     * every call, so a replacement shows after notifyDataSetChanged.
     */
    private List<CommentEntity> entityList = new ArrayList<>();

    @FindViewById(id = R.id.list_view)
    private ListView listView;
    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Binds each comment row and folds comments longer than MAX_LINE_COUNT behind a toggle that
     * switches between "全文" and "收起".
     */
    private BaseAdapter adapter = new BaseAdapter() {

        private final int MAX_LINE_COUNT = 2;//最大显示行数
        private final int STATE_UNKNOW = -1;//未知状态
        private final int STATE_NOT_OVERFLOW = 1;//文本行数无需展开、收起
        private final int STATE_COLLAPSED = 2;//文本折叠状态
        private final int STATE_EXPANDED = 3;//文本展开状态

        // Keyed by comment id rather than row position, so a fold state follows its comment when
        // rows shift or the list reloads; a missing key reads as STATE_UNKNOW.
        private SparseArray<Integer> mTextStateList = new SparseArray<>();//保存文本行数状态

        public int getCount() {
            return entityList.size();
        }

        // Returns the position itself, not the CommentEntity, so callers that need the data must
        // index entityList.
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A fresh row is inflated once and its ViewHolder stored as the tag; recycled rows
            // reuse that holder instead of repeating findViewById.
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.item_evaluation_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setPosition(position);
            final CommentEntity entity = entityList.get(position);
            GeekBitmap.display(mActivity, viewHolder.avatarIv, entity.getAvatarUrl());
            viewHolder.nameTv.setText(entity.getNickName());
            viewHolder.timeTv.setText(TimeUtil.getDateToStringss(entity.getCreateTime()));

            final int id = entity.getId();
            // The state decides whether the text must be measured on this bind or can be laid out
            // directly.
            int state = mTextStateList.get(id, STATE_UNKNOW);
            // The line count is unknown until layout, so a one-shot pre-draw listener measures the
            // text just before the row is drawn.
            if(state == STATE_UNKNOW) {
                viewHolder.remarkTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes the measurement run once; left
                        // attached, it would reapply the fold on every redraw.
                        viewHolder.remarkTv.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Example: a comment that wraps to 5 lines is over 2, so it is clamped to
                        // 2 lines, "全文" is shown and the id is stored as STATE_COLLAPSED.
                        if (viewHolder.remarkTv.getLineCount() > MAX_LINE_COUNT) {
                            viewHolder.remarkTv.setMaxLines(MAX_LINE_COUNT);
                            viewHolder.extendTv.setVisibility(View.VISIBLE);
                            viewHolder.extendTv.setText("全文");
                            mTextStateList.put(id, STATE_COLLAPSED);
                        } else {
                            viewHolder.extendTv.setVisibility(View.GONE);
                            mTextStateList.put(id, STATE_NOT_OVERFLOW);
                        }
                        // Returning true lets this frame draw with the new line limit.
                        return true;
                    }
                });
                // The limit is lifted before setText so the measured line count covers the full
                // text, not the 2-line cap a recycled row may still carry.
                viewHolder.remarkTv.setMaxLines(Integer.MAX_VALUE);
                viewHolder.remarkTv.setText(entity.getComment());
            } else {
                // A known state restores the stored layout without measuring again.
                switch (state) {
                    case STATE_NOT_OVERFLOW :
                        viewHolder.extendTv.setVisibility(View.GONE);
                        break;
                    case STATE_COLLAPSED :
                        viewHolder.remarkTv.setMaxLines(MAX_LINE_COUNT);
                        viewHolder.extendTv.setVisibility(View.VISIBLE);
                        viewHolder.extendTv.setText("全文");
                        break;
                    case STATE_EXPANDED :
                        viewHolder.remarkTv.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.extendTv.setVisibility(View.VISIBLE);
                        viewHolder.extendTv.setText("收起");
                        break;
                }
                viewHolder.remarkTv.setText(entity.getComment());
            }

            // The listener is set again on every bind so it captures this row's id rather than the
            // id of whichever comment the recycled view showed before.
            viewHolder.extendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read at click time; rows in STATE_NOT_OVERFLOW or still
                    // unmeasured ignore the click.
                    int state = mTextStateList.get(id, STATE_UNKNOW);
                    if(state == STATE_COLLAPSED) {
                        viewHolder.remarkTv.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.extendTv.setText("收起");
                        mTextStateList.put(id, STATE_EXPANDED);
                    } else if(state == STATE_EXPANDED) {
                        viewHolder.remarkTv.setMaxLines(MAX_LINE_COUNT);
                        viewHolder.extendTv.setText("全文");
                        mTextStateList.put(id, STATE_COLLAPSED);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {

            private CircleImageView avatarIv;
            private TextView nameTv;
            private TextView timeTv;
            private TextView remarkTv;
            private TextView extendTv;

            private int position;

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

    /**
     * Index of the next page for load-more; page 0 comes from initData, so it is 1 after a reload.
     */
    private int pageNum;

    /** Bumped on every reload so load-more replies from before it are ignored. */
    private int loadGeneration;

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Captures the generation at request time. Example: captured 1, a refresh bumps it to
            // 2, so this reply is discarded instead of appended to the new list.
            final int generation = loadGeneration;
            MainBo.getFreeProgramCommentList(entity.getId(), pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int i, Result result) {
                    if(result.isSuccess()) {
                        List<CommentEntity> cacheEntityList = result.getListObj(CommentEntity.class);
                        // An empty page leaves pageNum unchanged, so the next scroll to the bottom
                        // requests the same page again.
                        if(generation == loadGeneration && cacheEntityList.size() > 0) {
                            entityList.addAll(cacheEntityList);
                            pageNum++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden on success and failure alike.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int firstVisibleItem) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_program_free);
        initView();
        initData();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= 21) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        messageDialog = new MessageDialog(mActivity);
        // The cast assumes the caller put a FreeProgramEntity under "DATA"; every later request
        // uses its id.
        entity = (FreeProgramEntity) getIntent().getSerializableExtra("DATA");
        GeekBitmap.display(mActivity, avatarIv, entity.getAvatarUrl());
        nameTv.setText(entity.getNickName());
        cityTv.setText(entity.getCityName());
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addComment();
            }
        });

        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);//设置背景色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));//设置主体颜色
        // Pull-to-refresh runs the same full reload as the first load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // Hooks list scrolling to loadMoreCallBack, which requests the next page.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setAdapter(adapter);

    }
    
    private void initData() {
        // Bumped before the request so any load-more still in flight is ignored once it returns.
        loadGeneration++;
        MainBo.getFreeProgramCommentList(entity.getId(), 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int i, Result result) {
                if(result.isSuccess()) {
                    // The header shows result.getTotalPage() followed by a fixed suffix.
                    totalTv.setText(result.getTotalPage() + "条评论");
                    entityList = result.getListObj(CommentEntity.class);
                    // Page 0 is now loaded, so the next load-more asks for page 1.
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // The refresh spinner stops whether the reload succeeded or not.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /** 添加评论 */
    private void addComment() {
        String name = contentEt.getText().toString();
        // Empty input sends no request; the field's hint text is passed to messageDialog instead.
        if(TextUtils.isEmpty(name)) {
            messageDialog.setContent(contentEt.getHint().toString());
        } else {
            sendTv.setEnabled(false);
            MainBo.addFreeProgramComment(entity.getId(), name, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int i, Result result) {
                    SoftUtil.hideKeyboard(mActivity);
                    // The button is re-enabled on both success and failure, but the keyboard is
                    // hidden first.
                    sendTv.setEnabled(true);
                    if(result.isSuccess()) {
                        // Reloading from page 0 makes the new comment appear; the input is cleared
                        // only on success, so failed text stays for a retry.
                        initData();
                        contentEt.setText("");
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }

    }

}
