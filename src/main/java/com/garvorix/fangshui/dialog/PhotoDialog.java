/*
 * Shows one image in a full-screen centered dialog that closes when the image is tapped.
 * show(Object) loads the given source into the image view and then opens the dialog, so each call
 * can show a different picture.
 */
package com.garvorix.fangshui.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.GeekDialog;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

public class PhotoDialog extends GeekDialog {

    @FindViewById(id = R.id.image)
    private ImageView imageView;

    public PhotoDialog(GeekActivity activity){
        super(activity);
        // -1 for both sizes matches Android's MATCH_PARENT, so the dialog fills the window.
        setContentView(R.layout.dialog_photo,-1,-1);
        setGravity(Gravity.CENTER);

        // 点击关闭
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(Object url){
        GeekBitmap.display(mActivity,imageView,url);
        super.show();
    }
}
