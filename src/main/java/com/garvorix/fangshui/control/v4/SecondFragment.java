/*
 * Shows a grid of shortcut tiles and two image banners. onCreateView inflates the layout and calls
 * initView, which attaches one shared click listener to all eight tiles and starts both banner
 * requests. The listener tells tiles apart by comparing view references and starts the matching
 * list activity. Each banner callback turns the returned entries into a list of picture URLs,
 * configures its Banner, and opens ImageviewPageActivity at the tapped position.
 */
package com.garvorix.fangshui.control.v4;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.main.WaterHometownActivity;
import com.garvorix.fangshui.control.shortcut.ForumListActivity;
import com.garvorix.fangshui.control.v4.cost.CostListActivity;
import com.garvorix.fangshui.control.v4.order.OrderListActivity;
import com.garvorix.fangshui.control.v4.repair.RepairListActivity;
import com.garvorix.fangshui.control.v4.survey.SurveyListActivity;
import com.garvorix.fangshui.control.v4.tender.TenderListActivity;
import com.garvorix.fangshui.control.v4.warranty.WarrantyListActivity;
import com.garvorix.fangshui.entity.BannerEntity;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.youth.banner.Banner;
import com.youth.banner.GlideImageLoader;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class SecondFragment extends GeekFragment {

	/**
	 * The eight shortcut tiles, each mapped to one activity in clickListener.
	 */
	@FindViewById(id=R.id.repair)
	private View repairTv;
	@FindViewById(id=R.id.survey)
	private View surveyTv;
	@FindViewById(id=R.id.warranty)
	private View warrantyTv;
	@FindViewById(id=R.id.forum)
	private View forumTv;
	@FindViewById(id=R.id.order)
	private View orderTv;
    @FindViewById(id=R.id.tender)
	private View tenderTv;
    @FindViewById(id=R.id.cost)
    private View costTv;
    @FindViewById(id=R.id.quote)
    private View quoteTv;
	/**
	 * Built when the fragment is constructed but only attached in initView, after the views exist;
	 * it compares by reference against the bound fields, and a view matching none of them does
	 * nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == SecondFragment.this.repairTv){
				SecondFragment.this.startActivity(new Intent(mActivity,  RepairListActivity.class));
			}else if(v == SecondFragment.this.surveyTv){
				SecondFragment.this.startActivity(new Intent(mActivity, SurveyListActivity.class));
			}else if(v ==  SecondFragment.this.warrantyTv){
				SecondFragment.this.startActivity(new Intent(mActivity, WarrantyListActivity.class));
			}else if(v == SecondFragment.this.forumTv ){
				SecondFragment.this.startActivity(new Intent(mActivity, ForumListActivity.class));
			}else if(v == SecondFragment.this.orderTv){
				// This OrderListActivity is the one in the v4.order package, not the shop order
				// list used elsewhere.
				SecondFragment.this.startActivity(new Intent(mActivity, OrderListActivity.class));
			}else if(v == SecondFragment.this.tenderTv){
				SecondFragment.this.startActivity(new Intent(mActivity, TenderListActivity.class));
			}else if(v == SecondFragment.this.costTv){
				SecondFragment.this.startActivity(new Intent(mActivity, CostListActivity.class));
			}else if(v == SecondFragment.this.quoteTv){
				SecondFragment.this.startActivity(new Intent(mActivity, WaterHometownActivity.class));
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = this.setContentView(inflater, R.layout.fragment_second, container, false);
		this.initView();
		return view;
	}
	
	private void initView(){
		this.repairTv.setOnClickListener(this.clickListener);
		this.surveyTv.setOnClickListener(this.clickListener);
		this.warrantyTv.setOnClickListener(this.clickListener);
		this.forumTv.setOnClickListener(this.clickListener);
		this.orderTv.setOnClickListener(this.clickListener);
		this.tenderTv.setOnClickListener(this.clickListener);
		this.costTv.setOnClickListener(this.clickListener);
		this.quoteTv.setOnClickListener(this.clickListener);

        // Both banners are requested once per view creation; each callback fills only its own
        // Banner, so one failing leaves the other unaffected.
        this.initBanner1();
        this.initBanner2();

	}

    @FindViewById(id = R.id.banner1)
    private Banner banner1;
	/**
	 * 第1个banner
	 */
    private void initBanner1() {
		// Requests the ad list with argument 0 for the first banner; initBanner2 uses 1 for the
		// second.
		MainBo.getAdList(0, new NewResultCallBack() {

			@Override
			public void onResultSuccess(int code, Result result) {
				if (result.isSuccess()) {
					List<BannerEntity> list = result.getListObj(BannerEntity.class);
					// Declared final because the click listener below captures it, and its order
					// matches the banner positions passed to OnBannerClick.
					final List<String> picList = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
                    picList.add(list.get(i).getPic());
					}
					banner1.setImages(picList);
					// Slides advance every 2000 milliseconds, and images are loaded through
					// GlideImageLoader.
					banner1.setDelayTime(2000);
					banner1.setImageLoader(new GlideImageLoader());
					banner1.setOnBannerListener(new OnBannerListener() {
						@Override
						public void OnBannerClick(int position) {
							// The full picture list goes as JSON under PICLIST and the tapped
							// position under INDEX, so both banners open the viewer the same way.
							Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
							intent.putExtra("PICLIST", JSONUtil.toString(picList));
							intent.putExtra("INDEX", position);
							mActivity.startActivity(intent);
						}
					});
					banner1.start();
				} else {
                    // On failure the error is printed and the banner is left unconfigured and not
                    // started.
                    result.printErrorMsg();
                }
			}
		});
	}

    @FindViewById(id = R.id.banner2)
    private Banner banner2;
	/**
	 * 第2个banner
	 */
    private void initBanner2() {
		// Same steps as initBanner1, with argument 1 and banner2 instead.
		MainBo.getAdList(1, new NewResultCallBack() {

			@Override
			public void onResultSuccess(int code, Result result) {
				if (result.isSuccess()) {
					List<BannerEntity> list = result.getListObj(BannerEntity.class);
					final List<String> picList = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
                    picList.add(list.get(i).getPic());
					}
					banner2.setImages(picList);
					banner2.setDelayTime(2000);
					banner2.setImageLoader(new GlideImageLoader());
					banner2.setOnBannerListener(new OnBannerListener() {
						@Override
						public void OnBannerClick(int position) {
							Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
							intent.putExtra("PICLIST", JSONUtil.toString(picList));
							intent.putExtra("INDEX", position);
							mActivity.startActivity(intent);
						}
					});
					banner2.start();
				} else {
                    result.printErrorMsg();
                }
			}
		});
	}
}
