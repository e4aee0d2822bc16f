/*
 * Lists seven secondary entries, each a title with an icon taken from two position-indexed arrays,
 * inflated from the same row layout the main grid uses. Each view holder installs one click
 * listener that reads the displayed title and matches it against seven strings. Six of them start
 * an activity. The last stores a user type and then shows a ShareDialog that the constructor built
 * once with a fixed URL.
 */
package com.garvorix.fangshui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.manggeek.android.geek.GeekActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.center.StandardCenterActivity;
import com.garvorix.fangshui.control.mine.InfoActivity;
import com.garvorix.fangshui.control.v4.cost.CostListActivity;
import com.garvorix.fangshui.control.v4.pay.PlatformPayActivity;
import com.garvorix.fangshui.control.v4.tender.TenderListActivity;
import com.garvorix.fangshui.control.v4.video.VideoListActivity;
import com.garvorix.fangshui.dialog.ShareDialog;

public class MoreAdapter extends RecyclerView.Adapter {
    /**
     * The row count comes from this array, and each title here also appears once in the click
     * chain, so the two must be edited together.
     */
    private String[] titleList = {"防水招标", "视频培训", "标准中心", "平台资费", "造价信息", "个人设置", "邀请好友"};

    /**
     * Paired by index with titleList and of the same length, seven; position 6, for example, binds
     * 邀请好友 with icon_main27.
     */
    private int[] resIconList = {R.mipmap.icon_main21, R.mipmap.icon_main22, R.mipmap.icon_main23, R.mipmap.icon_main24
            , R.mipmap.icon_main25, R.mipmap.icon_main26, R.mipmap.icon_main27};

    private ShareDialog shareDialog;
    private GeekActivity mActivity;

    public MoreAdapter(GeekActivity activity) {
        mActivity = activity;
        shareDialog = new ShareDialog(activity);
        shareDialog.setUrl("http://api.app.example/user/share_fangshui.htm");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_main_adapter_list, parent, false);
        return new MoreAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MoreAdapter.ViewHolder.
        MoreAdapter.ViewHolder vh = (MoreAdapter.ViewHolder) holder;
        vh.titleTv.setText(titleList[position]);
        vh.iconIv.setImageResource(resIconList[position]);
    }

    @Override
    public int getItemCount() {
        return titleList.length;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconIv;
        public TextView titleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon);
            titleTv = itemView.findViewById(R.id.title);

            // The target screen is chosen by the shown title
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so a recycled holder dispatches on whatever title it was
                    // last bound to; text that matches no branch is ignored.
                    String title = titleTv.getText().toString();
                    if (title.equalsIgnoreCase("防水招标")) {
                        mActivity.startActivity(new Intent(mActivity, TenderListActivity.class));
                    } else if (title.equalsIgnoreCase("视频培训")) {
                        mActivity.startActivity(new Intent(mActivity, VideoListActivity.class));
                    } else if (title.equalsIgnoreCase("标准中心")) {
                        mActivity.startActivity(new Intent(mActivity, StandardCenterActivity.class));
                    } else if (title.equalsIgnoreCase("平台资费")) {
                        mActivity.startActivity(new Intent(mActivity, PlatformPayActivity.class));
                    } else if (title.equalsIgnoreCase("造价信息")) {
                        mActivity.startActivity(new Intent(mActivity, CostListActivity.class));
                    } else if (title.equalsIgnoreCase("个人设置")) {
                        mActivity.startActivity(new Intent(mActivity, InfoActivity.class));
                    } else if (title.equalsIgnoreCase("邀请好友")) {
                        // Stores the type first, then opens the shared dialog created in the
                        // constructor.
                        UserCache.putType("user");
                        shareDialog.show();
                    }
                }
            });
        }
    }
}
