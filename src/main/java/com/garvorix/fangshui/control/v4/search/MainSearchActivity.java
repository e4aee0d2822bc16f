/*
 * Shows a keyword search screen with two result lists, businesses and shops, each held in its own
 * fragment. The keyword passed in under "DATA" fills the text box and is given to both fragments
 * as their arguments, and the business list goes into the frame first. Tapping search sends a
 * non-empty keyword to both fragments at once. The business radio button decides which of the two
 * fragments fills the frame.
 */
package com.garvorix.fangshui.control.v4.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.manggeek.android.geek.utils.PrintUtil;
import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;

/**
 * 搜索主界面
 * <p>
 */

public class MainSearchActivity extends BaseActivity {


    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.search)
    private View searchTv;
    @FindViewById(id = R.id.business)
    private RadioButton businessBtn;
    @FindViewById(id = R.id.shop)
    private RadioButton shopBtn;

    /**
     * Both fragments are built once in onCreate and kept here, so every search reaches the same
     * two instances whether or not they are showing.
     */
    private SearchBusinessListFragment businessListFragment;
    private SearchShopListFragment shopListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);
        String searchContent = getIntent().getStringExtra("DATA");
        contentEt.setText(searchContent);
        // One bundle carries the opening keyword to both fragments, and each reads it when its
        // view is first built.
        Bundle bundle = new Bundle();
        bundle.putString("DATA", searchContent);
        businessListFragment = new SearchBusinessListFragment();
        businessListFragment.setArguments(bundle);
        shopListFragment = new SearchShopListFragment();
        shopListFragment.setArguments(bundle);
        setDefaultFragment(businessListFragment, R.id.frame_layout);
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEt.getText().toString();
                // An empty box only shows a toast and leaves both lists as they are.
                if (TextUtils.isEmpty(content)) {
                    PrintUtil.toastMakeText("请输入搜索关键字");
                    return;
                }
                businessListFragment.search(content);
                shopListFragment.search(content);
            }
        });
        // Only the business button has a listener, and it fires on check and on uncheck, so any
        // change that unchecks it brings in the shop list.
        businessBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (businessBtn.isChecked()) {
                    switchFragment(businessListFragment, R.id.frame_layout);
                } else {
                    switchFragment(shopListFragment, R.id.frame_layout);
                }
            }
        });
        // The button is checked after its listener is set, so if it started unchecked the listener
        // runs and selects the business list that setDefaultFragment already placed.
        businessBtn.setChecked(true);
    }

}
