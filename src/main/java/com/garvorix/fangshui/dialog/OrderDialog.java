/*
 * Centered card for one map point, showing an avatar, name, masked mobile, optional remark and an
 * address row with navigation, filled by setData from a MapPointEntity. The constructor only
 * builds the layout and the close button. setData attaches the call and navigation listeners, so
 * it has to run before those buttons do anything. Calling setData again replaces the texts and
 * listeners on the same views.
 */
package com.garvorix.fangshui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.entity.MapPointEntity;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.util.NavigationUtil;

public class OrderDialog extends GeekDialog {

    @FindViewById(id = R.id.cancel)
    private ImageView cancelTv;
    @FindViewById(id =R.id.avatar)
    private CircleImageView ivAvatar;
    @FindViewById(id =R.id.name)
    private TextView tvName;
    @FindViewById(id =R.id.remark)
    private TextView tvRemark;
    @FindViewById(id =R.id.call)
    private TextView tvCall;
    @FindViewById(id =R.id.phone)
    private TextView tvPhone;
    @FindViewById(id =R.id.address)
    private TextView tvAddress;
    @FindViewById(id =R.id.navigation)
    private LinearLayout llNavigation;
    @FindViewById(id =R.id.rl_address)
    private RelativeLayout rlAddress;

    public OrderDialog(GeekActivity mActivity) {
        super(mActivity);
        // Keeps the activity for image loading, the dialer intent and NavigationUtil in setData.
        this.mActivity = mActivity;
        onCreate();
    }

    private void onCreate() {
        setContentView(R.layout.dialog_order,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        setGravity(Gravity.CENTER);
        // Adds Window.toPx(15) of horizontal padding on both sides so the full-width layout does
        // not touch the screen edges.
        getWindow().getDecorView().setPadding(Window.toPx(15), 0, Window.toPx(15), 0);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setData(MapPointEntity entity) {
        GeekBitmap.display(mActivity, ivAvatar, entity.getAvatarUrl());
        tvName.setText(entity.getNickName());
        // Only the displayed number goes through MobileUtil; the dial action below uses the
        // unaltered mobile.
        tvPhone.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the card first, then hands a tel: URI to the dialer. ACTION_DIAL opens
                // the dialer with the number filled in rather than placing the call.
                dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + entity.getMobile()));
                mActivity.startActivity(intent);
            }
        });
        String iocType = entity.getIocType();
        // TextUtils.isEmpty hides the remark for both null and empty strings.
        if (TextUtils.isEmpty(entity.getRemark())) {
            tvRemark.setVisibility(View.GONE);
        } else {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(entity.getRemark());
        }
        if (TextUtils.equals("shop", iocType)||TextUtils.equals("company", iocType)) {
        } else if (TextUtils.equals("person", iocType)) {
        }

        // Points of type "recommend" or "system" have no address row and therefore no navigation;
        // every other type, including null, shows it.
        if (TextUtils.equals("recommend", iocType)||TextUtils.equals("system", iocType)) {
            rlAddress.setVisibility(View.GONE);
        } else {
            rlAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(entity.getAddress());
            llNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Coordinates arrive as strings. Double.parseDouble throws on null or
                    // non-numeric text, so navigation needs both fields to hold numbers such as
                    // "31.23".
                    double latitude = Double.parseDouble(entity.getLatitude());
                    double longitude = Double.parseDouble(entity.getLongitude());
                    NavigationUtil navigationUtil = new NavigationUtil(mActivity);
                    navigationUtil.selectNavigationMap(latitude, longitude, entity.getAddress());
                    dismiss();
                }
            });
        }
    }
}
