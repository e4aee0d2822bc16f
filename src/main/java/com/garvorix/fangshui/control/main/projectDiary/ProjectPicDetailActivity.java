/*
 * Shows one project's record photos as a single grid inside a list and lets the user add new
 * watermarked photos that upload and are then registered as records. onCreate reads the intent
 * extras and resolves which user id to query, initData fetches page 0, and the load-more callback
 * appends later pages as the list scrolls. The confirm button asks for storage read permission and
 * opens the photo picker. onActivityResult watermarks the picks and puts them at the front as
 * local entries, and rendering the adapter starts their uploads. recordPicList holds the state the
 * parts share, with picStrList mirroring its paths for the full-screen viewer and uploadingPics
 * plus isUpLoad tracking running uploads.
 */
package com.garvorix.fangshui.control.main.projectDiary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.CircleImageView;
import com.manggeek.android.geek.view.FindViewById;
import com.manggeek.android.geek.view.listener.LoadMoreListener;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.entity.ProjectDetail;
import com.garvorix.fangshui.entity.project.ProjectRecordPic;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects the "type" extra to be present, because initView and the title logic call equals on it
 * directly.
 */
public class ProjectPicDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.headinfo)
    private View headinfo;
    @FindViewById(id = R.id.listView)
    private ListView listView;
    @FindViewById(id = R.id.confirm)
    private TextView confirm;

    /**
     * Index of the next page to request: it starts at 0 and rises only after a page comes back
     * with data.
     */
    private int pageNum;
    private String type;
    private int orderId;
    /**
     * Holds -1 when the extra is absent, and is sent to the server as a string.
     */
    private int orderDetail;
    private String process;
    private String userWorkId;
    private String userId;
    /**
     * User id sent with every record query, chosen in initView from the viewer's role and the
     * record type.
     */
    private String finalId;
    private WaitDialog waitDialog;
    /**
     * The value "n" hides the confirm button. A missing extra overwrites this default with null,
     * which shows the button.
     */
    private String  isShowBtn="n";
    /**
     * Set while any upload reports progress and cleared when no upload is left. While it is true,
     * the confirm button refuses to open the picker.
     */
    private boolean isUpLoad=false;
    private ProjectDetail.UserFromBean userInfo;
    /**
     * Rebuilt from recordPicList on every render, so its index i is the path of grid cell i, which
     * is what the viewer's INDEX relies on.
     */
    private List<String> picStrList = new ArrayList<>();
    /**
     * Every grid entry in display order: new local picks are inserted at the front and server
     * pages are appended at the end.
     */
    private List<AddPicBean> recordPicList = new ArrayList<>();
    /**
     * Local entries whose upload has been started and has not yet finished, with the cell that
     * runs the upload.
     */
    private Map<AddPicBean, View> uploadingPics = new HashMap<>();

    /**
     * Server records: the first page replaces this list and later pages are added to it.
     */
    private List<ProjectRecordPic> picList = new ArrayList<>();

    /**
     * Tags that getView compares with equals to decide whether an entry still needs uploading or
     * only needs displaying.
     */
    private String typeLocal="local";
    private String typeURL="URL";

    private static final int MAX_PHOTO_SELECT = 9;		//图片选择数量限制
    /**
     * Used both as the permission request code and for the settings dialog shown after a permanent
     * denial.
     */
    private static final int PERMISSION_CODE_WRITE_STORAGE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_pic_detail);

        // initView must run first, because it sets finalId and creates waitDialog, and initData
        // uses both.
        initView();
        initData();
    }


    private void initView() {
        // The upload client is set up here, before any grid cell can start an upload.
        OSSUpload.getUpload().init(mActivity,"https://api.service.example/common/alioss/distribute_token.htm");
        userId =UserCache.getUser().getId()+"";
        type=getIntent().getStringExtra("type");
        orderId=getIntent().getIntExtra("orderId", -1);
        orderDetail=getIntent().getIntExtra("orderDetail", -1);
        process =getIntent().getStringExtra("process");
        userWorkId=getIntent().getStringExtra("userWorkId");
        isShowBtn=getIntent().getStringExtra("showBtn");
        PrintUtil.log("trans---->type:"+type+" orderId:"+orderId+"  orderDetail:"+orderDetail+"  process:"+process+"  userWorkId"+userWorkId);
        // For example, a viewer whose cached type is "work" opening "work" records queries their
        // own id, and opening the other kind queries userWorkId. Any other viewer gets the reverse
        // choice.
        if(UserCache.getType().equals("work")){
            if(type.equals("work")) {
                finalId=userId;
            }else {
                finalId=userWorkId;
            }
        }else {
            if(type.equals("work")){
                finalId=userWorkId;
            }else {
                finalId=userId;
            }
        }

        // Any type other than "work" gets the second title.
        if(type.equals("work")){
            titleTv.setText("施工记录");
        }else{
            titleTv.setText("监管记录");
        }
        PrintUtil.log("transData---->type:"+type+"  orderId:"+orderId+"  orderDetail:"+orderDetail+"  process:"+process+"  userWorkId:"+userWorkId);

        userInfo = (ProjectDetail.UserFromBean) getIntent().getSerializableExtra("userInfo");
        // Without a userInfo extra, the whole header block is hidden and its views are never
        // looked up.
        if(userInfo==null){
            headinfo.setVisibility(View.GONE);
        }else {
            CircleImageView headView = (CircleImageView) headinfo.findViewById(R.id.head);
            TextView name = (TextView) headinfo.findViewById(R.id.name);
            TextView mobile = (TextView) headinfo.findViewById(R.id.mobile);
            TextView callBtn = (TextView) headinfo.findViewById(R.id.callbtn);
            RatingBar star = (RatingBar) headinfo.findViewById(R.id.startview);
            star.setVisibility(View.GONE);

            GeekBitmap.display(mActivity, headView, userInfo.getAvatarUrl());
            name.setText(userInfo.getNickName()+"");
            mobile.setText(userInfo.getMobile()+"");
            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is involved.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userInfo.getMobile()));
                    startActivity(intent);
                }
            });
        }
        if("n".equals(isShowBtn)){
            confirm.setVisibility(View.GONE);
        }else{
            confirm.setVisibility(View.VISIBLE);
        }
        waitDialog = new WaitDialog(mActivity);
        confirm.setOnClickListener(click);
        // The scroll listener is given loadMoreCallBack, whose loadMore fetches and appends the
        // next page.
        LoadMoreListener listener = new LoadMoreListener(listView,mInflater,loadMoreCallBack);
        listView.setOnScrollListener(listener);
        listView.setAdapter(adapter);
    }

    private void initData() {
        // Resets the page index but not recordPicList. It is only called from onCreate, so the
        // list is still empty at that point.
        pageNum=0;
        waitDialog.show();
        OrderBo.projectRecordInfo(pageNum,type,orderId+"",finalId,orderDetail+"",process,new NewResultCallBack(){
            @Override
            public void onResultSuccess(int requestCode, Result result) {
                if (result.isSuccess()) {
                    // Each returned picture becomes a URL entry appended after any entries already
                    // in recordPicList.
                    picList=result.getListObj(ProjectRecordPic.class);
                    pageNum++;
                    adapter.notifyDataSetChanged();
                    //将原数组的值，全部引用至新数组
                    for(int i=0;i<picList.size();i++){
                        recordPicList.add(new AddPicBean(picList.get(i).getPicture(),typeURL));
                    }
                } else {
                    result.printErrorMsg();
                }
                // The dialog is dismissed on both success and failure.
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Reports exactly one row: every picture is drawn inside that row's GridLayout, which is
     * emptied and rebuilt on each getView.
     */
    private BaseAdapter adapter= new BaseAdapter() {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            GridLayout gridLayout;
            public ViewHolder(View view) {
                gridLayout= (GridLayout) view.findViewById(R.id.grid_layout);
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if(view == null){
                view = mInflater.inflate(R.layout.item_picarray_grid, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            // Clearing both the grid and picStrList before refilling them keeps them in step with
            // recordPicList. For example, with 3 entries, picStrList ends with 3 paths whose
            // indexes 0 to 2 match the cells.
            holder.gridLayout.removeAllViews();
            picStrList.clear();
            for(int j=0;j<recordPicList.size();j++){
                picStrList.add(recordPicList.get(j).getImgPath());
            }
            for(int i=0;i< recordPicList.size();i++){
                // A "local" entry starts its upload the first time it is rendered. On success it
                // is swapped for a URL entry, so later renders only display it.
                if(recordPicList.get(i).getType().equals(typeLocal)){
                    final AddPicBean localBean = recordPicList.get(i);
                    final int finalI = i;
                    // A running upload keeps its cell, as its callbacks arrive through that view.
                    View view_localImage = uploadingPics.get(localBean);
                    // An Android View can have only one parent, so a reused upload cell must leave
                    // its old grid before addView, or addView would throw IllegalStateException.
                    if(view_localImage != null && view_localImage.getParent() != null){
                        ((ViewGroup) view_localImage.getParent()).removeView(view_localImage);
                    }
                    // The cell is registered in uploadingPics before its upload starts, so a
                    // render during the upload reuses it instead of starting a second upload.
                    if(view_localImage == null){
                        view_localImage = mInflater.inflate(R.layout.item_picture_project_detail, null);
                        final MyUploadSingleView uploadSingle=(MyUploadSingleView)view_localImage.findViewById(R.id.image_small);
                        uploadingPics.put(localBean, view_localImage);
                        uploadSingle.upload("fangshui/order",localBean.getImgPath());
                        uploadSingle.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
                            @Override
                            public void onSuccess(String fileKey) {
                                // The busy flag is recomputed from what remains. With two uploads
                                // running, finishing one leaves one, so isUpLoad stays true.
                                uploadingPics.remove(localBean);
                                isUpLoad=!uploadingPics.isEmpty();
                                // Both lists are updated at the current position of this entry. The
                                // viewer and later renders then use the remote address instead of the
                                // device path.
                                int index = recordPicList.indexOf(localBean);
                                // The device path is handed to deleteImageFile once the remote
                                // copy exists.
                                ImageUtilRemark.deleteImageFile(localBean.getImgPath());
                                picStrList.set(index,"http://oss.storage.example/"+fileKey);
                                recordPicList.set(index,new AddPicBean("http://oss.storage.example/"+fileKey,typeURL));
                                notifyDataSetChanged();
                                PrintUtil.log("http---->userWorkId:"+userWorkId+"   orderDetailId:"+orderDetail);
                                // Registers the uploaded file key against this order, detail and
                                // process on the server, and shows a toast on success.
                                OrderBo.addRecord(fileKey, userWorkId,type,process,orderId,orderDetail,new NewResultCallBack(){
                                   @Override
                                   public void onResultSuccess(int requestCode, Result result) {
                                       if(result.isSuccess()){
                                           PrintUtil.toastMakeText("图片上传成功");
                                       }else{
                                           result.printErrorMsg();
                                       }
                                       // Dismissed whatever the outcome.
                                       waitDialog.dismiss();
                                   }
                               });
                            }

                            @Override
                            public void onFail() {
                                // The entry stays "local" in recordPicList but leaves
                                // uploadingPics, so the next render inflates a fresh cell and
                                // starts the upload again.
                                uploadingPics.remove(localBean);
                                isUpLoad=!uploadingPics.isEmpty();
                            }

                            @Override
                            public void onProgress() {
                                // Any progress report marks uploads as busy, which blocks the
                                // picker button.
                                isUpLoad=true;
                            }
                        });
                    }
                    // finalI is the index at this render. The listener is set again on every
                    // render, so it follows positions that shift when new picks are prepended.
                    view_localImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(mActivity,ImageviewPageActivity.class);
                            // The whole path list goes to the viewer as JSON, and INDEX chooses
                            // the picture it opens on.
                            intent.putExtra("PICLIST", JSONUtil.toString(picStrList));
                            intent.putExtra("INDEX", finalI);
                            mActivity.startActivity(intent);
                        }
                    });
                    holder.gridLayout.addView(view_localImage);
                }else {
                    // URL entries are not cached: each render inflates a new cell and loads the
                    // address again.
                    View view_urlImage = mInflater.inflate(R.layout.item_picture_project_detail, null);
                    MyUploadSingleView imageView_urlImage = (MyUploadSingleView) view_urlImage.findViewById(R.id.image_small);
                    imageView_urlImage.displayURL(recordPicList.get(i).getImgPath());
                    holder.gridLayout.addView(view_urlImage);
                    final int finalI = i;
                    view_urlImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent=new Intent(mActivity,ImageviewPageActivity.class);
                            intent.putExtra("PICLIST", JSONUtil.toString(picStrList));
                            intent.putExtra("INDEX", finalI);
                            mActivity.startActivity(intent);
                        }
                    });
                }
            }
            return view;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and requestCode is not checked.
        if(resultCode == RESULT_OK){
            List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
            if(photos.size()>0) {
                List<String> picArrPath = new ArrayList<>();
                for(int q = 0;q<photos.size();q++) {
                    // The watermark text is the current time in the default format, computed again
                    // for each photo.
                    String timeStr = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
                    // If the watermark cannot be saved (null path) or runs out of memory, the
                    // photo keeps its original path, a toast is shown, and it is still added.
                    try {
                        Bitmap newBitmap = ImageUtilRemark.createWatermark(photos.get(q).getPhotoPath(), timeStr);
                        String newBitmapPath = ImageUtilRemark.saveBitmap(mActivity, newBitmap);
                        if (newBitmapPath != null) {
                            photos.get(q).setPhotoPath(newBitmapPath);
                        } else {
                            PrintUtil.toastMakeText("水印添加失败");
                        }
                    }catch (OutOfMemoryError e){
                       PrintUtil.toastMakeText("图片太大了，无法添加水印");
                    }
                }
                // Collects the final path of each photo, whether watermarked or original.
                for (int j = 0; j < photos.size(); j++) {
                    String picPath = photos.get(j).getPhotoPath();

                    picArrPath.add(picPath);
                }
                    //手动写入本地上传
                    for(int k=0;k < picArrPath.size();k++) {
                        // Inserting each path at index 0 reverses the pick order: picks A, B and C
                        // end up as C, B, A at the front of the grid.
                        recordPicList.add(0,new AddPicBean(picArrPath.get(k),typeLocal));
                        adapter.notifyDataSetChanged();
                    }
            }

        }
    }

    private View.OnClickListener click=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Only the confirm button is wired to this listener.
            if(v==confirm){
               // While any upload is busy, the picker is refused and only a toast is shown.
               if(isUpLoad){
                   PrintUtil.toastMakeText("图片正在上传中，请稍后再试");
               }else {
                   // Asks for storage read access, and the listener below gets the result.
                   AndPermission.with(mActivity)
                           .requestCode(PERMISSION_CODE_WRITE_STORAGE)
                           .permission("android.permission.READ_EXTERNAL_STORAGE")
                           .callback(listener)
                           .start();
               }
            }
        }
    };

    /**
     * When access is granted, the picker opens. A permanent denial shows a settings dialog, and an
     * ordinary denial does nothing.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            toPhotos();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            // 用户勾选了不再提示权限，去设置界面手动开启权限
            if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions))
                AndPermission.defaultSettingDialog(mActivity, PERMISSION_CODE_WRITE_STORAGE).setTitle("存储权限申请失败").setMessage("您拒绝了我们必要的存储权限，不能选择您想要的图片了，请在设置中授权！").setPositiveButton("好，去设置").show(); }
    };


    /**
     * Opens the picker with a limit of MAX_PHOTO_SELECT photos and request code 1. Its result
     * arrives in onActivityResult.
     */
    private void toPhotos() {
        Intent intent = new Intent();
        intent.setClass(mActivity, PhotoActivity.class);
        intent.putExtra("SELECT_PHOTO_NUM", MAX_PHOTO_SELECT);
        startActivityForResult(intent,1);
    }

    /**
     * A grid entry with its path or address and its tag. Without an equals or hashCode override,
     * entries compare by identity, so the uploadingPics lookup and indexOf find the exact object,
     * and two picks of the same file stay separate entries.
     */
    class AddPicBean {
        private String imgPath;
        private String type;

        public AddPicBean(String imgPath, String type) {
            this.imgPath = imgPath;
            this.type = type;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    /**
     * Requests page pageNum. A page with data is appended to the end and advances pageNum, while
     * an empty page leaves pageNum unchanged, so the next call asks for the same page again.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack(){
        @Override
        public void loadMore(final View footerView) {
            OrderBo.projectRecordInfo(pageNum,type,orderId+"",finalId,orderDetail+"",process,new NewResultCallBack(){
                @Override
                public void onResultSuccess(int requestCode, Result result) {
                    if(result.isSuccess()){
                        List<ProjectRecordPic> listPic = result.getListObj(ProjectRecordPic.class);
                        if (listPic.size() > 0) {
                            for (int i = 0; i < listPic.size(); i++) {
                                recordPicList.add(new AddPicBean(listPic.get(i).getPicture(), typeURL));
                            }
                            pageNum ++;
                            picList.addAll(listPic);
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every response, whether it succeeded, failed or
                    // was empty.
                    if(footerView!=null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int lastItem) {

        }
    };
}
