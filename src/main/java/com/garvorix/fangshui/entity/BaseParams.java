/*
 * Request parameter set that starts out holding the cached user's access token and the app's
 * version name, with each key added only when its source is non-null.
 */
package com.garvorix.fangshui.entity;

import com.manggeek.android.geek.http.HttpParams;
import com.garvorix.fangshui.BaseApplication;
import com.garvorix.fangshui.cache.UserCache;

public class BaseParams extends HttpParams {
	/**
	 * When no user is cached or the package info is absent, that key is left out entirely rather
	 * than sent with a null value.
	 */
	public BaseParams() {
		if (UserCache.getUser() != null) {
			put("accessToken", UserCache.getUser().getAccessToken());
		}
		if (BaseApplication.getPackageInfo() != null) {
			put("version", BaseApplication.getPackageInfo().versionName);
		}
	}
}
