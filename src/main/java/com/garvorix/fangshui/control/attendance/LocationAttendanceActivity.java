/*
 * Runs an on-site attendance screen. The user picks an order's project and a work-part label,
 * takes and uploads a start or finish photo, and then clocks in or out at a location returned by
 * MyLocationActivity. initData fetches the orders and selects the first one, then initTime fetches
 * that project's punch state into type, attendance and wordRecordId, which the start and end
 * buttons test. A photo goes through a permission request, camera(), onActivityResult and an OSS
 * upload whose callback stores the returned value in startUrl or finishUrl according to flag.
 * Clocking needs that value plus a location result; start() refreshes through initTime and end()
 * through initData.
 */
package com.garvorix.fangshui.control.attendance;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.AttendanceBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.dialog.AttendanceSucDialog;
import com.garvorix.fangshui.dialog.ChooseDialog;
import com.garvorix.fangshui.entity.Attendance;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.ProcessImageView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationAttendanceActivity extends BaseActivity {
    /**
     * Request code for the camera intent. The location picker uses the literals 2 for clocking in
     * and 3 for clocking out, so all three must stay distinct.
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Directory camera photos are written to; getCurrentPhoto appends the file name directly, so
     * the trailing slash is required.
     */
    private static final String CAMERA_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    private static final int PERMISSION_CODE_WRITE_STORAGE = 11;

    @FindViewById(id = R.id.info_layout)
    private View infoLayout;
    @FindViewById(id = R.id.project)
    private TextView projectTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.head)
    private CircleImageView headIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.start)
    private TextView startTv;
    @FindViewById(id = R.id.startTime)
    private TextView startTimeTv;
    @FindViewById(id = R.id.end)
    private TextView endTv;
    @FindViewById(id = R.id.endTime)
    private TextView endTimeTv;
    @FindViewById(id = R.id.start_photo)
    private TextView startPhotoTv;
    @FindViewById(id = R.id.finish_photo)
    private TextView finishPhotoTv;
    @FindViewById(id = R.id.start_img_layout)
    private View startImgLayout;
    @FindViewById(id = R.id.finish_img_layout)
    private View finishImgLayout;
    @FindViewById(id = R.id.start_img)
    private ProcessImageView startImg;
    @FindViewById(id = R.id.finish_img)
    private ProcessImageView finishImg;
    @FindViewById(id = R.id.start_delete)
    private ImageView startDeleteIv;
    @FindViewById(id = R.id.finish_delete)
    private ImageView finishDeleteIv;
    @FindViewById(id = R.id.part)
    private TextView partTv;
    @FindViewById(id = R.id.attendance)
    private TextView attendanceTv;

    /**
     * Id of the open work record. initTime sets it when type is "yes", and end() sends it so the
     * clock-out is tied to that record.
     */
    private int wordRecordId;
    /**
     * Punch state from punchDaka. It is null until the first answer, which both clock buttons
     * treat as no order; "no" allows clocking in and "yes" allows clocking out.
     */
    private String type;

    /**
     * The upload in flight; onActivityResult cancels it before starting another, so a new photo
     * replaces an unfinished upload.
     */
    private OSSAsyncTask task;
    /**
     * Id of the selected order. initData sets it to the first order and the project chooser
     * changes it; every punch request and the history screen use it.
     */
    private int projectId;
    private WaitDialog waitDialog;
    /**
     * Photo slot: 0 for start, 1 for finish. It is set on the photo tap before the permission
     * request and read later by onActivityResult and by the upload callback, so it names the slot
     * at the moment each of those runs.
     */
    private int flag;
    /**
     * Value returned by the upload for the start photo. Null means no uploaded photo, which makes
     * the start button refuse; deleting the photo sets it back to null.
     */
    private String startUrl;
    /**
     * Address from the location picker's result for request code 2, sent by start().
     */
    private String startLocation;
    private String finishUrl;
    private String endLocation;
    /**
     * Latest punchDaka result; the start image's click prefers its record picture over startUrl.
     */
    private Attendance attendance;

    /**
     * Orders from the last successful punch call that had at least one order; the chooser maps a
     * picked name back to an order through this list.
     */
    private List<Attendance.OrderBean> orderBeanList = new ArrayList<>();
    private AttendanceSucDialog attendanceSucDialog;

    /**
     * Scratch values for the project chooser; they keep their previous contents when no order name
     * matches the pick.
     */
    private String address;
    private String userName;
    private ChooseDialog chooseDialog;
    /**
     * Project names in orderBeanList order, offered by the project chooser.
     */
    private List<String> projectNameList = new ArrayList<>();
    /**
     * Fixed work-part labels, filled once in initView; both clock buttons require one to be
     * picked.
     */
    private List<String> partList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_attendance);
        // initView must run first because it creates waitDialog and the listeners that initData
        // and its callbacks use.
        initView();
        // The camera app may outlive this process; its result needs the photo path and slot.
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            currentPhoto = new Photo();
            currentPhoto.setPhotoPath(savedInstanceState.getString("photoPath"));
            flag = savedInstanceState.getInt("flag");
        }
        initData();
    }

    /**
     * Loads the user's orders, fills projectNameList and the header from the first order, then
     * chains initTime for that order. If the order list is empty, nothing is shown and type stays
     * unchanged, so on first load both clock buttons keep refusing.
     */
    private void initData() {
        waitDialog.show();
        AttendanceBo.punch(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int j, Result result) {
                if (result.isSuccess()) {
                    // Cleared so that repeated loads, such as the one after clocking out, don't
                    // append duplicate names.
                    projectNameList.clear();
                    Attendance attendance = result.getObj(Attendance.class);

                    if (attendance.getOrder().size()>0){
                        orderBeanList = attendance.getOrder();
                        for (int i = 0; i < orderBeanList.size(); i++) {
                            projectNameList.add(orderBeanList.get(i).getProjectName());
                        }
                        if (projectNameList.size()>0){
                            projectTv.setText(projectNameList.get(0));
                        }
                        // The first order becomes the selection, so a reload after clocking out
                        // returns to it even if another project had been picked.
                        projectId = orderBeanList.get(0).getId();
                        addressTv.setText(orderBeanList.get(0).getAddress());
                        nameTv.setText(orderBeanList.get(0).getOrderUserName());
                        GeekBitmap.display(mActivity, headIv, orderBeanList.get(0).getProjectPicture());

                        initTime();
                    }


                } else {
                    result.printErrorMsg();
                }
                // Dismissed on both branches; initTime opens its own wait dialog for the follow-up
                // request.
                waitDialog.dismiss();
            }


        });
    }

    /**
     * Creates the dialogs, points the uploader at its token endpoint and wires every click
     * handler; the handlers only read the fields filled by initData and initTime.
     */
    private void initView() {
        OSSUpload.getUpload().init(mActivity,"https://api.app-server.example/common/alioss/distribute_token.htm");
        attendanceSucDialog = new AttendanceSucDialog(mActivity);
        chooseDialog = new ChooseDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);

        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks in this order: an order's state must be loaded, a part picked, state "no"
                // and an uploaded start photo present. Only then is the location picker opened
                // with request code 2; for example, type "yes" ends at the already-clocked-in
                // toast.
                if (type == null) {
                    PrintUtil.toastMakeText("未接订单，无法打卡");
                    return;
                }
                if (TextUtils.isEmpty(partTv.getText().toString())) {
                    PrintUtil.toastMakeText("请填写施工部位");
                    return;
                }
                if (type.equals("no")) {
                    if (startUrl != null) {
                        Intent intent = new Intent(mActivity, MyLocationActivity.class);
                        startActivityForResult(intent, 2);
                    } else {
                        PrintUtil.toastMakeText("请先拍摄开工照片");
                    }
                } else {
                    PrintUtil.toastMakeText("您已打过上班卡");
                }
            }
        });

        endTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == null) {
                    PrintUtil.toastMakeText("未接订单，无法打卡");
                    return;
                }
                if (TextUtils.isEmpty(partTv.getText().toString())) {
                    PrintUtil.toastMakeText("请填写施工部位");
                    return;
                }
                // Mirrors the start button: it needs state "yes" and finishUrl, then opens the
                // picker with request code 3.
                if (type.equals("yes")) {
                    if (finishUrl != null) {
                        Intent intent = new Intent(mActivity, MyLocationActivity.class);
                        startActivityForResult(intent, 3);
                    } else {
                        PrintUtil.toastMakeText("请先拍摄结束照片");
                    }
                } else {
                    PrintUtil.toastMakeText("请先开工");
                }
            }
        });

        projectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One ChooseDialog serves both the project and the part pickers, so the listener
                // is set again on each open to route the pick to the right handler.
                chooseDialog.setConfirmListener(projectNameList, new ChooseDialog.ChooseListener() {
                    @Override
                    public void choose(String data) {
                        projectTv.setText(data);

                        // The loop doesn't break, so if two orders share a name the last match
                        // wins. With no match, address and userName keep their previous values.
                        // initTime then reloads the punch state for the new projectId.
                        for (int i = 0; i < orderBeanList.size(); i++) {
                            if (orderBeanList.get(i).getProjectName().equals(data)) {
                                projectId = orderBeanList.get(i).getId();
                                address = orderBeanList.get(i).getAddress();
                                userName = orderBeanList.get(i).getOrderUserName();
                                GeekBitmap.display(mActivity, headIv, orderBeanList.get(i).getProjectPicture());
                            }
                        }
                        addressTv.setText(address);
                        nameTv.setText(userName);
                        initTime();
                    }
                });
                chooseDialog.show();
            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same project picker from the info area.
                chooseDialog.setConfirmListener(projectNameList, new ChooseDialog.ChooseListener() {
                    @Override
                    public void choose(String data) {
                        projectTv.setText(data);

                        for (int i = 0; i < orderBeanList.size(); i++) {
                            if (orderBeanList.get(i).getProjectName().equals(data)) {
                                projectId = orderBeanList.get(i).getId();
                                address = orderBeanList.get(i).getAddress();
                                userName = orderBeanList.get(i).getOrderUserName();
                            }
                        }
                        addressTv.setText(address);
                        nameTv.setText(userName);
                        initTime();
                    }
                });
                chooseDialog.show();
            }
        });

        startPhotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag is set before the permission request because the camera result and the
                // upload callback later read it to choose the slot.
                flag = 0;
                AndPermission.with(mActivity)
                        .requestCode(GeekPermissionCode.CAMERA)
                        .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(listener)
                        .rationale(rationaleListener)
                        .start();
            }
        });

        finishPhotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;

                AndPermission.with(mActivity)
                        .requestCode(GeekPermissionCode.CAMERA)
                        .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(listener)
                        .rationale(rationaleListener)
                        .start();
            }
        });

        startDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing startUrl makes the start button ask for a new photo again.
                startImgLayout.setVisibility(View.GONE);
                startPhotoTv.setVisibility(View.VISIBLE);
                startUrl = null;
            }
        });

        finishDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishImgLayout.setVisibility(View.GONE);
                finishPhotoTv.setVisibility(View.VISIBLE);
                finishUrl = null;
            }
        });

        startImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ImagePageActivity.class);
                intent.putExtra("INDEX", 0);
                // Prefers the picture of an existing work record, which initTime shows for an
                // opened record, over the fresh upload.
                if (attendance != null && attendance.getWordRecord() != null && attendance.getWordRecord().getPicture() != null) {
                    intent.putExtra("PICLIST", attendance.getWordRecord().getPicture());
                } else {
                    intent.putExtra("PICLIST", startUrl);
                }

                startActivity(intent);
            }
        });

        finishImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ImagePageActivity.class);
                intent.putExtra("INDEX", 0);
                intent.putExtra("PICLIST", finishUrl);
                startActivity(intent);
            }
        });

        // Labels appear in the chooser in this order.
        partList.add("详见考勤开工图片");
        partList.add("详见考勤收工图片");
        partList.add("拍摄施工材料存档");
        partList.add("拍摄施工方案存档");
        partList.add("拍摄线下约定存档");
        partList.add("安全、技术交底存档");
        partList.add("拍摄其他资料存档");

        partTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseDialog.setConfirmListener(partList, new ChooseDialog.ChooseListener() {
                    @Override
                    public void choose(String data) {
                        partTv.setText(data);

                    }
                });

                chooseDialog.show();
            }
        });

        attendanceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the attendance history for the currently selected project.
                Intent intent = new Intent(mActivity,AttendanceActivity.class);
                intent.putExtra("projectId",projectId);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the punch state for projectId and updates type, attendance, wordRecordId, the time
     * labels, the part label and the photo views.
     */
    private void initTime() {
        waitDialog.show();
        AttendanceBo.punchDaka(projectId,new NewResultCallBack() {
            @Override
            public void onResultSuccess(int j, Result result) {
                if (result.isSuccess()) {
                    attendance = result.getObj(Attendance.class);
                    if (attendance != null) {
                        type = attendance.getType();
                        // "yes" means a record is open, so the start time and the part come from
                        // that record.
                        if (attendance.getType().equals("yes")) {
                            wordRecordId = attendance.getWordRecord().getId();
                            startTimeTv.setText(TimeUtil.getDateToStringss(attendance.getWordRecord().getStartTime()));
                            partTv.setText(attendance.getWordRecord().getLocal());
                        } else {
                            startTimeTv.setText("暂未打卡");
                            endTimeTv.setText("暂未打卡");
                            startPhotoTv.setVisibility(View.VISIBLE);
                            startImgLayout.setVisibility(View.GONE);
                            finishPhotoTv.setVisibility(View.VISIBLE);
                            finishImgLayout.setVisibility(View.GONE);
                        }

                        // When a record exists, its picture is shown from remote storage with the
                        // delete icon hidden, so that start photo can't be cleared here; otherwise
                        // the start image view is hidden.
                        if ( attendance.getWordRecord()!= null){
                            startImgLayout.setVisibility(View.VISIBLE);
                            startPhotoTv.setVisibility(View.GONE);
                            startDeleteIv.setVisibility(View.GONE);
                            startImg.setVisibility(View.VISIBLE);
                            GeekBitmap.display(mActivity, startImg, "http://oss.app-storage.example/" +attendance.getWordRecord().getPicture());
                        }else{
                            startImg.setVisibility(View.GONE);
                        }
                    }


                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Sends the clock-in with the current time, startUrl, the picker's address and the part label.
     * On success it shows the success dialog and rereads the state through initTime so the buttons
     * follow it.
     */
    private void start() {
        String time = TimeUtil.parseString( new Date(System.currentTimeMillis()));
        String url = startUrl;
        String location = partTv.getText().toString();
        waitDialog.show();
        AttendanceBo.inseartPunch(projectId,time,url,startLocation,location,new NewResultCallBack() {
            @Override
            public void onResultSuccess(int j, Result result) {
                if (result.isSuccess()) {
                    attendanceSucDialog.show();
                    initTime();

                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Same as start() but with finishUrl, endLocation and wordRecordId. On success it reloads
     * everything through initData, which also resets the selection to the first order.
     */
    private void end() {
        String time = TimeUtil.parseString( new Date(System.currentTimeMillis()));
        String url = finishUrl;
        String location = partTv.getText().toString();

        waitDialog.show();
        AttendanceBo.inseartPunchOff(projectId,time,url,endLocation,location,wordRecordId,new NewResultCallBack() {
            @Override
            public void onResultSuccess(int j, Result result) {
                if (result.isSuccess()) {
                    attendanceSucDialog.show();
                    initData();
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
        // A cancelled picker or camera returns here, so the previous photo, URL and location stay
        // as they were.
        if (resultCode !=RESULT_OK){
            return;
        }

        // Results 2 and 3 carry the picked address. Afterwards they reach the TAKE_PICTURE test
        // below and return there.
        if (requestCode == 2) {
            startLocation = data.getStringExtra("address");
            start();
        }
        if (requestCode == 3) {
            endLocation = data.getStringExtra("address");
            end();
        }

        // only a camera result carries a new photo to show and upload
        if (requestCode != TAKE_PICTURE) {
            return;
        }

        // The path comes from currentPhoto, which camera() set or onCreate restored after
        // recreation.
        Photo photo = new Photo();
        photo.setPhotoPath(currentPhoto.getPhotoPath());
        final String imagePath = photo.getPhotoPath();
        // The local file is shown in the chosen slot right away while the upload runs.
        if (flag == 0) {
            startImg.post(new Runnable() {
                @Override
                public void run() {
                    startPhotoTv.setVisibility(View.GONE);
                    startImgLayout.setVisibility(View.VISIBLE);
                    startImg.setVisibility(View.VISIBLE);
                    GeekBitmap.display(mActivity,startImg,"file://" +imagePath);
                }
            });

        }else if(flag == 1){
            finishImg.post(new Runnable() {
                @Override
                public void run() {
                    finishPhotoTv.setVisibility(View.GONE);
                    finishImgLayout.setVisibility(View.VISIBLE);
                    GeekBitmap.display(mActivity,finishImg,"file://" +imagePath);
                }
            });
        }

        // Cancels an unfinished earlier upload before the new one starts.
        if (task != null) task.cancel();

        waitDialog.show();
        // The callback later writes the upload result into the slot chosen by flag and closes the
        // wait dialog.
        task = OSSUpload.getUpload().request("fangshui/attendance",imagePath,ossUploadCallback);

    }

    /**
     * Photo the camera is writing to; camera() sets it and onSaveInstanceState keeps it across
     * recreation.
     */
    private Photo currentPhoto;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved only after a capture has started; flag travels with the path so a restored result
        // goes to the right slot.
        super.onSaveInstanceState(outState);
        if (currentPhoto != null) {
            outState.putString("photoPath", currentPhoto.getPhotoPath());
            outState.putInt("flag", flag);
        }
    }

    private void camera(){
        currentPhoto = getCurrentPhoto();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, getApplicationInfo().packageName + ".provider", new File(currentPhoto.getPhotoPath())));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + currentPhoto.getPhotoPath()));
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        mActivity.startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * Names the file from the current time with the pattern yyyyMMdd_HHmmss, giving CAMERA_PATH +
     * "IMG_" + 8 digits + "_" + 6 digits + ".jpg"; two captures in the same second get the same
     * path.
     */
    private Photo getCurrentPhoto() {
        Date date = new Date();
        String fileName = "IMG_" + TimeUtil.parseString("yyyyMMdd_HHmmss", date);
        String photoPath = CAMERA_PATH + fileName + ".jpg";
        Photo photo = new Photo();
        photo.setDateTaken(date);
        photo.setPhotoPath(photoPath);
        return photo;
    }

    /**
     * A CAMERA grant opens the camera, and a READ_EXTERNAL_STORAGE grant reloads through initData.
     * Any denial shows the library's settings dialog for that request code.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == GeekPermissionCode.CAMERA) {
                camera();
            }else if (requestCode == GeekPermissionCode.READ_EXTERNAL_STORAGE) {
                initData();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            AndPermission.defaultSettingDialog(mActivity, requestCode).show();
        }
    };

    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // Reissues the same permission request with listener as the callback; codes other than
            // these two do nothing.
            switch (requestCode) {
                case GeekPermissionCode.CAMERA: {
                    AndPermission.with(mActivity)
                            .requestCode(requestCode)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callback(listener)
                            .start();
                    break;
                }
                case GeekPermissionCode.READ_EXTERNAL_STORAGE: {
                    AndPermission.with(mActivity)
                            .requestCode(requestCode)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .callback(listener)
                            .start();
                    break;
                }
            }
        }
    };


    /**
     * Upload callback shared by both slots; each method picks the slot from flag as it is at call
     * time.
     */
    private OSSUpload.OnOSSUploadCallbac ossUploadCallback = new OSSUpload.OnOSSUploadCallbac() {
        @Override
        public void onSuccess(String response) {
            // The returned value becomes the slot's URL, which the matching clock button needs and
            // which start() or end() sends.
            if (flag == 0){
                startUrl = response;
            }else if(flag == 1){
                finishUrl = response;
            }

            waitDialog.dismiss();
        }

        @Override
        public void onProgress(long progress, long total, int percent) {
            // The percent drives the progress overlay of the matching ProcessImageView.
            if (flag == 0){
                startImg.setProgress(percent);
            }else if(flag == 1){
                finishImg.setProgress(percent);
            }

        }

        @Override
        public void onFailure() {
            // On failure the slot keeps its previous URL, so after a first failed upload the clock
            // button keeps refusing until a retake succeeds.
            waitDialog.dismiss();
            PrintUtil.toastMakeText("图片上传失败");
        }
    };

}
