/*
 * Shows one forum post as a list header, with its paged comments below it and dialogs for
 * commenting and replying. The post is parsed from the JSON extra "DATA". Comments are fetched by
 * the post id from the extra "ID" through SelectBo.getDetail. Page 0 replaces commentList on
 * create, on swipe-refresh and whenever the comment dialog closes, and LoadMoreListener triggers
 * requests for later pages that append to the same list. The header's comment area opens the
 * dialog for a top-level comment, and tapping a comment row opens it as a reply to that comment's
 * author.
 */
package com.garvorix.fangshui.control.shortcut;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.SelectBo;
import com.garvorix.fangshui.dialog.AddCommentDialog;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.entity.Comment;
import com.garvorix.fangshui.entity.ForumEntity;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情
 */
public class ForumDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.listview)
    private ListView listView;

    @FindViewById(id = R.id.swipe)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * This is the next comment page to request. A successful page-0 load sets it to 1, and each
     * applied load-more page increments it.
     */
    private int pageNum;

    private List<Comment> commentList = new ArrayList<>();

    private AddCommentDialog addCommentDialog;

    private ForumEntity entity;

    private ViewpagerDialog viewpagerDialog;

    private String forumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_forum);

        forumId = getIntent().getStringExtra("ID");

        viewpagerDialog = new ViewpagerDialog(mActivity);

        addCommentDialog = new AddCommentDialog(mActivity);
        // Closing the dialog reloads the first comment page, so a comment just posted appears
        // without a manual refresh.
        addCommentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //回复界面关闭后刷新评论
                initComment();
            }
        });


        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                initComment();
            }
        });

        // The scroll listener calls loadMoreCallBack.loadMore with a footer view that the callback
        // hides once the response arrives.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        // adapter and loadMoreCallBack are field initializers, so they already exist when onCreate
        // runs.
        listView.setAdapter(adapter);

        initData();
        initComment();
    }

    private void initComment() {

        // Page 0 is requested here; later pages go through loadMoreCallBack.
        SelectBo.getDetail(forumId, 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int tag, Result result) {
                if (result.isSuccess()) {
                    // commentList is reassigned rather than filled in place. This works because
                    // the adapter reads the field on each call, so notifyDataSetChanged sees the
                    // new list.
                    commentList = result.getListObj(Comment.class);
                    pageNum = 1;

                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // The refresh spinner is stopped whether the request succeeded or failed.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void initData() {
        // The post is not fetched; it is built from the JSON string that the caller passed in the
        // intent.
        entity = JSONUtil.getObj(getIntent().getStringExtra("DATA"), ForumEntity.class);

        View headView = mInflater.inflate(R.layout.item_forum_detail_head, null);

        CircleImageView headImg = (CircleImageView) headView.findViewById(R.id.head_img);
        TextView name = (TextView) headView.findViewById(R.id.name);
        TextView city = (TextView) headView.findViewById(R.id.city);
        TextView content = (TextView) headView.findViewById(R.id.content);
        LinearLayout picLayout = (LinearLayout) headView.findViewById(R.id.pic_layout);
        TextView userCount = (TextView) headView.findViewById(R.id.user_count);
        View commentRl = headView.findViewById(R.id.comment);

        city.setText(entity.getCityName());
        String avatarUrl = entity.getAvatarUrl();
        // An empty avatar URL falls back to the launcher icon instead of loading an image.
        if (TextUtils.isEmpty(avatarUrl)) {
            headImg.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            GeekBitmap.display(mActivity, headImg, avatarUrl);
        }

        name.setText(entity.getNickName());
        content.setText(entity.getContent());

        // The post's pic string is converted to a list of image addresses and laid out in rows.
        List<String> picList = ArrayUtil.strToList(entity.getPic());
        picLayout.removeAllViews();
        initPicLayout(picList, picLayout);

        userCount.setText("共" + entity.getUserCount() + "人回答");
        // A top-level comment clears the comment id and the target user id, so the dialog sends no
        // reply target.
        commentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评论
                addCommentDialog.setForumId(entity.getForumId());
                addCommentDialog.setCommentId(null);
                addCommentDialog.setToUserId(null);
                addCommentDialog.show();
            }
        });

        // The post is added as a list header, so it scrolls together with the comments and is not
        // part of commentList.
        listView.addHeaderView(headView);
    }

    private void initPicLayout(List<String> picList, LinearLayout picLayout) {
        int size = picList.size();
        // The row count is the number of pictures divided by 3, rounded up. For example, 7
        // pictures give 7/3 = 2, plus 1 for the remainder 1, which makes 3 rows.
        int rowCount = size / 3;
        if (size % 3 > 0) {
            rowCount += 1;
        }

        for (int i = 0; i < rowCount; i++) {
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // Row i takes indices 3i to 3i+2, cut off at size. With 7 pictures the rows hold 0–2,
            // 3–5 and 6.
            for (int j = 0 + (3 * i); j < size && j < (3 + (3 * i)); j++) {
                ImageView img = new ImageView(mActivity);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                GeekBitmap.display(mActivity, img, picList.get(j));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(80), Window.toPx(80));
                params.rightMargin = Window.toPx(10);
                layout.addView(img, params);

                // The loop index is copied to a final local so each click listener keeps its own
                // picture position.
                final int index = j;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer receives the whole picture list as JSON plus the tapped
                        // index, so it can open at that picture.
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", index);
                        mActivity.startActivity(intent);
                    }
                });
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Window.toPx(10);
            picLayout.addView(layout, params);
        }
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The count is read from the commentList field each time, so reassigning the list in
            // initComment is picked up.
            return commentList.size();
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
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view. Otherwise the ViewHolder
            // stored in the tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_comment_list, null);
                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Comment c = commentList.get(position);
            GeekBitmap.display(mActivity, viewHolder.headImg, c.getPic());

            StringBuffer sb = new StringBuffer();
            sb.append(c.getNickName() + ":").append(c.getComment());

            SpannableString spannableString = new SpannableString(sb.toString());
            // Only the nickname and the colon are colored. For example, nickname "Ann" with
            // comment "hi" gives "Ann:hi", and the span covers indices 0 to 4, which is "Ann:".
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#57CF64")), 0, c.getNickName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.contentTv.setText(spannableString);


            // The listener is set again on each bind, so a recycled row replies to the comment it
            // now shows. The reply targets that comment's id and its sender.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回复评论
                    addCommentDialog.setForumId(entity.getForumId());
                    addCommentDialog.setCommentId(c.getId());
                    addCommentDialog.setToUserId(c.getFromUserId());
                    addCommentDialog.show();
                }
            });

            return convertView;
        }

        class ViewHolder {
            private CircleImageView headImg;
            private TextView contentTv;

            public ViewHolder(View view) {
                headImg = (CircleImageView) view.findViewById(R.id.head);
                contentTv = (TextView) view.findViewById(R.id.content);
            }
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void onScroll(int lastVisibleItem) {

        }

        @Override
        public void loadMore(final View footerView) {
            // As in the list refresh, the requested page is captured so that a response is applied
            // only if pageNum has not moved meanwhile. For example, two overlapping requests for
            // page 2 append it only once.
            final int requestedPage = pageNum;
            SelectBo.getDetail(forumId, pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int tag, Result result) {
                    if (result.isSuccess()) {
                        List<Comment> list = result.getListObj(Comment.class);
                        // An empty page adds nothing and leaves pageNum unchanged, so the next
                        // scroll asks for the same page again.
                        if (list.size() > 0 && requestedPage == pageNum) {
                            commentList.addAll(list);
                            pageNum++;

                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every response, whether it succeeded, failed or
                    // returned an empty page.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
}
