/*
 * Binds each BannerEntity into a preview row with the poster's avatar, name, masked mobile, city,
 * publish date, display days, picture, title and a remark that can be expanded or collapsed. The
 * expand state is kept in a SparseArray keyed by the numeric item id, so recycled rows restore it.
 * An item that was never measured gets a one-shot pre-draw check of its line count. The call
 * button opens the dialer, and tapping the avatar or picture shows it in the PhotoDialog supplied
 * through setPhotoDialog.
 */
package com.garvorix.fangshui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.dialog.PhotoDialog;
import com.garvorix.fangshui.entity.BannerEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.List;

/**
 * 预览
 */

public class AdvestOneAdapter extends BaseQuickAdapter<BannerEntity,BaseViewHolder> {

    private final int MAX_LINE_COUNT = 2;
    private final int STATE_UNKNOW = -1;
    private final int STATE_NOT_OVERFLOW = 1;
    private final int STATE_COLLAPSED = 2;
    private final int STATE_EXPANDED = 3;

    /**
     * Holds one STATE_ code for each parsed item id for the life of the adapter. Ids with no entry
     * read as STATE_UNKNOW.
     */
    private SparseArray<Integer> mTextStateList;

    public AdvestOneAdapter(int layoutResId, List<BannerEntity> data) {
        super(layoutResId, data);
        mTextStateList = new SparseArray<>();
    }

    private PhotoDialog photoDialog;

    public void setPhotoDialog(PhotoDialog photoDialog) {
        this.photoDialog = photoDialog;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BannerEntity item) {

        final CircleImageView avatar = (CircleImageView) helper.getView(R.id.avatar);
        TextView name = (TextView) helper.getView(R.id.name);
        TextView mobile = (TextView) helper.getView(R.id.mobile);
        TextView city = (TextView) helper.getView(R.id.city);
        TextView call = (TextView) helper.getView(R.id.call);
        TextView date = (TextView) helper.getView(R.id.date);
        TextView day = (TextView) helper.getView(R.id.day);
        ImageView image_view = (ImageView) helper.getView(R.id.image_view);
        TextView title = (TextView) helper.getView(R.id.title);
        TextView content = (TextView) helper.getView(R.id.content);
        TextView extend = (TextView) helper.getView(R.id.extend);

        // The item id must parse as an int, or binding and the toggle click throw
        // NumberFormatException.
        int state = mTextStateList.get(Integer.parseInt(item.getId()), STATE_UNKNOW);

        switch (state) {
            case STATE_UNKNOW:
                // The remark is measured just before drawing, once layout has given it a line
                // count.
                content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener at once keeps the check to a single pass for each
                        // bind.
                        content.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Example: a remark laid out over 4 lines exceeds 2, so it collapses to 2
                        // lines with "全文" and is stored as collapsed. A 1-line remark hides the
                        // toggle and is stored as not overflowing.
                        if (content.getLineCount() > MAX_LINE_COUNT) {
                            //设置最大显示行数
                            content.setMaxLines(MAX_LINE_COUNT);
                            //设置展开收起可见并显示对应文字
                            extend.setVisibility(View.VISIBLE);
                            extend.setText("全文");
                            //设置初始状态为收起
                            mTextStateList.put(Integer.parseInt(item.getId()), STATE_COLLAPSED);
                        } else {
                            //设置点击收起展开不可见
                            extend.setVisibility(View.GONE);
                            //设置当前状态为无需展开收起
                            mTextStateList.put(Integer.parseInt(item.getId()), STATE_NOT_OVERFLOW);
                        }
                        return true;
                    }
                });
                // Unlimited lines come before setText so the measurement is not capped by a limit
                // left on a recycled row.
                content.setMaxLines(Integer.MAX_VALUE);
                content.setText(item.getRemark());
                break;
            case STATE_NOT_OVERFLOW:
                extend.setVisibility(View.GONE);
                content.setText(item.getRemark());
                break;
            case STATE_COLLAPSED:
                content.setMaxLines(MAX_LINE_COUNT);
                extend.setVisibility(View.VISIBLE);
                extend.setText("全文");
                content.setText(item.getRemark());
                break;
            case STATE_EXPANDED:
                content.setMaxLines(Integer.MAX_VALUE);
                extend.setVisibility(View.VISIBLE);
                extend.setText("收起");
                content.setText(item.getRemark());
                break;
        }
        // The click reads the state again because it may have been stored by the pre-draw pass
        // after this bind. Only collapsed and expanded items change on a click.
        extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int state = mTextStateList.get(Integer.parseInt(item.getId()), STATE_UNKNOW);
                if (state == STATE_COLLAPSED) {
                    content.setMaxLines(Integer.MAX_VALUE);
                    extend.setText("收起");
                    //记录当前的状态为展开
                    mTextStateList.put(Integer.parseInt(item.getId()), STATE_EXPANDED);
                } else if (state == STATE_EXPANDED) {
                    content.setMaxLines(MAX_LINE_COUNT);
                    extend.setText("全文");
                    //记录当前的状态为收起
                    mTextStateList.put(Integer.parseInt(item.getId()), STATE_COLLAPSED);
                }
            }
        });



        final String avatarUrl = item.getAvatarUrl();
        // An empty or null avatar URL falls back to the launcher icon; otherwise the image is
        // loaded by URL.
        if (TextUtils.isEmpty(avatarUrl))
            avatar.setImageResource(R.mipmap.ic_launcher_round);
        else GeekBitmap.display(mContext,avatar,avatarUrl);

        name.setText(item.getNickName());
        mobile.setText(MobileUtil.getHideFourNumberMobile(item.getMobile()));
        city.setText(item.getCityName());
        // The create time is formatted by TimeUtil after a fixed label.
        date.setText("发布日期："+ TimeUtil.getDateToStringss(item.getCreateTime()));
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMobile()));
                mContext.startActivity(intent);
            }
        });
        GeekBitmap.display(mContext, image_view, item.getPic());
        title.setText(item.getTitle());
        day.setText("公示天数："+item.getDayCount()+"天");

        // photoDialog must be set through setPhotoDialog before the avatar or picture is tapped.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.show(avatarUrl);
            }
        });
        image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.show(item.getPic());
            }
        });
    }
}
