/*
 * A form for publishing a standard scheme: the user picks a type from a fixed list, adds one photo
 * that is watermarked with the current time and uploaded, and writes a description. Confirm sends
 * the type, the uploaded image name and the text to MainBo.saveStandardCenter, and closes the
 * screen on success. The upload callbacks and the confirm handler share imgPath and isUpdate:
 * confirm is refused while an upload is running or while no image name has been stored. Every
 * photo pick first requests storage permission, then opens PhotoActivity, and the choice comes
 * back in onActivityResult.
 */
package com.garvorix.fangshui.control.center;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.ChooseDialog;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class AddStandardSchemeActivity extends BaseActivity {
    @FindViewById(id = R.id.img_layout)
    private LinearLayout imgLayout;
    @FindViewById(id = R.id.photo)
    private TextView photoTv;
    @FindViewById(id = R.id.tip)
    private TextView tipsTv;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;
    @FindViewById(id = R.id.scheme_type)
    private TextView schemeTv;
    @FindViewById(id = R.id.text)
    private EditText contentEd;
    private ChooseDialog chooseDialog;
    /**
     * The first entry is the default shown on the type label, and initData copies the array into
     * nameList for the chooser dialog.
     */
    private String[] schemeTypes = {"着装标准", "门槛标准", "车贴标准", "工具标准", "材料标准", "清包标准", "全包标准",
            "安全标准", "技术标准", "收费标准", "惩戒标准", "黑名单标准", "修缮流程标准", "义工标准", "语言标准",
            "作业标准", "培训标准", "验收标准", "文案标准", "报价标准", "设备标准", "保险标准", "宣传标准", "财务、商务标准",
            "巡视标准", "其他标准"};
    private List<String> nameList = new ArrayList<>();
    // 数据变量
    private String imgPath = "";
    /**
     * True from the start of an upload until it succeeds or fails.
     */
    private boolean isUpdate = false;
    // 常量
    private static final int PERMISSION_CODE_WRITE_STORAGE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_standard_publish);
        initView();
        initData();
    }

    private void initView(){
        // Sets up the OSS uploader with its token endpoint; this has to happen before
        // MyUploadSingleView starts an upload.
        OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");
        chooseDialog = new ChooseDialog(mActivity);
        schemeTv.setText(schemeTypes[0]);
        schemeTv.setOnClickListener(click);
        photoTv.setOnClickListener(click);
        confirmTv.setOnClickListener(click);
    }

    /**
     * Runs once from onCreate; a second call would add every type to the chooser again.
     */
    private void initData(){
        for (int i = 0; i < schemeTypes.length; i++){
            nameList.add(schemeTypes[i]);
        }
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all three buttons and tells them apart by view identity.
            if (v == schemeTv){
                // The choose callback is set again each time the dialog opens, and the choice only
                // changes the label text.
                chooseDialog.setConfirmListener(nameList, new ChooseDialog.ChooseListener() {
                    @Override
                    public void choose(String scheme) {
                        schemeTv.setText(scheme);
                    }
                });
                chooseDialog.show();
            }else if (v == photoTv){
                // The picker is opened only from listener.onSucceed, after the permission has been
                // granted.
                AndPermission.with(mActivity).requestCode(PERMISSION_CODE_WRITE_STORAGE).permission(Manifest.permission.READ_EXTERNAL_STORAGE).callback(listener).start();
            }else if (v == confirmTv){
                // The type is read from the label, so a user who never opens the chooser submits
                // the first type.
                final String type = schemeTv.getText().toString();
                // This check comes before the empty-image check, because imgPath is "" while an
                // upload runs and the wrong message would be shown.
                if (isUpdate){
                    PrintUtil.toastMakeText("图片正在上传，请稍候");
                    return;
                }
                // Taken at click time, after any running upload has finished.
                final String imgUrl = imgPath;
                String text = contentEd.getText().toString().trim();
                if ("".equals(imgUrl)){
                    PrintUtil.toastMakeText("图片不能为空，请先上传一张图片");
                    return;
                }
                if ("".equals(text)){
                    PrintUtil.toastMakeText("描述内容不能为空");
                    return;
                }
                // The three values are taken at click time; finish() runs only when the server
                // reports success, so a failure leaves the form filled in.
                MainBo.saveStandardCenter(type, imgUrl, text, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int action, Result data) {
                        if (data.isSuccess()) {
                            PrintUtil.toastMakeText("方案提交发布成功");
                            finish();
                        } else {
                            data.printErrorMsg();
                        }
                    }
                });
            }
        }
    };

    private void toPhotos(){
        Intent intent = new Intent();
        intent.setClass(mActivity, PhotoActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is handled as a photo pick, and nothing happens if the extra holds
        // no Photo.
        if (Activity.RESULT_OK == resultCode) {
            Photo photo = (Photo) data.getSerializableExtra("PHOTO");
            if (photo != null) {
                // Only one image is kept: clearing the layout detaches any earlier tile, which is
                // what the onSuccess check further down depends on.
                imgLayout.removeAllViews();
                imgLayout.setVisibility(View.VISIBLE);
                tipsTv.setVisibility(View.VISIBLE);
                String photoPath = photo.getPhotoPath();
                try{
                    // If saving the watermarked copy fails or the bitmap runs out of memory,
                    // photoPath stays the picked file and is uploaded without a watermark.
                    String remark = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                    Bitmap bitmap = ImageUtilRemark.createWatermark(photo.getPhotoPath(), remark);
                    String silFilePath = ImageUtilRemark.saveBitmap(mActivity, bitmap);
                    if (silFilePath != null) {
                        photoPath = silFilePath;
                    }else {
                        // 保存失败时提示用户
                        PrintUtil.toastMakeText("水印添加失败");
                    }
                }catch (java.lang.OutOfMemoryError e){
                    // 位图太大了
                    PrintUtil.toastMakeText("图片太大了，无法添加水印");
                }

                // A one-element list captured by the preview, upload and delete code, so they all
                // use the same path.
                final List<String> imagePathList = new ArrayList<>();
                imagePathList.add(photoPath);

                final View view = mInflater.inflate(R.layout.item_show_one_image, null);
                MyUploadSingleView imgView = (MyUploadSingleView) view.findViewById(R.id.img);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImagePageActivity.class);
                        intent.putExtra("INDEX", 0);
                        intent.putExtra("PICLIST", "" + imagePathList.get(0));
                        startActivity(intent);
                    }
                });
                // A long press runs the permission and picker flow again, which is how the image
                // is replaced once the photo button is hidden.
                imgView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AndPermission.with(mActivity).requestCode(PERMISSION_CODE_WRITE_STORAGE).permission(Manifest.permission.READ_EXTERNAL_STORAGE).callback(listener).start();
                        return true;
                    }
                });
                photoTv.setVisibility(View.GONE);

                // The previous image's name no longer belongs to the shown image.
                imgPath = "";
                // Raised before the upload starts, so a confirm tap in between is turned away.
                isUpdate = true;
                imgView.upload("fangshui/order", imagePathList.get(0));
                imgView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                    @Override
                    public void onSuccess(String imgname) {
                        // Deletes the local file that was uploaded: the watermarked copy when it
                        // was saved, otherwise the picked photo's own path.
                        ImageUtilRemark.deleteImageFile(imagePathList.get(0));
                        // Set only on success, so a failed upload leaves it empty. A tile
                        // already replaced by a newer pick is no longer attached and is skipped.
                        if (view.getParent() != null) {
                            imgPath = imgname;
                            isUpdate = false;
                        }
                    }
                    @Override
                    public void onFail() {
                        // imgPath stays "", so a later confirm asks for an image to be uploaded
                        // again.
                        isUpdate = false;
                        PrintUtil.toastMakeText("图片上传失败,请重新上传");
                    }
                    @Override
                    public void onProgress() {
                        // Keeps the flag raised for as long as progress is reported.
                        isUpdate = true;
                    }
                });
                imgLayout.addView(view);
            }
        }
    }

    /**
     * Shared by the photo button and the long press; both use the same request code.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermission) {
            toPhotos();
        }
        // 用户逻辑处理：requestCode：请求码，为权限设定的参数，根据这个判定是哪一种权限；onSucceed:权限通过触发的方法
        // List：申请通过的权限；onFailed:权限拒绝触发的方法；List：申请拒绝的权限组
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A dialog pointing to settings appears only when the permission has been permanently
            // denied; after an ordinary denial nothing happens and the user can tap again.
            if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(mActivity, PERMISSION_CODE_WRITE_STORAGE)
                        .setTitle("存储权限申请失败")
                        .setMessage("您拒绝了我们必要的存储权限，不能选择您想要的图片了，请在设置中授权！")
                        .setPositiveButton("好，去设置").show();
            }
        }
    };

}
