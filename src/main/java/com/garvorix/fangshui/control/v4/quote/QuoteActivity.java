/*
 * Runs the screen for posting a quote request: the user picks a location, a quote recipient, a day
 * count, several required text fields and up to six photos, then submits and goes to payment. Area
 * data from the bundled area.json is parsed on a worker thread started through mHandler, and
 * selectCity later searches that tree to turn a returned city name into cityCode. Each picked
 * photo is watermarked, shown in picLayout and uploaded to OSS. Upload callbacks record finished
 * paths in imgPathList, and publish reads that list. publish only sends once cityCode, userEntity,
 * every text field and all uploads are in place.
 */
package com.garvorix.fangshui.control.v4.quote;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.konggeek.android.oss.OSSUpload;
import com.manggeek.android.geek.bitmap.GeekBitmap;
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
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.main.LocationActivity;
import com.garvorix.fangshui.control.shortcut.RepairPayActivity;
import com.garvorix.fangshui.dialog.MessageDialog;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.entity.QuoteEntity;
import com.garvorix.fangshui.entity.User;
import com.garvorix.fangshui.entity.UserEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.ImageUtilRemark;
import com.garvorix.fangshui.util.MobileUtil;
import com.garvorix.fangshui.view.ImagePageActivity;
import com.garvorix.fangshui.view.MyUploadSingleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class QuoteActivity extends BaseActivity {

	/**
	 * Cap on item views in picLayout; the photo button counts children, so uploads still running
	 * use up slots too.
	 */
	private static final int MAX_PHOTO_SELECT = 6;
	/**
	 * Message codes for mHandler: LOAD_DATA starts the parsing thread and LOAD_SUCCESS is posted
	 * by initJsonData when parsing ends.
	 */
	private static final int LOAD_DATA = 1;
	private static final int LOAD_SUCCESS = 2;
	@FindViewById(id = R.id.pic_layout)
	private LinearLayout picLayout;
	@FindViewById(id = R.id.photo)
	private TextView photoTv;
	/**
	 * OSS object paths (urlPath as returned, without the bucket host) of uploads that finished
	 * while their view was still on screen; delete handlers remove entries and publish joins them.
	 */
	private List<String> imgPathList = new ArrayList<String>();

	@FindViewById(id = R.id.add)
	private View addTv;
	@FindViewById(id = R.id.minus)
	private View minusTv;
	/**
	 * Holds the day count as text; the add and minus handlers parse it back, so it must stay a
	 * plain integer.
	 */
	@FindViewById(id = R.id.day)
	private TextView dayTv;
	/**
	 * Both stay empty until selectCity runs; publish refuses to send while cityCode is empty.
	 */
	private String cityName = "";
	private String cityCode = "";
	@FindViewById(id = R.id.publish)
	private TextView publishTv;
	@FindViewById(id = R.id.city)
	private TextView cityTv;

	@FindViewById(id = R.id.name)
	private TextView nameTv;
	@FindViewById(id = R.id.avatar)
	private ImageView avatarIv;
	@FindViewById(id = R.id.mobile)
	private TextView mobileTv;

	@FindViewById(id = R.id.remark)
	private EditText remarkEt;
	@FindViewById(id = R.id.remark1)
	private EditText remarkEt1;
	@FindViewById(id = R.id.remark2)
	private EditText remarkEt2;
	@FindViewById(id = R.id.remark3)
	private EditText remarkEt3;
	@FindViewById(id = R.id.remark4)
	private EditText remarkEt4;
	@FindViewById(id = R.id.select)
	private TextView selectTv;

	@FindViewById(id = R.id.name_other)
	private TextView nameOtherTv;
	@FindViewById(id = R.id.avatar_other)
	private ImageView avatarOtherIv;
	@FindViewById(id = R.id.mobile_other)
	private TextView mobileOtherTv;

	private MessageDialog messageDialog;
	private WaitDialog waitDialog;

	private List<Province> provinceList = new ArrayList<Province>(); // 省级分类链表
	/**
	 * Starts as an empty list and is replaced by the parsed province list on the worker thread;
	 * volatile makes that new reference visible to the UI thread in selectCity.
	 */
	private volatile List<Province> options1Items = new ArrayList<Province>(); //省级分类链表
	/**
	 * Built in step with provinceList: entry i holds the cities of province i, and options3Items
	 * entry i, c holds the districts of city c.
	 */
	private List<List<Province.AreaFormArrayListBean>> options2Items = new ArrayList<List<Province.AreaFormArrayListBean>>(); // 市级分类链表
	private List<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>> options3Items = new ArrayList<List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>>>();// 市级分类下区级分类链表

	/**
	 * Quote recipient returned by SelectMobileActivity; null until one is picked, which publish
	 * checks.
	 */
	private UserEntity userEntity;
	/**
	 * Parsing thread; once set it stays non-null, so repeated LOAD_DATA messages never start a
	 * second parse.
	 */
	private Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quote);
		initView();
		initData();
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 把状态栏设置为纯白色
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			// 设置顶部状态栏字体为黑色
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}

		// Posted rather than run directly, so the parse starts from the handler's main-thread
		// looper after initView returns, and the JSON work itself runs on a worker thread.
		mHandler.sendEmptyMessage(LOAD_DATA);// LOAD Address Data

		//初始化oss
		OSSUpload.getUpload().init(mActivity, "https://api.service.example/common/alioss/distribute_token.htm");
		//初始化弹窗
		messageDialog = new MessageDialog(mActivity);
		// Shared by selectCity, publish and the LOAD_SUCCESS case, each of which may dismiss it.
		waitDialog = new WaitDialog(mActivity);

		//添加点击事件
		addTv.setOnClickListener(click);
		photoTv.setOnClickListener(click);
		cityTv.setOnClickListener(click);
		minusTv.setOnClickListener(click);
		addTv.setOnClickListener(click);
		publishTv.setOnClickListener(click);
		selectTv.setOnClickListener(click);
	}

	/**
	 * Created with the no-argument constructor during construction, so it is bound to the main
	 * thread's looper; that is how the parsing thread hands LOAD_SUCCESS back to the UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				if (thread == null) {//如果已创建就不再重新创建子线程了
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							initJsonData();
						}
					});
					thread.start();
				}
				break;
			case LOAD_SUCCESS:
				// Closes the wait dialog whether or not anything had shown it, so a selectCity or
				// publish wait still on screen is also closed when parsing ends.
				waitDialog.dismiss();
				PrintUtil.log("LOAD_SUCCESS");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches the current user's profile and fills the sender's avatar, nickname and mobile views;
	 * on failure the views keep their layout defaults and only the error is printed.
	 */
	private void initData() {
		UserBo.userInfo(new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					User user = result.getObj(User.class);
					
					//加载数据
					GeekBitmap.display(mActivity, avatarIv, user.getAvatarUrl());
					nameTv.setText(user.getNickName());
					mobileTv.setText(MobileUtil.getHideFourNumberMobile(user.getMobile()));
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Branches by comparing the tapped view with the bound fields; the request codes 1, 11
			// and 111 used here are the ones onActivityResult tests.
			if (v == photoTv) {//照片上传
				// Counts from the pictures already in picLayout: with 3 children, 6 - 3 = 3
				// more may be picked; from 6 children on, nothing more can be added.
				int maxPhotoNum = MAX_PHOTO_SELECT - picLayout.getChildCount();
				if (maxPhotoNum > 0) {
					Intent uploadImgIntent = new Intent();
					uploadImgIntent.setClass(mActivity, PhotoActivity.class);
					uploadImgIntent.putExtra("SELECT_PHOTO_NUM", maxPhotoNum);
					startActivityForResult(uploadImgIntent, 1);
				} else {
					PrintUtil.toastMakeText("最多上传9张图片");
				}
			} else if (v == cityTv) {//选择城市
				Intent intent = new Intent(mActivity, LocationActivity.class);
				startActivityForResult(intent, 11);
			} else if (v == minusTv) {
				String count = dayTv.getText().toString();
				// Stops at the text "1", so the minus button never lowers the count below 1; from
				// "3" it shows "2".
				if ("1".equals(count)) {
					return;
				}
				int countI = Integer.parseInt(count) - 1;
				dayTv.setText("" + countI);
			} else if (v == addTv) {
				String count = dayTv.getText().toString();
				// No upper bound: each tap adds one.
				int countI = Integer.parseInt(count) + 1;
				dayTv.setText("" + countI);
			} else if (v == publishTv) {//发布订单
				publish();
			} else if (v == selectTv) {//选择报价接收人
				Intent userIt = new Intent(mActivity, SelectMobileActivity.class);
				startActivityForResult(userIt, 111);
			}
		}
	};

	/**
	 * Runs its checks in order and stops at the first failure, showing one message: location,
	 * recipient, remark, the four detail fields, pending uploads, then images. Only then does it
	 * send the request.
	 */
	private void publish() {
		//基本信息验证
		if (TextUtils.isEmpty(cityCode)) {
			ShowMessageDialog("请先选择位置");
			return;
		}
		if (userEntity == null) {
			ShowMessageDialog("请选择报价接收人");
			return;
		}
		String remark = remarkEt.getText().toString();
		if (TextUtils.isEmpty(remark)) {
			// The remark field's own hint text is reused as the message.
			ShowMessageDialog(remarkEt.getHint().toString());
			return;
		}

		// The four fields are each required below and then joined, in this order, into one
		// description of the form label:value,label:value with comma separators.
		String constructionSite = remarkEt1.getText().toString();
		String plan = remarkEt2.getText().toString();
		String material = remarkEt3.getText().toString();
		String productBrand = remarkEt4.getText().toString();

		if (TextUtils.isEmpty(constructionSite)) {
			ShowMessageDialog("请输入施工部位");
			return;
		}

		if (TextUtils.isEmpty(plan)) {
			ShowMessageDialog("请输入简易方案");
			return;
		}

		if (TextUtils.isEmpty(material)) {
			ShowMessageDialog("请输入用料名称");
			return;
		}

		if (TextUtils.isEmpty(productBrand)) {
			ShowMessageDialog("请输入品牌选择");
			return;
		}

		//订单描述
		StringBuilder desc = new StringBuilder().append("施工部位:" + constructionSite)
				.append(",简易方案:" + plan)
				.append(",用料名称:" + material)
				.append(",品牌选择:" + productBrand);

		// Only finished uploads are in imgPathList, so this waits until every photo on screen has one.
		if (imgPathList.size() < picLayout.getChildCount()) {
			PrintUtil.toastMakeText("图片上传中，请稍后");
			return;
		}
		//图片路径组拼
		String imageUrls = ArrayUtil.listToString(imgPathList);
		if (TextUtils.isEmpty(imageUrls)) {
			ShowMessageDialog("请上传图片");
			return;
		}
		String count = dayTv.getText().toString();

		// Shown for the whole request; the callback dismisses it first, on success and on failure
		// alike.
		waitDialog.show();
		// Sends the resolved cityCode, the recipient's id, the joined image paths, the built
		// description, the remark and the day count as text.
		MainBo.addQuote(cityCode, userEntity.getUserId(), imageUrls, desc.toString(), remark, count, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				waitDialog.dismiss();
				if (result.isSuccess()) {
					QuoteEntity quoteEntity = result.getObj(QuoteEntity.class);
					//支付
					Intent intent = new Intent(mActivity, RepairPayActivity.class);
					// The payment screen gets the new quote's id, a fixed pay type and the total
					// price taken from the response.
					intent.putExtra("id", quoteEntity.getId());
					intent.putExtra("payType", "paySubitem");
					intent.putExtra("TOTAL_PRICE", quoteEntity.getTotalPrice());
					startActivity(intent);
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so backing out of the picker, location or recipient screen
		// leaves the current state unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {//图片添加
				List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
				if (photos.size() > 0) {
					for (int i = 0; i < photos.size(); i++) {
						// Each photo gets the current time at processing, formatted with
						// DEFAULT_DATE_FORMAT, as its watermark text.
						String dateToString = TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT);
						try {
							//给图片添加时间水印
							Bitmap compressBitmap = ImageUtilRemark.createWatermark(photos.get(i).getPhotoPath(), dateToString);
							//使用saveBitmap把加水印后的图片保存到文件夹中
							String pathStr = ImageUtilRemark.saveBitmap(mActivity, compressBitmap);
							// If saving fails or memory runs out, the photo keeps its original
							// path, and that file is what gets shown and uploaded.
							if (pathStr != null) {//保存成功
								photos.get(i).setPhotoPath(pathStr);
							} else {//保存失败
								PrintUtil.toastMakeText("水印添加失败");
							}
						} catch (OutOfMemoryError error) {//防止因为图片太大而导致内存溢出
							PrintUtil.toastMakeText("图片太大了，无法添加水印");
						}
					}
					// 获取回调之后照片的list
					final List<String> imagePathList = new ArrayList<String>();
					for (int i = 0; i < photos.size(); i++) {
						imagePathList.add(photos.get(i).getPhotoPath());
						PrintUtil.log("http-TransData:选中的图片地址" + photos.get(i).getPhotoPath());
					}

					for (int i = 0; i < imagePathList.size(); i++) {
						final View view = mInflater.inflate(R.layout.item_picture, null);
						//添加uploadImage
						final MyUploadSingleView uploadImage = (MyUploadSingleView) view.findViewById(R.id.img);
						// 设置点击ImageView放大查看图片
						final int finalI8 = i;
						uploadImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intentMoreImg = new Intent(mActivity, ImagePageActivity.class);
								// Passes a single path; once that upload has succeeded, the entry
								// is the http URL rather than the local file.
								intentMoreImg.putExtra("INDEX", 0);
								intentMoreImg.putExtra("PICLIST", imagePathList.get(finalI8));
								startActivity(intentMoreImg);
							}
						});
						//把图片上传到oss，回调中把图片的路径添加到路径列表中
						final int finalI = i;
						// Uploads into the "fangshui/order" folder.
						uploadImage.upload("fangshui/order", imagePathList.get(finalI));
						uploadImage.setUploadCallBack(new MyUploadSingleView.UploadCallBack() {

							@Override
							public void onSuccess(String urlPath) {
								//删除本地水印图片
								ImageUtilRemark.deleteImageFile(imagePathList.get(finalI));
								imagePathList.set(finalI, "http://oss-bucket.example/" + urlPath);

								// A null parent means delete was tapped and the view removed
								// before the upload finished; skipping the add keeps imgPathList
								// matched to the views on screen.
								if (view.getParent() != null) {
									imgPathList.add(urlPath);
								}
							}

							@Override
							public void onProgress() {
							}

							@Override
							public void onFail() {
							}
						});

						// Shows the local file immediately, before the upload completes.
						uploadImage.display(imagePathList.get(i));//显示图片
						//添加到容器中展示
						picLayout.addView(view);
						//添加删除功能
						ImageView delete = (ImageView) view.findViewById(R.id.delete);
						delete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								uploadImage.cancel();//取消上传
								//从已上传路径列表中移除
								for (int i = 0; i < imgPathList.size(); i++) {//根据图片地址找到路径
									// Looks for the view's image URL among finished uploads.
									// The upload is cancelled in every case, and the view is
									// always removed.
									if (imgPathList.get(i).equals(uploadImage.getImageUrl())) {
										imgPathList.remove(i);//删除图片
										break;
									}
								}
								picLayout.removeView(view);
							}
						});
					}
				}
			}
			if (requestCode == 11) {//城市选择
				selectCity(requestCode, resultCode, data);
			}
			if (requestCode == 111) {//联系人
				selectMobile(data);
			}
		}
	}

	/**
	 * Stores the chosen recipient, which publish needs, and shows their avatar, nickname and
	 * mobile.
	 */
	private void selectMobile(Intent data) {
		//获取选中的报价接收人
		userEntity = (UserEntity) data.getSerializableExtra("DATA");
		GeekBitmap.display(mActivity, avatarOtherIv, userEntity.getAvatarUrl());

		nameOtherTv.setText(userEntity.getNickName());
		mobileOtherTv.setText(MobileUtil.getHideFourNumberMobile(userEntity.getMobile()));
	}

	/**
	 * Maps the name returned by LocationActivity to cityCode using the parsed area tree. Two names
	 * are rewritten only for the lookup: 阿拉善 gets 盟 appended and 台北 becomes 台湾, while the label
	 * keeps showing the returned name.
	 */
	private void selectCity(int requestCode, int resultCode, Intent data) {
		cityName = data.getStringExtra("city");
		cityTv.setText(cityName);
		String temp = cityName;
		//异常处理
		if (cityName.equals("阿拉善")) {
			temp += "盟";
			cityName = temp;
		} else if (cityName.equals("台北")) {
			temp = "台湾";
			cityName = temp;
			cityTv.setText("台北");
		} else {
			temp = cityName;
		}
		waitDialog.show();
		// For the four listed municipalities the match is made at province level. Nothing breaks
		// the loop, so the last match wins.
		if (cityName.equals("北京市") || cityName.equals("上海市") || cityName.equals("重庆市") || cityName.equals("天津市")) {
			for (int i = 0; i < options1Items.size(); i++) {
				if (cityName.equals(options1Items.get(i).getName())) {
					// Keeps the first three characters of the province id and appends "100"; an id
					// of 123456 gives "123100".
					cityCode = options1Items.get(i).getId() + "";
					//直辖市需要后三位修改为100
					cityCode = cityCode.substring(0, 3) + "100";
					PrintUtil.log("location:--->Json--->直辖市" + "cityCode:" + cityCode + " cityName：" + options1Items.get(i).getName());
				}
			}
		} else {
			// The flag carries a break out through all three loops. Within each province a city's
			// own name is tested before its districts, so the first city that matches, directly or
			// through a district, decides.
			boolean flag = false;//跳出循环标志
			PrintUtil.log("http---> options1Items.size():" + options1Items.size());
			for (int i = 0; i < options1Items.size(); i++) {
				for (int j = 0; j < options1Items.get(i).getAreaFormArrayList().size(); j++) {
					// The test uses contains, so a returned "Foo" matches a stored "Foo City" as
					// well as an exact name.
					if (options1Items.get(i).getAreaFormArrayList().get(j).getName().contains(cityName)) {
						cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();
						PrintUtil.log("location:--->Json--->cityCode:" + cityCode
								+ " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
						flag = true;
						break;
					} else {
						for (int k = 0; k < options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().size(); k++) {
							// A district match takes the id of its parent city and sets the flag,
							// so the search ends there too.
							if (options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getName().contains(cityName)) {
								String id = "" + options1Items.get(i).getAreaFormArrayList().get(j).getAreaFormArrayArea().get(k).getId();
								String areaCode = id.substring(0, id.length() - 2) + "00";
								cityCode = "" + options1Items.get(i).getAreaFormArrayList().get(j).getId();

								PrintUtil.log("location:--->Json--->areaCode:" + cityCode
										+ " cityName：" + options1Items.get(i).getAreaFormArrayList().get(j).getName());
								flag = true;
								break;
							}
						}
						if (flag) {
							break;
						}
					}
				}
				if (flag) {
					break;
				}
			}
		}
		// If nothing matched, cityCode keeps its previous value; on a first selection it stays
		// empty and publish will refuse.
		PrintUtil.log("location:--->Json:" + "cityCode:" + cityCode);
		waitDialog.dismiss();
	}

	/**
	 * 显示提示信息
	 */
	private void ShowMessageDialog(String content) {
		// Sets the text and a cancel action that only dismisses; showing the dialog again replaces
		// the text.
		messageDialog.setCancelListener(content, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		messageDialog.show();
	}

	/**
	 * Runs on the worker thread. It reads area.json, takes its "data" field, parses that into
	 * Province objects, publishes the list through options1Items, builds the nested city and
	 * district lists, and finally posts LOAD_SUCCESS.
	 */
	private void initJsonData() {//解析数据
		PrintUtil.log("jsonData");
		String JsonData = JSONUtil.getMapStr(getJson("area.json", mActivity)).get("data");//获取assets目录下的json文件数据
		provinceList = JSONUtil.getListObj(JsonData, Province.class);//转成实体
		// Assigned before the nested lists are built, so selectCity can search provinces as soon
		// as this assignment is visible.
		options1Items = provinceList;

		//循环省级
		for (int i = 0; i < provinceList.size(); i++) {
			//创建城市级别
			List<Province.AreaFormArrayListBean> provinceAreaFormArrayLists = new ArrayList<>();
			//创建区镇级界别分类数据链表
			List<List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean>> cityList = new ArrayList<>();
			for (int c = 0; c < provinceList.get(i).getAreaFormArrayList().size(); c++) {
				provinceAreaFormArrayLists.add(provinceList.get(i).getAreaFormArrayList().get(c));
				//创建区镇级别分类链表
				List<Province.AreaFormArrayListBean.AreaFormArrayAreaBean> areaSonList = new ArrayList<>();
				// A city with a null or empty district list still gets an empty list, so position
				// c in cityList stays aligned with city c.
				if (provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea() == null
						|| provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size() == 0) {
					//如果某地级下没有区镇级信息则添加空链表
					cityList.add(areaSonList);
					continue;
				}
				for (int d = 0; d < provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().size(); d++) {
					//添加信息
					areaSonList.add(provinceList.get(i).getAreaFormArrayList().get(c).getAreaFormArrayArea().get(d));
				}
				//添加区镇级信息
				cityList.add(areaSonList);
			}
			//添加
			options2Items.add(provinceAreaFormArrayLists);
			options3Items.add(cityList);
		}
		mHandler.sendEmptyMessage(LOAD_SUCCESS);
	}

	/**
	 * Joins the asset's lines with no separators between them. On an IOException it returns
	 * whatever was read so far, which is empty if the file could not be opened; try-with-resources
	 * closes the reader either way.
	 */
	public static String getJson(String fileName, Context context) {
		//将json数据变成字符串
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(
				assetManager.open(fileName)))) {
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

}
