/*
 * Collects one income or expense entry and submits it through FinancialBo.addFinancial. Photos
 * return from the picker on request code 1, each gets a time watermark, and each goes into
 * picLayout as a view that uploads itself, adding its key to imgPathList. The payee chosen on
 * request code 2 is kept in financialNameEntity. The add button checks the fields in order and
 * waits until the upload count matches the photo count. It then sends the joined keys and closes
 * the screen on success.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.garvorix.fangshui.bo.FinancialBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.FinancialNameEntity;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.util.ArrayList;
import java.util.List;

public class AddFinancialActivity extends BaseActivity {
	
	/**
	 * Cap on photos in picLayout across all picks, not per pick.
	 */
	private static final int MAX_PHOTO_SELECT = 9;
	
	@FindViewById(id=R.id.photo)
	private TextView photoTv;
	@FindViewById(id=R.id.pic_layout)
	private LinearLayout picLayout;
	
	@FindViewById(id=R.id.in)
	private RadioButton inRb;
	@FindViewById(id=R.id.out)
	private RadioButton outRb;
	@FindViewById(id=R.id.type)
	private RadioGroup typeRg;
	
	@FindViewById(id=R.id.alipay)
	private RadioButton alipayRb;
	@FindViewById(id=R.id.wechat)
	private RadioButton wechatRb;
	@FindViewById(id=R.id.other)
	private RadioButton otherRb;
	@FindViewById(id=R.id.way)
	private RadioGroup wayRg;
	
	@FindViewById(id=R.id.price)
	private EditText priceEt;
	
	@FindViewById(id=R.id.name)
	private TextView nameTv;
	
	@FindViewById(id=R.id.remark)
	private EditText remarkEt;
	
	@FindViewById(id=R.id.add)
	private TextView addTv;
	
	private WaitDialog waitDialog;
	private FinancialNameEntity financialNameEntity;
	
	/**
	 * Keys from finished uploads, in completion order rather than screen order.
	 */
	private List<String> imgPathList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_add);
		initView();
	}
	
	
	private void initView(){
		waitDialog = new WaitDialog(mActivity);
		// Sets up the upload client before any photo can be picked and uploaded.
		OSSUpload.getUpload().init(mActivity, "https://api.app.example/common/alioss/distribute_token.htm");
		photoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// picLayout holds only the photos. For example, 4 children allow 9 - 4 = 5 more
				// picks.
				int canSize = MAX_PHOTO_SELECT - picLayout.getChildCount();
				if(canSize > 0){
					Intent intent=new Intent();
					intent.setClass(mActivity, PhotoActivity.class);
					intent.putExtra("SELECT_PHOTO_NUM", canSize);
					startActivityForResult(intent, 1);
				}else{
					PrintUtil.toastMakeText("最多上传"+MAX_PHOTO_SELECT+"张图片");
				}
			}
		});
		// The search screen returns the chosen name as JSON, handled under request code 2 in
		// onActivityResult.
		nameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(); 
				intent.setClass(mActivity, SearchNameListActivity.class);
				startActivityForResult(intent, 2); 
			}
		});
		addTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交记账
				String price = priceEt.getText().toString();
				if(TextUtils.isEmpty(price)){
					PrintUtil.toastMakeText(priceEt.getHint().toString());
					return;
				}
				
				// Stays null when neither button is checked, which the empty check below catches.
				String type = null;
				if(inRb.isChecked()){
					type = "in";
				}
				if(outRb.isChecked()){
					type = "out";
				}
				if(TextUtils.isEmpty(type)){
					PrintUtil.toastMakeText("请选择进出类型");
					return;
				}
				String payType = null;
				if(alipayRb.isChecked()){
					payType = "alipay";
				}
				if(wechatRb.isChecked()){
					payType = "wechat";
				}
				if(otherRb.isChecked()){
					payType = "other";
				}
				if(TextUtils.isEmpty(payType)){
					PrintUtil.toastMakeText("请选择支付方式");
					return;
				}
				
				if(financialNameEntity==null){
					PrintUtil.toastMakeText(nameTv.getHint().toString());
					return;
				}
				
				String remark = remarkEt.getText().toString();
				if(TextUtils.isEmpty(remark)){
					PrintUtil.toastMakeText(remarkEt.getHint().toString());
					return;
				}
				
				// Only finished uploads are in imgPathList, so this waits until every photo on screen
				// has one.
				if (imgPathList.size() < picLayout.getChildCount()) {
					PrintUtil.toastMakeText("图片上传中，请稍后");
					return;
				}
				waitDialog.show();
				// All uploaded keys are sent as one string built by ArrayUtil.listToString.
				String imgStr = ArrayUtil.listToString(imgPathList);
				FinancialBo.addFinancial(financialNameEntity.getId(), payType, type, price, imgStr, remark, new NewResultCallBack() {
					@Override
					public void onResultSuccess(int tag,Result result) {
						// The wait dialog is dismissed in both cases; only success closes the
						// screen.
						if(result.isSuccess()){
							PrintUtil.toastMakeText("添加记账成功");
							finish();
						}else{
							result.printErrorMsg();
						}
						waitDialog.dismiss();
					}
				});
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the photo picker (1) and the name search (2); any result other than RESULT_OK is
		// ignored.
		if(resultCode==RESULT_OK){
			if (requestCode == 1) {
				final List<Photo> list = (List<Photo>) data.getSerializableExtra("PHOTOS");
				if (list.size() > 0) 
				{	//添加水印
					//获取当前时间
					for (int i = 0; i < list.size(); i++) 
					{
						// The time is read for each photo, so each watermark shows when that photo
						// was processed.
						String text = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
						// If saving returns null or the image is too large, the photo keeps its
						// unmarked path and is still uploaded.
						try {
							Bitmap bmp = ImageUtilRemark.createWatermark(list.get(i).getPhotoPath(), text);
							String path = ImageUtilRemark.saveBitmap(mActivity, bmp);
							if (path != null) 
							{
								list.get(i).setPhotoPath(path);
							} 
							else 
							{
								PrintUtil.toastMakeText("水印添加失败");
							}
						} catch (OutOfMemoryError e) {
							PrintUtil.toastMakeText("图片太大了，无法添加水印");
						}
						
					}
					
					// Local paths in pick order; each entry becomes the remote URL once its upload
					// succeeds, so later previews load the uploaded copy.
					final List<String> imagePathList = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						imagePathList.add(list.get(i).getPhotoPath());
						PrintUtil.log("http-TransData:选中的图片地址" + list.get(i).getPhotoPath());
					}
					for (int i = 0; i < imagePathList.size(); i++) 
					{
						final View view = mInflater.inflate(R.layout.item_picture, null);
						final MyUploadSingleView img = (MyUploadSingleView) view.findViewById(R.id.img);
						// A final copy of i, so the listeners below refer to this photo's slot.
						final int index = i;
						img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 放大了看
								Intent intent = new Intent(mActivity, ImagePageActivity.class);
								// The preview gets only this one path, so it always opens at index
								// 0.
								intent.putExtra("INDEX", 0);
								intent.putExtra("PICLIST", imagePathList.get(index));
								startActivity(intent);
							}
						});
						// Uploads into the fangshui/order folder; the callback below records the
						// result.
						img.upload("fangshui/order", imagePathList.get(index));
						img.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {
							@Override
							public void onSuccess(String imgPath) {
								// On success the local file is deleted, the list entry becomes the
								// remote URL, and the key is added for submission. Progress and
								// failure do nothing, so a failed upload blocks the add button
								// until that photo is deleted.
								ImageUtilRemark.deleteImageFile(imagePathList.get(index));
								imagePathList.set(index,"http://media-bucket.example/"+imgPath);
								imgPathList.add(imgPath);
							}
							@Override
							public void onProgress() {
							}
							@Override
							public void onFail() {
							}
						});
						img.display(imagePathList.get(index));
						// Each added view counts toward the photo limit and toward the upload
						// check on submit.
						picLayout.addView(view);
						
						ImageView deleteIm = (ImageView) view.findViewById(R.id.delete);
						deleteIm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cancels any running upload and removes the first stored key that equals
								// this view's image URL. If none matches, only the view is removed.
								img.cancel();
								for(int i=0;i<imgPathList.size();i++){
									if(imgPathList.get(i).equals(img.getImageUrl())){
										imgPathList.remove(i);
										break;
									}
								}
								picLayout.removeView(view);
							}
						});
					}
				}
			}
			if(requestCode ==2){
				// The picked name arrives as a JSON string under DATA and is parsed into
				// FinancialNameEntity, whose id is sent on submit.
				String name = data.getStringExtra("DATA");
				financialNameEntity = JSONUtil.getObj(name, FinancialNameEntity.class);
				nameTv.setText(financialNameEntity.getNickName() + " " + financialNameEntity.getMobile());
				PrintUtil.log("financialNameEntity:"+JSONUtil.toString(financialNameEntity));
			}
		}
	}
}
