/*
 * Lets a worker log one day's work hours, overtime, remarks and photos against an order detail, or
 * shows an already stored record read-only when the launching intent carries isRemark "y".
 * initView reads the intent extras and, in read-only mode, showData fetches the record through
 * OrderBo.orderWorkUser and fills locked fields plus a photo strip with no delete buttons. In edit
 * mode the photo button asks for storage read permission and opens PhotoActivity for the remaining
 * slots. onActivityResult then watermarks each chosen file, adds a tile to imgGroup and starts its
 * upload, and each finished upload appends its object key to imgPathList. confirmMethord validates
 * the inputs against that list before calling OrderBo.recordWorkAdd.
 */
package com.garvorix.fangshui.control.main.projectDiary;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.dialog.WaitDialog;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.JSONUtil;
import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.android.photoview.PhotoActivity;
import com.garvorix.android.photoview.entity.Photo;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.OrderBo;
import com.garvorix.fangshui.control.main.ExplainActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.RecordDayOrderDetailEntity;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImageHorizontalLayout;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.ImageviewPageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 记工打卡，已记录时只显示记录内容
 */
public class RecordDayOrderActivity  extends BaseActivity{
	
	@FindViewById(id = R.id.project_name)
	private TextView projectNameTv;
	@FindViewById(id = R.id.time)
	private TextView selectorTimeTv;
	@FindViewById(id = R.id.work_time)
	private EditText workTimeEd;
	@FindViewById(id = R.id.over_time)
	private EditText overTimeEd;
	@FindViewById(id = R.id.remark)
	private EditText remarksEd;
	@FindViewById(id = R.id.photo)
	private TextView photoTv;
	@FindViewById(id = R.id.imageGroup)
	private ImageHorizontalLayout imgGroup;
	@FindViewById(id = R.id.confirm)
	private TextView confirmTv;
	@FindViewById(id = R.id.explain)
	private TextView explainTv;
	@FindViewById(id = R.id.bottom_linear)
	private LinearLayout bottomLinear;
	
	/**
	 * Day being recorded, taken from the intent; it is shown in the header and sent with the
	 * record.
	 */
	private String selectDate;
	private String projectName;
	/**
	 * Both default to 0 when the extra is absent and are passed unchanged to recordWorkAdd.
	 */
	private int orderId,orderDetilId; 
	private WaitDialog waitDialog;
	private MessageDialog messageDialog;
	/**
	 * isRemark selects read-only mode; orderWorkId is parsed as an int to fetch the stored record.
	 */
	private String isRemark,orderWorkId;
	
	/**
	 * Object keys of finished uploads whose tiles are still on screen, in completion order; joined
	 * into picStr on submit.
	 */
	private List<String> imgPathList=new ArrayList<>();
	private static final int MAX_PHOTO_SELECT = 9;// 最多选择照片数量
	/**
	 * Used both for the permission request and for the settings dialog shown after a permanent
	 * denial.
	 */
	private static final int PERMISSION_CODE_WRITE_STORAGE = 11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_day_order);
		
		
		
		initView();
	}

	private void initView() {
		// The uploader is initialised here, before any tile can call upload.
		OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");
		orderId = getIntent().getIntExtra("orderId", 0);
		orderDetilId = getIntent().getIntExtra("orderDetilId", 0);
		projectName = getIntent().getStringExtra("projectName");
		selectDate=getIntent().getStringExtra("selectDate");
		isRemark=getIntent().getStringExtra("isRemark");
		orderWorkId=getIntent().getStringExtra("orderWorkId");
		messageDialog=new MessageDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);
		
		projectNameTv.setText(projectName);
		selectorTimeTv.setText(selectDate);
		explainTv.setOnClickListener(click);
		photoTv.setOnClickListener(click);
		confirmTv.setOnClickListener(click);
		
		// Only the exact value "y" switches to read-only mode; any other value leaves the form
		// editable.
		if(isRemark.equals("y")) {
			showData();
		}
		
		
	}

	/**
	 * Hides the submit bar and the photo button and clears the strip before loading; the wait
	 * dialog is dismissed in the callback on both success and failure.
	 */
	private void showData() {
		bottomLinear.setVisibility(View.GONE);
		photoTv.setVisibility(View.GONE);
		waitDialog.show();
		imgGroup.removeAllViews();
		OrderBo.orderWorkUser(Integer.parseInt(orderWorkId), new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int code, Result result) {
				if (result.isSuccess()) {
					final RecordDayOrderDetailEntity dataOrder=result.getObj(RecordDayOrderDetailEntity.class);
					// String concatenation renders the value as text, whatever type the getter
					// returns.
					workTimeEd.setText(""+dataOrder.getWorkTime());
					overTimeEd.setText(""+dataOrder.getOverTime());
					
					
					
					// 设置不可以输入
					workTimeEd.setEnabled(false);
					workTimeEd.setFocusable(false);
					workTimeEd.setKeyListener(null);
					overTimeEd.setEnabled(false);
					overTimeEd.setFocusable(false);
					overTimeEd.setKeyListener(null);
					// An empty stored remark is replaced by a placeholder text instead of leaving
					// the field blank.
					if(dataOrder.getRemker().equals("")) {
						remarksEd.setText("暂无备注");
	
					}else {
						remarksEd.setText(""+dataOrder.getRemker());
	
					}
					// 设置不可以输入
					remarksEd.setEnabled(false);
					remarksEd.setFocusable(false);
					remarksEd.setKeyListener(null);
					// 照片逻辑
					for (int i = 0; i < dataOrder.getPictureS().size(); i++) {
						// 照片布局
						View mView = mInflater.inflate(R.layout.item_picture, null);
						final MyUploadSingleView itemImg = (MyUploadSingleView) mView.findViewById(R.id.img);
						// Copied into a final local so the click listener keeps this tile's index.
						// Tapping opens ImageviewPageActivity with the whole URL list as JSON,
						// starting at that index.
						final int finalI = i;
						itemImg.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(mActivity, ImageviewPageActivity.class);
								intent.putExtra("PICLIST", JSONUtil.toString(dataOrder.getPictureS()));
								intent.putExtra("INDEX", finalI);
								mActivity.startActivity(intent);
							}
						});
						// Stored pictures are shown from their URLs, and their delete button is
						// hidden because a saved record cannot be edited here.
						itemImg.displayURL(dataOrder.getPictureS().get(i));
						// 照片删除按键
						mView.findViewById(R.id.delete).setVisibility(View.GONE);
						// 把他加到显示图片的布局里
						imgGroup.addView(mView);
					}
					
				} else {
					result.printErrorMsg();
				}
				waitDialog.dismiss();
				
				
			}
		});
		
		
		
	}

	/**
	 * Checks run in order and the first failure stops the submit: work time is required; blank
	 * overtime becomes 0; at least one upload must have finished; and every tile must have its
	 * key. For example, three tiles with two keys gives a toast and no request. On success the
	 * activity finishes; the wait dialog is dismissed in either outcome.
	 */
	private void confirmMethord() {
		String workTime=workTimeEd.getText().toString().trim();
		String overTime=overTimeEd.getText().toString().trim();
		String remarks=remarksEd.getText().toString().trim();
		// Declared final and assigned exactly once in each branch, so every path that reaches the
		// request has both values.
		final int workTimeInt,overTimeInt;
		if(TextUtils.isEmpty(workTime)) {
			messageDialog.setCancelListener("请先输入上班时长", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
				}
			});
			messageDialog.show();;
			return;
		}else {
			workTimeInt=Integer.parseInt(workTime);
		}
		if(TextUtils.isEmpty(overTime)) {
			overTimeInt=0;
		}else {
			overTimeInt=Integer.parseInt(overTime);
		}
		if(imgPathList.size()<=0) {
			messageDialog.setCancelListener("请先上传照片", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
				}
			});
			messageDialog.show();
			return;
		}
		// Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
		if (imgPathList.size() < imgGroup.getChildCount()) {
			PrintUtil.toastMakeText("图片上传中，请稍后");
			return;
		}
		// Keys are joined into one string for the request's picture field.
		String picStr=ArrayUtil.listToString(imgPathList);
		waitDialog.show();
		PrintUtil.log("http---->record/order_record_work_add.htm" + "orderId:" + orderId+" orderDetilId:"+orderDetilId+"   workTimeInt:"+workTimeInt+"  overTimeInt:"+overTimeInt+"  remarks:"+remarks+"picStr:"+picStr);
		// selectDate is sent as the day of the record, so the entry is filed under the date that
		// was passed in.
		OrderBo.recordWorkAdd(orderId, orderDetilId, workTimeInt, overTimeInt, remarks, picStr, selectDate, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int code, Result result) {
				if(result.isSuccess()) {
					PrintUtil.toastMakeText("打卡成功");
					finish();
				}else {
					result.printErrorMsg();
				}
				waitDialog.dismiss();
				
			}
		});
		
		
	}

	/**
	 * One listener serves three views and picks its action by comparing the clicked view's
	 * identity.
	 */
	private View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==explainTv) {
				Intent intent = new Intent(mActivity, ExplainActivity.class);
				intent.putExtra("title", "记工说明");
				startActivity(intent);
				
			}else if(v==photoTv) {
				PrintUtil.log("http--->GetChildCount:"+imgGroup.getChildCount());
				// The limit counts tiles, including uploads still running. With 9 tiles a dialog
				// is shown; with fewer, permission is requested first.
				if(imgGroup.getChildCount()<MAX_PHOTO_SELECT) {
					AndPermission.with(mActivity)
					.requestCode(PERMISSION_CODE_WRITE_STORAGE)
					.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
					.callback(listener)
					.start();	
				}else {
					messageDialog.setCancelListener("最多上传9张图片", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							messageDialog.dismiss();
							
						}
					});
					messageDialog.show();
				}
				
				}else if(v==confirmTv) {
					confirmMethord();
				}
		}
	};
	
	/**
	 * A granted permission goes straight to the picker. A denial shows the settings dialog only
	 * when it is permanent; otherwise nothing happens.
	 */
	private PermissionListener listener = new PermissionListener() {

		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			toPhotos();
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// 权限被永久拒绝时提示去设置中授权
			if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {

				AndPermission.defaultSettingDialog(mActivity, PERMISSION_CODE_WRITE_STORAGE)
						.setTitle("存储权限申请失败")
						.setMessage("您拒绝了我们必要的存储权限，不能选择您想要的图片了，请在设置中授权！")
						.setPositiveButton("好，去设置")
						.show();
			}
		}
	};
	
	/**
	 * Passes the free slot count to the picker, for example 9 minus 4 tiles lets 5 more be chosen.
	 * The count is taken again here in case the strip changed between the click and the grant.
	 */
	private void toPhotos() {
		int number = MAX_PHOTO_SELECT - imgGroup.getChildCount();
		if (number > 0) {
			Intent i = new Intent();
			i.setClass(mActivity, PhotoActivity.class);
			i.putExtra("SELECT_PHOTO_NUM", number);
			startActivityForResult(i, 1);
		} else {
			PrintUtil.toastMakeText("最多上传" + MAX_PHOTO_SELECT + "张图片");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; the request code is not checked.
		if (resultCode == RESULT_OK) {
			final List<Photo> mList = (List<Photo>) data.getSerializableExtra("PHOTOS");
			if (mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					// The watermark text is the current time, formatted with the default date
					// pattern, taken again for each photo.
					String fileMake = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
					try{
						// On success the photo's path is replaced by the watermarked copy. If
						// saving returns null or memory runs out, a toast is shown and the
						// original path stays, so that file is uploaded without a watermark.
						Bitmap waterBitmap = ImageUtilRemark.createWatermark(mList.get(i).getPhotoPath(), fileMake);
						String path = ImageUtilRemark.saveBitmap(mActivity, waterBitmap);
						if (path != null) {
							mList.get(i).setPhotoPath(path);
						}else {
							PrintUtil.toastMakeText("水印添加失败");
						}
					}catch (OutOfMemoryError e){
						PrintUtil.toastMakeText("图片太大了，无法添加水印");
					}
				}
				// Local to this batch and captured by its callbacks, which index it with finalI;
				// it starts with local paths.
				final List<String> imagePathList = new ArrayList<>();
				for (int i = 0; i < mList.size(); i++) {
					imagePathList.add(mList.get(i).getPhotoPath());
					PrintUtil.log("http-TransData:选中的图片地址" + mList.get(i).getPhotoPath());
				}
				for (int i = 0; i < imagePathList.size(); i++) {
					// 照片布局
					final View mView = mInflater.inflate(R.layout.item_picture, null);
					// 上传的布局
					final MyUploadSingleView itemImg = (MyUploadSingleView) mView.findViewById(R.id.img);
					final int finalI = i;
					itemImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity, ImagePageActivity.class);
							intent.putExtra("INDEX", 0);
							intent.putExtra("PICLIST", imagePathList.get(finalI));
							startActivity(intent);
						}
					});
					// Each tile starts its own upload under the "fangshui/order" prefix and shows
					// the local file meanwhile.
					itemImg.upload("fangshui/order", imagePathList.get(i));

					itemImg.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {

						@Override
						public void onSuccess(String objectKey) {
							// After upload the watermarked local file is deleted and the entry
							// becomes the remote URL, so later previews load the uploaded image.
							ImageUtilRemark.deleteImageFile(imagePathList.get(finalI));
							imagePathList.set(finalI,"http://oss.app.example/"+objectKey);
							// The key is recorded only while the tile is still attached, so a tile
							// deleted mid-upload adds nothing to imgPathList.
							if (mView.getParent() != null) {
								imgPathList.add(objectKey);
							}
							}

						@Override
						public void onFail() {

						}

						@Override
						public void onProgress() {

						}

					});
					itemImg.display(imagePathList.get(i));
					// 加入成功 显示的布局
					imgGroup.addView(mView, 0);
					// 照片删除按键
					ImageView deleteImg = (ImageView) mView.findViewById(R.id.delete);
					deleteImg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Stops its upload and drops the stored key that matches this view's
							// image URL. The view is removed from the group even when no key
							// matched.
							itemImg.cancel();
							for(int i=0;i<imgPathList.size();i++) {
								if(imgPathList.get(i).equals(itemImg.getImageUrl())) {
									imgPathList.remove(i);
									break;
								}
							}
							imgGroup.removeView(mView);
						}
					});
				}
			}
		}
	}
	
	
	

	
}
