// Stand-in for the geek framework's ActivityManager: the stack of live activities (GeekActivity
// adds itself in onCreate and removes itself in onDestroy).
package com.manggeek.android.geek.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> stack = new ArrayList<>();

    public static ActivityManager getActivity() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        stack.add(activity);
    }

    public void remove(Activity activity) {
        stack.remove(activity);
    }

    /** Finishes the top activity. */
    public void finish() {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).finish();
        }
    }

    /** Finishes every activity of that class. */
    public void finish(Class<?> cls) {
        for (Activity a : new ArrayList<>(stack)) {
            if (a.getClass() == cls) {
                a.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity a : new ArrayList<>(stack)) {
            a.finish();
        }
    }

    /** Finishes every activity except those of that class. */
    public void finishExceptOne(Class<?> cls) {
        for (Activity a : new ArrayList<>(stack)) {
            if (a.getClass() != cls) {
                a.finish();
            }
        }
    }

    /** The newest live activity of that class, or null. */
    public Activity get(Class<?> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == cls) {
                return stack.get(i);
            }
        }
        return null;
    }
}
