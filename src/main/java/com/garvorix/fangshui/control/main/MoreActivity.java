/*
 * Info screen with a five-column grid backed by MoreAdapter and company details fetched as
 * key/value records. onCreate sets the layout and status bar colour, wires up the grid and the
 * back button, then requests the data once. moreData returns records whose remark acts as a key
 * and whose sysValue holds the content. Known keys fill two banner images, the company name and
 * address, and two phone rows that open the dialer.
 */
package com.garvorix.fangshui.control.main;

import android.content.Intent;
import android.net.Uri;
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

public class MoreActivity extends BaseActivity {

    @FindViewById(id = R.id.back)
    private TextView tvBack;
    @FindViewById(id = R.id.more_rv)
    private RecyclerView recyclerView;
    private MoreAdapter adapter;

    @FindViewById(id = R.id.more_image1)
    private ImageView image1;
    @FindViewById(id = R.id.more_image2)
    private ImageView image2;
    @FindViewById(id = R.id.more_company)
    private TextView tvCompany;
    @FindViewById(id = R.id.more_address)
    private TextView tvAddress;
    @FindViewById(id = R.id.more_mobile1)
    private TextView tvMobile1;
    @FindViewById(id = R.id.more_call1)
    private TextView tvCall1;
    @FindViewById(id = R.id.more_mobile2)
    private TextView tvMobile2;
    @FindViewById(id = R.id.more_call2)
    private TextView tvCall2;
    @FindViewById(id = R.id.more_ll1)
    private LinearLayout llCall1;
    @FindViewById(id = R.id.more_ll2)
    private LinearLayout llCall2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_status_bar);
        initView();
        initData();
    }

    private void initView() {
        // Five columns laid out vertically; nested scrolling is turned off just below, so the grid
        // does not take part in nested scrolling with its parent.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 5, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MoreAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs only from onCreate, so the screen is not refreshed when it returns to the foreground.
     * Every record is tested against all six keys. A record whose sysValue is null or empty is
     * skipped for every key, which leaves those views as the layout defines them. When two records
     * share a key, the later one overwrites the text, the image and the click listener.
     */
    private void initData() {
        MainBo.moreData(new NewResultCallBack() {

            @Override
            public void onResultSuccess(int code, Result result) {
                if (result.isSuccess()) {
                    List<MoreEntity> entityList = result.getListObj(MoreEntity.class);
                    for (int i = 0; i < entityList.size(); i++) {
                        // Declared final so that the dial listeners created in this iteration keep
                        // a reference to this record.
                        final MoreEntity moreEntity = entityList.get(i);

                        // The banner images are made visible only here, once a non-empty value
                        // arrives; GeekBitmap then loads that value into the view.
                        if (TextUtils.equals("banner1", moreEntity.getRemark()) && !TextUtils.isEmpty(moreEntity.getSysValue())) {
                            image1.setVisibility(View.VISIBLE);
                            GeekBitmap.display(mActivity, image1, moreEntity.getSysValue());
                        }

                        if (TextUtils.equals("banner2", moreEntity.getRemark()) && !TextUtils.isEmpty(moreEntity.getSysValue())) {
                            image2.setVisibility(View.VISIBLE);
                            GeekBitmap.display(mActivity, image2, moreEntity.getSysValue());
                        }

                        // The company name and address keys only set text and do not change
                        // visibility.
                        if (TextUtils.equals("公司名称", moreEntity.getRemark()) && !TextUtils.isEmpty(moreEntity.getSysValue())) {
                            tvCompany.setText(moreEntity.getSysValue());
                        }

                        if (TextUtils.equals("公司地址", moreEntity.getRemark()) && !TextUtils.isEmpty(moreEntity.getSysValue())) {
                            tvAddress.setText(moreEntity.getSysValue());
                        }

                        // For example, a record with remark 公司电话1 and sysValue 12345 reveals the
                        // first call row, shows 12345, and a tap builds tel:12345. ACTION_DIAL
                        // only opens the dialer with the number filled in, so no call permission
                        // is needed.
                        if (TextUtils.equals("公司电话1", moreEntity.getRemark()) && !TextUtils.isEmpty(moreEntity.getSysValue())) {
                            llCall1.setVisibility(View.VISIBLE);
                            tvMobile1.setText(moreEntity.getSysValue());
                            tvCall1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + moreEntity.getSysValue()));
                                    startActivity(intent);
                                }
                            });
                        }

                        // Works like the first phone row, but reads key 公司电话2 and fills the second
                        // row's views.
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
                    // On failure only the error is printed, and the banners, text and call rows
                    // keep their layout state.
                    result.printErrorMsg();
                }
            }
        });
    }
}
