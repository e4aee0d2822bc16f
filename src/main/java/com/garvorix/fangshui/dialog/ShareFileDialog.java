/*
 * Shows a bottom sheet with two entries that each send the file at the constructor's path to one
 * fixed app package through an ACTION_SEND intent, and a third entry that only closes the sheet.
 * Each send click turns the path into a URI: a FileProvider content URI on API 24 and later, or a
 * plain file URI before that. It takes the MIME type from getMimeType and starts the intent only
 * when some activity resolves it. The setters and getters hold title, description, thumbnail, link
 * and order values, and shareListener closes waitDialog when a share reports back.
 */
package com.garvorix.fangshui.dialog;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

public class ShareFileDialog extends GeekDialog{

    @FindViewById(id = R.id.cancel)
    private TextView cancelTv;
    @FindViewById(id = R.id.wechat_layout)
    private View wechat;
    @FindViewById(id = R.id.sina_layout)
    private View sina;
    @FindViewById(id = R.id.qq_layout)
    private View qq;
    private WaitDialog waitDialog;


    private String title = "防水在线";
    private String description = "防水在线APP，行业首选，从业必备，点我下载哦！";
    private String thumbUrl = "http://www.share-host.example/image/logoic.png";
    private String url;
    private String orderNo;

    /**
     * filePath is captured by the click listeners and only turned into a File when a button is
     * tapped, so a missing or moved file is met only at click time.
     */
    public ShareFileDialog(GeekActivity activity, final String filePath) {
        super(activity);
        setContentView(R.layout.dialog_share, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        waitDialog = new WaitDialog(mActivity);
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(filePath);
                Uri uri;
                // From API 24 a file URI handed to another app throws FileUriExposedException, so
                // a content URI is made instead; FileProvider throws IllegalArgumentException if
                // the authority has no matching provider or the file is outside its configured
                // paths.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Log.e("aaaa","onClick: 000");
                    uri = FileProvider.getUriForFile(activity.getApplicationContext(),"com.garvorix.fangshui.fileprovider",file);

                }else {
                    Log.e("aaaa","onClick: 1111");
                    uri = Uri.fromFile(file);
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType(getMimeType(file.getAbsolutePath()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.DEFAULT");
                // Pinning the intent to one package makes resolveActivity return null when that
                // app is absent; nothing starts then, but the sheet is still dismissed below.
                intent.setPackage("com.tencent.mm");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }

                dismiss();
            }
        });
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry sends nothing; it only closes the sheet.
                dismiss();
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(filePath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity.getApplicationContext(),"com.garvorix.fangshui.fileprovider",file);

                }else {
                    uri = Uri.fromFile(file);
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType(getMimeType(file.getAbsolutePath()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.DEFAULT");
                // Same flow as the first entry, differing only in the target package.
                intent.setPackage("com.tencent.mobileqq");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }

                dismiss();
            }
        });
    }

    public void setThumbUrl(String url) {
        thumbUrl = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Every outcome dismisses waitDialog; error and cancel also show a toast, and onStart does
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA media) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            waitDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            PrintUtil.toastMakeText("分享失败");
            waitDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            PrintUtil.toastMakeText("分享取消");
            waitDialog.dismiss();
        }

        @Override
        public void onStart(SHARE_MEDIA media) {
        }
    };

    // Reads the MIME type from the file's metadata; falls back to "*/*" if it can't be read
    private static String getMimeType(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String type = "*/*";
        if (filePath != null) {
            try {
                retriever.setDataSource(filePath);
                type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                if (type == null) {
                    type = "*/*";
                }
            } catch (RuntimeException e) {

            }
        }
        // release runs whether or not setDataSource succeeded, so the native retriever is freed on
        // every path; a failure there is swallowed so the type is still returned.
        try {
            retriever.release();
        } catch (Exception e) {

        }
        return type;
    }

}
