/*
 * Builds the account screen: a profile header, order-status shortcuts with count badges, a grid of
 * menu items and an image banner. onCreateView inflates the layout, wires every clickable view to
 * this fragment's single onClick, and requests the banner once. onResume calls initData on every
 * resume, which issues two independent requests (profile and order counts) whose callbacks write
 * straight into the bound views. Navigation happens only through onClick, which maps each view id
 * to an activity start or to the share dialog created in initView.
 */
package com.garvorix.fangshui.control.v4;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.banner.banner.Banner;
import com.garvorix.fangshui.banner.banner.adapter.BannerImageAdapter;
import com.garvorix.fangshui.banner.banner.holder.BannerImageHolder;
import com.garvorix.fangshui.banner.banner.indicator.CircleIndicator;
import com.garvorix.fangshui.banner.banner.listener.OnBannerListener;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.ShopBo;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.center.RecommendActivity;
import com.garvorix.fangshui.control.mine.InfoActivity;
import com.garvorix.fangshui.control.mine.SettingActivity;
import com.garvorix.fangshui.control.shop.OrderListActivity;
import com.garvorix.fangshui.control.shop.OrderServiceListActivity;
import com.garvorix.fangshui.control.v4.advest.AdvestListActivity;
import com.garvorix.fangshui.control.v4.cost.CostListActivity;
import com.garvorix.fangshui.control.v4.finance.FinanceListActivity;
import com.garvorix.fangshui.control.v4.mine.MyVideoListActivity;
import com.garvorix.fangshui.control.v4.pay.PlatformPayActivity;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.entity.BannerEntity;
import com.garvorix.fangshui.entity.OrderCountEntity;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.garvorix.fangshui.view.MineItemView;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends GeekFragment implements View.OnClickListener {
    /**
     * Profile header; tapping it opens InfoActivity, while the avatar, name and masked phone
     * inside it are filled by the profile request in initData.
     */
    @FindViewById(id = R.id.cl_info)
    private ConstraintLayout clInfo;
    @FindViewById(id = R.id.iv_avatar)
    private ImageView ivAvatar;
    @FindViewById(id = R.id.iv_setting)
    private ImageView ivSetting;
    @FindViewById(id = R.id.tv_name)
    private TextView tvName;
    @FindViewById(id = R.id.tv_phone)
    private TextView tvPhone;
    @FindViewById(id = R.id.ll_order)
    private LinearLayout llOrder;

    /**
     * The four order-status rows; the first three open the order list on a given page and the
     * fourth opens the service list.
     */
    @FindViewById(id = R.id.rl_state1)
    private RelativeLayout rlState1;
    @FindViewById(id = R.id.rl_state2)
    private RelativeLayout rlState2;
    @FindViewById(id = R.id.rl_state3)
    private RelativeLayout rlState3;
    @FindViewById(id = R.id.rl_state4)
    private RelativeLayout rlState4;

    /**
     * Count badges for the status rows, in the same order as rlState1 to rlState4; initData sets
     * their text and visibility.
     */
    @FindViewById(id = R.id.tv_num1)
    private TextView tvNum1;
    @FindViewById(id = R.id.tv_num2)
    private TextView tvNum2;
    @FindViewById(id = R.id.tv_num3)
    private TextView tvNum3;
    @FindViewById(id = R.id.tv_num4)
    private TextView tvNum4;

    /**
     * Menu rows handled by onClick; item 1 shows the share dialog and items 2 to 7 each open a
     * separate activity.
     */
    @FindViewById(id = R.id.miv_item1)
    private MineItemView mivIten1;
    @FindViewById(id = R.id.miv_item2)
    private MineItemView mivIten2;
    @FindViewById(id = R.id.miv_item3)
    private MineItemView mivIten3;
    @FindViewById(id = R.id.miv_item4)
    private MineItemView mivIten4;
    @FindViewById(id = R.id.miv_item5)
    private MineItemView mivIten5;
    @FindViewById(id = R.id.miv_item6)
    private MineItemView mivIten6;
    @FindViewById(id = R.id.miv_item7)
    private MineItemView mivIten7;

    @FindViewById(id = R.id.banner)
    private Banner mBanner;

    /**
     * Built once per view creation in initView and reused by every tap on the first menu item.
     */
    private ShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView and initListener must run after setContentView, since they use the annotated
        // view fields, which are only useful once the layout is inflated.
        View rootView = setContentView(inflater, R.layout.fragment_mine2, container, false);

        initView();
        initListener();

        // The banner is requested only when the view is created, unlike the profile and counts,
        // which initData reloads on each resume.
        banner();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means the profile and badge counts are refreshed when the user comes back
        // from any activity opened by onClick.
        initData();
    }

    private void initView() {
        // The dialog is bound to the host activity and given a fixed share URL before it is ever
        // shown.
        shareDialog = new ShareDialog(this.mActivity);
        shareDialog.setUrl("http://api.app.example/user/share_fangshui.htm");
    }

    private void initListener() {
        // Every clickable view shares this fragment as its listener, so onClick must have a case
        // for each id registered here; an id without a case is ignored.
        ivSetting.setOnClickListener(this);
        clInfo.setOnClickListener(this);
        llOrder.setOnClickListener(this);

        rlState1.setOnClickListener(this);
        rlState2.setOnClickListener(this);
        rlState3.setOnClickListener(this);
        rlState4.setOnClickListener(this);

        mivIten1.setOnClickListener(this);
        mivIten2.setOnClickListener(this);
        mivIten3.setOnClickListener(this);
        mivIten4.setOnClickListener(this);
        mivIten5.setOnClickListener(this);
        mivIten6.setOnClickListener(this);
        mivIten7.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case either starts one activity or shows the share dialog; no case returns a result
        // or finishes the host.
        switch (v.getId()){
            case R.id.iv_setting:
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            case R.id.cl_info:
                startActivity(new Intent(mActivity, InfoActivity.class));
                break;
            // No ORDER_PAGE extra is sent here, unlike the three status rows below, which pass 1,
            // 2 and 3.
            case R.id.ll_order: // 全部订单
                startActivity(new Intent(mActivity, OrderListActivity.class));
                break;
            case R.id.rl_state1: // 待付款
                // The intent variable declared in this case is reused by the next two cases,
                // because all cases of a switch share one scope.
                Intent intent = new Intent(mActivity, OrderListActivity.class);
                intent.putExtra("ORDER_PAGE", 1);
                startActivity(intent);
                break;
            case R.id.rl_state2: // 待发货
                intent = new Intent(mActivity, OrderListActivity.class);
                intent.putExtra("ORDER_PAGE", 2);
                startActivity(intent);
                break;
            case R.id.rl_state3: // 已发货
                intent = new Intent(mActivity, OrderListActivity.class);
                intent.putExtra("ORDER_PAGE", 3);
                startActivity(intent);
                break;
            // The returns row opens a different activity from the other status rows and passes no
            // extra.
            case R.id.rl_state4: // 退货
                startActivity(new Intent(mActivity, OrderServiceListActivity.class));
                break;
            // The only menu item that stays on this screen, showing the dialog prepared in
            // initView.
            case R.id.miv_item1:
                shareDialog.show();
                break;
            case R.id.miv_item2: // 邀请好友
                startActivity(new Intent(mActivity, RecommendActivity.class));
                break;
            case R.id.miv_item3:
                startActivity(new Intent(mActivity, PlatformPayActivity.class));
                break;
            case R.id.miv_item4: // 费用支出
                startActivity(new Intent(mActivity, CostListActivity.class));
                break;

            case R.id.miv_item5: // 投诉记录
                startActivity(new Intent(mActivity, AdvestListActivity.class));
                break;
            case R.id.miv_item6: // 账单明细
                startActivity(new Intent(mActivity, FinanceListActivity.class));
                break;
            case R.id.miv_item7: // 服务监督
                startActivity(new Intent(mActivity, MyVideoListActivity.class));
                break;
        }
    }

    private void initData() {

        // The profile and order-count requests run independently, so their callbacks can arrive in
        // either order; each touches only its own views.
        UserBo.userInfo(new NewResultCallBack(){

            @Override
            public void onResultSuccess(int code, Result result) {
                // On failure the error is printed and the header keeps whatever it showed before,
                // such as the previous resume's values.
                if(result.isSuccess()){
                    User user = result.getObj(User.class);
                    GeekBitmap.display(mActivity,ivAvatar,user.getAvatarUrl());
                    tvName.setText(user.getNickName());
                    // The number is shown masked through handlePhoneNum rather than as returned.
                    tvPhone.setText(handlePhoneNum( user.getMobile()));

                }else{
                    result.printErrorMsg();
                }


            }
        });

        ShopBo.orderListCount(new NewResultCallBack(){

            @Override
            public void onResultSuccess(int code, Result result) {
                // There is no failure branch here, so a failed request leaves the badges with
                // their earlier text and visibility.
                if(result.isSuccess()){
                    OrderCountEntity orderCountEntity = result.getObj(OrderCountEntity.class);
                    // 待付款
                    tvNum1.setVisibility(orderCountEntity.getUnpaidCount()==0?View.INVISIBLE:View.VISIBLE);
                    tvNum1.setText(String.valueOf(orderCountEntity.getUnpaidCount()));
                    // 待发货
                    tvNum2.setVisibility(orderCountEntity.getHaspaidCount()==0?View.INVISIBLE:View.VISIBLE);
                    tvNum2.setText(String.valueOf(orderCountEntity.getHaspaidCount()));
                    // 已发货
                    tvNum3.setVisibility(orderCountEntity.getSendCount()==0?View.INVISIBLE:View.VISIBLE);
                    tvNum3.setText(String.valueOf(orderCountEntity.getSendCount()));
                    // 退货
                    tvNum4.setVisibility(orderCountEntity.getApplyrefuseCount()==0?View.INVISIBLE:View.VISIBLE);
                    tvNum4.setText(String.valueOf(orderCountEntity.getApplyrefuseCount()));
                }
            }
        });
    }

    private void banner() {
        UserBo.myBanner(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    // picList is filled in the same order as list, so a banner position points at
                    // the same picture in picList that the adapter showed.
                    List<BannerEntity> list = result.getListObj(BannerEntity.class);
                    List<String> picList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        picList.add(list.get(i).getPic());
                    }

                    // Each page loads its entity's picture into the holder's image view, cropped
                    // to fill it.
                    BannerImageAdapter adapter = new BannerImageAdapter<BannerEntity>(list) {

                        @Override
                        public void onBindView(BannerImageHolder holder, BannerEntity bannerEntity, int position, int size) {

                            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            GeekBitmap.display(mActivity, holder.imageView, bannerEntity.getPic());
                        }
                    };

                    // The adapter and indicator are attached in one chained call before the click
                    // listener and start.
                    mBanner.setAdapter(adapter)
                            .setIndicator(new CircleIndicator(mActivity)).setIndicatorGravity(1);

                    // A tap sends the whole picture list as JSON under PICLIST and the tapped
                    // position under INDEX to ImageviewPageActivity.
                    mBanner.setOnBannerListener(new OnBannerListener<BannerEntity>() {
                        @Override
                        public void OnBannerClick(BannerEntity data, int position) {
                            Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                            intent.putExtra("PICLIST", JSONUtil.toString(picList));
                            intent.putExtra("INDEX", position);
                            mActivity.startActivity(intent);
                        }
                    });

                    // Called last, after the adapter, indicator and listener are all set.
                    mBanner.start();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Keeps the first three and everything from index 7 on, putting four asterisks in place of
     * indices 3 to 6: "12345678901" becomes "123****8901". Strings shorter than 11 characters are
     * returned as they are, and a non-null argument is required since length() is called on it.
     */
    private String handlePhoneNum(String phone) {
        if (phone.length() >= 11) {
            return phone.substring(0 ,3) + "****" + phone.substring(7, phone.length());
        }
        return phone;
    }

}
