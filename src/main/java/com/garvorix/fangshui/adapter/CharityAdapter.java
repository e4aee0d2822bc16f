/*
 * Binds charity entries to list rows: avatar, nickname, masked mobile, city, company, posting
 * date, validity in years, a dial button, and a body text that folds to two lines. The fold state
 * of each entry is kept in a SparseArray keyed by the entry's numeric id. Only the first bind of
 * an id measures the text, through a one-shot pre-draw listener. Later binds, including a recycled
 * row rebinding, reapply the stored state, and clicks on the expand link read and update the same
 * map.
 */
package com.garvorix.fangshui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.entity.WelfareEntity;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.List;

public class CharityAdapter extends BaseQuickAdapter<WelfareEntity, BaseViewHolder> {



    public CharityAdapter(int layoutResId, List<WelfareEntity> data) {
        super(layoutResId, data);
        mTextStateList.clear();
    }

    private final int MAX_LINE_COUNT = 2;   //最大显示行数

    private final int STATE_UNKNOW = -1;              //未知状态
    private final int STATE_NOT_OVERFLOW = 1; //文本行数未超过最大显示行数
    private final int STATE_COLLAPSED = 2;    //文本折叠，显示全文
    private final int STATE_EXPANDED = 3;     //文本展开，点击收起

    /**
     * Maps an entry id to one of the STATE_ constants. Ids never measured are absent and read back
     * as STATE_UNKNOW through the default argument of get. The map belongs to the adapter, so it
     * outlives any single row view.
     */
    private SparseArray<Integer> mTextStateList = new SparseArray<>(); //存储状态

    @Override
    protected void convert(BaseViewHolder holder, final WelfareEntity item) {

        CircleImageView avatar = holder.getView(R.id.avatar);
        TextView nameTv = holder.getView(R.id.name);
        TextView mobileTv = holder.getView(R.id.mobile);
        TextView cityTv = holder.getView(R.id.city);

        TextView callTv = holder.getView(R.id.callbtn);
        TextView companyTv= holder.getView(R.id.company_name);
        final TextView contentTv = holder.getView(R.id.content);

        TextView timeTv = holder.getView(R.id.time);
        TextView dayTv = holder.getView(R.id.day);

        holder.addOnClickListener(R.id.avatar);

        final TextView extendTv = holder.getView(R.id.extend);

        // The id must parse as an int, or parseInt throws and the bind fails.
        int state = mTextStateList.get(Integer.parseInt(item.getId()), STATE_UNKNOW);

        if (state == STATE_UNKNOW) {
            // Lifting the limit first lets getLineCount in the pre-draw callback report the full
            // wrapped count, not a count clipped by the limit a recycled row carried over.
            contentTv.setMaxLines(Integer.MAX_VALUE);

            contentTv.setText(item.getContent());

            // The line count is known only after layout, so the check waits for the next pre-draw
            // pass. Example: text that wraps to 5 lines gives 5 > 2, so the body is clipped to 2
            // lines, the link shows 全文 and the id is stored as collapsed. A 2-line text is stored
            // as not-overflow and the link is hidden.
            contentTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //获取文字行数，与最大显示行数比较
                    if (contentTv.getLineCount() > MAX_LINE_COUNT) {
                        contentTv.setMaxLines(MAX_LINE_COUNT);

                        extendTv.setVisibility(View.VISIBLE);
                        extendTv.setText("全文");

                        mTextStateList.put(Integer.parseInt(item.getId()), STATE_COLLAPSED);
                    } else {
                        extendTv.setVisibility(View.GONE);

                        mTextStateList.put(Integer.parseInt(item.getId()), STATE_NOT_OVERFLOW);
                    }
                    // Removing the listener limits the check to one frame, and returning true lets
                    // that frame draw.
                    contentTv.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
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
                // The state is read again at click time because the pre-draw check may have
                // written it after this listener was set. Only collapsed and expanded toggle; in
                // any other state the click does nothing.
                int state = mTextStateList.get(Integer.parseInt(item.getId()), STATE_UNKNOW);
                if (state == STATE_COLLAPSED) {
                    contentTv.setMaxLines(Integer.MAX_VALUE);
                    extendTv.setText("收起");

                    mTextStateList.put(Integer.parseInt(item.getId()), STATE_EXPANDED);
                } else if (state == STATE_EXPANDED) {
                    contentTv.setMaxLines(MAX_LINE_COUNT);
                    extendTv.setText("全文");

                    mTextStateList.put(Integer.parseInt(item.getId()), STATE_COLLAPSED);
                }
            }
        });






        String url = item.getAvatarUrl();
        // An empty or null URL shows the launcher icon, so the row does not keep the picture from
        // its previous binding.
        if(TextUtils.isEmpty(url)){
            avatar.setImageResource(R.mipmap.ic_launcher_round);
        }else{
            GeekBitmap.display(mContext, avatar, url);
        }


        nameTv.setText(item.getNickName());
        mobileTv.setText(item.getMobile());
        cityTv.setText(item.getCityName());

        companyTv.setText("乐助单位："+item.getCompanyName());
        cityTv.setText(item.getCityName());
        timeTv.setText("公示日期："+ TimeUtil.getDateToStringOrder(item.getCreateTime()));

        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the full, unmasked number filled in, and the
                // user places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMobile()));
                mContext.startActivity(intent);
            }
        });

        // Overwrites the raw number set earlier with the masked form, so the row shows the masked
        // number while the dial button still uses the full one.
        mobileTv.setText(MobileUtil.getHideFourNumberMobile(item.getMobile()));

        dayTv.setText("有效期："+item.getYearCount()+"年");
    }
}
