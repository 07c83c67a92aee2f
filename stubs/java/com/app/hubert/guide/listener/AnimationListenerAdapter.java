// Stand-in for NewbieGuide's utilities (com.app.hubert.guide, not served here): written from this app's calls.
package com.app.hubert.guide.listener;

import android.view.animation.Animation;

/**
 * An {@link Animation.AnimationListener} whose methods do nothing; override the ones needed.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
