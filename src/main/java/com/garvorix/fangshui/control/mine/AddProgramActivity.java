/*
 * Form for submitting a waterproofing scheme. The user picks a category from a fixed list, adds
 * two photos, and enters a description and a remark. Each photo comes back from PhotoActivity
 * under its own request code. It gets a timestamp watermark and is uploaded by a
 * MyUploadSingleView, whose success callback stores the returned URL in imgPath or picPath. Both
 * fields are cleared whenever a new photo is chosen. Submission checks that both URLs, the
 * description and the remark are present before calling MainBo.addStandard, and closes the screen
 * only on a successful result.
 */
package com.garvorix.fangshui.control.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.ChooseDialog;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.util.ArrayList;
import java.util.List;

/**
 * -------------------------------------
 * 提交方案
 */
public class AddProgramActivity extends BaseActivity {

    @FindViewById(id = R.id.photo)
    private ImageView photoIv;
    @FindViewById(id = R.id.photo2)
    private ImageView photoIv2;
    @FindViewById(id = R.id.img_layout)
    private LinearLayout imgLayout;
    @FindViewById(id = R.id.two_layout)
    private LinearLayout twoLayout;
    @FindViewById(id = R.id.text)
    private EditText contentEd;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;
    @FindViewById(id = R.id.remark)
    private EditText remarkEt;
    @FindViewById(id = R.id.scheme_type)
    private TextView schemeTv;

    /**
     * Six fixed categories. The first is shown as the default in initView, and initData copies all
     * of them into nameList for the chooser dialog.
     */
    private String[] schemeTypes = new String[]{"屋面工程", "墙体防水", "室内地面及墙面", "地下防水工程", "垃圾填埋场、人工湖", "交通、特种防水及其他"};
    /**
     * List form of schemeTypes that ChooseDialog.setConfirmListener takes.
     */
    private List<String> nameList =new ArrayList<>();
    private ChooseDialog chooseDialog;

    /**
     * Remote URL of the first photo once its upload succeeds. The empty string means no photo yet,
     * an upload in progress or a failed upload, and submission is blocked in each of those cases.
     * picPath below plays the same role for the second photo.
     */
    private String imgPath = "";
    private String picPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);
        initView();
        initData();
    }

    private void initView(){
        // On API 21 and above the status bar is turned white with dark text; older versions keep
        // the default.
        if(Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
            //状态栏颜色
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            //状态栏字体颜色显示为黑色
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        // Sets up the shared OSS uploader with its token endpoint. This has to happen before
        // either photo handler starts an upload.
        OSSUpload.getUpload().init(mActivity, "https://api.upload.example/common/alioss/distribute_token.htm");

        chooseDialog = new ChooseDialog(mActivity);

        // The first category is preselected, so submitting without opening the chooser sends that
        // default.
        schemeTv.setText(schemeTypes[0]);
        schemeTv.setOnClickListener(click);
        photoIv.setOnClickListener(click);
        confirmTv.setOnClickListener(click);
        photoIv2.setOnClickListener(click);
    }

    /**
     * Runs after initView but within onCreate, so nameList is full before the user can tap the
     * category and open the chooser.
     */
    private void initData(){
        for (int i = 0; i< schemeTypes.length; i++){
            nameList.add(schemeTypes[i]);
        }
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == schemeTv){
                // 分类选择
                chooseDialog.setConfirmListener(nameList, new ChooseDialog.ChooseListener() {
                    @Override
                    public void choose(String typeName) {
                        schemeTv.setText(typeName);
                    }
                });
                chooseDialog.show();
            }else if (v == photoIv){
                // 图片选择
                Intent intent = new Intent();
                intent.setClass(mActivity, PhotoActivity.class);
                // Request code 1 routes the picked photo to setOnePhoto; request code 2, used for
                // photoIv2, routes it to setTwoPhoto.
                startActivityForResult(intent, 1);
            }else if (v == confirmTv){
                //  点击提交
                String typeStr = schemeTv.getText().toString();
                String pic = imgPath;
                String content = contentEd.getText().toString().trim();
                String remarkStr = remarkEt.getText().toString().trim();
                // Both uploaded URLs are required. For example, if the first photo has finished
                // uploading but the second is still in progress, picPath is still "", so the user
                // gets a toast and nothing is sent.
                if ("".equals(pic) || TextUtils.isEmpty(picPath)){
                    PrintUtil.toastMakeText("图片不能为空，请先上传图片");
                    return;
                }
                // Content was trimmed, so a description made only of spaces counts as empty.
                if ("".equals(content)){
                    PrintUtil.toastMakeText("描述内容不能为空");
                    return;
                }
                // The remark field's own hint text is reused as the error message.
                if (TextUtils.isEmpty(remarkStr)){
                    PrintUtil.toastMakeText(remarkEt.getHint().toString());
                    return;
                }
                // The arguments are: category label, first photo URL, description, second photo
                // URL, remark.
                MainBo.addStandard(typeStr, pic, content, picPath, remarkStr, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int id, Result result) {
                        if (result.isSuccess()){
                            PrintUtil.toastMakeText("方案提交发布成功");
                            finish();
                        }else {
                            result.printErrorMsg();
                        }
                    }
                });
            }else if (v == photoIv2){
                // 图片选择
                Intent intent = new Intent();
                intent.setClass(mActivity, PhotoActivity.class);
                startActivityForResult(intent, 2);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks return without RESULT_OK and are ignored, so the previous preview and
        // URL stay as they were.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 1){
                setOnePhoto(data);
            }else if (requestCode == 2){
                setTwoPhoto(data);
            }
        }
    }

    private void setOnePhoto(Intent data){
        // The picked photo arrives as a serializable extra under "PHOTO". If it is null, nothing
        // on the screen changes.
        Photo photo = (Photo)data.getSerializableExtra("PHOTO");
        if (photo != null){
            // Clears the old preview and imgPath first, so the previous photo's URL cannot be
            // submitted while the new one uploads.
            imgLayout.removeAllViews();
            imgPath = "";
            imgLayout.setVisibility(View.VISIBLE);
            String imagePath = photo.getPhotoPath();
            //水印文字为当前时间
            String text = TimeUtil.getDateToString(System.currentTimeMillis(),TimeUtil.DEFAULT_DATE_FORMAT);
            // Draws the current time onto the photo and saves it as a new file. If saving returns
            // null or memory runs out, imagePath keeps the original photo path, and the
            // unwatermarked picture is uploaded instead.
            try{
                Bitmap bitmap = ImageUtilRemark.createWatermark(photo.getPhotoPath(), text);
                String path = ImageUtilRemark.saveBitmap(mActivity, bitmap);
                if(path!=null){
                    imagePath = path;
                }else PrintUtil.toastMakeText("水印添加失败");
            }catch (OutOfMemoryError o){
                PrintUtil.toastMakeText("图片太大了，无法添加水印");
            }

            // Wrapped in a final list so the upload callback below can reach the path that was
            // uploaded.
            final List<String> imagePathList = new ArrayList<>();
            imagePathList.add(imagePath);

            // 添加图片
            View imageView = mInflater.inflate(R.layout.item_show_one_image, null);
            MyUploadSingleView uploadSingleView = ((MyUploadSingleView)imageView.findViewById(R.id.img));
            // Tapping the preview picks again with request code 1, which runs this method again
            // and replaces the preview.
            uploadSingleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重新选择
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    startActivityForResult(intent, 1);
                }
            });
            // The pick button is hidden because the preview in imgLayout takes its place.
            photoIv.setVisibility(View.GONE);
            // Uploads into the "fangshui/order" folder. imgPath is filled only when onSuccess
            // reports the URL.
            uploadSingleView.upload("fangshui/order", imagePathList.get(0));
            uploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                @Override
                public void onProgress() {
                }

                @Override
                public void onSuccess(String url) {
                    // Deletes the local file that was uploaded. When watermarking failed, that
                    // file is the picked photo itself rather than a watermarked copy.
                    ImageUtilRemark.deleteImageFile(imagePathList.get(0));
                    imgPath = url;
                }

                @Override
                public void onFail() {
                    // imgPath stays "" after a failure, so the user must tap the preview to pick
                    // and upload again before submitting.
                    PrintUtil.toastMakeText("图片上传失败,请重新上传");
                }
            });
            // The preview gets a fixed 80 by 80 size, converted through Window.toPx.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(80),Window.toPx(80));
            imgLayout.addView(imageView, params);
        }
    }

    /**
     * Same steps as setOnePhoto, but for the second photo: it uses twoLayout, photoIv2, picPath
     * and request code 2.
     */
    private void setTwoPhoto(Intent data){
        Photo photo = (Photo)data.getSerializableExtra("PHOTO");
        if (photo != null){
            twoLayout.removeAllViews();
            picPath = "";
            twoLayout.setVisibility(View.VISIBLE);
            String imagePath = photo.getPhotoPath();
            //水印文字为当前时间
            String text = TimeUtil.getDateToString(System.currentTimeMillis(),TimeUtil.DEFAULT_DATE_FORMAT);
            try{
                Bitmap bitmap = ImageUtilRemark.createWatermark(photo.getPhotoPath(), text);
                String path = ImageUtilRemark.saveBitmap(mActivity, bitmap);
                if(path!=null){
                    imagePath = path;
                }else PrintUtil.toastMakeText("水印添加失败");
            }catch (OutOfMemoryError o){
                PrintUtil.toastMakeText("图片太大了，无法添加水印");
            }

            final List<String> imagePathList = new ArrayList<>();
            imagePathList.add(imagePath);

            // 添加图片
            View imageView = mInflater.inflate(R.layout.item_show_one_image, null);
            MyUploadSingleView uploadSingleView = ((MyUploadSingleView)imageView.findViewById(R.id.img));
            uploadSingleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重新选择
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    // Re-picking the second photo uses request code 2, so onActivityResult sends
                    // the result back to this method.
                    startActivityForResult(intent, 2);
                }
            });
            photoIv2.setVisibility(View.GONE);
            uploadSingleView.upload("fangshui/order", imagePathList.get(0));
            uploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                @Override
                public void onProgress() {
                }

                @Override
                public void onSuccess(String url) {
                    ImageUtilRemark.deleteImageFile(imagePathList.get(0));
                    // Stores the second photo's URL, which the submit check requires and which is
                    // sent as the fourth argument of addStandard.
                    picPath = url;
                }

                @Override
                public void onFail() {
                    PrintUtil.toastMakeText("图片上传失败,请重新上传");
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(80),Window.toPx(80));
            twoLayout.addView(imageView, params);
        }
    }

}
