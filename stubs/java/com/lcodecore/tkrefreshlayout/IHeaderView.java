// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served here): written from this app's calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * A pull-to-refresh header: the view shown above the content and the steps of a refresh.
 */
public interface IHeaderView {

    View getView();

    /** The content is being pulled down; {@code fraction} is the pulled height over headHeight. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /** The finger was lifted and the header is springing back. */
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /** The refresh started. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** The refresh ended; call the listener when the header's closing work is done. */
    void onFinish(OnAnimEndListener animEndListener);

    /** Back to the initial state. */
    void reset();
}
