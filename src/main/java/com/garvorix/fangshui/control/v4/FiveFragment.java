/*
 * Builds a screen of six shortcut views and two auto-rotating image banners. onCreateView inflates
 * the layout, then initView creates the share dialog, attaches one shared click listener to all
 * six shortcuts and sends two ad-list requests, passing 0 and 1. Each request's callback fills its
 * own banner with the returned picture strings. A tap on a banner opens ImageviewPageActivity at
 * the tapped picture.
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
import com.garvorix.fangshui.control.center.RecommendActivity;
import com.garvorix.fangshui.control.main.InterConnectActivity;
import com.garvorix.fangshui.control.mine.InfoActivity;
import com.garvorix.fangshui.control.v4.charity.CharityListActivity;
import com.garvorix.fangshui.control.v4.pay.PlatformPayActivity;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.entity.BannerEntity;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.youth.banner.Banner;
import com.youth.banner.GlideImageLoader;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class FiveFragment extends GeekFragment {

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
     * Built in initView with a fixed share address and shown only by the sixth shortcut.
     */
    private ShareDialog shareDialog;

    /**
     * One listener serves all six shortcuts and tells them apart by reference equality with the
     * bound fields. Views 1 to 5 each start a different activity, and view 6 opens the share
     * dialog instead.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == textTv1) {
                startActivity(new Intent(mActivity, InfoActivity.class));
            } else if (v == textTv2) {
                startActivity(new Intent(mActivity, InterConnectActivity.class));
            } else if (v == textTv3) {
                startActivity(new Intent(mActivity, PlatformPayActivity.class));
            } else if (v == textTv4) {
                startActivity(new Intent(mActivity, CharityListActivity.class));
            } else if (v == textTv5) {
                startActivity(new Intent(mActivity, RecommendActivity.class));
            } else if (v == textTv6) {
                shareDialog.show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run after this call because it calls methods on the annotated view fields,
        // which need the inflated layout.
        View view = setContentView(inflater, R.layout.fragment_five, container, false);
        initView();
        return view;
    }

    private void initView() {
        // The dialog is created before the listeners are attached, so a tap on the sixth view
        // finds it already set.
        shareDialog = new ShareDialog(mActivity);
        shareDialog.setUrl("http://api.share.example/user/share_app.htm");

        textTv1.setOnClickListener(clickListener);
        textTv2.setOnClickListener(clickListener);
        textTv3.setOnClickListener(clickListener);
        textTv4.setOnClickListener(clickListener);
        textTv5.setOnClickListener(clickListener);
        textTv6.setOnClickListener(clickListener);

        initBanner1();
        initBanner2();
    }

    /**
     * On success, turns ad list 0 into banner1's slides. On a failed result it only prints the
     * error, and banner1 is left unconfigured and never started.
     */
    private void initBanner1() {
        MainBo.getAdList(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestId, Result result) {
                if (result.isSuccess()) {
                    // Pictures are copied in list order, so a banner position indexes the same
                    // entry in picList. An empty result gives an empty picList, which is passed on
                    // unchanged.
                    final List<BannerEntity> list = result.getListObj(BannerEntity.class);
                    final List<String> picList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        picList.add(list.get(i).getPic());
                    }
                    banner1.setImages(picList);
                    // 2000 milliseconds between automatic slide changes.
                    banner1.setDelayTime(2000);
                    banner1.setImageLoader(new GlideImageLoader());
                    // picList is final so this listener can capture it. A tap sends the whole list
                    // as JSON under PICLIST and the tapped position under INDEX. For example, with
                    // three pictures a tap on the second sends INDEX 1.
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

    /**
     * Same flow as initBanner1 but for ad list 1 and banner2, so a change to the slide handling
     * must be made in both methods.
     */
    private void initBanner2() {
        MainBo.getAdList(1, new NewResultCallBack() {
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
