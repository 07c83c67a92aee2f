// Stand-in for the JPTabBar tab-bar library (copy in com.veldadex.busiya.mytabbar, not served here): written from this app's calls.
package com.veldadex.busiya.mytabbar.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the activity's int[] of drawable ids shown on the unselected tabs, in tab order. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NorIcons {
}
