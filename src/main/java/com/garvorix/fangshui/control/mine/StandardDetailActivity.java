/*
 * Shows one standard's picture and text, fetched through MainBo.getStandardDetail using the "ID"
 * intent extra. On API 21 and later it first passes R.color.color_white and the activity to
 * DecorViewUtil's status bar calls. When the request succeeds, the reply is read as a
 * SchemeEntity: its picture is loaded into image and its content goes into remarkTv.
 */
package com.garvorix.fangshui.control.mine;

import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.SchemeEntity;
import com.garvorix.fangshui.util.DecorViewUtil;

public class StandardDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.image)
    private ImageView image;
    @FindViewById(id = R.id.remark)
    private TextView remarkTv;

    /**
     * Passed to the request as given, which is null when the extra is missing.
     */
    private String sandardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_standard);
        // LOLLIPOP is API level 21; below it the status bar calls are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
            DecorViewUtil.setStatusBarLightMode(mActivity);
        }
        sandardId = getIntent().getStringExtra("ID");
        initData();
    }

    private void initData() {
        // On failure the error is only printed and the views keep their layout defaults.
        MainBo.getStandardDetail(sandardId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int statusCode, Result result) {
                if (result.isSuccess()) {
                    SchemeEntity entity = result.getObj(SchemeEntity.class);
                    GeekBitmap.displayLoading(mActivity, image, entity.getPicture());
                    remarkTv.setText(entity.getContent());
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
