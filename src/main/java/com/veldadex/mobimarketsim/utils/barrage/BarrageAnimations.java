/*
 * Builds the property animators for the hint rows: a horizontal slide that fades in, a vertical
 * slide that fades out, and a chain that runs three animators one after another. Two
 * frame-animation helpers set or start an AnimationDrawable on an ImageView. Every method is
 * static and keeps no state. The chain method starts its AnimatorSet before returning it, so
 * listeners added afterwards attach to a set that is already running.
 */
package com.veldadex.mobimarketsim.utils.barrage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 弹幕动画
 */
public class BarrageAnimations {

    //进入动画
    public static ObjectAnimator createSlideInAnimator(View target, float start, float end, int duration, TimeInterpolator interpolator) {
        // Going from -width to 0, for example, brings the target in from beyond its left edge
        // while alpha rises from 0 to 1.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationX", start, end);

        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator slideIn = ObjectAnimator.ofPropertyValuesHolder(target, holder1, holder);

        // The delay equals the duration, so with 400 the slide begins 400 ms after start and ends
        // at 800 ms.
        slideIn.setStartDelay(duration);
        slideIn.setDuration(duration);
        slideIn.setInterpolator(interpolator);

        return slideIn;
    }

    //退出动画
    public static ObjectAnimator createSlideOutAnimator(View target, float start, float end, int duration, int offset) {
        // offset is only a start delay, so the 4600 that HintFrameLayout passes keeps the hint in
        // place that long before the 1-to-0 fade.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY", start, end);


        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator slideOut = ObjectAnimator.ofPropertyValuesHolder(target, holder, holder1);
        slideOut.setStartDelay(offset);
        slideOut.setDuration(duration);


        return slideOut;
    }

    //设置背景动画
    public static void setAnimationBackground(ImageView heart, AnimationDrawable lightAnim){
        heart.setBackground(lightAnim);
    }

    //开启帧动画
    public static AnimationDrawable startFrameAnimation(ImageView heart){
        // The cast throws ClassCastException for any other drawable type, while a null drawable
        // passes through.
        AnimationDrawable lightAnim = (AnimationDrawable) heart.getDrawable();
        // With no drawable nothing is made visible, and null is returned.
        if (lightAnim != null) {
            heart.setVisibility(View.VISIBLE);
            lightAnim.start();
        }
        return lightAnim;
    }



    //动画顺序执行
    public static AnimatorSet playInSequence(ObjectAnimator startPos, ObjectAnimator sendEnd, ObjectAnimator sendPosition) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Each animator starts when the previous one ends, and then waits its own start delay on
        // top of that.
        animatorSet.play(sendEnd).after(startPos);
        animatorSet.play(sendPosition).after(sendEnd);
        animatorSet.start();

        return animatorSet;
    }

}
