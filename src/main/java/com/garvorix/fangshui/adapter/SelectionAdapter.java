/*
 * Binds one selection entry: poster details, a title, and a nested vertical list of its
 * QuestionnaireSku sub-items, built with a fresh inner adapter on every bind. Inner share, comment
 * and praise taps are handled here. Share opens a ShareDialog; comment starts QuesCommentActivity
 * with both the outer entry and the tapped sub-item; praise calls MainBo.quesAddClick behind a
 * wait dialog and raises the shown count on success. The outer call tap goes to the owner's
 * item-child listener, and an avatar tap shows the PhotoDialog set through setPhotoDialog.
 */
package com.garvorix.fangshui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.main.QuesCommentActivity;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.entity.QuestionnaireSku;
import com.garvorix.fangshui.entity.SelectionEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.List;

public class SelectionAdapter  extends BaseQuickAdapter<SelectionEntity,BaseViewHolder> {
    /**
     * Both dialogs are shared by every row and replaced with a new instance on each share or
     * praise tap, so these fields hold only the latest one.
     */
    private ShareDialog shareDialog;
    private WaitDialogNoBack waitDialog;

    public void setPhotoDialog(PhotoDialog photoDialog) {
        this.photoDialog = photoDialog;
    }

    private PhotoDialog photoDialog;
    /**
     * Passed in at construction and used as the context for the dialogs, the inner layout manager
     * and started activities.
     */
    private GeekActivity activity;

    public SelectionAdapter(int layoutResId, List<SelectionEntity> data, GeekActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectionEntity item) {

        helper.addOnClickListener(R.id.call);
        ImageView avatar = helper.getView(R.id.avatar);

        //get列表
        RecyclerView mRecyclerView = helper.getView(R.id.recycler_view);

        //取消焦点
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.requestFocus();

        GeekBitmap.display(mContext, avatar, item.getAvatarUrl());
        helper.setText(R.id.name, item.getNickName());
        helper.setText(R.id.mobile, MobileUtil.getHideFourNumberMobile(item.getMobile()));
        helper.setText(R.id.city, item.getCityName());
        helper.setText(R.id.title, item.getTitle());

        List<QuestionnaireSku> list = item.getQuestionnaireSku();

        // A new inner adapter on each bind, so the nested list shows this row's current sub-items.
        // Its convert parameters shadow the outer helper and item.
        BaseQuickAdapter adapter = new BaseQuickAdapter<QuestionnaireSku, BaseViewHolder>(R.layout.item_selection,list) {
            @Override
            protected void convert(BaseViewHolder helper, QuestionnaireSku item) {
                helper.addOnClickListener(R.id.share_layout);
                helper.addOnClickListener(R.id.comment_layout);
                helper.addOnClickListener(R.id.praise_layout);
                // Sub-items are numbered from 1 by their layout position, e.g. the first shows
                // 1.title.
                helper.setText(R.id.sub_title, helper.getLayoutPosition()+1+"."+item.getTitle());
                helper.setText(R.id.comment,"评论"+item.getCommentNum());
                helper.setText(R.id.comment,"评论"+item.getCommentNum());
                helper.setText(R.id.praise,"点赞"+item.getPraiseNum());
            }
        };

        // Defined in the outer convert, so item here is the outer SelectionEntity, while entity is
        // the tapped sub-item.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                QuestionnaireSku entity = (QuestionnaireSku) adapter.getItem(position);
                if(view.getId()==R.id.share_layout){

                    shareDialog = new ShareDialog(activity);
                    shareDialog.setUrl("http://api.example/user/share_app.htm");
                    // The share type is stored in UserCache before the dialog shows.
                    UserCache.putType("user");
                    shareDialog.show();

                }else if(view.getId()==R.id.comment_layout){

                    Intent intent = new Intent(activity, QuesCommentActivity.class);
                    intent.putExtra("DATA", item);
                    intent.putExtra("QuestionnaireSku", entity);
                    activity.startActivity(intent);
                }else if(view.getId()==R.id.praise_layout){
                    // The wait dialog is created per tap and dismissed when the result callback
                    // arrives.
                    waitDialog = new WaitDialogNoBack(activity);
                    waitDialog.show();
                    MainBo.quesAddClick(entity.getId(), new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int code, Result result) {
                            waitDialog.dismiss();
                            if(result.isSuccess()){
                                // On success the count is raised locally, e.g. from 7 to 8, and
                                // the inner list is redrawn without fetching the entry again.
                                entity.setPraiseNum(entity.getPraiseNum()+1);
                                adapter.notifyDataSetChanged();
                            }else {
                                result.printErrorMsg();
                            }
                        }
                    });
                }
            }
        });

        // The layout manager and adapter are set on each bind, replacing whatever a recycled
        // holder's nested list showed before.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(adapter);


        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photoDialog must have been set through setPhotoDialog first, since it is called
                // without a check.
                photoDialog.show(item.getAvatarUrl());
            }
        });
    }
}
