/*
 * Shows contact details fetched once through MainBo.moreData: two banner images, a company name
 * and address, and up to two phone numbers with dial buttons. onCreate tints the status bar on
 * newer devices, then initView sets up the five-column grid and the back button, and initData
 * starts the request. Each returned MoreEntity is matched by its remark against fixed keys, and
 * its sysValue fills the matching view. Entries with any other remark are ignored.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.adapter.MoreAdapter;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.MoreEntity;
import com.garvorix.fangshui.util.DecorViewUtil;

import java.util.List;

public class ContactUsActivity extends BaseActivity {
    @FindViewById(id = R.id.back)
    private TextView tvBack;
    @FindViewById(id = R.id.more_rv)
    private RecyclerView recyclerView;
    @FindViewById(id = R.id.more_image1)
    private ImageView image1;
    @FindViewById(id = R.id.more_image2)
    private ImageView image2;
    @FindViewById(id = R.id.more_company)
    private TextView tvCompany;
    @FindViewById(id = R.id.more_address)
    private TextView tvAddress;
    @FindViewById(id = R.id.more_call1)
    private TextView tvCall1;
    @FindViewById(id = R.id.more_mobile1)
    private TextView tvMobile1;
    @FindViewById(id = R.id.more_ll1)
    private LinearLayout llCall1;
    @FindViewById(id = R.id.more_call2)
    private TextView tvCall2;
    @FindViewById(id = R.id.more_mobile2)
    private TextView tvMobile2;
    @FindViewById(id = R.id.more_ll2)
    private LinearLayout llCall2;

    private MoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // The white status bar with dark icons is applied only on API 21 and above; older devices
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        initView();
        initData();
    }

    private void initView() {
        GridLayoutManager manager = new GridLayoutManager(mActivity, 5, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new MoreAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        // Turns off the grid's nested-scrolling dispatch, so it doesn't coordinate its own
        // scrolling with a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        MainBo.moreData(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int code, Result result) {
                // On failure the error is only logged and every view keeps what the layout gave
                // it.
                if (result.isSuccess()) {
                    List<MoreEntity> list = result.getListObj(MoreEntity.class);
                    for (int j = 0; j < list.size(); j++) {
                        final MoreEntity moreEntity = list.get(j);
                        // Every key check also requires a non-empty sysValue, so a blank entry
                        // leaves its view untouched. The banner and phone views are made visible
                        // only here, when a value arrives.
                        if (TextUtils.equals("banner1", moreEntity.getRemark()) && !TextUtils.isEmpty(moreEntity.getSysValue())) {
                            image1.setVisibility(View.VISIBLE);
                            GeekBitmap.display(mActivity, image1, moreEntity.getSysValue());
                        }
                        if (TextUtils.equals("banner2", moreEntity.getRemark()) && !TextUtils.isEmpty(moreEntity.getSysValue())) {
                            image2.setVisibility(View.VISIBLE);
                            GeekBitmap.display(mActivity, image2, moreEntity.getSysValue());
                        }
                        // The Chinese keys are the company name, address and first and second
                        // phone remarks sent by the server. If a remark appears twice, the later
                        // entry overwrites the earlier one.
                        if (TextUtils.equals("公司名称", moreEntity.getRemark()) && !TextUtils.isEmpty(moreEntity.getSysValue())) {
                            tvCompany.setText(moreEntity.getSysValue());
                        }
                        if (TextUtils.equals("公司地址", moreEntity.getRemark()) && !TextUtils.isEmpty(moreEntity.getSysValue())) {
                            tvAddress.setText(moreEntity.getSysValue());
                        }
                        if (TextUtils.equals("公司电话1", moreEntity.getRemark()) && !TextUtils.isEmpty(moreEntity.getSysValue())) {
                            llCall1.setVisibility(View.VISIBLE);
                            tvMobile1.setText(moreEntity.getSysValue());
                            // moreEntity is a fresh final variable on each loop pass, so each
                            // listener dials the number from its own entry. A later entry with the
                            // same key replaces the listener.
                            tvCall1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + moreEntity.getSysValue()));
                                    startActivity(intent);
                                }
                            });
                        }
                        if (TextUtils.equals("公司电话2", moreEntity.getRemark()) && !TextUtils.isEmpty(moreEntity.getSysValue())) {
                            llCall2.setVisibility(View.VISIBLE);
                            tvMobile2.setText(moreEntity.getSysValue());
                            tvCall2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + moreEntity.getSysValue()));
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
