/*
 * Lets the user write a remark, attach up to nine photos and submit them as a real-time record for
 * the project passed in as JSON under the "DATA" extra. Picked photos come back in
 * onActivityResult, get a time watermark, are added as rows to picLayout and start uploading at
 * once. Each finished upload adds its returned path to imgPathList. publish checks the remark,
 * then checks that imgPathList has caught up with the rows in picLayout, then sends the project
 * id, type, remark and joined paths through OrderBo. The row count of picLayout and imgPathList
 * are the shared state that picking, deleting and publishing all depend on.
 */
package com.garvorix.fangshui.control.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.project.ProjectEntity;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.util.ArrayList;
import java.util.List;

public class CreateProjectDetailActivity extends BaseActivity{

    /**
     * Project id read from projectEntity in initView and sent as the record's owner in publish.
     */
    private String superviseId;
    /**
     * The cap covers all picks together, not a single pick: the click handler subtracts the rows
     * already shown before opening the picker.
     */
    private static final int MAX_PHOTO_SELECT = 9;

    private WaitDialog waitDialog;
    /**
     * Value of the "TYPE" extra. "lord" selects the supervision title and any other value selects
     * the construction title. It is also passed unchanged to createProjectDetail.
     */
    private String type;
    /**
     * Server-side paths of finished uploads, in the order they finish rather than the order on
     * screen. ArrayUtil.listToString joins them in publish.
     */
    private List<String> imgPathList = new ArrayList<>();
    private ProjectEntity projectEntity;

    @FindViewById(id = R.id.name)
    private TextView nameTv;

    @FindViewById(id = R.id.photo)
    private TextView photoTv;

    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;

    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;

    @FindViewById(id = R.id.clear)
    private TextView clearTv;

    @FindViewById(id = R.id.remark)
    private TextView remarkTv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;

    private MessageDialog messageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_project_create);
        initView();
    }

    private void initView(){
        Intent intent = getIntent();
        String dataStr = intent.getStringExtra("DATA");
        projectEntity = JSONUtil.getObj(dataStr, ProjectEntity.class);
        superviseId = projectEntity.getId();
        nameTv.setText("项目名称："+projectEntity.getName());

        type = getIntent().getStringExtra("TYPE");

        // Calling equals on the literal means a missing TYPE extra falls through to the
        // construction title instead of throwing.
        if("lord".equals(type)){

            titleTv.setText("监管实时记录");
        }else{
            titleTv.setText("施工实时记录");

        }


        // The uploader is set up here, in initView, before the photo button gets its listener, so
        // it is ready before any photo can be picked.
        OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");

        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        photoTv.setOnClickListener(click);
        confirmTv.setOnClickListener(click);
        clearTv.setOnClickListener(click);
    }

    private void publish(){
        String remark = remarkTv.getText().toString();
        if(TextUtils.isEmpty(remark)){
            // With an empty remark, the remark field's hint is shown as the error text and nothing
            // is sent.
            ShowMessageDialog(remarkTv.getHint().toString());
            return;
        }


        // Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
        if (imgPathList.size() < picLayout.getChildCount()) {
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        // The wait dialog is shown only after both checks pass. The callback dismisses it whether
        // or not the server reports success.
        waitDialog.show();
        String pictureStr = ArrayUtil.listToString(imgPathList);
        OrderBo.createProjectDetail(superviseId, type, remark, pictureStr, new NewResultCallBack(){
            @Override
            public void onResultSuccess(int tag, Result result) {
                if(result.isSuccess()){
                    PrintUtil.toastMakeText("创建实时记录成功");
                    // The screen closes only on success. On an error response it stays open with
                    // the input intact, so the user can submit again.
                    finish();
                }else{
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private View.OnClickListener click = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            if(view==photoTv){
                // Picking is allowed while this is above zero. picLayout holds only the photos,
                // so 4 children allow 9-4 = 5 more photos, and 9 children allow none.
                int selectMaxNum = MAX_PHOTO_SELECT-picLayout.getChildCount();
                if(selectMaxNum>0){
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    intent.putExtra("SELECT_PHOTO_NUM", selectMaxNum);
                    startActivityForResult(intent, 1);
                }else{
                    PrintUtil.toastMakeText("最多上传"+MAX_PHOTO_SELECT+"张图片");
                }
            }
            else if(view==confirmTv){
                publish();
            }else if(view==clearTv){
                remarkTv.setText("");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Request code 1 is the photo picker started from the click handler. The chosen
                // photos come back as a serialized list under "PHOTOS".
                List<Photo> photoList = (List<Photo>) data.getSerializableExtra("PHOTOS");
                if (photoList.size() > 0) {
                    // stamp each selected photo with the current time before uploading
                    for(int i = 0; i < photoList.size(); i++){
                        // Each photo is stamped with the time it is processed here, not the time
                        // it was taken.
                        String timeStr= TimeUtil.getDateToString(System.currentTimeMillis(),TimeUtil.DEFAULT_DATE_FORMAT);
                        try {
                            Bitmap bit = ImageUtilRemark.createWatermark(photoList.get(i).getPhotoPath(), timeStr);
                            String urlPathWater = ImageUtilRemark.saveBitmap(mActivity, bit);
                            // If saving the watermark fails, or decoding runs out of memory, the
                            // photo keeps its original path and is still uploaded without a mark.
                            if(urlPathWater != null){
                                photoList.get(i).setPhotoPath(urlPathWater);
                            }else{
                                PrintUtil.toastMakeText("水印添加失败");
                            }
                        }catch(OutOfMemoryError e){
                            PrintUtil.toastMakeText("图片太大了，无法添加水印");
                        }
                    }

                    // This is a separate final list so the row listeners can read it. onSuccess
                    // replaces an entry with the full remote URL, so tapping a row opens the local
                    // file before its upload finishes and the remote image after.
                    final List<String> imagePathList = new ArrayList<>();
                    for(int i = 0 ; i < photoList.size(); i++){
                        imagePathList.add(photoList.get(i).getPhotoPath());
                        PrintUtil.log("http-TransData:选中的图片地址"+photoList.get(i).getPhotoPath());
                    }
                    for(int i = 0; i < imagePathList.size(); i++){
                        // Fixes this row's index into imagePathList for the click and upload
                        // listeners created below.
                        final int finalI = i;
                        final View itemView = mInflater.inflate(R.layout.item_picture, null);
                        final MyUploadSingleView myUploadSingleView = (MyUploadSingleView)itemView.findViewById(R.id.img);
                        myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mActivity, ImagePageActivity.class);
                                // Only this row's path is sent as PICLIST, together with index 0,
                                // so the viewer opens on this single picture.
                                intent.putExtra("INDEX", 0);
                                intent.putExtra("PICLIST", imagePathList.get(finalI));
                                startActivity(intent);
                            }
                        });
                        myUploadSingleView.upload("fangshui/order",imagePathList.get(i));
                        myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack(){
                            @Override
                            public void onSuccess(String url) {
                                // the local watermarked copy is no longer needed once uploaded
                                ImageUtilRemark.deleteImageFile(imagePathList.get(finalI));
                                imagePathList.set(finalI, "http://files.app.example/"+url);
                                // A row removed with its delete button has no parent, so an upload
                                // that finishes after the delete adds nothing to imgPathList.
                                if(itemView.getParent() != null){
                                    imgPathList.add(url);
                                }
                            }
                            @Override
                            public void onFail() {
                            }
                            @Override
                            public void onProgress() {
                            }
                        });
                        myUploadSingleView.display(imagePathList.get(i));
                        // The row is added before its upload finishes, so the row count includes
                        // pending uploads. publish compares against that count: with 3 rows and 2
                        // finished paths it refuses to submit.
                        picLayout.addView(itemView);
                        ImageView deleteImg = (ImageView)itemView.findViewById(R.id.delete);
                        deleteImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stops the upload, then removes only the first imgPathList entry
                                // equal to the view's current URL. Removing the row frees one slot
                                // for the next pick.
                                myUploadSingleView.cancel();
                                for(int i = 0; i < imgPathList.size(); i++) {
                                    if (imgPathList.get(i).equals(myUploadSingleView.getImageUrl())) {
                                        imgPathList.remove(i);
                                        break;
                                    }
                                }
                                picLayout.removeView(itemView);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Reuses the one MessageDialog: each call sets new text and a cancel action that only
     * dismisses it.
     */
    private void ShowMessageDialog(String error) {
        messageDialog.setCancelListener(error,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        messageDialog.dismiss();
                    }
                });
        messageDialog.show();
    }

}
