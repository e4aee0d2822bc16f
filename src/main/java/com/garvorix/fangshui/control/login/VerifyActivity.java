/*
 * Collects a user's real name, ID number and photos of both sides of an ID card, then submits them
 * for identity verification. Tapping a photo or its take button records the side in flag and, once
 * storage read permission is granted, opens PhotoActivity. The returned image is shown on that
 * side and uploaded through OSSUpload, whose callback stores the resulting URL in frontUrl or
 * backUrl. The Next button checks the fields and both URLs, calls UserBo.updateInfo, and on
 * success returns the entered values to the caller with result code 2.
 */
package com.garvorix.fangshui.control.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.mine.InfoActivity;
import com.garvorix.fangshui.view.CustomKeyboard;
import com.garvorix.fangshui.view.ProcessImageView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class VerifyActivity extends BaseActivity {

	private static final int PERMISSION_CODE_WRITE_STORAGE = 11;
	
	@FindViewById(id = R.id.next)
	private TextView nextTv;

	@FindViewById(id = R.id.name)
	private EditText nameEt;

	@FindViewById(id = R.id.id_card)
	private EditText idNumberEt;

	@FindViewById(id = R.id.front_photo)
	private ProcessImageView frontIv;

	@FindViewById(id = R.id.back_photo)
	private ProcessImageView backIv;
	@FindViewById(id = R.id.front_take)
	private ImageView frontTakeIv;

	@FindViewById(id = R.id.back_take)
	private ImageView backTakeIv;
	/**
	 * Set only by a successful upload of the front image; Next refuses to submit while it is
	 * empty.
	 */
	private String frontUrl;
	private String backUrl;
	private WaitDialog waitDialog;
	/**
	 * Selects which side the next pick and upload apply to: 0 is the front photo, 1 is the back.
	 * The picker result reads it when it fires; each upload keeps the side it was started for.
	 */
	private int flag;

	private CustomKeyboard mCustomKeyboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		setLight();

		initView();
	}

	private void initView() {
		waitDialog = new WaitDialog(mActivity);

		OSSUpload.getUpload().init(mActivity, "https://api.upload-host.example/common/alioss/distribute_token.htm");

		frontIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 0;
				checkStoragePermission();
			}
		});

		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 1;
				checkStoragePermission();
			}
		});

		// Checks run in a fixed order and stop at the first failure with a toast: name, ID number,
		// its length, front URL, back URL.
		nextTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = nameEt.getText().toString();
				final String number = idNumberEt.getText().toString();
				if (TextUtils.isEmpty(name)) {
					PrintUtil.toastMakeText("请输入姓名");
					return;
				}

				if (TextUtils.isEmpty(number)) {
					PrintUtil.toastMakeText("请输入身份证号");
					return;
				}

				// Accepts lengths 15 to 20 inclusive, so an 18-character number passes while 14 or
				// 21 characters are rejected; the characters themselves are not checked.
				if (number.length() < 15 || number.length() > 20) {
					PrintUtil.toastMakeText("身份证号有误");
					return;
				}

				if (TextUtils.isEmpty(frontUrl)) {
					PrintUtil.toastMakeText("请拍摄身份证正面照");
					return;
				}

				if (TextUtils.isEmpty(backUrl)) {
					PrintUtil.toastMakeText("请拍摄身份证反面照");
					return;
				}

				waitDialog.show();
				UserBo.updateInfo(null, null, null, backUrl,
						frontUrl, number, new NewResultCallBack() {
							@Override
							public void onResultSuccess(int actionId, Result result) {
								if (result.isSuccess()) {
									PrintUtil.toastMakeText("实名认证成功");
									Intent intent = new Intent(mActivity, InfoActivity.class);
									intent.putExtra("name", name);
									intent.putExtra("backUrl", backUrl);
									intent.putExtra("frontUrl", frontUrl);
									intent.putExtra("number", number);
									// Result code 2 with these extras hands the verified details
									// back to whichever activity started this one for a result.
									setResult(2, intent);
									finish();
								} else {
									result.printErrorMsg();
								}
								waitDialog.dismiss();
							}
						});
			}
		});
		frontTakeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 0;
				checkStoragePermission();
			}
		});
		backTakeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 1;
				checkStoragePermission();
			}
		});
	}
	/**
	 * Holds the running upload for each side, indexed by the same 0 or 1 as flag, so a new pick
	 * can cancel the old one.
	 */
	private OSSAsyncTask[] sideTasks = new OSSAsyncTask[2];

	/**
	 * Builds the upload listener for one side, capturing side as a final value: the progress rate
	 * goes to that side's ProcessImageView and the URL on success goes to frontUrl or backUrl. A
	 * failure leaves the stored URL as it was.
	 */
	private OSSUpload.OnOSSUploadCallbac uploadCallback(final int side) {
		return new OSSUpload.OnOSSUploadCallbac() {
			@Override
			public void onProgress(long currentSize, long totalSize, int rate) {
				if (side == 0) {
					frontIv.setProgress(rate);
				} else if (side == 1) {
					backIv.setProgress(rate);
				}
			}

			@Override
			public void onSuccess(String url) {
				if (side == 0) {
					frontUrl = url;
				} else if (side == 1) {
					backUrl = url;
				}
			}

			@Override
			public void onFailure() {
			}
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as the user backing out of the picker, is ignored;
		// requestCode is not checked, so this handles every result returned to the activity.
		if (resultCode == Activity.RESULT_OK) {
			Photo photo = (Photo) data.getSerializableExtra("PHOTO");
			if (photo != null) {
				final String imagePath = photo.getPhotoPath();
				if (flag == 0) {
					frontTakeIv.setVisibility(View.GONE);
					frontIv.setVisibility(View.VISIBLE);
					frontIv.post(new Runnable() {
						@Override
						public void run() {
							GeekBitmap.display(mActivity, frontIv, "file://" + imagePath);
						}
					});
				} else if (flag == 1) {
					backTakeIv.setVisibility(View.GONE);
					backIv.setVisibility(View.VISIBLE);
					backIv.post(new Runnable() {
						@Override
						public void run() {
							GeekBitmap.display(mActivity, backIv, "file://" + imagePath);
						}
					});
				}
				// Only the latest pick for each side keeps uploading. The previous task for that
				// side is cancelled before a new one replaces it.
				if (sideTasks[flag] != null) {
					// 可以取消任务。
					sideTasks[flag].cancel();
				}
				sideTasks[flag] = OSSUpload.getUpload().request("fangshui/verify", imagePath, uploadCallback(flag));
			}
		}
	}



	//检查存储权限
	private void checkStoragePermission() {
		AndPermission
				.with(mActivity)
				.requestCode(PERMISSION_CODE_WRITE_STORAGE)
				.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
				.callback(listener)
				.start();
	}
	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			toPhotos();
		}

		// A plain denial shows nothing and the picker is not opened; only when the permission is
		// reported as always denied is the settings dialog offered.
		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
			if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
				// 用AndPermission默认的设置对话框。
				AndPermission.defaultSettingDialog(mActivity, PERMISSION_CODE_WRITE_STORAGE)
						.setTitle("存储权限申请失败")
						.setMessage("您拒绝了我们必要的存储权限，不能选择您想要的图片了，请在设置中授权！")
						.setPositiveButton("好，去设置")
						.show();
			}
		}
	};
	
	private void toPhotos() {
		Intent intent = new Intent();
		intent.setClass(mActivity, PhotoActivity.class);
		// Request code 1 is not read back; onActivityResult relies on the flag set before this
		// call to know which side the photo is for.
		startActivityForResult(intent, 1);
	}

}
