// Stand-in for the geek framework's FindViewById: marks a view field to be filled from the
// inflated layout by the view id (see InjectedView).
package com.manggeek.android.geek.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindViewById {
    int id();
}
