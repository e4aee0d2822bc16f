/*
 * Shows a page of six entry views and two ad banners. onCreateView inflates the layout and calls
 * initView. initView gives all six views one shared click listener and starts two ad requests, for
 * lists 2 and 3, whose callbacks each fill one banner. The listener tells the views apart by
 * reference and opens a different activity for each one. A banner tap opens a picture viewer for
 * that banner's own pictures.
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
import com.garvorix.fangshui.control.mine.addPeople.AddPeopleActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.FoundJobListActivity;
import com.garvorix.fangshui.control.mine.surplusMarket.SurplusMarketActivity;
import com.garvorix.fangshui.control.shortcut.HireListActivity;
import com.garvorix.fangshui.control.v4.advest.AdvestListActivity;
import com.garvorix.fangshui.control.v4.business.BusinessListActivity;
import com.garvorix.fangshui.entity.BannerEntity;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.youth.banner.Banner;
import com.youth.banner.GlideImageLoader;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class ThreeFragment extends GeekFragment {

    /**
     * clickListener compares the clicked view against these six references, so each one is bound
     * to a distinct view from the layout.
     */
    @FindViewById(id = R.id.text_view1)
    private View textTv1;
    @FindViewById(id = R.id.text_view2)
    private View textTv2;
    @FindViewById(id = R.id.text_view3)
    private View textTv3;
    @FindViewById(id = R.id.text_view4)
    private View textTv4;
    @FindViewById(id = R.id.text_view5)
    private View textTv5;
    @FindViewById(id = R.id.text_view6)
    private View textTv6;
    /**
     * Both banners stay empty until their ad request succeeds, and they are filled independently
     * by initBanner1 and initBanner2.
     */
    @FindViewById(id = R.id.banner1)
    private Banner banner1;
    @FindViewById(id = R.id.banner2)
    private Banner banner2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = setContentView(inflater , R.layout.fragment_three, container, false);
        initView();
        return v;
    }

    private void initView(){
        // All six views share the same listener instance rather than each getting its own.
        textTv1.setOnClickListener(clickListener);
        textTv2.setOnClickListener(clickListener);
        textTv3.setOnClickListener(clickListener);
        textTv4.setOnClickListener(clickListener);
        textTv5.setOnClickListener(clickListener);
        textTv6.setOnClickListener(clickListener);
        // The two banner requests run independently, so either may finish first. A failure only
        // prints the error and leaves that banner empty.
        initBanner1();
        initBanner2();
    }


    private void initBanner1() {
        // Ad list 2 feeds the first banner. Picture URLs are collected in list order, so the
        // viewer index matches the slide position; for example, tapping the third slide sends
        // INDEX 2, with the full list as a JSON string in PICLIST.
        MainBo.getAdList(2, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int actionId, Result result) {
                if (result.isSuccess()) {
                    List<BannerEntity> list = result.getListObj(BannerEntity.class);
                    // 图片
                    List<String> picList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        picList.add(list.get(i).getPic());
                    }
                    banner1.setImages(picList);
                    // Slides change every 2000 ms, and images load through GlideImageLoader.
                    // start() is called last, after the images, delay, loader and click listener
                    // are all set.
                    banner1.setDelayTime(2000);
                    //设置图片加载器
                    banner1.setImageLoader(new GlideImageLoader());
                    //设置点击监听
                    banner1.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                            intent.putExtra("PICLIST", JSONUtil.toString(picList));
                            intent.putExtra("INDEX", position);
                            mActivity.startActivity(intent);
                        }
                    });
                    banner1.start();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initBanner2() {
        // Follows the same flow as initBanner1, but uses ad list 3 and banner2, with the same 2000
        // ms interval and the same picture viewer on tap.
        MainBo.getAdList(3, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int actionId, Result result) {
                if (result.isSuccess()) {
                    List<BannerEntity> list = result.getListObj(BannerEntity.class);
                    // 图片
                    List<String> picList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        picList.add(list.get(i).getPic());
                    }
                    banner2.setImages(picList);
                    banner2.setDelayTime(2000);
                    //设置图片加载器
                    banner2.setImageLoader(new GlideImageLoader());
                    //设置点击监听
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


    /**
     * Compares the clicked view by identity with each field in turn and starts the matching
     * screen; a view that is not one of the six does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == textTv1) {
                startActivity(new Intent(mActivity, AddPeopleActivity.class));
            } else if (v == textTv2) {
                startActivity(new Intent(mActivity, BusinessListActivity.class));
            } else if (v == textTv3) {
                startActivity(new Intent(mActivity, SurplusMarketActivity.class));
            } else if (v == textTv4) {
                startActivity(new Intent(mActivity, HireListActivity.class));
            } else if (v == textTv5) {
                startActivity(new Intent(mActivity, AdvestListActivity.class));
            } else if (v == textTv6) {
                startActivity(new Intent(mActivity, FoundJobListActivity.class));
            }
        }
    };
}
