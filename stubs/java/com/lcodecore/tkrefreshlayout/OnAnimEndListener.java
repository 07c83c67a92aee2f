// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served here): written from this app's calls.
package com.lcodecore.tkrefreshlayout;

/**
 * Handed to a header's {@link IHeaderView#onFinish}; the header calls it once its finishing
 * animation is over.
 */
public interface OnAnimEndListener {
    void onAnimEnd();
}
