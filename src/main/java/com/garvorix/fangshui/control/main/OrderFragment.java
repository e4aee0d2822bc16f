/*
 * Order management screen that keeps a four-button radio group and a ViewPager of four child
 * fragments in step. Checking a button moves the pager, and selecting a page checks the matching
 * button. The two listeners call each other, but the second call always targets what is already
 * current, so the exchange ends there. onCreateView builds the pages and sets labels from the
 * cached account type, and onResume asks the visible child pages to reload.
 */
package com.garvorix.fangshui.control.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.cache.UserCache;
import com.garvorix.fangshui.control.order.AllFragment;
import com.garvorix.fangshui.control.order.DoneFragment;
import com.garvorix.fangshui.control.order.TakeFragment;
import com.garvorix.fangshui.control.order.TookFragment;

import java.util.ArrayList;

public class OrderFragment extends GeekFragment implements
		ViewPager.OnPageChangeListener {
	
	@FindViewById(id = R.id.option)
	private RadioGroup radioGroup;
	@FindViewById(id = R.id.wait)
	private RadioButton radioWait;
	@FindViewById(id = R.id.viewpager)
	private ViewPager viewPager;
	@FindViewById(id = R.id.title)
	private TextView titleTv;

	private ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();
	
	private TakeFragment takeFragment;
	private TookFragment tookFragment;
	private AllFragment allFragment;
	private DoneFragment doneFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = setContentView(inflater, R.layout.fragment_order, container,
				false);
		
		// The initial check runs before the listener is attached and before the pager has an
		// adapter, so it does not trigger setCurrentItem.
		radioGroup.check(R.id.wait);
		radioGroup.setOnCheckedChangeListener(mCheckChangedListener);

		initFragments();

		return contentView;
	}

	private RadioGroup.OnCheckedChangeListener mCheckChangedListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Button ids map to page indexes 0 to 3 in the order wait, take, took, done.
			// onPageSelected holds the reverse mapping, so the two switches must change together.
			switch (checkedId) {
			case R.id.wait:
				viewPager.setCurrentItem(0, true);
				break;
			case R.id.take:
				viewPager.setCurrentItem(1, true);
				break;
			case R.id.took:
				viewPager.setCurrentItem(2, true);
				break;
			case R.id.done:
				viewPager.setCurrentItem(3, true);
				break;
			}
		}
	};
	
	/**
	 * Page order is list order: index 0 is TakeFragment, 1 is TookFragment, 2 is AllFragment and 3
	 * is DoneFragment. So the wait button shows TakeFragment and the done button shows
	 * DoneFragment. Each call appends four new pages to fragmentArrayList without clearing it.
	 */
	public void initFragments() {
		takeFragment = new TakeFragment();
		tookFragment = new TookFragment();
		allFragment = new AllFragment();
		doneFragment = new DoneFragment();
		fragmentArrayList.add(takeFragment);
		fragmentArrayList.add(tookFragment);
		fragmentArrayList.add(allFragment);
		fragmentArrayList.add(doneFragment);
		
		viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
		viewPager.addOnPageChangeListener(this);
		// With four buttons the limit is four, so every page stays created while the user switches
		// tabs.
		viewPager.setOffscreenPageLimit(radioGroup.getChildCount());
		
		// Worker accounts get a different first-tab label and screen title than other accounts.
		if (UserCache.getType().equals("work")) {
			radioWait.setText("已投标");
			titleTv.setText("接单管理");
		}else {
			radioWait.setText("待接单");
			titleTv.setText("下单管理");
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			radioGroup.check(R.id.wait);
			break;
		case 1:
			radioGroup.check(R.id.take);
			break;
		case 2:
			radioGroup.check(R.id.took);
			break;
		case 3:
			radioGroup.check(R.id.done);
			break;

		default:
			break;
		}
	}

	/**
	 * Serves pages from fragmentArrayList by index. instantiateItem records whichever instance the
	 * child manager actually attaches, so the fields used in onResume point at the live pages.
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
			Object item = super.instantiateItem(container, position);
			// After a restore the child manager hands back the restored page, so keep the fields on it.
			if (item instanceof TakeFragment) {
				takeFragment = (TakeFragment) item;
			} else if (item instanceof TookFragment) {
				tookFragment = (TookFragment) item;
			} else if (item instanceof AllFragment) {
				allFragment = (AllFragment) item;
			} else if (item instanceof DoneFragment) {
				doneFragment = (DoneFragment) item;
			}
			return item;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed, so a notifyDataSetChanged call makes the
			// pager drop and re-instantiate each page.
			return FragmentPagerAdapter.POSITION_NONE;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The four fields are set in initFragments during onCreateView, which runs before
		// onResume. Each child page whose isVisible returns true reloads through its initData.
		if (allFragment.isVisible()) {
			allFragment.initData();
		}
		if (takeFragment.isVisible()) {
			takeFragment.initData();
		}
		if (tookFragment.isVisible()) {
			tookFragment.initData();
		}
		if (doneFragment.isVisible()) {
			doneFragment.initData();
		}
	}
}
