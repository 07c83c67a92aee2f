/*
 * Routes incoming hint models to the registered rows. A model equal to one a row is already
 * playing only raises that row's play count. Any other model is queued in the store, and the first
 * idle row, if there is one, takes the next queued model. When a row's animation set ends and the
 * row has stopped playing, it pulls the following model from the store, so each row drains the
 * queue one hint at a time.
 */
package com.veldadex.mobimarketsim.utils.barrage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

public class HintDispatcher {
    List<HintFrameLayout> views = new ArrayList<>();
    HintModelStore models = new HintModelStore();

    private HintFrameLayout findPlayingViewFor(HintModel model) {
        for (HintFrameLayout view : views) {
            if (view.isPlaying() && view.isSameModel(model)) {
                return view;
            }
        }
        return null;
    }

    public void registerView(HintFrameLayout layout) {
        views.add(layout);
    }

    public void enqueue(HintModel model) {
        HintFrameLayout layout = findPlayingViewFor(model);
        if (layout != null) {
            // Counts add: a row set to 2 plays that gets a model with 3 moves to 5 plays, and
            // nothing is queued.
            layout.setRepeatCount(model.getRepeatCount() + layout.getRepeatCount());
            return;
        }

        models.add(model);
        dispatchToIdleView();
    }


    private HintFrameLayout findIdleView() {
        for (HintFrameLayout view : views) {
            if (!view.isPlaying()) {
                return view;
            }
        }
        return null;
    }

    public void showNextModel(final HintFrameLayout view) {
        HintModel model = models.poll();
        if (model == null) {
            return;
        }
        view.setModel(model);
        // createAnimator marks the row as playing and its set is already started, so this listener
        // joins a set that is running.
        AnimatorSet animator = view.createAnimator(model.getRepeatCount());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                synchronized (models) {
                    // playing turns false only after the last repeat, so while plays remain the
                    // row restarts itself and this check skips it.
                    if (!view.isPlaying() && !models.isEmpty()) {
                        showNextModel(view);
                    }
                }
            }
        });
    }

    public void dispatchToIdleView() {
        HintFrameLayout view = findIdleView();
        if (view != null) {
            showNextModel(view);
        }
    }

}
