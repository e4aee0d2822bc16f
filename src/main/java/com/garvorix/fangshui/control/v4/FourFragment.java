/*
 * Builds a screen of six navigation shortcuts and two image banners. After the layout is inflated,
 * initView wires one shared listener to the shortcuts and requests ad lists 4 and 5, one per
 * banner. Each result callback fills its own banner and makes a tap open ImageviewPageActivity
 * with every picture of that banner and the tapped index. Unlike the share-dialog variant, every
 * shortcut here only starts an activity.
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
import com.garvorix.fangshui.control.auth.AuthCenterActivity;
import com.garvorix.fangshui.control.center.StandardCenterActivity;
import com.garvorix.fangshui.control.v4.finance.FinanceListActivity;
import com.garvorix.fangshui.control.v4.freeProgram.FreeProgramListActivity;
import com.garvorix.fangshui.control.v4.video.VideoListActivity;
import com.garvorix.fangshui.control.v4.videoorder.VideoOrderListActivity;
import com.garvorix.fangshui.entity.BannerEntity;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.youth.banner.Banner;
import com.youth.banner.GlideImageLoader;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class FourFragment extends GeekFragment {
    @FindViewById(id = R.id.banner1)
    private Banner banner1;
    @FindViewById(id = R.id.banner2)
    private Banner banner2;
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
     * Compares the clicked view by reference with each bound field, so each of the six views maps
     * to exactly one activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == textTv1) {
                startActivity(new Intent(mActivity, AuthCenterActivity.class));
            } else if (v == textTv2) {
                startActivity(new Intent(mActivity, StandardCenterActivity.class));
            } else if (v == textTv3) {
                startActivity(new Intent(mActivity, FreeProgramListActivity.class));
            } else if (v == textTv4) {
                startActivity(new Intent(mActivity, VideoOrderListActivity.class));
            } else if (v == textTv5) {
                startActivity(new Intent(mActivity, FinanceListActivity.class));
            } else if (v == textTv6) {
                startActivity(new Intent(mActivity, VideoListActivity.class));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setContentView comes first because initView dereferences the annotated view fields.
        View view = setContentView(inflater, R.layout.fragment_four, container, false);
        initView();
        return view;
    }

    private void initView() {
        textTv1.setOnClickListener(clickListener);
        textTv2.setOnClickListener(clickListener);
        textTv3.setOnClickListener(clickListener);
        textTv4.setOnClickListener(clickListener);
        textTv5.setOnClickListener(clickListener);
        textTv6.setOnClickListener(clickListener);

        // The two requests are independent because each callback writes only its own banner.
        initBanner1();
        initBanner2();
    }

    /**
     * Asks for ad list 4. A successful result configures and starts banner1, and a failure only
     * prints the error message, so banner1 stays empty.
     */
    private void initBanner1() {
        MainBo.getAdList(4, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestId, Result result) {
                if (result.isSuccess()) {
                    final List<BannerEntity> list = result.getListObj(BannerEntity.class);
                    final List<String> picList = new ArrayList<>();
                    // Keeps the server order, so the index a banner reports matches the same
                    // picture in picList. With no entries the loop adds nothing and the banner
                    // receives an empty list.
                    for (int i = 0; i < list.size(); i++) {
                        picList.add(list.get(i).getPic());
                    }
                    banner1.setImages(picList);
                    banner1.setDelayTime(2000);
                    banner1.setImageLoader(new GlideImageLoader());
                    // The viewer gets the full picture list as JSON under PICLIST plus the
                    // position under INDEX. For example, a tap on the first of four slides sends
                    // INDEX 0 and all four pictures.
                    banner1.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                            intent.putExtra("PICLIST", JSONUtil.toString(picList));
                            intent.putExtra("INDEX", position);
                            mActivity.startActivity(intent);
                        }
                    });
                    // Called after images, delay, loader and click listener are set, so rotation
                    // begins fully configured.
                    banner1.start();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Mirrors initBanner1 for ad list 5 and banner2. Both must be edited together if the slide or
     * click handling changes.
     */
    private void initBanner2() {
        MainBo.getAdList(5, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestId, Result result) {
                if (result.isSuccess()) {
                    final List<BannerEntity> list = result.getListObj(BannerEntity.class);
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
