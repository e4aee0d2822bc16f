/*
 * Shows one cost listing, fetched by the "ID" intent extra through MainBo.getCostDetail. The
 * screen stays empty until the request returns. On success the callback fills the publisher
 * header, a dial button, the month count, the creation time and one inflated row per service item
 * in sortLayout. On failure the error is only printed.
 */
package com.garvorix.fangshui.control.v4.cost;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.CostEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.List;

public class CostDetailActivity extends BaseActivity {
    @FindViewById(id=R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id=R.id.name)
    private TextView nameTv;
    @FindViewById(id=R.id.mobile)
    private TextView mobileTv;
    @FindViewById(id=R.id.city)
    private TextView cityTv;
    @FindViewById(id=R.id.company_name)
    private TextView companyNameTv;
    @FindViewById(id=R.id.call)
    private TextView callTv;
    @FindViewById(id=R.id.month)
    private TextView monthTv;
    @FindViewById(id=R.id.time)
    private TextView timeTv;
    @FindViewById(id=R.id.sort_layout)
    private LinearLayout sortLayout;

    /**
     * Taken from the "ID" extra and sent as-is to the detail request. It is null if the extra is
     * absent.
     */
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_cost);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        id = getIntent().getStringExtra("ID");
        initData();
    }

    private void initData() {
        MainBo.getCostDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int id, Result result) {
                if(result.isSuccess()){
                    CostEntity entity = result.getObj(CostEntity.class);

                    String avatarUrl = entity.getAvatarUrl();
                    // An empty or null avatar URL falls back to the launcher icon instead of
                    // loading an image.
                    if(TextUtils.isEmpty(avatarUrl)){
                        avatarIv.setImageResource(R.mipmap.ic_launcher_round);
                    }else {
                        GeekBitmap.display(mActivity,avatarIv,avatarUrl);
                    }
                    nameTv.setText(entity.getNickName());
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
                    cityTv.setText(entity.getCityName());
                    companyNameTv.setText("发布单位："+entity.getCompanyName());
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call. It uses the full number, while the label shows the masked one.
                    callTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                            startActivity(intent);
                        }
                    });

                    // Concatenating with "" sends text to setText, not a resource id.
                    monthTv.setText(entity.getMonthCount()+"");
                    // The creation time is formatted by TimeUtil.getDateToStringOrder.
                    timeTv.setText(TimeUtil.getDateToStringOrder(entity.getCreateTime()));

                    List<CostEntity.CostOrderDetailsBean> costOrderDetailsBeans = entity.getCostOrderDetails();
                    initSortLayout(costOrderDetailsBeans);
                }else{
                    result.printErrorMsg();
                }
            }
        });

    }

    /**
     * Adds rows in list order, without clearing sortLayout first. The number shown comes from each
     * bean's sortNum, not from its position in the list.
     */
    private void initSortLayout(List<CostEntity.CostOrderDetailsBean> costOrderDetailsBeans) {

        for (int i = 0; i < costOrderDetailsBeans.size(); i++) {
            CostEntity.CostOrderDetailsBean bean = costOrderDetailsBeans.get(i);
            // Inflating with a null root means the item layout's own layout_* attributes are not
            // applied when it is added.
            View inflate = mInflater.inflate(R.layout.item_sort_layout, null);
            TextView sortNumberTv = (TextView) inflate.findViewById(R.id.sort_number);
            TextView serviceNameTv = (TextView) inflate.findViewById(R.id.service_name);
            TextView serviceRemarkTv = (TextView) inflate.findViewById(R.id.service_remark);
            sortNumberTv.setText(String.valueOf(bean.getSortNum()));
            serviceNameTv.setText(bean.getServiceName());
            serviceRemarkTv.setText(bean.getServiceRemark());

            sortLayout.addView(inflate);
        }
    }
}
