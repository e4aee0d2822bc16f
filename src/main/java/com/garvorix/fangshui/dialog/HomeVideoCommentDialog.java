/*
 * Shows a bottom sheet of comments for one liveOrderId, with nested replies under each comment.
 * The constructor sizes the window, starts the first-page fetch through initData, and builds a
 * two-level list. The outer adapter binds top-level comments and, for rows whose child flag is
 * set, attaches an inner adapter over that comment's child list. New comments and replies are
 * written in a HomeCommentDialog and posted through MainBo. Each success callback edits the shared
 * entity objects and then calls notifyDataSetChanged on the outer adapter, so every row rebinds.
 */
package com.garvorix.fangshui.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.tools.ScreenUtils;
import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.RelativeDateFormat;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.HomeVideoChildCommentEntity;
import com.garvorix.fangshui.entity.HomeVideoCommentEntity;
import com.garvorix.fangshui.view.round.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeVideoCommentDialog extends GeekDialog {
    @FindViewById(id = R.id.iv_close)
    private ImageView ivClose;
    @FindViewById(id = R.id.ll_comment)
    private LinearLayout llComment;
    @FindViewById(id = R.id.content)
    private TextView etComment;
    @FindViewById(id = R.id.iv_comment)
    private ImageView ivComment;
    @FindViewById(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.srl_refresh)
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Backing data for mAdapter. initData reassigns it to the fetched page and hands that list to
     * the adapter, and the new-comment handler inserts at index 0 of whatever list the field holds
     * at that moment.
     */
    private List<HomeVideoCommentEntity> list = new ArrayList<>();
    private String liveOrderId;
    private BaseQuickAdapter<HomeVideoCommentEntity, BaseViewHolder> mAdapter;
    /**
     * Page index for top-level comments; initData sends 0 and moves it to 1 after a successful
     * load.
     */
    private int commentPage = 0;
    /**
     * Page index for reply fetches, reset to 0 before each "more" request.
     */
    private int replyPage = 0;
    /**
     * Dismissed once the first comment page responds, whether or not the request succeeded.
     */
    private WaitDialogNoBack waitDialogNoBack;

    public HomeVideoCommentDialog(GeekActivity mActivity, String liveOrderId) {
        super(mActivity,R.style.HomeVideoDialogStyle);
        this.liveOrderId = liveOrderId;
        waitDialogNoBack = new WaitDialogNoBack(mActivity);
        setContentView(R.layout.dialog_home_video_comment, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Height follows the screen width at a 14:9 ratio. Integer division runs first, so a 1080
        // px width gives 1080 / 9 = 120, times 14 = 1680 px; widths not divisible by 9 lose the
        // remainder before scaling.
        attributes.height = ScreenUtils.getScreenWidth(mActivity) / 9 * 14;
        getWindow().setAttributes(attributes);
        setGravity(Gravity.BOTTOM);
        // Requests page 0 of comments; the response fills the list through mAdapter.
        initData();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // Outer adapter with one row per top-level comment. convert runs on every bind, so the
        // listeners and the nested adapter are rebuilt each time a row is rebound.
        mAdapter = new BaseQuickAdapter<HomeVideoCommentEntity, BaseViewHolder>(R.layout.item_home_video_comm1, list) {

            @Override
            protected void convert(BaseViewHolder helper, HomeVideoCommentEntity item) {
                RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
                TextView tvReply = helper.getView(R.id.tv_reply);
                TextView tvMore = helper.getView(R.id.tv_more);
                RecyclerView rvComment = helper.getView(R.id.rv_comment);

                GeekBitmap.display(mActivity, ivAvatar, item.getAvatarUrl());
                helper.setText(R.id.tv_name, item.getNickName())
                        .setText(R.id.tv_content, item.getComment())
                        .setText(R.id.tv_time, RelativeDateFormat.format(new Date(item.getCreateTime())));
                // The two flags are independent: "more" is set from allChildNum at load time and
                // cleared once replies are fetched or a reply is added from a child row.
                tvMore.setVisibility(item.isMoreVisibility() ? View.VISIBLE : View.GONE);
                rvComment.setVisibility(item.isChildCommentVisibility() ? View.VISIBLE : View.GONE);
                // Captured per bind; both reply handlers below add to this list object and then
                // store it back on the item.
                List<HomeVideoChildCommentEntity> childList = item.getChildList();
                if (item.isChildCommentVisibility()) {
                    rvComment.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
                    // A fresh inner adapter is created on each outer bind, backed directly by the
                    // item's child list.
                    BaseQuickAdapter<HomeVideoChildCommentEntity, BaseViewHolder> adapter = new BaseQuickAdapter<HomeVideoChildCommentEntity, BaseViewHolder>(R.layout.item_home_video_comm2, childList) {
                        @Override
                        protected void convert(BaseViewHolder helper, HomeVideoChildCommentEntity entity) {
                            RoundedImageView ivAvatarChild = helper.getView(R.id.iv_avatar);
                            ImageView ivArrow = helper.getView(R.id.iv_arrow);
                            TextView tvToName = helper.getView(R.id.tv_to_name);
                            TextView tvReplyChild = helper.getView(R.id.tv_reply);
                            GeekBitmap.display(mActivity, ivAvatarChild, entity.getAvatarUrl());
                            helper.setText(R.id.tv_name, entity.getNickName())
                                    .setText(R.id.tv_content, entity.getComment())
                                    .setText(R.id.tv_time, RelativeDateFormat.format(new Date(entity.getCreateTime())));
                            // The reply-target name and its arrow appear only for replies aimed at
                            // another user. TextUtils.isEmpty treats null and "" alike, hiding
                            // both.
                            if (!TextUtils.isEmpty(entity.getToNickName())) {
                                ivArrow.setVisibility(View.VISIBLE);
                                tvToName.setVisibility(View.VISIBLE);
                                tvToName.setText(entity.getToNickName());
                            } else {
                                ivArrow.setVisibility(View.GONE);
                                tvToName.setVisibility(View.GONE);
                            }
                            tvReplyChild.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HomeCommentDialog homeCommentDialog = new HomeCommentDialog(mActivity, new HomeCommentDialog.OnSendClickListener() {
                                        @Override
                                        public void onSendClick(String comment) {
                                            // Reply to a reply: the target id is the child's
                                            // replyId and the kind string is "reply".
                                            MainBo.addReply(comment, entity.getReplyId(), "reply", new NewResultCallBack() {
                                                @Override
                                                public void onResultSuccess(int code, Result result) {
                                                    if (result.isSuccess()) {
                                                        HomeVideoChildCommentEntity entity = result.getObj(HomeVideoChildCommentEntity.class);
                                                        // The returned reply goes to the top of the thread,
                                                        // and the item is flagged expanded with "more"
                                                        // hidden. Notifying the outer adapter then rebinds
                                                        // this row with the grown list.
                                                        childList.add(0,entity);
                                                        item.setMoreVisibility(false);
                                                        item.setChildCommentVisibility(true);
                                                        item.setChildList(childList);
                                                        mAdapter.notifyDataSetChanged();
                                                    } else {
                                                        result.printErrorMsg();
                                                    }
                                                }

                                            });
                                        }
                                    }, "回复 @" + entity.getNickName());
                                    homeCommentDialog.show();
                                }
                            });
                        }
                    };
                    rvComment.setAdapter(adapter);
                }
                tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Loading replies always restarts at page 0, so repeated taps reload the
                        // first page instead of paging forward.
                        replyPage = 0;
                        MainBo.liveOrderChildComment(replyPage, liveOrderId, item.getLiveOrderCommentId(), new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int code, Result result) {
                                if (result.isSuccess()) {
                                    List<HomeVideoChildCommentEntity> child = result.getListObj(HomeVideoChildCommentEntity.class);
                                    item.setMoreVisibility(false);
                                    item.setChildCommentVisibility(true);
                                    // The fetched page replaces any replies shown before,
                                    // including ones added locally.
                                    item.setChildList(child);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    result.printErrorMsg();
                                }
                            }
                        });
                    }
                });
                tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeCommentDialog homeCommentDialog = new HomeCommentDialog(mActivity, new HomeCommentDialog.OnSendClickListener() {
                            @Override
                            public void onSendClick(String comment) {
                                // Reply to the top-level comment: the target id is the comment's
                                // own id and the kind string is "comment".
                                MainBo.addReply(comment, item.getLiveOrderCommentId(), "comment", new NewResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int code, Result result) {
                                        if (result.isSuccess()) {
                                            HomeVideoChildCommentEntity entity = result.getObj(HomeVideoChildCommentEntity.class);
                                            childList.add(0,entity);
                                            // Unlike the child-row path, the "more" flag is left
                                            // unchanged here, so the link stays visible if the
                                            // comment still has unloaded replies.
                                            item.setChildCommentVisibility(true);
                                            item.setChildList(childList);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            result.printErrorMsg();
                                        }
                                    }

                                });
                            }
                        }, "回复 @" + item.getNickName());
                        homeCommentDialog.show();
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);

        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeCommentDialog homeCommentDialog = new HomeCommentDialog(mActivity, new HomeCommentDialog.OnSendClickListener() {
                    @Override
                    public void onSendClick(String comment) {
                        // Posts a new top-level comment on this liveOrderId; on success it is
                        // inserted at index 0 so it shows first.
                        MainBo.videoAddComment(liveOrderId, comment, new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int code, Result result) {
                                if (result.isSuccess()) {
                                    HomeVideoCommentEntity homeVideoCommentEntity = result.getObj(HomeVideoCommentEntity.class);
                                    list.add(0, homeVideoCommentEntity);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    result.printErrorMsg();
                                }
                            }

                        });
                    }
                }, "说说你的想法~");
                homeCommentDialog.show();
            }
        });
    }

    private void initData() {
        // Always loads page 0, then advances commentPage so the next page index is 1.
        commentPage = 0;
        MainBo.liveOrderComment(commentPage, liveOrderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                // The spinner and pull-to-refresh state are settled before checking success, so
                // neither stays active after a failed request.
                waitDialogNoBack.dismiss();
                if (smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh(true);
                }
                if (result.isSuccess()) {
                    list = result.getListObj(HomeVideoCommentEntity.class);
                    // Flags rows with at least one reply so that convert shows the "more" link; a
                    // count of 0 or less hides it.
                    for (HomeVideoCommentEntity entity : list) {
                        if (entity.getAllChildNum() > 0) {
                            entity.setMoreVisibility(true);
                        } else {
                            entity.setMoreVisibility(false);
                        }
                    }
                    mAdapter.setNewData(list);
                    commentPage++;
                } else {
                    result.printErrorMsg();
                }
            }

        });
    }

}
