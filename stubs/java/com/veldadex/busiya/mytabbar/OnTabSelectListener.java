// Stand-in for the JPTabBar tab-bar library (copy in com.veldadex.busiya.mytabbar, not served here): written from this app's calls.
package com.veldadex.busiya.mytabbar;

/** A tab was tapped (also when it is the one already selected). */
public interface OnTabSelectListener {
    void onTabSelect(int position);
}
