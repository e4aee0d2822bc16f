// Part of the geek framework stand-in: the show/hide fragment switching shared by GeekActivity
// (activity's fragment manager) and GeekFragment (child fragment manager).
package com.manggeek.android.geek;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

class FragmentSwitcher {

    private final FragmentManager fragmentManager;
    /** Fragments added by this switcher (their add may still be pending). */
    private final Set<Fragment> added = Collections.newSetFromMap(new IdentityHashMap<Fragment, Boolean>());
    private Fragment current;

    FragmentSwitcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Adds and shows the first fragment. */
    void setDefaultFragment(Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        added.add(fragment);
        current = fragment;
    }

    /** Hides the shown fragment and shows (adding it the first time) the given one. */
    void switchFragment(Fragment fragment, int containerId) {
        if (fragment == current) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (added.contains(fragment) || fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
            added.add(fragment);
        }
        transaction.commitAllowingStateLoss();
        current = fragment;
    }
}
