/*
 * A numbered row for entering one cost item, with a sort label and name and remark fields inflated
 * from item_cost_layout. setSortIndex stores the number and shows it. getDetail packs the trimmed
 * name and remark with that number into a CostOrderDetail. isProjectEdit tells whether both fields
 * hold text. Only a Context constructor exists, so the row is built in code.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.InjectedView;
import com.garvorix.fangshui.R;

public class CostItemView extends LinearLayout{

    private Context mContext;
    private LayoutInflater mInflater;

    @FindViewById(id = R.id.sort)
    private TextView sortTv;
    @FindViewById(id = R.id.name)
    private EditText nameEt;
    @FindViewById(id = R.id.remark)
    private EditText remarkEt;

    /**
     * Stays 0 until setSortIndex is called, and getDetail reports whatever value it holds at that
     * moment.
     */
    private int index;

    public CostItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        View root = mInflater.inflate(R.layout.item_cost_layout, this);
        InjectedView.init(this, root);
    }

    public boolean isProjectEdit(){
        String name = nameEt.getText().toString().trim();
        String remark = remarkEt.getText().toString().trim();
        // Whitespace-only input counts as empty because both values are trimmed first, and one
        // filled field is not enough.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(remark))
            return true;
        return false;
    }

    public void setSortIndex(int index){
        this.index = index;
        sortTv.setText(index+"");
    }

    public CostOrderDetail getDetail(){
        String name = nameEt.getText().toString().trim();
        String remark = remarkEt.getText().toString().trim();
        CostOrderDetail detail = new CostOrderDetail();
        detail.setSortNum(index);
        detail.setServiceName(name);
        detail.setServiceRemark(remark);
        return detail;
    }

    /**
     * Not static, so each detail needs an enclosing row, which is how getDetail creates it. It
     * holds plain fields with no checks.
     */
    public class CostOrderDetail{
        private int sortNum;
        private String serviceName;
        private String serviceRemark;

        public int getSortNum() {
            return sortNum;
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getServiceRemark() {
            return serviceRemark;
        }

        public void setServiceRemark(String serviceRemark) {
            this.serviceRemark = serviceRemark;
        }
    }
}
