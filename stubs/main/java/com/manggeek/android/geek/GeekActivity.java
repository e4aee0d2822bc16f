// Stand-in for the geek framework's GeekActivity: the base Activity. setContentView(int) injects
// the @FindViewById fields; fragments are switched by show/hide; every live instance is kept in
// manager.ActivityManager.
package com.manggeek.android.geek;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.manggeek.android.geek.manager.ActivityManager;
import com.manggeek.android.geek.view.InjectedView;

public class GeekActivity extends AppCompatActivity {

    protected GeekActivity mActivity = this;
    protected LayoutInflater mInflater;
    protected FragmentManager mFManager;

    private FragmentSwitcher fragmentSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        mFManager = getSupportFragmentManager();
        ActivityManager.getActivity().add(this);
    }

    /** Inflates the layout, then fills every @FindViewById field from it. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        InjectedView.init(this, getWindow().getDecorView());
    }

    public void setDefaultFragment(Fragment fragment, int containerId) {
        switcher().setDefaultFragment(fragment, containerId);
    }

    public void switchFragment(Fragment fragment, int containerId) {
        switcher().switchFragment(fragment, containerId);
    }

    private FragmentSwitcher switcher() {
        if (fragmentSwitcher == null) {
            fragmentSwitcher = new FragmentSwitcher(getSupportFragmentManager());
        }
        return fragmentSwitcher;
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getActivity().remove(this);
        super.onDestroy();
    }
}
