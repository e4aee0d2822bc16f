/*
 * Single image slot that previews a local picture and uploads it through OSSUpload, showing
 * percent progress and keeping the resulting address. upload() shows the preview, makes the
 * percent label visible, starts the request and marks the slot as Tasking. The OSS callback then
 * updates the label and reports progress, success or failure to the registered UploadCallBack. It
 * does this inside pctTv.post, so views change on the UI thread. cancel() stops a started request
 * and marks it TaskEnd. Delete clicks on the overlay are relayed to a listener set from outside.
 */
package com.garvorix.fangshui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.garvorix.fangshui.R;

public class MyUploadSingleView extends RelativeLayout {
    private ImageView imageView;
    private TextView pctTv;
    private View deleteIv;
    private Context mContext;

    private OnClickListener deleteClickListener;

    private String imageUrl;
    private OSSAsyncTask task;
    private UploadCallBack uploadCallBack;
    /**
     * The values isStarTask can hold, from 0 to 2. The field is public and is also readable
     * through getIsStarTask.
     */
    private static final int NoTask=0;
    private static final int Tasking=1;
    private static final int TaskEnd=2;
    public int isStarTask=NoTask;
    public int getIsStarTask(){
        return this.isStarTask;
    }

    public MyUploadSingleView(Context context) {
        super(context);
        onCreateView(context);
    }

    public MyUploadSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public MyUploadSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }


    /**
     * Every constructor inflates item_single_image with attachToRoot true, so its children belong
     * to this layout and initView's findViewById calls can find them.
     */
    private void onCreateView(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_single_image, this, true);
        initView();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.image);
        pctTv = (TextView) findViewById(R.id.pct);
        deleteIv = findViewById(R.id.delete);
        // The listener field is read at click time, so setDeleteClickListener can be called before
        // or after inflation. A null listener ignores the tap.
        deleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteClickListener != null) {
                    deleteClickListener.onClick(view);
                }
            }
        });
    }
    public void setDeleteIvVisible(){
        deleteIv.setVisibility(View.VISIBLE);
    }

    public void setDeleteClickListener(OnClickListener clickListener) {
        this.deleteClickListener = clickListener;
    }

    public void setDefaultResource(int resid) {
        imageView.setImageResource(resid);
    }

    public void setHead(String url) {
        GeekBitmap.display(mContext, imageView, url);
    }
    /**
     * The callbacks change views only inside pctTv.post, so UI updates run on the UI thread
     * whatever thread the upload reports from.
     */
    private OSSUpload.OnOSSUploadCallbac ossUploadCallback=new OSSUpload.OnOSSUploadCallbac() {
        @Override
        public void onProgress(long bytesWritten, long totalSize, final int percent) {
            // Only onProgress sets Tasking. onSuccess and onFailure leave isStarTask unchanged, so
            // it stays Tasking after completion unless cancel() runs.
            isStarTask=Tasking;
            pctTv.post(new Runnable() {
                @Override
                public void run() {
                    pctTv.setText(percent + "%");
                    if (uploadCallBack != null) {
                        uploadCallBack.onProgress();
                    }
                }
            });

        }

        @Override
        public void onSuccess( String data) {
              // imageUrl is stored before posting, so the posted runnable and later getImageUrl
              // calls read the same value.
              MyUploadSingleView.this.imageUrl=data;
            pctTv.post(new Runnable() {
                @Override
                public void run() {
                    pctTv.setVisibility(View.GONE);
                    if (uploadCallBack != null) {
                        uploadCallBack.onSuccess(imageUrl);
                    }
                }
            });

        }

        @Override
        public void onFailure() {
            pctTv.post(new Runnable() {
                @Override
                public void run() {
                    // On failure the label stays visible and shows a retry message. imageUrl keeps
                    // whatever value it had before.
                    pctTv.setText("上传失败，重新上传");
                    if (uploadCallBack != null) {
                        uploadCallBack.onFail();
                    }
                }
            });

        }
    };


    public void upload(String fileName, String uiPath) {

        if (!uiPath.contains("file://")) {
            GeekBitmap.display(mContext, imageView, "file://" + uiPath);
        } else {
            GeekBitmap.display(mContext, imageView, uiPath);
        }
       pctTv.setVisibility(View.VISIBLE);
       // The task handle is kept so that cancel() can stop this request.
       task= OSSUpload.getUpload().request(fileName, uiPath, ossUploadCallback);
        isStarTask=1;

    }

    public void display(String localpath) {
        if (!localpath.contains("file://")) {
            GeekBitmap.display(mContext, imageView, "file://" + localpath);
        } else {
            GeekBitmap.display(mContext, imageView, localpath);
        }


    }

    public void display(int id) {
        imageView.setImageResource(id);
    }
    public void displayURL(String path) {
        GeekBitmap.display(mContext, imageView, path);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns true while no uploaded address is stored (null or empty), and false once onSuccess
     * has set one.
     */
    public boolean isUpload() {
        return TextUtils.isEmpty(imageUrl);
    }
    public void showLocalPath(int drawable){
        imageView.setImageResource(drawable);
    }

    /**
     * Does nothing if upload() was never called. TaskEnd is set only when a request exists to
     * cancel.
     */
    public void cancel() {
        if (task != null) {
            isStarTask=TaskEnd;
            task.cancel();
        }
    }



    public void setUploadCallBack(UploadCallBack uploadCallBacks) {
        this.uploadCallBack = uploadCallBacks;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * All three methods are called from runnables posted to pctTv, so implementations run on the
     * UI thread. onSuccess receives the address returned by the upload.
     */
    public interface UploadCallBack {

        /**
         * 开始上传
         */
        void onProgress();


        /**
         * 上传成功
         */
        void onSuccess(String listUrl);

        /**
         * 上传失败
         */
        void onFail();


    }
}
