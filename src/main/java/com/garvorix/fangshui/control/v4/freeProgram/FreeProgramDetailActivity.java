/*
 * Shows one free plan loaded by the integer "ID" intent extra: its author, type, name, comment and
 * download counts, and two grids of images, and it wires the call, share, comment and download
 * buttons once the data arrives. initData stores the loaded plan in entity, and every click
 * handler reads that field, so the buttons do nothing until the request succeeds. A download tap
 * either fetches the document at once or first creates a payment order and opens the pay screen. A
 * "PAY_STATE" event, received because the activity registers on EventBus in onCreate, then starts
 * the download, whose local path is cached so later taps only reopen the share dialog.
 */
package com.garvorix.fangshui.control.v4.freeProgram;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.GeekHttp;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.ShareDialog;
import com.garvorix.fangshui.dialog.ShareFileDialog;
import com.garvorix.fangshui.dialog.ViewpagerDialog;
import com.garvorix.fangshui.entity.FreeProgramEntity;
import com.garvorix.fangshui.entity.FreeProgramOrderEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreeProgramDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.down)
    private TextView downTv;
    @FindViewById(id = R.id.call)
    private TextView callTv;
    @FindViewById(id = R.id.comment_layout)
    private View commentLayout;
    @FindViewById(id = R.id.down_layout)
    private View downLayout;
    @FindViewById(id = R.id.comment)
    private TextView commentTv;
    @FindViewById(id = R.id.share_layout)
    private View shareLayout;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;
    @FindViewById(id = R.id.pic_layout2)
    private LinearLayout picLayout2;
    @FindViewById(id = R.id.program_type)
    private TextView programTypeTv;
    @FindViewById(id = R.id.program_name)
    private TextView programNameTv;

    /**
     * Labels for the plan type, indexed by entity type minus one, so the server type must lie in
     * 1..5; for example type 3 reads index 2, the third label.
     */
    private String[] schemeTypes = {"防水修缮综合方案", "土建防水方案", "市政、地铁、隧道防水方案", "人工湖及其他特种防水方案", "图集、标书、配方、技术等文案"};

    @FindViewById(id = R.id.avatar)
    private ImageView avatarIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.city)
    private TextView cityTv;
    @FindViewById(id = R.id.mobile)
    private TextView mobileTv;

    private WaitDialog waitDialog;
    private ViewpagerDialog viewpagerDialog;
    private FreeProgramEntity entity;
    /**
     * Kept after initData so getDownUrl can create the payment order for the same plan.
     */
    private int planId;

    private ShareDialog shareDialog;
    /**
     * Set only in onFinish and held only in memory, so the cache lasts for this activity instance.
     */
    private String fileSharePath;//下载的文件地址，若有缓存则不再下载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_program_free);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }

        // Registered here and unregistered in onDestroy, so paySuccess still receives events while
        // the pay screen is on top of this activity in the back stack.
        EventBus.getDefault().register(this);
        waitDialog = new WaitDialog(mActivity);
        viewpagerDialog = new ViewpagerDialog(mActivity);
        shareDialog = new ShareDialog(mActivity);
        shareDialog.setUrl("http://api.share-host.example/user/share_fangshui.htm");

        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        // Falls back to -1 when the caller sent no "ID" extra, and that value is still sent to the
        // server.
        planId = getIntent().getIntExtra("ID", -1);
        waitDialog.show();
        MainBo.getFreeProgramDetail(planId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestid, Result result) {
                // Dismissed before the success check, so the dialog closes on both outcomes.
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // Assigned before any listener is attached, so the click handlers below never
                    // run before entity exists.
                    entity = result.getObj(FreeProgramEntity.class);

                    String avatarUrl = entity.getAvatarUrl();
                    if (TextUtils.isEmpty(avatarUrl)) {
                        avatarIv.setImageResource(R.mipmap.ic_launcher_round);
                    } else {
                        GeekBitmap.display(mActivity, avatarIv, avatarUrl);
                    }
                    programTypeTv.setText(schemeTypes[entity.getType() - 1]);
                    programNameTv.setText("方案名称：" + entity.getName());
                    nameTv.setText(entity.getNickName());
                    // Only the label shows the masked number; the dial intent below uses the full
                    // value from entity.
                    mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getMobile()));
                    cityTv.setText(entity.getCityName());
                    callTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //用intent启动拨打电话
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
                            startActivity(intent);
                        }
                    });

                    shareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shareDialog.show();
                        }
                    });

                    commentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mActivity, FreeProgramEvaluationActivity.class);
                            // The whole entity travels as an extra, which putExtra accepts only if
                            // it is Serializable or Parcelable.
                            intent.putExtra("DATA", entity);
                            startActivity(intent);
                        }
                    });

                    commentTv.setText("评论" + entity.getCommentNum());
                    downTv.setText("下载" + entity.getDownNum());

                    downLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty document URL means there is nothing to fetch or pay for, so
                            // the tap stops with a toast.
                            if (TextUtils.isEmpty(entity.getWordUrl())) {
                                PrintUtil.toastMakeText("该用户暂未上传方案");
                                return;
                            }

                            // "y" skips payment and downloads directly; any other value, including
                            // null, goes through the payment order first.
                            if ("y".equals(entity.getIsDown())) {
                                checkDown();
                            } else {
                                getDownUrl();
                            }
                        }
                    });

                    // Scene images fill the first grid and plan images the second, each built by
                    // initPicLayout.
                    List<String> sceneImgs = ArrayUtil.strToList(entity.getSceneImg());
                    List<String> planImgs = ArrayUtil.strToList(entity.getPlanImg());
                    initPicLayout(sceneImgs, picLayout);
                    initPicLayout(planImgs, picLayout2);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void share() {
        ShareDialog shareDialog = new ShareDialog(mActivity);
        String wordUrl = entity.getWordUrl();
        // The cut keeps the last slash, so ".../docs/plan.doc" gives "/plan.doc" as the share
        // description.
        String substring = wordUrl.substring(wordUrl.lastIndexOf("/"));
        shareDialog.setUrl(entity.getWordUrl());
        shareDialog.setDescription(substring);
        shareDialog.show();
    }

    private void getDownUrl() {
        waitDialog.show();
        MainBo.payFreeProgram(planId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestid, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // This local order entity shadows the plan field; only its id and total price
                    // go to the pay screen.
                    FreeProgramOrderEntity entity = result.getObj(FreeProgramOrderEntity.class);
                    Intent intent = new Intent(mActivity, RepairPayActivity.class);
                    intent.putExtra("id", entity.getId());
                    intent.putExtra("TOTAL_PRICE", entity.getTotalPrice());
                    // Tells the pay screen which kind of order the id refers to.
                    intent.putExtra("payType", "payPlanOrder");
                    startActivity(intent);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Runs on the main thread for any posted String, but only the "PAY_STATE" value acts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(String type) {
        PrintUtil.log("微信支付成功，type:" + type);
        if ("PAY_STATE".equals(type)) {
            checkDown();
            if (entity != null) {
                // Marking the cached entity means the next download tap goes straight to checkDown
                // without a new order.
                entity.setIsDown("y");
            }
        }
    }

    private void downloadUrl(String fileUrl) {
        // An empty cache path means no finished download yet in this activity, so the network
        // fetch runs.
        if (TextUtils.isEmpty(fileSharePath)) {
            // The part after the last slash, slash included, is passed as the file name, e.g.
            // ".../files/a.pdf" gives "/a.pdf".
            String substring = fileUrl.substring(fileUrl.lastIndexOf("/"));
            Log.e("aaaaa", "downloadUrl: " + substring + "..." + fileUrl);
            GeekHttp.getHttp().download(0, fileUrl, substring, new DownloadListener() {
                @Override
                public void onDownloadError(int what, Exception exception) {
                    waitDialog.dismiss();
                    Log.e("aaaa", "onDownloadError: " + exception.getMessage());
                    PrintUtil.toastMakeText("下载失败，请重试");
                }

                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                    // The wait dialog is shown on start and on every progress tick while this screen
                    // is still there. It is dismissed on error, finish or cancel.
                    if (!isDestroyed()) {
                        waitDialog.show();
                    }
                    Log.e("aaaa", "开始下载: " + fileUrl);
                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed) {
                    if (!isDestroyed()) {
                        waitDialog.show();
                    }
                    Log.e("aaaa", "onProgress: " + progress);
                }

                @Override
                public void onFinish(int what, String filePath) {
                    // Storing the path first lets the next call take the else branch and reopen
                    // the share dialog without downloading again.
                    fileSharePath = filePath;
                    waitDialog.dismiss();
                    Log.e("aaaa", "onFinish: " + filePath);
                    // The dialog needs a live activity window, so it is skipped if the screen was
                    // destroyed during the download.
                    if (!isDestroyed()) {
                        ShareFileDialog shareDialog = new ShareFileDialog(mActivity, filePath);
                        shareDialog.show();
                    }
                }

                @Override
                public void onCancel(int what) {
                    waitDialog.dismiss();
                }
            });
        } else {
            Log.e("aaaa", "onFinish:222 " + fileSharePath);
            // A cached path reopens the share dialog at once, with no wait dialog and no request.
            ShareFileDialog shareDialog = new ShareFileDialog(mActivity, fileSharePath);
            shareDialog.show();
        }
    }

    private void openFile(String filePath) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivity(intent);
    }

    private void checkDown() {
        // Both the paid path and the already-downloaded path end here, using the document URL from
        // the loaded entity.
        downloadUrl(entity.getWordUrl());
    }

    /**
     * Lays images out in rows of three; for 7 images, 7 / 3 = 2 with remainder 1, so there are 3
     * rows holding indices 0-2, 3-5 and 6, and an empty list adds no rows.
     */
    private void initPicLayout(List<String> picList, LinearLayout layout) {
        int size = picList.size();
        int num = size / 3;
        int remainder = size % 3;
        if (remainder > 0) {
            num += 1;
        }
        for (int i = 0; i < num; i++) {
            LinearLayout linearLayout = new LinearLayout(mActivity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The j < size bound stops the last row early, so a partial row holds only the
            // leftover images.
            for (int j = i * 3 + 0; j < size && j < i * 3 + 3; j++) {
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GeekBitmap.display(mActivity, imageView, picList.get(j));

                // Each thumbnail is a fixed square of Window.toPx(100), with a left gap of
                // Window.toPx(10) before it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
                params.leftMargin = Window.toPx(10);
                linearLayout.addView(imageView, params);

                // j changes on each pass, so the listener captures this fixed copy, which is the
                // image's position in the full list.
                int index = j;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ImageviewPageActivity.class);
                        // The whole list goes as JSON together with the tapped index, so the
                        // viewer opens on the image that was touched.
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        intent.putExtra("INDEX", index);
                        mActivity.startActivity(intent);
                    }
                });
            }
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The top margin spaces each row from the one above it.
            layoutParams1.topMargin = Window.toPx(10);

            layout.addView(linearLayout, layoutParams1);
        }
    }
}
