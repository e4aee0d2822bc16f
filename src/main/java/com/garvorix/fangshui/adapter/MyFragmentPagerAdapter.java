/*
 * Builds pager fragments lazily by reflection from a class list, gives each one its bundle, and
 * caches it by position so later requests for that position return the same instance. Titles,
 * classes and bundles are three lists read at the same position, and the page count follows the
 * title list.
 */
package com.garvorix.fangshui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<String> mData;
    private Map<Integer, Fragment> mFragments = new HashMap<>();
    private List<Class> mClasses;
    private List<Bundle> mBundleList;

    /**
     * Position of the most recently created fragment; a cache hit in getItem leaves it unchanged.
     */
    private int mCurrentPosition;


    public MyFragmentPagerAdapter(FragmentManager fm, List<String> data, List<Class> classes, List<Bundle> bundleList) {
        super(fm);
        mData = data;
        mClasses = classes;
        mBundleList = bundleList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = mFragments.get(position);
        if (fragment != null) {
            return fragment;
        }

        mCurrentPosition = position;
        Class clazz = mClasses.get(position);
        try {
            // Needs a public no-argument constructor; if reflection fails, the exception is
            // printed and getItem returns null.
            fragment = (Fragment) clazz.newInstance();
            fragment.setArguments(mBundleList.get(position));
            mFragments.put(position, fragment);
            return fragment;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        // A null title list yields zero pages; mClasses and mBundleList must be at least this
        // long.
        return mData == null ? 0 : mData.size();
    }

    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    public Fragment getCurrentFragment() {
        return mFragments.get(mCurrentPosition);
    }
}
