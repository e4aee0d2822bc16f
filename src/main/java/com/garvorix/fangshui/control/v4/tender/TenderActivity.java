/*
 * Collects a tender form, uploads an optional tender file through OSSUpload and publishes through
 * MainBo.addTender, then opens RepairPayActivity with the new tender's id, the payTender type and
 * its total price. The location fields come back from LocationChooseActivity, and the file from
 * PhotoActivity, through onActivityResult. That method fills the province, city, area, address and
 * coordinate fields that publish later sends. publish validates in a fixed order, stops at the
 * first gap with a toast, and converts the three dates to millisecond strings. Uploads are
 * numbered by uploadSeq, so only the newest upload's callback changes fileUrl, fileName and the
 * label.
 */
package com.garvorix.fangshui.control.v4.tender;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.mine.LocationChooseActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.entity.TenderEntity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 发布招标：标题、单位、项目名称、电话，项目地点与开标地点（地图选点），开工日期、工期、标书领取时间、
 * 标书文件（选填，上传后提交地址与文件名）、说明，提交 MainBo.addTender，成功后进入支付；支付成功时
 * RepairPayActivity 关闭本页。
 */
public class TenderActivity extends BaseActivity {

    /**
     * Request codes tell onActivityResult which picker answered; both location codes open the same
     * LocationChooseActivity.
     */
    private static final int REQUEST_PROJECT_LOCATION = 1;
    private static final int REQUEST_TENDER_LOCATION = 2;
    private static final int REQUEST_FILE = 3;
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    @FindViewById(id = R.id.back)
    private ImageButton backIv;
    @FindViewById(id = R.id.title)
    private EditText titleEt;
    @FindViewById(id = R.id.company_name)
    private EditText companyNameEt;
    @FindViewById(id = R.id.project_name)
    private EditText projectNameEt;
    @FindViewById(id = R.id.mobile)
    private EditText mobileEt;
    @FindViewById(id = R.id.project_address)
    private TextView projectLocationTv;
    @FindViewById(id = R.id.tender_address)
    private TextView tenderLocationTv;
    @FindViewById(id = R.id.time)
    private EditText repairTimeEt;
    @FindViewById(id = R.id.day)
    private EditText dayCountEt;
    @FindViewById(id = R.id.start_time)
    private EditText fileStartTimeEt;
    @FindViewById(id = R.id.end_time)
    private EditText fileEndTimeEt;
    @FindViewById(id = R.id.file_name)
    private TextView fileTv;
    @FindViewById(id = R.id.remark)
    private EditText remarkEt;
    @FindViewById(id = R.id.publish)
    private TextView publishTv;

    /**
     * Set only by the project-location result; an empty cityId means no project location has been
     * chosen yet.
     */
    private String provinceId;
    private String cityId;
    private String areaId;
    private String projectAddress;
    private String projectLongitude;
    private String projectLatitude;

    /**
     * Set only by the tender-location result; an empty tenderCityId means none has been chosen
     * yet.
     */
    private String tenderCityId;
    private String tenderAddress;
    private String tenderLongitude;
    private String tenderLatitude;

    /** 标书文件上传后的地址与文件名；上传完成前为空，不随表单提交 */
    private String fileUrl;
    private String fileName;
    /**
     * Counter bumped by each uploadFile call; a callback acts only if its own number still
     * matches.
     */
    private int uploadSeq;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all the clickable views and tells them apart by identity.
            if (v == backIv) {
                finish();
            } else if (v == projectLocationTv) {
                startActivityForResult(new Intent(mActivity, LocationChooseActivity.class), REQUEST_PROJECT_LOCATION);
            } else if (v == tenderLocationTv) {
                startActivityForResult(new Intent(mActivity, LocationChooseActivity.class), REQUEST_TENDER_LOCATION);
            } else if (v == fileTv) {
                startActivityForResult(new Intent(mActivity, PhotoActivity.class), REQUEST_FILE);
            } else if (v == publishTv) {
                publish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender);
        setLight();
        // Initialised here, before any uploadFile call can reach request.
        OSSUpload.getUpload().init(mActivity, "https://api.service.example/common/alioss/distribute_token.htm");

        backIv.setOnClickListener(clickListener);
        projectLocationTv.setOnClickListener(clickListener);
        tenderLocationTv.setOnClickListener(clickListener);
        fileTv.setOnClickListener(clickListener);
        publishTv.setOnClickListener(clickListener);
    }

    /**
     * "yyyy-MM-dd" 转毫秒字符串；格式不对返回 null
     */
    private String toMillis(String day) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.CHINA);
        // Strict parsing: an out-of-range month or day fails instead of rolling over into the next
        // month. The result is midnight in the device's default time zone.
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

        // The checks run in this order, and each failure shows its own toast and returns, so only
        // the first missing field is reported.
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
        // Dates are converted only after all fields are present; any one in the wrong format
        // blocks publishing.
        String repairMillis = toMillis(repairTime);
        String fileStartMillis = toMillis(fileStartTime);
        String fileEndMillis = toMillis(fileEndTime);
        if (repairMillis == null || fileStartMillis == null || fileEndMillis == null) {
            PrintUtil.toastMakeText("日期请按" + DAY_FORMAT + "填写");
            return;
        }

        // The dialog is dismissed in the callback before the result is checked, on both success
        // and error.
        waitDialogNoBack.show();
        // cityId is passed both as the first argument and as the project city. fileUrl and
        // fileName are null when no file was uploaded, or when an upload is still running or has
        // failed.
        MainBo.addTender(cityId, provinceId, cityId, areaId,
                projectAddress, projectLongitude, projectLatitude,
                tenderCityId, tenderLongitude, tenderLatitude, tenderAddress,
                companyName, projectName, title,
                mobile, repairMillis, dayCount, fileStartMillis, fileEndMillis,
                remark, fileUrl, fileName, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        waitDialogNoBack.dismiss();
                        if (result.isSuccess()) {
                            // The returned tender supplies the id and total price the payment
                            // screen needs; this activity stays open meanwhile.
                            TenderEntity entity = result.getObj(TenderEntity.class);
                            Intent intent = new Intent(mActivity, RepairPayActivity.class);
                            intent.putExtra("id", entity.getId());
                            intent.putExtra("payType", "payTender");
                            intent.putExtra("TOTAL_PRICE", entity.getTotalPrice());
                            startActivity(intent);
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
    }

    private void uploadFile(final String path) {
        // Cleared before the upload starts, so a publish during the upload or after a failure
        // sends no file.
        fileUrl = null;
        fileName = null;
        fileTv.setText("标书上传中：" + new File(path).getName());
        // For example, choosing two files quickly gives seq 1 and 2; if upload 1 finishes last,
        // its callback sees uploadSeq 2 and returns without touching the fields.
        final int seq = ++uploadSeq;
        OSSUpload.getUpload().request("fangshui/order", path, new OSSUpload.OnOSSUploadCallbac() {
            @Override
            public void onSuccess(String url) {
                if (seq != uploadSeq) {
                    return;
                }
                fileUrl = url;
                fileName = new File(path).getName();
                fileTv.setText("标书文件：" + fileName);
            }

            @Override
            public void onFailure() {
                if (seq != uploadSeq) {
                    return;
                }
                // A failed newest upload clears the label; fileUrl and fileName are already null
                // from the start of uploadFile.
                fileTv.setText("");
                PrintUtil.toastMakeText("标书上传失败");
            }

            @Override
            public void onProgress(long currentSize, long totalSize, int progress) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and empty results change nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_FILE) {
            Photo photo = (Photo) data.getSerializableExtra("PHOTO");
            uploadFile(photo.getPhotoPath());
            return;
        }
        // Assumes an areaId of at least two characters. The last two are replaced to form the city
        // code and the first two give the province, so 110105 becomes city 110100 and province
        // 110000.
        String id = data.getStringExtra("areaId");
        // 区县编码后两位置 00 为城市编码；重庆的 500200、500300 归为 500100。
        String cityCode = id.substring(0, id.length() - 2) + "00";
        if (TextUtils.equals("500200", cityCode) || TextUtils.equals("500300", cityCode)) {
            cityCode = "500100";
        }
        // The detailed address comes first, followed by the address extra, joined without a
        // separator.
        String address = data.getStringExtra("address_detailed") + data.getStringExtra("address");
        // Only the project location records province and area ids; the tender location keeps just
        // the city, address and coordinates.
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
