/*
 * Drives the main screen's bottom RadioGroup in a fresh, logged-in session and checks which
 * fragment fills the content frame for each entry. Entries 0, 1, 3 and 4 swap fragments in place,
 * while entry 2 opens the publish-video screen and leaves the main screen running.
 */
package com.garvorix.fangshui.control.v4;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.control.v4.video2.PublishVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MainActivity's five bottom entries: Home, Near, Publish, Shop, Mine. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Session.fresh();
        Session.login(server, "13812345678");
    }

    @Test
    public void mainEntriesOpenTheirTabsAndScreens() {
        MainActivity main = Screens.start(MainActivity.class);
        RadioGroup option = main.findViewById(R.id.option);
        Screens.settle(1000);
        // Before any tap, the content frame already holds the home fragment once the one-second
        // settle has let it attach.
        assertTrue(shown(main) instanceof MainFragment);

        entry(option, 1);
        assertTrue(shown(main) instanceof NearByFragment);

        entry(option, 3);
        assertTrue(shown(main) instanceof ShopFragmen);

        entry(option, 4);
        assertTrue(shown(main) instanceof MineFragment);

        entry(option, 0);
        assertTrue(shown(main) instanceof MainFragment);

        ((RadioButton) option.getChildAt(2)).setChecked(true);
        // The middle entry is checked rather than clicked, and instead of swapping fragments it
        // starts the publish-video screen; the main screen must keep running behind it.
        assertTrue(Screens.next() instanceof PublishVideoActivity);
        Screens.settle(500);
        assertFalse(main.isFinishing());
    }

    private static void entry(RadioGroup option, int index) {
        ((RadioButton) option.getChildAt(index)).performClick();
        Screens.settle(1000);
    }

    /** The visible fragment in the content frame. */
    private static Fragment shown(MainActivity main) {
        // Returns null when no visible fragment sits in the content frame; instanceof on null is
        // false, so the caller's assertion fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.content) {
                return f;
            }
        }
        return null;
    }
}
