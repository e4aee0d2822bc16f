/*
 * Confirmation dialog for clearing the app cache. It shows the current size from DataCleanManager,
 * and on confirm it clears the cache on a background thread while a wait dialog is shown. The
 * worker reports back through a Handler: message 0 means done and refreshes the size text, and 1
 * means failure. The dialog itself closes right after the thread starts, leaving only the wait
 * dialog visible.
 */
package com.garvorix.fangshui.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.util.DataCleanManager;

public class ClearDialog extends GeekDialog {
    @FindViewById(id = R.id.cancel)
    private TextView cancel;
    @FindViewById(id = R.id.confirm)
    private TextView confirm;
    @FindViewById(id = R.id.content)
    TextView cacheTv;

    WaitDialog waitDialog;

    public ClearDialog(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.dialog_confirm, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        setGravity(Gravity.CENTER);

        waitDialog = new WaitDialog(mActivity);
        try {
            // If reading the size fails, the exception is printed and the content text stays as
            // the layout defined it.
            cacheTv.setText("共" + DataCleanManager.getTotalCacheSize(mActivity) + ",是否确定清除");
        }catch (Exception e){
            e.printStackTrace();
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitDialog.show();
                new Thread(new Runnable() {

                    // This field initializer runs when the Runnable is built inside the click
                    // handler, on the UI thread, so the Handler is tied to that thread's looper
                    // and handleMessage may touch views.
                    private Handler handler = new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 0) {
                                waitDialog.dismiss();
                                PrintUtil.toastMakeText("清理完成");
                                //设置缓存清理完成后的缓存大小
                                try {
                                    cacheTv.setText("共" + DataCleanManager.getTotalCacheSize(mActivity) + ",是否确定清除");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else if (msg.what == 1) {
                                waitDialog.dismiss();
                                PrintUtil.toastMakeText("清理失败");
                            }
                        }
                    };
                    @Override
                    public void run() {
                        try {
                            DataCleanManager.clearAllCache(mActivity);

                            //稍等片刻后，缓存已清空才通知界面
                            Thread.sleep(1000);
                            // Sent whatever size is left, so waitDialog is always dismissed.
                            handler.sendEmptyMessage(0);

                        } catch (Exception e) {
                            // Any exception from clearing or from the sleep ends up here, so the
                            // wait dialog is dismissed on failure too.
                            handler.sendEmptyMessage(1);
                        }
                    }
                }).start();

                // This runs immediately after start(), not after the clearing finishes.
                dismiss();
            }
        });
    }
}
