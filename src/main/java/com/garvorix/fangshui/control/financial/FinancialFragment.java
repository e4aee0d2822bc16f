/*
 * Hosts three record pages (all, income and expense) in a ViewPager and keeps a RadioGroup in step
 * with it in both directions. initView puts the child fragments into fragmentArrayList in the
 * order 0 all, 1 in, 2 out, and both listeners rely on that index mapping. Checking a radio button
 * moves the pager to its page. Selecting a page by swiping checks the matching button, whose
 * listener then asks for the page that is already current. The add button opens
 * AddFinancialActivity.
 */
package com.garvorix.fangshui.control.financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.manggeek.android.geek.GeekFragment;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.R;

import java.util.ArrayList;

public class FinancialFragment extends GeekFragment implements ViewPager.OnPageChangeListener {
    @FindViewById(id = R.id.view_pager)
    private ViewPager viewPager;
    @FindViewById(id = R.id.option)
    private RadioGroup radioGroup;
    @FindViewById(id = R.id.add)
    private View addTv;

    private AllFinancialFragment allFinancialFragment;
    private InFinancialFragment inFinancialFragment;
    private OutFinancialFragment outFinancialFragment;

    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    private int fragmentNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = setContentView(inflater,R.layout.fragment_financial,container,false);

        initView();


        return contentView;
    }

    /**
     * Must run after the annotated views are bound, since it uses viewPager, radioGroup and addTv
     * straight away.
     */
    private void initView(){
        allFinancialFragment = new AllFinancialFragment();
        inFinancialFragment = new InFinancialFragment();
        outFinancialFragment = new OutFinancialFragment();

        // Cleared first so that, if the view is created again, the list still holds exactly three
        // pages and not six.
        fragmentArrayList.clear();
        fragmentArrayList.add(allFinancialFragment);
        fragmentArrayList.add(inFinancialFragment);
        fragmentArrayList.add(outFinancialFragment);

        // The adapter serves pages straight from fragmentArrayList, so the list has to be filled
        // before this call.
        viewPager.setAdapter(new MyAdapter(mFManager));
        viewPager.addOnPageChangeListener(this);
        // The offscreen limit equals the page count, so once created all three pages stay alive
        // and keep their loaded lists while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentArrayList.size());

        // Checked before the listener is attached, so this initial check does not trigger a page
        // change.
        radioGroup.check(R.id.all);
        radioGroup.setOnCheckedChangeListener(mCheckChangedListener);

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity,AddFinancialActivity.class));
            }
        });
    }

    /**
     * Maps each radio id to its page index with a smooth scroll. Ids other than the three are
     * ignored.
     */
    private RadioGroup.OnCheckedChangeListener mCheckChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                case R.id.all:
                    viewPager.setCurrentItem(0,true);
                    break;
                case R.id.in:
                    viewPager.setCurrentItem(1,true);

                    break;
                case R.id.out:
                    viewPager.setCurrentItem(2,true);

                    break;
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs when the user swipes. Checking the button here re-enters mCheckChangedListener,
        // which then requests the page that is already current. Positions outside 0 to 2 leave the
        // radio group unchanged.
        fragmentNum = position ;
        switch (fragmentNum){
            case 0:
                radioGroup.check(R.id.all);
                break;
            case 1:
                radioGroup.check(R.id.in);
                break;
            case 2:
                radioGroup.check(R.id.out);
                break;
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Pager adapter whose item count and items follow fragmentArrayList directly.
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

        /**
         * Returning POSITION_NONE makes the pager treat every existing page as gone whenever
         * notifyDataSetChanged runs, so the pages are rebuilt from getItem.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


}
