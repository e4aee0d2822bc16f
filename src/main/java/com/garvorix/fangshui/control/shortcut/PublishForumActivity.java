/*
 * Lets a user write a forum post from text, a chosen location and up to nine photos, then sends it
 * through SelectBo.addForum. Photos come back from PhotoActivity and get a timestamp watermark.
 * Each photo is shown in its own item view in picLayout while MyUploadSingleView uploads it, and
 * each finished upload adds its key to imgPathList. LocationChooseActivity supplies an area code
 * from which area, city and province ids are derived, along with coordinates and a display
 * address. publish() sends only once a city id is set, the remark is non-empty and every photo
 * view has a completed upload; one shared wait dialog covers both network calls.
 */
package com.garvorix.fangshui.control.shortcut;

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
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.SelectBo;
import com.garvorix.fangshui.control.mine.LocationChooseActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.util.ArrayList;
import java.util.List;

public class PublishForumActivity extends BaseActivity{
    /**
     * Upper bound on photo item views in picLayout; the picker is asked only for the slots that
     * remain.
     */
    private static final int MAX_PHOTO_SELECT = 9;
    @FindViewById(id = R.id.photo)
    private TextView photoTv;
    @FindViewById(id = R.id.publish)
    private TextView publishTv;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;
    @FindViewById(id = R.id.clear)
    private TextView clearTv;
    @FindViewById(id = R.id.location)
    private TextView locationTv;
    /**
     * Holds the keys returned by finished uploads, not local paths. publish() compares its size
     * with picLayout's child count and joins it into the pic argument.
     */
    private List<String> imgPathList = new ArrayList<String>();
    /**
     * -1 marks ids not yet set by a location result. publish() tests only cityId, and all three
     * are set together in onActivityResult.
     */
    private int areaId = -1, cityId = -1, provinceId = -1;
    private double dayPrice = 0;
    private MessageDialog messageDialog;
    private WaitDialog waitDialog;
    /**
     * Coordinates are kept as the strings returned by LocationChooseActivity and passed unchanged
     * to addForum; they stay null until a location is chosen.
     */
    private String longitude,latitude;
    /**
     * One listener is shared by the four clickable views and chooses its branch by comparing view
     * identity.
     */
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == photoTv) {
                // Worked example: with 4 children in picLayout, 9 - 4 = 5 more photos may be
                // picked. Once the count reaches 9, the toast is shown instead.
                int selectPhoto = MAX_PHOTO_SELECT - picLayout.getChildCount();
                if (selectPhoto > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PhotoActivity.class);
                    intent.putExtra("SELECT_PHOTO_NUM", selectPhoto);
                    // Request code 1 is handled by the photo branch of onActivityResult.
                    startActivityForResult(intent, 1);
                } else {
                    PrintUtil.toastMakeText("最多上传9张图片");
                }
            } else if(v == locationTv){
                Intent intent = new Intent(mActivity, LocationChooseActivity.class);
                // Request code 2 feeds the location branch, which sets the ids that publish()
                // requires.
                startActivityForResult(intent, 2);
            } else if (v == publishTv) {
                publish();
            } else if (v == clearTv) {
                remarkTv.setText("");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_publish);

        // initView must run first, because initData shows the waitDialog that initView creates.
        initView();
        initData();
    }

    private void initView() {
        // Sets up the OSSUpload singleton here, before any item view can call upload; uploads only
        // start after a photo result.
        OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");
        messageDialog = new MessageDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        photoTv.setOnClickListener(click);
        publishTv.setOnClickListener(click);
        clearTv.setOnClickListener(click);
        locationTv.setOnClickListener(click);
    }

    private void initData() {
        // The dialog is dismissed in the callback whether or not the request succeeds; on failure
        // only the error message is printed.
        waitDialog.show();
        SelectBo.getTypeList(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (!result.isSuccess()) {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void publish() {
        // Checks run in order and stop at the first failure: location, then remark, then pending
        // uploads. The remark field's hint doubles as the message shown when the text is empty.
        if(cityId == -1){
            ShowMessageDialog("请先进行地图定位");
            return;
        }
        String remark = remarkTv.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            ShowMessageDialog(remarkTv.getHint().toString());
            return;
        }
        // Only uploads that have already succeeded are in imgPathList, so the post waits until
        // every photo on screen has one.
        if (imgPathList.size() < picLayout.getChildCount()) {
            PrintUtil.toastMakeText("图片上传中，请稍后");
            return;
        }
        waitDialog.show();
        String pic = ArrayUtil.listToString(imgPathList);
        // Sends the joined upload keys and the displayed location text. On success the activity
        // finishes; otherwise the error is printed and the user stays to retry, and the dialog is
        // dismissed either way.
        SelectBo.addForum(provinceId,areaId,cityId,locationTv.getText().toString(),longitude,latitude,pic, remark, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("发帖成功");
                    finish();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results of either request are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                final List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
                if (photos.size() > 0) {
                    for (int i = 0; i < photos.size(); i++) {
                        // Each photo is stamped with the current time formatted by TimeUtil, so
                        // photos in one batch can carry different stamps if the clock moves on
                        // during the loop.
                        String position = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                        try {
                            // When watermarking fails, by a null saved path or an
                            // OutOfMemoryError, the photo keeps its original path and is still
                            // uploaded; only a toast reports the failure.
                            Bitmap bm = ImageUtilRemark.createWatermark(photos.get(i).getPhotoPath(), position);
                            String path = ImageUtilRemark.saveBitmap(mActivity, bm);
                            if (path != null) {
                                photos.get(i).setPhotoPath(path);
                            } else {
                                PrintUtil.toastMakeText("水印添加失败");
                            }
                        }catch(OutOfMemoryError e){
                            PrintUtil.toastMakeText("图片太大了，无法添加水印");
                        }
                    }
                    // Paths for this batch only. Each item's callbacks read and overwrite their
                    // own index, so views from earlier batches keep their own lists.
                    final List<String> imagePathList = new ArrayList<String>();
                    for (int a = 0; a < photos.size(); a++) {
                        imagePathList.add(photos.get(a).getPhotoPath());
                        PrintUtil.log("http-TransData:选中的图片地址" + photos.get(a).getPhotoPath());
                    }
                    for (int m = 0; m < imagePathList.size(); m++) {
                        // The captured index ties this view's click, upload-success and viewer
                        // handlers to one slot of imagePathList.
                        final int position = m;
                        final View itemView = mInflater.inflate(R.layout.item_picture, null);
                        final MyUploadSingleView myUploadSingleView = (MyUploadSingleView)itemView.findViewById(R.id.img);
                        myUploadSingleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent ima = new Intent(mActivity, ImagePageActivity.class);
                                // The viewer gets a single path string with index 0. Before the
                                // upload succeeds that string is the local file path; after
                                // success it is the full URL.
                                ima.putExtra("INDEX", 0);
                                ima.putExtra("PICLIST", imagePathList.get(position));
                                startActivity(ima);
                            }
                        });
                        // Remote directory prefix for every photo uploaded from this screen.
                        String path = "fangshui/order";
                        myUploadSingleView.upload(path, imagePathList.get(position));
                        myUploadSingleView.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                            @Override
                            public void onSuccess(String s) {
                                // On success, the local watermarked copy is deleted and the
                                // display entry becomes the full URL. Unless the photo has been
                                // removed, the bare key goes into imgPathList, which therefore
                                // follows upload completion order, not on-screen order.
                                ImageUtilRemark.deleteImageFile(imagePathList.get(position));
                                imagePathList.set(position, "http://oss.app.example/" + s);
                                if (itemView.getParent() != null) {
                                    imgPathList.add(s);
                                }
                            }

                            @Override
                            public void onProgress() {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
                        // Shows the local watermarked file at once, then appends the view, so
                        // picLayout's child count includes this photo before its upload finishes.
                        myUploadSingleView.display(imagePathList.get(position));
                        picLayout.addView(itemView);
                        ImageView img_delete = (ImageView)itemView.findViewById(R.id.delete);
                        img_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the first entry equal to getImageUrl() is removed. Any
                                // upload still running is cancelled and the view is dropped.
                                for(int p = 0;p<imgPathList.size();p++){
                                    if(imgPathList.get(p).equals(myUploadSingleView.getImageUrl())){
                                        imgPathList.remove(p);
                                        break;
                                    }
                                }
                                myUploadSingleView.cancel();
                                picLayout.removeView(itemView);
                            }
                        });
                    }
                }
            }
            if(requestCode == 2){
                if(data != null) {
                    // Derives parent ids from the area code by string edits. For example, "500103"
                    // gives city "500100" and province "500000". City codes "500200" and "500300"
                    // are both replaced by "500100".
                    String areaIdStr = data.getStringExtra("areaId");
                    String cityIdStr = areaIdStr.substring(0,areaIdStr.length()-2) + "00";
                    if (TextUtils.equals("500200", cityIdStr) || TextUtils.equals("500300", cityIdStr)) {
                        cityIdStr = "500100";
                    }
                    String provinceIdStr = areaIdStr.substring(0,2) + "0000";
                    areaId = Integer.parseInt(areaIdStr);
                    cityId = Integer.parseInt(cityIdStr);
                    provinceId = Integer.parseInt(provinceIdStr);
                    longitude = data.getStringExtra("longitude");
                    latitude = data.getStringExtra("latitude");
                    // The display text is province, city and address joined with no separator, and
                    // publish() sends this text as the location.
                    locationTv.setText(data.getStringExtra("province") + data.getStringExtra("city") + data.getStringExtra("address"));
                }
            }
        }
    }

    /**
     * **************************作用描述：显示弹出框***************************
     *
     * @param remark
     */
    private void ShowMessageDialog(String remark) {
        // Reuses the single MessageDialog: sets the message with a cancel listener that only
        // dismisses it, then shows it.
        messageDialog.setCancelListener(remark, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }
}
