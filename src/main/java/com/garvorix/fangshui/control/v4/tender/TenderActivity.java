package com.garvorix.fangshui.control.v4.tender;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.mine.LocationChooseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 发布招标：项目地点、开标地点（地图选点）及标题、单位、项目名称、电话、日期、天数、标书领取时间、说明，提交 MainBo.addTender，成功后关闭。
 */
public class TenderActivity extends BaseActivity {

    private static final int REQUEST_PROJECT_LOCATION = 1;
    private static final int REQUEST_TENDER_LOCATION = 2;
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    private TextView projectLocationTv;
    private TextView tenderLocationTv;
    private EditText titleEt;
    private EditText companyNameEt;
    private EditText projectNameEt;
    private EditText mobileEt;
    private EditText repairTimeEt;
    private EditText dayCountEt;
    private EditText fileStartTimeEt;
    private EditText fileEndTimeEt;
    private EditText remarkEt;

    private String provinceId;
    private String cityId;
    private String areaId;
    private String projectAddress;
    private String projectLongitude;
    private String projectLatitude;

    private String tenderCityId;
    private String tenderAddress;
    private String tenderLongitude;
    private String tenderLatitude;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == projectLocationTv) {
                startActivityForResult(new Intent(mActivity, LocationChooseActivity.class), REQUEST_PROJECT_LOCATION);
            } else if (v == tenderLocationTv) {
                startActivityForResult(new Intent(mActivity, LocationChooseActivity.class), REQUEST_TENDER_LOCATION);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#f8f8f8"));

        FrameLayout titleLayout = new FrameLayout(mActivity);
        titleLayout.setBackgroundColor(Color.WHITE);
        ImageView backIv = new ImageView(mActivity);
        backIv.setImageResource(android.R.drawable.ic_menu_revert);
        backIv.setPadding((int) (12 * density), (int) (12 * density), (int) (12 * density), (int) (12 * density));
        titleLayout.addView(backIv, new FrameLayout.LayoutParams((int) (48 * density), (int) (48 * density),
                Gravity.LEFT | Gravity.CENTER_VERTICAL));
        TextView titleTv = new TextView(mActivity);
        titleTv.setText("发布招标");
        titleTv.setTextColor(Color.parseColor("#343434"));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleLayout.addView(titleTv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(titleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        ScrollView scrollView = new ScrollView(mActivity);
        LinearLayout form = new LinearLayout(mActivity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setBackgroundColor(Color.WHITE);
        scrollView.addView(form);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        titleEt = addEdit(form, "招标标题", InputType.TYPE_CLASS_TEXT);
        companyNameEt = addEdit(form, "招标单位", InputType.TYPE_CLASS_TEXT);
        projectNameEt = addEdit(form, "项目名称", InputType.TYPE_CLASS_TEXT);
        mobileEt = addEdit(form, "联系电话", InputType.TYPE_CLASS_PHONE);
        projectLocationTv = addChoose(form, "请选择项目地点");
        tenderLocationTv = addChoose(form, "请选择开标地点");
        repairTimeEt = addEdit(form, "开工日期（" + DAY_FORMAT + "）", InputType.TYPE_CLASS_DATETIME);
        dayCountEt = addEdit(form, "工期（天）", InputType.TYPE_CLASS_NUMBER);
        fileStartTimeEt = addEdit(form, "标书领取开始日期（" + DAY_FORMAT + "）", InputType.TYPE_CLASS_DATETIME);
        fileEndTimeEt = addEdit(form, "标书领取截止日期（" + DAY_FORMAT + "）", InputType.TYPE_CLASS_DATETIME);
        remarkEt = addEdit(form, "补充说明（选填）", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        TextView publishTv = new TextView(mActivity);
        publishTv.setText("发布");
        publishTv.setTextColor(Color.WHITE);
        publishTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        publishTv.setGravity(Gravity.CENTER);
        publishTv.setBackgroundColor(Color.parseColor("#57cf64"));
        root.addView(publishTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density)));

        setContentView(root);
        setLight();

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        projectLocationTv.setOnClickListener(clickListener);
        tenderLocationTv.setOnClickListener(clickListener);
        publishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private EditText addEdit(LinearLayout form, String hint, int inputType) {
        EditText editText = new EditText(mActivity);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        editText.setPadding(pad, pad, pad, pad);
        form.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    private TextView addChoose(LinearLayout form, String hint) {
        TextView textView = new TextView(mActivity);
        textView.setHint(hint);
        textView.setTextColor(Color.parseColor("#343434"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        form.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * "yyyy-MM-dd" 转毫秒字符串；格式不对返回 null
     */
    private String toMillis(String day) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.CHINA);
        format.setLenient(false);
        try {
            return String.valueOf(format.parse(day).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    private void publish() {
        String title = titleEt.getText().toString().trim();
        String companyName = companyNameEt.getText().toString().trim();
        String projectName = projectNameEt.getText().toString().trim();
        String mobile = mobileEt.getText().toString().trim();
        String repairTime = repairTimeEt.getText().toString().trim();
        String dayCount = dayCountEt.getText().toString().trim();
        String fileStartTime = fileStartTimeEt.getText().toString().trim();
        String fileEndTime = fileEndTimeEt.getText().toString().trim();
        String remark = remarkEt.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            PrintUtil.toastMakeText("请输入招标标题");
            return;
        }
        if (TextUtils.isEmpty(companyName)) {
            PrintUtil.toastMakeText("请输入招标单位");
            return;
        }
        if (TextUtils.isEmpty(projectName)) {
            PrintUtil.toastMakeText("请输入项目名称");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            PrintUtil.toastMakeText("请输入联系电话");
            return;
        }
        if (TextUtils.isEmpty(cityId)) {
            PrintUtil.toastMakeText("请选择项目地点");
            return;
        }
        if (TextUtils.isEmpty(tenderCityId)) {
            PrintUtil.toastMakeText("请选择开标地点");
            return;
        }
        if (TextUtils.isEmpty(repairTime)) {
            PrintUtil.toastMakeText("请输入开工日期");
            return;
        }
        if (TextUtils.isEmpty(dayCount)) {
            PrintUtil.toastMakeText("请输入工期");
            return;
        }
        if (TextUtils.isEmpty(fileStartTime) || TextUtils.isEmpty(fileEndTime)) {
            PrintUtil.toastMakeText("请输入标书领取时间");
            return;
        }
        String repairMillis = toMillis(repairTime);
        String fileStartMillis = toMillis(fileStartTime);
        String fileEndMillis = toMillis(fileEndTime);
        if (repairMillis == null || fileStartMillis == null || fileEndMillis == null) {
            PrintUtil.toastMakeText("日期请按" + DAY_FORMAT + "填写");
            return;
        }

        waitDialogNoBack.show();
        MainBo.addTender(cityId, provinceId, cityId, areaId,
                projectAddress, projectLongitude, projectLatitude,
                tenderCityId, tenderLongitude, tenderLatitude, tenderAddress,
                companyName, projectName, title,
                mobile, repairMillis, dayCount, fileStartMillis, fileEndMillis,
                remark, null, null, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        waitDialogNoBack.dismiss();
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("发布成功");
                            finish();
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String id = data.getStringExtra("areaId");
        // 区县编码后两位置 00 为城市编码；重庆的 500200、500300 归为 500100。
        String cityCode = id.substring(0, id.length() - 2) + "00";
        if (TextUtils.equals("500200", cityCode) || TextUtils.equals("500300", cityCode)) {
            cityCode = "500100";
        }
        String address = data.getStringExtra("address_detailed") + data.getStringExtra("address");
        if (requestCode == REQUEST_PROJECT_LOCATION) {
            areaId = id;
            cityId = cityCode;
            provinceId = id.substring(0, 2) + "0000";
            projectAddress = address;
            projectLongitude = data.getStringExtra("longitude");
            projectLatitude = data.getStringExtra("latitude");
            projectLocationTv.setText("项目地点：" + address);
        } else if (requestCode == REQUEST_TENDER_LOCATION) {
            tenderCityId = cityCode;
            tenderAddress = address;
            tenderLongitude = data.getStringExtra("longitude");
            tenderLatitude = data.getStringExtra("latitude");
            tenderLocationTv.setText("开标地点：" + address);
        }
    }
}
