// Stand-in for the geek framework's InjectedView: fills every @FindViewById field of an object
// (its class and superclasses) with root.findViewById(id).
package com.manggeek.android.geek.view;

import android.view.View;

import java.lang.reflect.Field;

public class InjectedView {

    public static void init(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                FindViewById annotation = field.getAnnotation(FindViewById.class);
                if (annotation == null) {
                    continue;
                }
                View view = root.findViewById(annotation.id());
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("@FindViewById " + c.getName() + "." + field.getName()
                            + ": cannot assign " + view, e);
                }
            }
        }
    }

    /** Library classes hold no @FindViewById fields; the walk stops there. */
    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("com.manggeek.android.geek.");
    }
}
