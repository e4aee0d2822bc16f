/*
 * Hosts the bottom radio-group navigation. Four options swap a fragment into R.id.content and
 * restyle the status bar, while the middle option only launches PublishVideoActivity. currentIndex
 * records the last fragment tab, and the EventBus handler jump re-checks either that tab or the
 * first one.
 */
package com.garvorix.fangshui.control.v4;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.manggeek.android.geek.view.FindViewById;
import com.garvorix.fangshui.BaseActivity;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.control.v4.video2.PublishVideoActivity;
import com.garvorix.fangshui.entity.JumpHomeEvent;
import com.zackratos.ultimatebarx.library.UltimateBarX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {

    private MainFragment mainFragment;
    private NearByFragment nearByFragment;
    private ShopFragmen shopFragment;
    private FiveFragment fiveFragment;
    private MineFragment mineFragment;
    /**
     * Child position of the last fragment tab: 0, 1, 3 or 4. Position 2 is never stored, because
     * that option opens an activity.
     */
    private int currentIndex = 0;
    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        init();
        EventBus.getDefault().register(this);
    }

    private void init() {
        UltimateBarX.with(this).transparent().light(false)
                .applyStatusBar();

        mainFragment = new MainFragment();
        nearByFragment = new NearByFragment();
        shopFragment = new ShopFragmen();
        fiveFragment = new FiveFragment();
        mineFragment = new MineFragment();
        setDefaultFragment(mainFragment, R.id.content);

        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Branches match on child positions, so the layout's child order decides which
                // option maps to which screen.
                if (checkedId == group.getChildAt(0).getId()) {
                    currentIndex = 0;
                    UltimateBarX.with(MainActivity.this).transparent().light(false)
                            .fitWindow(false).applyStatusBar();
                    switchFragment(mainFragment, R.id.content);
                } else if (checkedId == group.getChildAt(1).getId()) {
                    currentIndex = 1;
                    UltimateBarX.with(MainActivity.this).transparent().light(true)
                            .applyStatusBar();
                    switchFragment(nearByFragment, R.id.content);
                } else if (checkedId == group.getChildAt(2).getId()) {
                    // currentIndex keeps the previous tab here, so a later non-home jump re-checks
                    // that tab.
                    startActivity(new Intent(mActivity, PublishVideoActivity.class));
                } else if (checkedId == group.getChildAt(3).getId()) {
                    currentIndex = 3;
                    UltimateBarX.with(MainActivity.this).light(true).colorRes(R.color.white).applyStatusBar();
                    switchFragment(shopFragment, R.id.content);
                } else if (checkedId == group.getChildAt(4).getId()) {
                    currentIndex = 4;
                    UltimateBarX.with(MainActivity.this).colorRes(R.color.color_f8f8f8).applyStatusBar();
                    switchFragment(mineFragment, R.id.content);
                }
            }
        });
        // The listener is attached first, so this check runs the tab-0 branch and applies its
        // status bar style.
        optionRg.check(optionRg.getChildAt(0).getId());
    }

    /**
     * Runs on the main thread because it changes radio buttons. The casts assume the group's
     * children are RadioButtons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jump(JumpHomeEvent event) {
        if (event.isJumpHome()) {
            ((RadioButton) optionRg.getChildAt(0)).setChecked(true);
        } else {
            ((RadioButton) optionRg.getChildAt(currentIndex)).setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
