// Stand-in for the JPTabBar tab-bar library (copy in com.veldadex.busiya.mytabbar, not served here): written from this app's calls.
package com.veldadex.busiya.mytabbar.animate;

/** How a tab icon moves when its tab gets selected. */
public enum AnimationType {
    /** no animation */
    NONE,
    /** the icon grows a little and settles back */
    SCALE,
    /** the icon shrinks, then grows past its size and settles back */
    SCALE2
}
