/*
 * Binds forum posts to list rows: city, author avatar and name, a body that folds to two lines, a
 * picture grid, an answer count and inline comments, and wires their taps to dialogs and
 * activities. The three dialogs come in through setters and are called directly by click
 * listeners, so they must be set before any row is tapped. Fold state per post lives in a
 * SparseArray keyed by the numeric forum id. A one-shot pre-draw check fills it on the first bind,
 * later binds reuse it, and the expand link flips it. initPicLayout lays out the pictures, three
 * to a row.
 */
package com.garvorix.fangshui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.shortcut.ForumDetailActivity;
import com.garvorix.fangshui.dialog.AddCommentDialog;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.entity.Comment;
import com.garvorix.fangshui.entity.ForumEntity;
import com.garvorix.fangshui.view.ImageviewPageActivity;

import java.util.List;

public class ForumAdapter extends BaseQuickAdapter<ForumEntity, BaseViewHolder> {
    public ForumAdapter(int layoutResId, List<ForumEntity> data) {
        super(layoutResId, data);
    }

    /**
     * The owning screen sets these. The avatar click calls photoDialog and comment clicks call
     * addCommentDialog, neither with a null check.
     */
    private PhotoDialog photoDialog;
    private ViewpagerDialog viewpagerDialog;
    private AddCommentDialog addCommentDialog;

    public void setPhotoDialog(PhotoDialog photoDialog) {
        this.photoDialog = photoDialog;
    }

    public void setViewpagerDialog(ViewpagerDialog viewpagerDialog) {
        this.viewpagerDialog = viewpagerDialog;
    }

    public void setAddCommentDialog(AddCommentDialog addCommentDialog) {
        this.addCommentDialog = addCommentDialog;
    }

    private final int MAX_LINE_COUNT = 2;   //最大显示行数

    private final int STATE_UNKNOW = -1;              //未知状态
    private final int STATE_NOT_OVERFLOW = 1; //文本行数未超过最大显示行数
    private final int STATE_COLLAPSED = 2;    //文本折叠，显示全文
    private final int STATE_EXPANDED = 3;     //文本展开，点击收起

    /**
     * Holds each post's STATE_ value by forum id. Ids not yet measured read back as STATE_UNKNOW.
     */
    private SparseArray<Integer>      mTextStateList = new SparseArray<>(); //存储状态

    @Override
    protected void convert(BaseViewHolder helper, ForumEntity item) {

        CircleImageView headImg = helper.getView(R.id.head_img);
        TextView cityTv = helper.getView(R.id.city);
        TextView nameTv = helper.getView(R.id.name);
        final TextView contentTv = helper.getView(R.id.content);
        LinearLayout picLayout = helper.getView(R.id.pic_layout);
        TextView userCountTv = helper.getView(R.id.user_count);
        final LinearLayout commentLayout = helper.getView(R.id.comment_layout);
        View detail = helper.getView(R.id.detail);
        final TextView extendTv = helper.getView(R.id.extend);


        cityTv.setText(item.getCityName());

        final String forumId = item.getForumId();
        // The forum id must be numeric text, since parseInt throws otherwise.
        int state = mTextStateList.get(Integer.parseInt(forumId), STATE_UNKNOW);


        if (state == STATE_UNKNOW) {

            // The listener is attached before the limit and text are set below. All three happen
            // within this bind, so the pre-draw pass measures the full text with no limit.
            contentTv.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // Removing itself first means the relayout triggered by setMaxLines
                            // below does not run the check again. The result is stored so later
                            // binds skip measuring.
                            contentTv.getViewTreeObserver().removeOnPreDrawListener(this);
                            //获取文字行数，与最大显示行数比较
                            if (contentTv.getLineCount() > MAX_LINE_COUNT) {
                                contentTv.setMaxLines(MAX_LINE_COUNT);

                                extendTv.setVisibility(View.VISIBLE);
                                extendTv.setText("全文");

                                mTextStateList.put(Integer.parseInt(forumId), STATE_COLLAPSED);
                            } else {
                                extendTv.setVisibility(View.GONE);

                                mTextStateList.put(Integer.parseInt(forumId), STATE_NOT_OVERFLOW);
                            }

                            return true;
                        }
                    });
            // With no limit, getLineCount reports the full wrapped count. Example: 4 lines gives 4
            // > 2, so the body is clipped to 2, the link reads 全文 and the id is stored as
            // collapsed.
            contentTv.setMaxLines(Integer.MAX_VALUE);

            contentTv.setText(item.getContent());
        } else {
            switch (state) {
                case STATE_NOT_OVERFLOW: {
                    extendTv.setVisibility(View.GONE);
                    break;
                }
                case STATE_COLLAPSED: {
                    contentTv.setMaxLines(MAX_LINE_COUNT);

                    extendTv.setVisibility(View.VISIBLE);
                    extendTv.setText("全文");
                    break;
                }
                case STATE_EXPANDED: {
                    contentTv.setMaxLines(Integer.MAX_VALUE);
                    extendTv.setVisibility(View.VISIBLE);
                    extendTv.setText("收起");
                    break;
                }
            }

            contentTv.setText(item.getContent());
        }

        extendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored state at click time. Only collapsed and expanded toggle, so
                // taps in other states change nothing.
                int state = mTextStateList.get(Integer.parseInt(forumId), STATE_UNKNOW);
                if (state == STATE_COLLAPSED) {
                    contentTv.setMaxLines(Integer.MAX_VALUE);
                    extendTv.setText("收起");

                    mTextStateList.put(Integer.parseInt(forumId), STATE_EXPANDED);
                } else if (state == STATE_EXPANDED) {
                    contentTv.setMaxLines(MAX_LINE_COUNT);
                    extendTv.setText("全文");

                    mTextStateList.put(Integer.parseInt(forumId), STATE_COLLAPSED);
                }
            }
        });

        final String avatarUrl = item.getAvatarUrl();
        GeekBitmap.display(mContext, headImg, avatarUrl);
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.show(avatarUrl);
            }
        });
        nameTv.setText(item.getNickName());
        List<String> picList = ArrayUtil.strToList(item.getPic());
        initPicLayout(picList, picLayout);

        userCountTv.setText("共"+item.getUserCount()+"人回答");

        // Rows are recycled, so without this clear a rebound row would keep the previous post's
        // comment views and append more after them.
        commentLayout.removeAllViews();
        final List<Comment> commentList = item.getForumComments();
        // A null comment list adds no views.
        for (int i = 0; commentList != null && i < commentList.size(); i++) {
            final Comment comment = commentList.get(i);
            // Inflating with no parent drops the item layout's root layout params. The view is
            // added to commentLayout at the end of the loop.
            View commentView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list, null);
            ImageView head = commentView.findViewById(R.id.head);
            TextView content = commentView.findViewById(R.id.content);
            GeekBitmap.display(mContext, head, comment.getPic());
            StringBuffer buffer = new StringBuffer();
            buffer.append(comment.getNickName() + ":").append(comment.getComment());
            SpannableString spannableString = new SpannableString(buffer.toString());
            // Colors only the nickname and its colon. For nickname Amy and comment hi, the text is
            // Amy:hi and the span covers indices 0 to 4, which is Amy:.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#57CF64")), 0, comment.getNickName().length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setText(spannableString);

            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the reply dialog aimed at this comment, passing the post id, the
                    // comment id, and the comment's sender as the user being replied to.
                    addCommentDialog.setForumId(item.getForumId());
                    addCommentDialog.setCommentId(comment.getId());
                    addCommentDialog.setToUserId(comment.getFromUserId());
                    addCommentDialog.show();
                }
            });

            commentLayout.addView(commentView);
        }

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ForumDetailActivity.class);
                // The detail screen receives the whole post serialized to JSON under DATA, and its
                // id separately under ID.
                intent.putExtra("DATA", JSONUtil.toString(item));
                intent.putExtra("ID", item.getForumId());
                mContext.startActivity(intent);
            }
        });

    }


    /**
     * Lays out the picture URLs as rows of up to three fixed-size images inside root, clearing
     * root first so a recycled row keeps no old images. The row count is count / 3 rounded up: 7
     * pictures give 7/3 = 2 with remainder 1, so 3 rows holding 3, 3 and 1. An empty list adds no
     * rows.
     */
    private void initPicLayout(final List<String> picList, LinearLayout root){
        root.removeAllViews();
        int count = picList.size();
        int line = count / 3;
        int edu = count % 3;
        if (edu > 0) {
            line++;
        }
        for (int i = 0; i < line; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // sum is the index of the first picture on row i. The inner loop stops at the row's
            // third picture or at the end of the list, whichever comes first.
            int sum = i * 3;
            for (int k = sum + 0; k < count && k < sum + 3; k++) {
                ImageView image = new ImageView(mContext);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The anonymous listener needs a final copy of k. Each image opens the pager
                // activity with the whole list as JSON and its own index as the start position.
                final int index = k;
                GeekBitmap.display(mContext, image, picList.get(k));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageviewPageActivity.class);
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", index);
                        mContext.startActivity(intent);
                    }
                });

                // Each image is a square of Window.toPx(80) with a Window.toPx(10) gap on its
                // right. Each row is full width with a Window.toPx(10) top gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(80), Window.toPx(80));
                params.rightMargin = Window.toPx(10);
                linearLayout.addView(image, params);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Window.toPx(10);
            root.addView(linearLayout, params);
        }

    }
}
