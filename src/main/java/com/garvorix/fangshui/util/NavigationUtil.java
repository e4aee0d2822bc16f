/*
 * Shows a chooser dialog of installed map apps for navigating to one destination, then opens
 * whichever app the user taps. Each public entry point builds a fresh IosDialog into the shared
 * mIosDialog field and stops with a toast when MapUtil.hasMap finds no map app. Otherwise three
 * private helpers each reveal and wire one option if its package is installed, and the dialog is
 * shown. Every option handler dismisses the dialog before calling MapUtil to jump out.
 */
package com.garvorix.fangshui.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.manggeek.android.geek.utils.PrintUtil;
import com.garvorix.fangshui.dialog.IosDialog;

public class NavigationUtil {


    /**
     * Also read later inside the click handlers, so the dialog, package checks and app launches
     * all run against this context.
     */
    Context mContext;
    /**
     * Assigned before the map check because the helpers and their click handlers read this field
     * rather than a local.
     */
    private IosDialog mIosDialog;

    public NavigationUtil(Context context) {
        mContext = context;
    }

    /**
     * 选择导航地图
     */
    public void selectNavigationMap(double latitude, double longitude, String endName) {
        mIosDialog = new IosDialog(mContext);
        if (!MapUtil.hasMap(mContext)) {
            PrintUtil.toastMakeText("您尚未安装地图软件");
            return;
        }
        toBaiDu(latitude, longitude, endName);
        toGaode(latitude, longitude, endName);
        toTengXun(latitude, longitude, endName);
        mIosDialog.show();
    }

    /**
     * 选择导航地图
     */
    public void selectNavigationMap(double latitude, double longitude, String endName,OnShowDismissListener listener) {
        mIosDialog = new IosDialog(mContext);
        if (!MapUtil.hasMap(mContext)) {
            PrintUtil.toastMakeText("您尚未安装地图软件");
            return;
        }
        toBaiDu(latitude, longitude, endName);
        toGaode(latitude, longitude, endName);
        toTengXun(latitude, longitude, endName);
        mIosDialog.show();
        listener.onShow();

        // Registered after show, so the dismiss listener covers only this dialog instance.
        mIosDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });


    }


    public interface OnShowDismissListener {
         void  onShow();
         void  onDismiss();
    }


    /**
     * Reveals the option only when this package is installed, and passes the destination
     * coordinates through unchanged.
     */
    private void toBaiDu(final double latitude, final double longitude, final String endName) {
        if (MapUtil.isAvilible(mContext, "com.baidu.BaiduMap")) {
            mIosDialog.setBDVisibility(View.VISIBLE);
            mIosDialog.setBDClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIosDialog.dismiss();
                    MapUtil.jumpToBaiduMap(mContext, latitude, longitude, endName);
                }
            });

        }
    }


    private void toGaode(final double latitude, final double longitude, final String endName) {
        if (MapUtil.isAvilible(mContext, "com.autonavi.minimap")) {
            mIosDialog.setGDVisibility(View.VISIBLE);
            mIosDialog.setGDClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIosDialog.dismiss();
                    // This option and the TengXun one pass the coordinates through
                    // PositionUtil.bd09_To_Gcj02 before launching. The BaiDu option receives them
                    // raw, so callers supply coordinates in the form that conversion expects.
                    Gps gps=  PositionUtil.bd09_To_Gcj02(latitude,longitude);
                    MapUtil.jumpToGaodeMap(mContext, gps.getWgLat(),gps.getWgLon(),  endName);

                }
            });

        }
    }


    private void toTengXun(final double latitude, final double longitude, final String endName) {
        if (MapUtil.isAvilible(mContext, "com.tencent.map")) {
            mIosDialog.setTXVisibility(View.VISIBLE);
            mIosDialog.setTXClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIosDialog.dismiss();
                    Gps gps=  PositionUtil.bd09_To_Gcj02(latitude,longitude);
                    MapUtil.jumpToTengXunMap(mContext, gps.getWgLat(),gps.getWgLon(),  endName);

                }
            });

        }
    }


}
