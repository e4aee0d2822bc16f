// Stand-in for the geek framework's GeekFragment: the base Fragment. setContentView(...) inflates
// and injects the @FindViewById fields; child fragments are switched by show/hide.
package com.manggeek.android.geek;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.manggeek.android.geek.view.InjectedView;

public class GeekFragment extends Fragment {

    protected GeekActivity mActivity;
    protected LayoutInflater mInflater;
    /** The child fragment manager. */
    protected FragmentManager mFManager;

    private FragmentSwitcher fragmentSwitcher;

    public GeekFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GeekActivity) {
            mActivity = (GeekActivity) context;
        }
        mInflater = LayoutInflater.from(context);
        mFManager = getChildFragmentManager();
    }

    /** Inflates the layout, fills every @FindViewById field from it and returns it. */
    public View setContentView(LayoutInflater inflater, int layoutResId, ViewGroup container, boolean attachToRoot) {
        View view = inflater.inflate(layoutResId, container, attachToRoot);
        InjectedView.init(this, view);
        return view;
    }

    public void setDefaultFragment(Fragment fragment, int containerId) {
        switcher().setDefaultFragment(fragment, containerId);
    }

    public void switchFragment(Fragment fragment, int containerId) {
        switcher().switchFragment(fragment, containerId);
    }

    private FragmentSwitcher switcher() {
        if (fragmentSwitcher == null) {
            fragmentSwitcher = new FragmentSwitcher(getChildFragmentManager());
        }
        return fragmentSwitcher;
    }
}
