/*
 * Shows a fixed set of home-screen entries, each a title with an icon, and opens the matching
 * screen when an entry is tapped. The entries come from two parallel arrays indexed by adapter
 * position, and the row count is the title array's length. Each view holder installs one click
 * listener when it is created. On a tap, the listener reads the title currently shown and walks an
 * if-else chain of title strings to pick the activity to start. One ShareDialog, built in the
 * constructor with a fixed share URL, serves every row.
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
import com.garvorix.fangshui.control.auth.AuthCenterActivity;
import com.garvorix.fangshui.control.center.RecommendActivity;
import com.garvorix.fangshui.control.center.StandardCenterActivity;
import com.garvorix.fangshui.control.main.InterConnectActivity;
import com.garvorix.fangshui.control.main.MoreActivity;
import com.garvorix.fangshui.control.main.WaterHometownActivity;
import com.garvorix.fangshui.control.mine.InfoActivity;
import com.garvorix.fangshui.control.mine.addPeople.AddPeopleActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.FoundJobListActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.SurplusMarketActivity;
import com.garvorix.fangshui.control.shortcut.ForumListActivity;
import com.garvorix.fangshui.control.shortcut.HireListActivity;
import com.garvorix.fangshui.control.v4.advest.AdvestListActivity;
import com.garvorix.fangshui.control.v4.business.BusinessListActivity;
import com.garvorix.fangshui.control.v4.charity.CharityListActivity;
import com.garvorix.fangshui.control.v4.cost.CostListActivity;
import com.garvorix.fangshui.control.v4.finance.FinanceListActivity;
import com.garvorix.fangshui.control.v4.freeProgram.FreeProgramListActivity;
import com.garvorix.fangshui.control.v4.order.OrderListActivity;
import com.garvorix.fangshui.control.v4.pay.PlatformPayActivity;
import com.garvorix.fangshui.control.v4.quote.QuoteListActivity;
import com.garvorix.fangshui.control.v4.repair.RepairListActivity;
import com.garvorix.fangshui.control.v4.survey.SurveyListActivity;
import com.garvorix.fangshui.control.v4.tender.TenderListActivity;
import com.garvorix.fangshui.control.v4.video.VideoListActivity;
import com.garvorix.fangshui.control.v4.videoorder.VideoOrderListActivity;
import com.garvorix.fangshui.control.v4.warranty.WarrantyListActivity;
import com.garvorix.fangshui.dialog.ShareDialog;

public class MainAdapter extends RecyclerView.Adapter {
    /**
     * Entry titles in display order. Each title is also the key the click handler matches, so
     * renaming a title here without changing the same string in the click chain leaves that entry
     * doing nothing when tapped.
     */
    private String[] titleList = {"千城万店", "商家入驻", "防水师傅", "方案共享", "防水学院", "其他师傅", "防水贴吧", "标准中心",
            "保修公示", "公益慈善"};

    /**
     * Icons paired by index with titleList, so index 4 gives the title 防水学院 with icon_main1. This
     * array must hold at least as many entries as titleList, because getItemCount uses titleList's
     * length and onBindViewHolder indexes this array with the same position.
     */
    private int[] resIconList = {R.mipmap.icon_main2, R.mipmap.icon_main3, R.mipmap.icon_main4, R.mipmap.icon_main11,
            R.mipmap.icon_main1, R.mipmap.icon_main34, R.mipmap.icon_main15, R.mipmap.icon_main23, R.mipmap.icon_main14,
            R.mipmap.icon_main18};

    /**
     * Created once per adapter rather than on each tap, so every invite tap reuses the same dialog
     * and its preset URL.
     */
    private ShareDialog shareDialog;
    /**
     * Serves both as the inflation context and as the launcher for every target activity.
     */
    private GeekActivity mActivity;

    public MainAdapter(GeekActivity activity) {
        mActivity = activity;
        shareDialog = new ShareDialog(activity);
        shareDialog.setUrl("http://api.app.example/user/share_fangshui.htm");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the item layout's params are resolved against it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_main_adapter_list, parent, false);
        return new MainAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MainAdapter.ViewHolder.
        MainAdapter.ViewHolder vh = (MainAdapter.ViewHolder) holder;
        vh.titleTv.setText(titleList[position]);
        vh.iconIv.setImageResource(resIconList[position]);
    }

    @Override
    public int getItemCount() {
        // Ten rows, one per title; resIconList is not consulted for the count.
        return titleList.length;
    }

    /**
     * Declared as an inner, non-static class so its listener can reach the enclosing adapter's
     * mActivity and shareDialog.
     */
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
                    // Reading the text at tap time, rather than capturing a position in the
                    // constructor, keeps the listener correct after the row is recycled and
                    // rebound to another title. For these titles equalsIgnoreCase works as plain
                    // equality, since the characters have no case. A title that matches no branch
                    // falls through and does nothing.
                    String title = titleTv.getText().toString();
                    if ("防水学院".equalsIgnoreCase(title)) {
                        // Example: tapping the row bound at position 4 reads 防水学院 and starts
                        // InterConnectActivity.
                        mActivity.startActivity(new Intent(mActivity, InterConnectActivity.class));
                    } else if ("千城万店".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, AuthCenterActivity.class));
                    } else if ("商家入驻".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, BusinessListActivity.class));
                    } else if ("防水师傅".equalsIgnoreCase(title)) {
                        // Two entries open the same AddPeopleActivity and differ only in the FROM
                        // extra, "water" here and "other" below.
                        Intent intent = new Intent(mActivity, AddPeopleActivity.class);
                        intent.putExtra("FROM", "water");
                        mActivity.startActivity(intent);
                    } else if ("其他师傅".equalsIgnoreCase(title)) {
                        Intent intent = new Intent(mActivity, AddPeopleActivity.class);
                        intent.putExtra("FROM", "other");
                        mActivity.startActivity(intent);
                    } else if ("防水之乡".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, WaterHometownActivity.class));
                    } else if ("个人设置".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, InfoActivity.class));
                    } else if ("邀请好友".equalsIgnoreCase(title)) {
                        // The type is stored before the dialog is shown, so it is already in place
                        // once the dialog opens.
                        UserCache.putType("user");
                        shareDialog.show();
                    } else if ("自拍报修".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, RepairListActivity.class));
                    } else if ("高端定制".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, SurveyListActivity.class));
                    } else if ("分项报价".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, QuoteListActivity.class));
                    } else if ("防水贴吧".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, ForumListActivity.class));
                    } else if ("防水招标".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, TenderListActivity.class));
                    } else if ("下单接单".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, OrderListActivity.class));
                    } else if ("快捷招人".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, HireListActivity.class));
                    } else if ("空闲找活".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, FoundJobListActivity.class));
                    } else if ("现货尾货".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, SurplusMarketActivity.class));
                    } else if ("视频下单".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, VideoOrderListActivity.class));
                    } else if ("业务推荐".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, RecommendActivity.class));
                    } else if ("广告公告".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, AdvestListActivity.class));
                    } else if ("标准中心".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, StandardCenterActivity.class));
                    } else if ("方案共享".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, FreeProgramListActivity.class));
                    } else if ("联系我们".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, FinanceListActivity.class));
                    } else if ("视频培训".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, VideoListActivity.class));
                    } else if ("造价信息".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, CostListActivity.class));
                    } else if ("平台资费".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, PlatformPayActivity.class));
                    } else if ("公益慈善".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, CharityListActivity.class));
                    } else if ("保修公示".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, WarrantyListActivity.class));
                    } else if ("更多".equalsIgnoreCase(title)) {
                        mActivity.startActivity(new Intent(mActivity, MoreActivity.class));
                    }
                }
            });
        }
    }
}
