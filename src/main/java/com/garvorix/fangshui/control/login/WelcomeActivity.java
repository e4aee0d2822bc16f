/*
 * Requests storage and fine location permissions, then routes the user on. Whether the permissions
 * are granted, the settings dialog is cancelled, or the user returns from settings,
 * listener.onSucceed runs; after 100 ms it goes straight on when no user is cached, otherwise it
 * asks the server for the latest version first. updateVersion either shows an update dialog, whose
 * cancel continues, or proceeds to toNext, which opens LoginActivity or MainActivity and finishes
 * this screen.
 */
package com.garvorix.fangshui.control.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.manggeek.android.geek.GeekApplication;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.BaseApplication;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.dialog.UpdataDialog;
import com.garvorix.fangshui.entity.GeekPermissionCode;
import com.garvorix.fangshui.entity.Version;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zackratos.ultimatebarx.library.UltimateBarX;

import java.util.List;

public class WelcomeActivity extends BaseActivity {
	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null == UserCache.getUser()) {
						toNext();
					} else {
						updateVersion();
					}
				}
			}, 100);
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			PrintUtil.log("拒绝权限:" + JSONUtil.toString(deniedPermissions));
			// This shows the settings dialog (code 121). Cancelling it, or returning from
			// settings, moves on to the next screen.
			AndPermission.defaultSettingDialog(mActivity, 121).setTitle("")
					.setMessage("关闭权限，应用将无法自动更新，建议您去设置中开启相应权限")
					.setPositiveButton("好，去设置")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onSucceed(121, null);
						}
					}).show();
		}
	};

	// 需要解释权限时直接重新申请。
	private RationaleListener rationaleListener = new RationaleListener() {
		@Override
		public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
			// The same permissions and request code as in onCreate are requested again, with
			// no explanation shown.
			AndPermission.with(mActivity).requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
					.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
							"android.permission.ACCESS_FINE_LOCATION")
					.callback(listener)
					.start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		UltimateBarX.with(this).transparent().applyStatusBar();

		AndPermission.with(mActivity).requestCode(GeekPermissionCode.WRITE_EXTERNAL_STORAGE)
				.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
						"android.permission.ACCESS_FINE_LOCATION")
				.callback(listener)
				.rationale(rationaleListener).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 121 is the settings dialog's code, so coming back from system settings continues the
		// startup flow regardless of what was granted.
		if (requestCode == 121) {
			listener.onSucceed(requestCode, null);
		}
	}

	/**
	 * Fetches the server's version for this client id and compares it with the installed
	 * versionName. A positive comparison, meaning the server's version is higher, shows
	 * UpdataDialog; an equal or older version, a failed request, or missing package info all go to
	 * toNext.
	 */
	private void updateVersion() {
		MainBo.gainVersion(BaseApplication.getCid(), new NewResultCallBack() {
			@Override
			public void onResultSuccess(int actionId, Result result) {
				if (result.isSuccess()) {
					Version version = result.getObj(Version.class);
					try {
						String versionName = GeekApplication.getPackageInfo().versionName;
						int isUpdate = compareVersion(version.getVersion(), versionName);
						// For example, server 1.3.0 against installed 1.2.9 gives 3 - 2 = 1 at the
						// second part, so the dialog is shown.
						if (isUpdate >= 1) {
							UpdataDialog dialog = new UpdataDialog(mActivity);
							dialog.setCancelClick(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									toNext();
								}
							});
							dialog.setVersionEntity(version);
							dialog.setContent(version.getDesc());
							dialog.setDownloadURL(version.getDownUrl());
							dialog.show();
						} else {
							toNext();
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						toNext();
					}
				} else {
					result.printErrorMsg();
					toNext();
				}
			}
		});
	}

	/**
	 * The destination is decided again here from UserCache rather than passed in; finishing after
	 * the 100 ms delay removes the welcome screen from the back stack.
	 */
	private void toNext() {
		final Intent intent = new Intent();
		if (null == UserCache.getUser()) {
			intent.setClass(mActivity, LoginActivity.class);
		} else {
			intent.setClass(mActivity, MainActivity.class);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
				finish();
			}
		}, 100);
	}

	/**
	 * 比较两个版本号的大小
	 * 
	 * @param version1
	 * @param version2
	 * @return 如果version1大于version2则返回大于0的数，如果小于则返回小于0的数，相等返回0
	 */
	public static int compareVersion(String version1, String version2) {
		// Limit -1 keeps trailing empty strings, so "1.2." splits into three parts and the empty
		// one counts as 0; a part that is not a number makes Integer.parseInt throw
		// NumberFormatException.
		String[] thisParts = version1.split("\\.", -1);
		String[] thatParts = version2.split("\\.", -1);
		int length = thisParts.length;
		if (length > thatParts.length) {
			length = thatParts.length;
		}
		// Compares part by part and returns the first nonzero difference itself, so "1.10" against
		// "1.8" returns 2, not just 1.
		for (int i = 0; i < length; i++) {
			int diff = ("".equals(thisParts[i]) ? 0 : Integer.parseInt(thisParts[i]))
					- ("".equals(thatParts[i]) ? 0 : Integer.parseInt(thatParts[i]));
			if (diff != 0) {
				return diff;
			}
		}
		// When all shared parts are equal, the string with more parts counts as larger: "1.2.0"
		// against "1.2" returns 3 - 2 = 1.
		return thisParts.length - thatParts.length;
	}
}
