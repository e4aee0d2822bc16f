/*
 * Shows the full details of one quote. onCreate sets the layout and, on API 21 and later, tints
 * the status bar, then initData asks MainBo.getQuoteDetail for the record whose id arrived in the
 * "ID" intent extra. On a successful result the returned QuoteEntity fills the sender and receiver
 * views, the city, both remarks, the time and the day count, and initPicLayout lays its pictures
 * out as rows of thumbnails inside picLayout. A failed result only has its error message printed.
 */
package com.garvorix.fangshui.control.v4.quote;

import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.manggeek.android.geek.http.Result;
import com.manggeek.android.geek.utils.ArrayUtil;
import com.manggeek.android.geek.utils.TimeUtil;
import com.manggeek.android.geek.utils.Window;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.NewResultCallBack;
import com.garvorix.fangshui.entity.QuoteEntity;
import com.garvorix.fangshui.util.DecorViewUtil;
import com.garvorix.fangshui.util.MobileUtil;

import java.util.List;

public class QuoteDetailActivity extends BaseActivity {

	@FindViewById(id = R.id.avatar)
	private ImageView avatarIv;
	@FindViewById(id = R.id.name)
	private TextView nameTv;
	@FindViewById(id = R.id.mobile)
	private TextView mobileTv;
	@FindViewById(id = R.id.avatar_other)
	private ImageView avatarOtherIv;
	@FindViewById(id = R.id.name_other)
	private TextView nameOtherTv;
	@FindViewById(id = R.id.mobile_other)
	private TextView mobileOtherTv;
	@FindViewById(id = R.id.city)
	private TextView cityTv;
	@FindViewById(id = R.id.offer_remark)
	private TextView offerRemarkTv;
	@FindViewById(id = R.id.remark)
	private TextView remarkTv;
	@FindViewById(id = R.id.pic_layout)
	private LinearLayout picLayout;
	@FindViewById(id = R.id.time)
	private TextView timeTv;
	@FindViewById(id = R.id.day)
	private TextView dayTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_quote);
		
		if (Build.VERSION.SDK_INT >= 21) {
			DecorViewUtil.setWindowStatusBarColor(mActivity, R.color.color_white);
			DecorViewUtil.setStatusBarLightMode(mActivity);
		}
		
		initData();
		
	}
	
	private void initData() {
		// The "ID" extra is the key QuoteListActivity uses when it opens this screen for a row.
		MainBo.getQuoteDetail(getIntent().getStringExtra("ID"), new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int code, Result result) {
				if(result.isSuccess()) {
					QuoteEntity entity = result.getObj(QuoteEntity.class);
					GeekBitmap.display(mActivity, avatarIv, entity.getSendAvatarUrl());
					nameTv.setText(entity.getSendNickName());
					// Both parties' numbers go through MobileUtil.getHideFourNumberMobile before
					// they are shown.
					mobileTv.setText(MobileUtil.getHideFourNumberMobile(entity.getSendMobile()));
					GeekBitmap.display(mActivity, avatarOtherIv, entity.getRecieverAvatarUrl());
					nameOtherTv.setText(entity.getRecieverNickName());
					mobileOtherTv.setText(MobileUtil.getHideFourNumberMobile(entity.getRecieverMobile()));
					cityTv.setText(entity.getCityName());
					offerRemarkTv.setText(entity.getOfferRemark());
					remarkTv.setText(entity.getRemark());
					timeTv.setText(TimeUtil.getDateToStringss(entity.getCreateTime()));
					// Concatenating with "" turns the int into text, because TextView.setText(int)
					// would treat the number as a string resource id.
					dayTv.setText(entity.getDayCount()+"");
					initPicLayout(entity);
				} else {
					result.printErrorMsg();
				}
			}
		});
	}
	
	private void initPicLayout(QuoteEntity entity) {
		// The single picture string from the entity is split into a list by ArrayUtil.strToList.
		List<String> picList = ArrayUtil.strToList(entity.getPicture());
		int picNum = picList.size();
		// Rows are a ceiling division by three. For 7 pictures, 7/3 = 2, and the remainder 1 adds
		// a row, giving 3. For 6 pictures there are exactly 2 rows, and with none nothing is added
		// to picLayout.
		int rowNum = picNum / 3;
		if(picNum % 3 > 0) {
			rowNum += 1;
		}
		for(int i=0; i<rowNum; i++) {
			LinearLayout layout = new LinearLayout(mActivity);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			int start = i * 3;
			// Row i covers indexes 3i to 3i+2, cut off at picNum, so with 7 pictures the third row
			// (start 6) holds only index 6.
			for(int i2 = start + 0; i2<picNum && i2<start+3; i2++) {
				ImageView imageView = new ImageView(mActivity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String pic = picList.get(i2);
				GeekBitmap.display(mActivity, imageView, pic);
				// Each thumbnail is a fixed square of Window.toPx(100), and a Window.toPx(10) left
				// margin spaces it from its neighbour or the row edge.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(100), Window.toPx(100));
				params.leftMargin = Window.toPx(10);
				layout.addView(imageView, params);
			}
			// Each row spans the full width, and a top margin separates it from the row above.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = Window.toPx(10);
			picLayout.addView(layout, params);
		}
	}

}
