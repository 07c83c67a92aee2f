// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served here): written from this app's calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * A load-more footer: the view shown under the content and the steps of a load.
 */
public interface IBottomView {

    View getView();

    /** The content is being pulled up; {@code fraction} is the pulled height over bottomHeight. */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    /** The load started. */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** The finger was lifted and the footer is springing back. */
    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    /** The load ended. */
    void onFinish();

    /** Back to the initial state. */
    void reset();
}
