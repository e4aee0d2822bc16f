/*
 * Base for the app's activities: onCreate builds a wait dialog that the back key cannot close,
 * ready for subclasses once their own super.onCreate has run, and setLight gives the window a
 * white status bar with dark icons.
 */
package com.garvorix.fangshui;

import android.graphics.Color;
import android.os.Bundle;

import com.manggeek.android.geek.GeekActivity;
import com.garvorix.fangshui.dialog.WaitDialogNoBack;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.sohh.android.statepage.MultiStateContainer;

/**
 * 所有界面的基类：返回键关不掉的加载框 waitDialogNoBack，浅色状态栏 setLight()。
 */
public class BaseActivity extends GeekActivity {

    protected WaitDialogNoBack waitDialogNoBack;

    protected MultiStateContainer multiStateContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitDialogNoBack = new WaitDialogNoBack(this);
    }

    /**
     * 白色状态栏、深色图标
     */
    protected void setLight() {
        getWindow().setStatusBarColor(Color.WHITE);
        DecorViewUtil.setStatusBarLightMode(this);
    }
}
