/*
 * Form for publishing a blacklist entry: a scheme type picked through ChooseDialog from a fixed
 * list, a nickname, a mobile number, a reason and exactly one photo. Picking a photo first needs
 * the storage permission, then opens PhotoActivity; the returned picture gets a timestamp
 * watermark when possible and is uploaded by a MyUploadSingleView tile. The upload callbacks and
 * the confirm handler share two fields: imgPath receives the remote URL, and isUpdate marks an
 * upload that is in progress. Confirm checks the fields in a fixed order, sends them through
 * SelectBo.saveBlackList, and closes the screen on success.
 */
package com.garvorix.fangshui.control.center;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.SelectBo;
import com.garvorix.fangshui.dialog.ChooseDialog;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class PublishBlackListActivity extends BaseActivity {
	@FindViewById(id = R.id.scheme_type)
	private TextView schemeTv;
	@FindViewById(id = R.id.nick_name)
	private EditText nickNameEt;
	@FindViewById(id = R.id.mobile)
	private EditText mobileEt;
	@FindViewById(id = R.id.photo)
	private TextView photoTv;
	@FindViewById(id = R.id.tip)
	private TextView tipsTv;
	@FindViewById(id = R.id.text)
	private EditText contentEd;
	@FindViewById(id = R.id.img_layout)
	private LinearLayout imgLayout;
	@FindViewById(id = R.id.confirm)
	private TextView confirmTv;

	private ChooseDialog chooseDialog;
	/**
	 * The first entry is shown by default; initData copies all entries into nameList for the
	 * dialog.
	 */
	private String[] schemeTypes = {"违反注册协议", "违反认证协议", "诉讼司法追责"};
	private List<String> nameList = new ArrayList<>();
	/**
	 * Holds the uploaded image's remote URL; it stays empty until an upload succeeds, and while
	 * empty it blocks submission.
	 */
	private String imgPath = "";
	/**
	 * Set by upload progress and cleared by success or failure; while true, submission is refused.
	 */
	private boolean isUpdate = false;
	/**
	 * Shared by both permission requests and by the settings dialog shown after a permanent
	 * denial.
	 */
	private static final int PERMISSION_CODE_WRITE_STORAGE = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_black_publish);
		initView();
		initData();
	}

	private void initData() {
		for (int i = 0; i < schemeTypes.length; i++) {
			nameList.add(schemeTypes[i]);
		}
	}

	private void initView() {
		// The uploader is configured with its token endpoint here, before any photo can be picked
		// and uploaded.
		OSSUpload.getUpload().init(mActivity, "https://api.app-host.example/common/alioss/distribute_token.htm");
		chooseDialog = new ChooseDialog(mActivity);
		// Showing the first type means the submission sends a scheme type even if the dialog is
		// never opened.
		schemeTv.setText(schemeTypes[0]);
		schemeTv.setOnClickListener(click);
		photoTv.setOnClickListener(click);
		confirmTv.setOnClickListener(click);


	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == schemeTv) {
				chooseDialog.setConfirmListener(nameList, new ChooseDialog.ChooseListener() {
					@Override
					public void choose(String name) {
						schemeTv.setText(name);
					}
				});
				chooseDialog.show();
			} else if (view == photoTv) {
				// When the permission is granted, the listener opens the photo picker; when it is
				// permanently denied, it offers the system settings.
				AndPermission.with(mActivity)
						.requestCode(PERMISSION_CODE_WRITE_STORAGE)
						.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
						.callback(listener)
						.start();
			} else if (view == confirmTv) {
				String schemeType = schemeTv.getText().toString();
				String nickName = nickNameEt.getText().toString();
				String mobile = mobileEt.getText().toString();
				String attImage = imgPath;
				String content = contentEd.getText().toString().trim();

				// The checks run in this order: nickname, mobile, upload in progress, image,
				// reason. The first one that fails shows a toast and stops; an empty nickname or
				// mobile uses the field's hint as the message. Only the reason is trimmed.
				if (TextUtils.isEmpty(nickName)) {
					PrintUtil.toastMakeText(nickNameEt.getHint().toString());
					return;
				}
				if (TextUtils.isEmpty(mobile)) {
					PrintUtil.toastMakeText(mobileEt.getHint().toString());
					return;
				}
				if (isUpdate) {
					PrintUtil.toastMakeText("图片正在上传，请稍候");
					return;
				}
				// The in-progress check comes first, so a pending upload gets its own message
				// instead of the empty-image one.
				if ("".equals(attImage)) {
					PrintUtil.toastMakeText("图片不能为空，请先上传一张图片");
					return;
				}
				if ("".equals(content)) {
					PrintUtil.toastMakeText("拉黑理由不能为空");
					return;
				}

				SelectBo.saveBlackList(nickName, mobile, schemeType, attImage, content, new NewResultCallBack() {
					@Override
					public void onResultSuccess(int i, Result result) {
						if (result.isSuccess()) {
							PrintUtil.toastMakeText("拉黑提交发布成功");
							finish();
						} else {
							result.printErrorMsg();
						}
					}
				});
			}
		}
	};

	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			toPhotos();
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// Only a permission denied for good opens the settings dialog; a one-time denial does
			// nothing.
			if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
				AndPermission.defaultSettingDialog(mActivity, PERMISSION_CODE_WRITE_STORAGE)
						.setTitle("存储权限申请失败")
						.setMessage("您拒绝了我们必要的存储权限，不能选择您想要的图片了，请在设置中授权！")
						.setPositiveButton("好，去设置").show();
			}
		}

	};

	private void toPhotos() {
		Intent intent = new Intent();
		intent.setClass(mActivity, PhotoActivity.class);
		// onActivityResult checks only resultCode, not this request code.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Photo photo = (Photo) data.getSerializableExtra("PHOTO");
			if (photo != null) {
				// A new pick replaces the old one: the previous tile is removed and imgPath is
				// cleared, so submission is blocked until the new upload succeeds.
				imgLayout.removeAllViews();
				imgPath = "";
				imgLayout.setVisibility(View.VISIBLE);
				tipsTv.setVisibility(View.VISIBLE);
				String bitmapPath = photo.getPhotoPath();
				// The current time, formatted with the default pattern, becomes the watermark
				// text.
				String name = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
				// If the watermarked bitmap cannot be saved, or memory runs out, bitmapPath keeps
				// the original path and the photo is uploaded without a watermark.
				try {
					Bitmap bitmap = ImageUtilRemark.createWatermark(photo.getPhotoPath(), name);
					String path = ImageUtilRemark.saveBitmap(mActivity, bitmap);
					if (path != null) {
						bitmapPath = path;
					} else {
						PrintUtil.toastMakeText("水印添加失败");
					}
				} catch (OutOfMemoryError e) {
					PrintUtil.toastMakeText("图片太大了，无法添加水印");
				}

				final List<String> imagePathList = new ArrayList<>();
				imagePathList.add(bitmapPath);

				final View view = mInflater.inflate(R.layout.item_show_one_image, null);
				MyUploadSingleView image = (MyUploadSingleView) view.findViewById(R.id.img);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, ImagePageActivity.class);
						intent.putExtra("INDEX", 0);
						// PICLIST carries the single path as a plain string, not as a list.
						intent.putExtra("PICLIST", imagePathList.get(0) + "");
						startActivity(intent);
					}
				});
				// A long press runs the same permission flow, which is how another photo is picked
				// once photoTv is hidden.
				image.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						AndPermission.with(mActivity)
								.requestCode(PERMISSION_CODE_WRITE_STORAGE)
								.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
								.callback(listener)
								.start();
						return true;
					}
				});
				photoTv.setVisibility(View.GONE);
				image.upload("fangshui/order", imagePathList.get(0));
				image.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
					@Override
					public void onSuccess(String url) {
						// The uploaded local file is deleted once the remote URL is known. That
						// URL is what submission sends, unless a newer pick has replaced this tile.
						ImageUtilRemark.deleteImageFile(imagePathList.get(0));
						// A later pick detaches this tile from imgLayout, so its parent becomes
						// null; a late success from the old upload then leaves imgPath and
						// isUpdate alone.
						if (view.getParent() != null) {
							imgPath = url;
							isUpdate = false;
						}
					}

					@Override
					public void onFail() {
						// imgPath stays empty after a failure, so submission stays blocked by the
						// empty-image check until a new photo uploads.
						isUpdate = false;
						PrintUtil.toastMakeText("图片上传失败,请重新上传");
					}

					@Override
					public void onProgress() {
						isUpdate = true;
					}
				});
				// The tile is added only after its callbacks are set; its presence in imgLayout is
				// what the success callback checks.
				imgLayout.addView(view);
			}
		}

	}
}
