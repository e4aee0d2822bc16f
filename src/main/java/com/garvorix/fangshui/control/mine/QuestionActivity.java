/*
 * Shows three question lists, for rule, order and pay questions, as pages of a ViewPager that
 * stays in step with a row of radio buttons. The "type" intent extra picks which button is checked
 * first, and initView then opens the pager on that button's page. Checking a button moves the
 * pager through mCheckChangedListener, and swiping checks the matching button through
 * onPageSelected. Both mappings assume rule, order and pay sit at indexes 0, 1 and 2, the order in
 * which the fragments are added to fragmentArrayList.
 */
package com.garvorix.fangshui.control.mine;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;

import java.util.ArrayList;

public class QuestionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @FindViewById(id = R.id.option)
    private RadioGroup radioGroup;
    @FindViewById(id = R.id.rule)
    private RadioButton radioRule;
    @FindViewById(id = R.id.order)
    private RadioButton radioOrder;
    @FindViewById(id = R.id.pay)
    private RadioButton radioPay;
    @FindViewById(id = R.id.viewpager)
    private ViewPager viewPager;

    /**
     * Holds the value of the "type" extra; any value other than "rule", "order" or "pay" falls
     * back to the rule tab.
     */
    private String type;

    private QuestionFragment ruleFragment;
    private QuestionFragment orderFragment;
    private QuestionFragment payFragment;
    /**
     * Page source for MyAdapter, where the list index is the page position, so its order must
     * match both switch statements below.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initView();
        initData();
    }

    private void initView() {

        type = getIntent().getStringExtra("type");
        // The initial check happens before the listener is attached and before the pager has an
        // adapter, so it moves no page; the pager is positioned explicitly at the end of this
        // method.
        if (type.equals("rule")){
            radioGroup.check(R.id.rule);
        }else if (type.equals("order")){
            radioGroup.check(R.id.order);
        }else if (type.equals("pay")){
            radioGroup.check(R.id.pay);
        } else {
            radioGroup.check(R.id.rule);
        }
        // Attached only after the initial check, so later checks, whether from taps or from
        // onPageSelected, drive the pager.
        radioGroup.setOnCheckedChangeListener(mCheckChangedListener);

        // setType on each fragment also starts that label's question request at once, before the
        // fragment is shown.
        ruleFragment = new QuestionFragment();
        ruleFragment.setType("规则问题");
        orderFragment = new QuestionFragment();
        orderFragment.setType("订单问题");
        payFragment = new QuestionFragment();
        payFragment.setType("支付问题");

        fragmentArrayList.add(ruleFragment);
        fragmentArrayList.add(orderFragment);
        fragmentArrayList.add(payFragment);

        // The adapter is built after all three fragments are in fragmentArrayList, because
        // getCount and getItem read that list directly.
        MyAdapter myAdapter = new MyAdapter(mActivity.getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);
        viewPager.addOnPageChangeListener(this);
        //设置缓存至少多少个View
        viewPager.setOffscreenPageLimit(radioGroup.getChildCount());
        // The pager opens on the page of the tab checked above.
        viewPager.setCurrentItem(radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())));

    }

    /**
     * Hands out the prebuilt fragments by position instead of creating new ones, so each page
     * keeps the label set in initView.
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
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called, so it removes each page and instantiates it again.
            return PagerAdapter.POSITION_NONE;
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the buttons in step with swipes. For example, swiping to page 1 checks the order
     * button, and the check listener then asks for page 1, which is already current.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                radioGroup.check(R.id.rule);
                break;
            case 1:
                radioGroup.check(R.id.order);
                break;
            case 2:
                radioGroup.check(R.id.pay);
                break;
            // Only a position of 3 or more would reach this branch, and getCount is 3.
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps each button to its page and passes true, so the pager scrolls to the page with
     * animation instead of jumping.
     */
    private RadioGroup.OnCheckedChangeListener mCheckChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rule:
                    viewPager.setCurrentItem(0, true);
                    break;
                case R.id.order:
                    viewPager.setCurrentItem(1, true);
                    break;
                case R.id.pay:
                    viewPager.setCurrentItem(2, true);
                    break;
            }
        }
    };

    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
