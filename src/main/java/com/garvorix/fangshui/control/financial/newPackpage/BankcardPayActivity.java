/*
 * Lets a user photograph a bank card payment receipt, stamp it with the current time, upload it,
 * and submit it against an order. Tapping the photo text asks for read-storage permission, and the
 * permission listener then opens PhotoActivity through toPhotos. onActivityResult replaces any
 * earlier tile with a new one and starts its upload. The upload callbacks set the shared imgPath
 * and isUpdate fields. The confirm button reads these two fields and sends the stored key to
 * OrderBo.userPayOrder with the order extras read in onCreate.
 */
package com.garvorix.fangshui.control.financial.newPackpage;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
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
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 【银行卡支付凭证上传】
 */
public class BankcardPayActivity extends BaseActivity {


    @FindViewById(id=R.id.photo)
    private TextView photoTv;

    @FindViewById(id=R.id.img_layout)
    private LinearLayout imgLayout;

    @FindViewById(id=R.id.tip)
    private TextView tipsTv;

    @FindViewById(id=R.id.confirm)
    private TextView confirmTv;

    /**
     * The four order fields come from the launching Intent and are passed unchanged to
     * userPayOrder. An absent extra is stored as null.
     */
    private String orderType;
    private String orderId;
    private String payType;
    private String isInvoice;
    /**
     * Holds the bare key from the last successful upload. It stays empty until then, and confirm
     * refuses to submit while it is empty.
     */
    private String imgPath = "";
    /**
     * Becomes true on upload progress and false on success or failure, so confirm is blocked only
     * while an upload is running.
     */
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bankcard_pay);

        orderId = getIntent().getStringExtra("orderId");
        payType = getIntent().getStringExtra("payType");
        isInvoice = getIntent().getStringExtra("isInvoice");
        orderType = getIntent().getStringExtra("orderType");

        initView();
    }

    private void initView(){
        OSSUpload.getUpload().init(mActivity, "https://api.app-server.example/common/alioss/distribute_token.htm");
        photoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The grant arrives in listener.onSucceed, which opens the picker. A denial never
                // reaches the picker.
                AndPermission.with(mActivity)
                        .requestCode(PERMISSION_CODE_WRITE_STORAGE)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(listener)
                        .start();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The busy check comes before the empty check so that an upload in flight gets the
                // "please wait" message rather than "upload first".
                if (isUpdate){
                    PrintUtil.toastMakeText("图片上传中，请稍后");
                    return;
                }
                if (imgPath.equals("")){
                    PrintUtil.toastMakeText("请先上传图片");
                    return;
                }
                PrintUtil.log("http----->:imagePath:"+imgPath);
                // The payment is sent with the fixed mode "underpay". On success the activity
                // closes. On failure it prints the error and stays open, so the user can confirm
                // again.
                OrderBo.userPayOrder(orderId, "underpay", payType, isInvoice, imgPath, new NewResultCallBack(){
                    @Override
                    public void onResultSuccess(int code, Result result){
                        if (result.isSuccess()){
                            PrintUtil.toastMakeText("银行卡支付凭证上传成功");
                            finish();
                        }else{
                            result.printErrorMsg();
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so any RESULT_OK that carries a "PHOTO" extra is treated as
        // a newly picked receipt.
        if (resultCode==RESULT_OK){
            Photo mPhoto = (Photo) data.getSerializableExtra("PHOTO");
            if (mPhoto!=null){
                // Clearing the old tile and imgPath together means a key from an earlier upload
                // cannot be submitted while the new picture is uploading.
                imgLayout.removeAllViews();
                imgPath = "";
                imgLayout.setVisibility(View.VISIBLE);
                tipsTv.setVisibility(View.VISIBLE);

                String imagePath = mPhoto.getPhotoPath();

                //水印处理
                String waterMark = TimeUtil.getDateToString(System.currentTimeMillis(),TimeUtil.DEFAULT_DATE_FORMAT);
                // If saveBitmap returns null or decoding runs out of memory, imagePath keeps the
                // picked file's path and the photo is uploaded without a watermark.
                try {
                    Bitmap bitmap = ImageUtilRemark.createWatermark(mPhoto.getPhotoPath(),waterMark);
                    String path = ImageUtilRemark.saveBitmap(mActivity,bitmap);
                    if (path!=null){
                        imagePath = path;
                    }else {
                        PrintUtil.toastMakeText("水印添加失败");
                    }
                }catch(OutOfMemoryError e){
                    PrintUtil.toastMakeText("图片太大了，无法添加水印");
                }

                // A one-element list lets the anonymous listeners below read the path and later
                // swap in the uploaded URL, because a captured local variable cannot be
                // reassigned.
                final List<String> imagePathList = new ArrayList<String>();
                imagePathList.add(imagePath);
                final View v = mInflater.inflate(R.layout.item_show_one_image,null);
                final MyUploadSingleView headImg = (MyUploadSingleView)v.findViewById(R.id.img);

                headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImagePageActivity.class);
                        intent.putExtra("INDEX", 0);
                        // The viewer receives the local path before the upload finishes and the
                        // prefixed URL after it.
                        intent.putExtra("PICLIST", ""+imagePathList.get(0));
                        startActivity(intent);
                    }
                });

                // A long press re-runs the permission request to pick a replacement. Returning
                // true consumes the event, so the click does not open the viewer as well.
                headImg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        AndPermission.with(mActivity)
                                .requestCode(PERMISSION_CODE_WRITE_STORAGE)
                                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .callback(listener)
                                .start();
                        return true;
                    }
                });
                // Once a tile exists, the photo text is hidden, and a replacement can be picked
                // only by long-pressing the tile.
                photoTv.setVisibility(View.GONE);
                headImg.upload("fangshui/order",imagePathList.get(0));
                headImg.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                    @Override
                    public void onSuccess(String imagePath) {
                        // Deletes the local file at the stored path before overwriting that entry.
                        // If watermarking had failed, this is the picked file itself.
                        ImageUtilRemark.deleteImageFile(imagePathList.get(0));
                        imagePathList.set(0, "http://bucket.oss-storage.example/" + imagePath);

                        // The submitted value is the bare key, while the list keeps the prefixed
                        // URL. A tile replaced by a newer pick is skipped.
                        if (v.getParent() != null) {
                            imgPath = imagePath;
                            isUpdate = false;
                        }
                    }

                    @Override
                    public void onFail() {
                        // Failure leaves imgPath empty, so confirm keeps asking for an upload
                        // until a retry succeeds.
                        isUpdate = false;
                        PrintUtil.toastMakeText("图片上传失败,请重新上传");
                    }

                    @Override
                    public void onProgress() {
                        isUpdate = true;
                    }
                });
                // The tile is attached last. The getParent check in onSuccess depends on a
                // replaced tile having been removed from imgLayout by a later pick.
                imgLayout.addView(v);

            }
        }
    }


    /**
     * The result comes back to onActivityResult, which ignores the request code 1 used here.
     */
    private void toPhotos(){
        Intent intent = new Intent();
        intent.setClass(mActivity, PhotoActivity.class);
        startActivityForResult(intent, 1);
    }



    private OSSUpload.OnOSSUploadCallbac ossUploadCallback = new OSSUpload.OnOSSUploadCallbac() {
        @Override
        public void onProgress(long currentSize, long totalSize, int progress) {
            PrintUtil.log("http--->aliyun:onProgress：图片上传中");
        }

        @Override
        public void onSuccess(String ossHttpFilePath) {
            isUpdate = true;
            PrintUtil.toastMakeText("图片上传成功");
            PrintUtil.log("http--->aliyun:onSuccess：上传图片成功");
        }

        @Override
        public void onFailure() {
            PrintUtil.toastMakeText("图片上传失败");
            PrintUtil.log("http--->aliyun:onFailure：上传图片失败");
        }
    };


    /**
     * The same code serves as the request code for the permission request and for the settings
     * dialog.
     */
    private static final int PERMISSION_CODE_WRITE_STORAGE = 11;
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            toPhotos();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The dialog pointing to system settings is shown only for a permanent denial. An
            // ordinary denial does nothing, and the user can tap again.
            if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(mActivity, PERMISSION_CODE_WRITE_STORAGE)
                        .setTitle("存储权限申请失败")
                        .setMessage("您拒绝了我们必要的存储权限，不能选择您想要的图片了，请在设置中授权！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };
}
