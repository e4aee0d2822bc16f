/*
 * Helpers for handing navigation off to external map apps. isAvilible scans every installed
 * package name for an exact match, and hasMap uses it to report whether any of the three package
 * constants is installed. Each jumpTo method builds an app-specific URI from the destination
 * latitude, longitude and address and starts an activity for it. Only jumpToTengXunMap checks for
 * a handler first; the others throw ActivityNotFoundException when nothing handles the intent.
 */
package com.garvorix.fangshui.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图
 *
 */
public class MapUtil {
    /**
     * Static and rebuilt by each hasMap call, so it is null until hasMap has run once.
     */
    public static Map<String, String> mapList;
    public static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    public static final String PACKAGE_GAODE = "com.autonavi.minimap";
    public static final String PACKAGE_TENGXUN = "com.tencent.map";

    /**
     * 判断手机是否安装了指定包名的应用
     */
    public static boolean isAvilible(Context context, String packName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Flag 0 requests basic package info only; the loop then keeps just the names so contains
        // can do the lookup.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName1 = packageInfos.get(i).packageName;
                packageNames.add(packName1);
            }
        }
        // contains compares with String.equals, so the match is exact and case-sensitive.
        return packageNames.contains(packName);// 判断packageNames中是否有目标程序的包名
    }

    /**
     * 判断是否安装了百度地图、高德地图或腾讯地图
     */
    public static boolean hasMap(Context context) {
        mapList = new HashMap<>();
        mapList.put("baidu", PACKAGE_BAIDU);
        mapList.put("gaode", PACKAGE_GAODE);
        mapList.put("gaode", PACKAGE_TENGXUN);
        // Short-circuit OR stops at the first installed app, so each later full package scan runs
        // only when the earlier checks fail.
        return isAvilible(context, PACKAGE_BAIDU)||isAvilible(context, PACKAGE_GAODE)||isAvilible(context, PACKAGE_TENGXUN);
    }

    // 百度地图
    public static void jumpToBaiduMap(Context context,double lat,double lng,String address) {
        Intent intent = new Intent();
        // For lat 31.2, lng 121.5 and address Park, the destination part reads
        // latlng:31.2,121.5|name:Park, with driving mode fixed.
        intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:"+lat+","+lng+"|name:"+address+"&&mode=driving"));
        context.startActivity(intent);
    }

    // 高德地图
    public static void jumpToGaodeMap(Context context,double lat,double lng,String address) {
        Intent intent = new Intent();
        // This scheme takes the destination name as dname and the coordinates as separate dlat and
        // dlon values, with sourceApplication and t fixed.
        intent.setData(Uri.parse("androidamap://route?sourceApplication=示例应用&dname="+address+"&dlat="+lat+"&dlon="+lng+"&t=0"));
        context.startActivity(intent);
    }

    // 腾讯地图，未安装时打开下载页面
    public static void jumpToTengXunMap(Context context,double lat,double lng,String address)  {
        // The start point is a fixed coordinate pair written into the URL, while the destination
        // name and coordinates come from the arguments.
        String url = "routeplan?type=drive&from=我的位置&fromcoord=39.980683,116.302&to="+address+"&tocoord="+lat+","+lng+"&policy=1";
        String uri = "qqmap://map/"+url;
        Intent intent = null;
        try {
            // Flags 0 parse the string as a plain URI; a syntax error is logged and the method
            // returns without starting anything.
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        // resolveActivity returns null when no installed app handles the qqmap scheme, which sends
        // the flow to the web download page instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(intent);
        } else {
            try {
                intent = Intent.parseUri("http://softroute.map.qq.com/downloadfile?cid=00001", 0);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public static void jumpToGuGeMap(Context context,double lat,double lng,String address){
        // Puts lat,lng into a google.navigation query; for lat 31.2 and lng 121.5 the query begins
        // q=31.2,121.5.
        String url = "google.navigation:q="+lat+","+lng+", + Sydney +Australia";
        Uri i1 = Uri.parse(url);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, i1);
        // Limits the intent to this one maps package, so startActivity fails when that package is
        // not installed.
        mapIntent.setPackage("com.google.android.apps.maps");
        context.startActivity(mapIntent);
    }

    public static void jumpToMarket(Context context) {
        // Opens the store details page for PACKAGE_BAIDU through the market: scheme.
        Uri uri = Uri.parse("market://details?id=" + PACKAGE_BAIDU);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
