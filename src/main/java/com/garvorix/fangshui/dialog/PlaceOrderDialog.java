/*
 * Shows a person's avatar, name, partly hidden mobile number and an optional remark in a centered
 * dialog with 15-unit side padding. The constructor fills these views from the cached user.
 * setData then replaces the name and phone with a map point's values and decides whether the
 * remark is visible. The avatar is loaded only once, from the cached user, and setData does not
 * change it.
 */
package com.garvorix.fangshui.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.entity.MapPointEntity;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.util.MobileUtil;

public class PlaceOrderDialog extends GeekDialog {

    @FindViewById(id = R.id.avatar)
    private CircleImageView ivAvatar;
    @FindViewById(id = R.id.name)
    private TextView tvName;
    @FindViewById(id = R.id.phone)
    private TextView tvPhone;
    @FindViewById(id = R.id.remark)
    private EditText tvRemark;

    public PlaceOrderDialog(GeekActivity mActivity){
        super(mActivity);
        // mActivity must be set before onCreate() runs, because onCreate passes it to
        // GeekBitmap.display.
        this.mActivity = mActivity;
        onCreate();
    }

    private void onCreate(){
        setContentView(R.layout.dialog_place_order,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,false);
        setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(Window.toPx(15),0,Window.toPx(15),0);

        User user = UserCache.getUser();
        GeekBitmap.display(mActivity,ivAvatar,user.getAvatarUrl());
        tvName.setText(user.getNickName());
        tvPhone.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
    }

    public void setData(MapPointEntity entity){

        tvName.setText(entity.getNickName());
        tvPhone.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));

        String iocType = entity.getIocType();
        // The remark shows only when the point's type is "order" or "recommend" and its remark is
        // non-empty. TextUtils.equals accepts a null type, which falls into the hidden branch. For
        // example, type "order" with remark "" hides the field, and type "order" with remark
        // "urgent" shows it.
        if(TextUtils.equals("order",iocType) || TextUtils.equals("recommend",iocType)){
            if(TextUtils.isEmpty(entity.getRemark())){
                tvRemark.setVisibility(View.GONE);
            } else {
                tvRemark.setVisibility(View.VISIBLE);
                tvRemark.setText(entity.getRemark());
            }
        } else {
            tvRemark.setVisibility(View.GONE);
        }
    }

}
