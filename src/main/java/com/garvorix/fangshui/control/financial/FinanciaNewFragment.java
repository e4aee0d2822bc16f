/*
 * Hosts four money-related tabs (budget, final-account payment, retention money and payment
 * records) in a ViewPager, with a MagicIndicator title strip above it. onCreateView builds the
 * pages first and then the indicator. ViewPagerHelper.bind links the two, so swiping moves the
 * indicator and tapping a title switches the page. Titles come from the fixed title array through
 * mDataList and pages from fragmentArrayList; both are built in the same order, so index i of one
 * matches index i of the other. The fragment also records the selected page index as pages change.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.financial.newPackpage.BudgetFragment;
import com.garvorix.fangshui.control.financial.newPackpage.GuaranteeFragment;
import com.garvorix.fangshui.control.financial.newPackpage.PayRecordFragment;
import com.garvorix.fangshui.control.financial.newPackpage.PaymentFragment;
import com.garvorix.fangshui.view.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class FinanciaNewFragment extends GeekFragment implements ViewPager.OnPageChangeListener {

	@FindViewById(id = R.id.indicator_layout)
	private MagicIndicator indicatorLayout;

	@FindViewById(id = R.id.view_pager)
	private ViewPager viewPager;

	private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

	/**
	 * Tab labels are listed in page order; their positions must match the order in which initView
	 * adds the fragments.
	 */
	private static final String[] title = {"预算", "决算付款", "质保金", "付款记录"};

	private int fragmentNum;

	private BudgetFragment budgetFragment; //预算
	private PaymentFragment paymentFragment;//决算付款
	private GuaranteeFragment guaranteeFragment;//质保金
	private PayRecordFragment payRecordFragment;//付款记录

	/**
	 * Arrays.asList wraps title as a fixed-size list, so adding or removing a tab means editing
	 * the array itself.
	 */
	private List<String> mDataList = Arrays.asList(title);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setContentView(inflater, R.layout.fragment_financial_new, container, false);
		initView();
		initMagicIndicator();
		return view;
	}

	private void initView() {
		budgetFragment = new BudgetFragment();//预算
		paymentFragment = new PaymentFragment();//决算付款
		guaranteeFragment = new GuaranteeFragment();//质保金
		payRecordFragment = new PayRecordFragment();//付款记录

		fragmentArrayList.add(budgetFragment);
		fragmentArrayList.add(paymentFragment);
		fragmentArrayList.add(guaranteeFragment);
		fragmentArrayList.add(payRecordFragment);

		viewPager.setAdapter(new MyAdapter(mFManager));
		viewPager.addOnPageChangeListener(this);
		// The offscreen limit equals the page count of 4, so every tab stays built once created
		// instead of being destroyed when it scrolls out of range.
		viewPager.setOffscreenPageLimit(fragmentArrayList.size());
	}

	/**
	 * 初始化标题头部
	 */
	private void initMagicIndicator() {
		CommonNavigator commonNavigator = new CommonNavigator(mActivity);
		// A pivot of 0.25 asks the navigator to keep the selected title about a quarter of the way
		// across the strip when it scrolls.
		commonNavigator.setScrollPivotX(0.25f);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return mDataList == null ? 0 : mDataList.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
				// A minimum scale of 1.0 means unselected titles are not shrunk; only their color
				// changes between gray and green.
				simplePagerTitleView.setMinScale(1.0f);
				simplePagerTitleView.setText(mDataList.get(index));
				simplePagerTitleView.setTextSize(16);
				simplePagerTitleView.setTypeface(Typeface.DEFAULT);
				simplePagerTitleView.setNormalColor(Color.parseColor("#828599"));
				simplePagerTitleView.setSelectedColor(Color.parseColor("#2ec55b"));
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The captured index is the tab position, which equals the page index
						// because both lists share the same order.
						viewPager.setCurrentItem(index);
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
				// In wrap-content mode the line follows the width of the title text rather than
				// the full tab.
				indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
				indicator.setRoundRadius(UIUtil.dip2px(context, 1));
				indicator.setLineHeight(UIUtil.dip2px(context, 2));
				indicator.setLineWidth(UIUtil.dip2px(context, 10));
				indicator.setYOffset(UIUtil.dip2px(context, 1));
				indicator.setColors(Color.parseColor("#2ec55b"));
				indicator.setmWOffset(5);
				return indicator;
			}
		});

		indicatorLayout.setNavigator(commonNavigator);
		LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
		// A 10dp divider between titles adds fixed spacing. The ColorDrawable only supplies a
		// width, since its color defaults to transparent.
		titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		titleContainer.setDividerDrawable(new ColorDrawable() {
			@Override
			public int getIntrinsicWidth() {
				return UIUtil.dip2px(mActivity, 10);
			}
		});
		// Binding after setNavigator lets page scroll and selection events drive the indicator.
		ViewPagerHelper.bind(indicatorLayout, viewPager);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the index of the page the user last selected.
		this.fragmentNum = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Serves pages straight from fragmentArrayList, so the adapter always returns the same
	 * instances that initView built.
	 */
	private class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentArrayList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentArrayList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every existing page as removed whenever
			// notifyDataSetChanged runs, so pages are rebuilt against the current list.
			return POSITION_NONE;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// initData runs on every resume, including the first one after creation.
		initData();
	}


	private void initData() {

	}


}
