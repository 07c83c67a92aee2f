/*
 * View that draws one line of text and slides it horizontally with a linear ValueAnimator. The
 * first draw after creation or after resetPosition puts the text's right edge at the view's right
 * edge. Each animator update adds the animated value to that start point and redraws. One second
 * after the animation ends, the OnScrollEndListener is called. setText uses the title typeface
 * from MyApplication when DisplayUtils accepts the text, and the default typeface otherwise.
 */
package com.veldadex.mobimarketsim.selfview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

public class ScrollTextView extends View {

    private Paint paint = new Paint();
    /**
     * One animator is reused by every startScroll call; its listeners are attached once, in the
     * constructor.
     */
    private ValueAnimator animator = new ValueAnimator();
    /**
     * Right edge of the text at the first draw, which is the view width; it is 0 until that draw
     * sets it.
     */
    private int startX = 0;
    private int offsetX = 0;
    private Rect textBounds = new Rect();
    private boolean firstFrame = true;
    @Nullable
    private String text;
    private OnScrollEndListener switchListener;
    /**
     * Colour string parsed on each draw; an empty value or the literal text null keeps the current
     * paint colour.
     */
    String text_color;
    public ScrollTextView(Context context) {
        this(context, null);
    }

    public String getText() {
        return text;
    }

    public int getTextWidth(){
        // Width of the text's tight bounds at the current text size, or 0 when no text is set.
        int width=0;
        if(text!=null){
            paint.getTextBounds(text, 0, text.length(), textBounds);
            width = textBounds.width();
        }
        return width;
    }

    public ScrollTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void resetPosition() {
        firstFrame = true;
    }

    public ScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);
        // With right alignment, the x passed to drawText is where the text ends, so offsetX marks
        // the text's right edge.
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setDither(true);

        Typeface typeface = MyApplication.getTitleTypeface();
        if (typeface != null) {
            // text is still null here, so when a title typeface exists the paint starts with the
            // default typeface until setText chooses one.
            if (!TextUtils.isEmpty(text) && DisplayUtils.shouldUseTitleTypeface(text)) {
                paint.setTypeface(typeface);
            } else {
                paint.setTypeface(null);
            }
        }
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setColor(0xff000000);
        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Example: startX 300 and an animated value of 84 give offsetX 384, which moves
                // the right edge 84 px to the right.
                ScrollTextView.this.offsetX = ScrollTextView.this.startX + (int) animator.getAnimatedValue();
                ScrollTextView.this.invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (switchListener != null) {
                    // The listener runs 1000 ms after the end, through this view's message queue.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switchListener.onScrollFinished();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null) {
            return;
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);
        if (!TextUtils.isEmpty(text_color) && !TextUtils.equals("null", text_color)) {
            paint.setColor(DisplayUtils.parseColor("" + text_color));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline that centres the text vertically: with height 40, top -12 and bottom 3 it is
        // (40 - 3 + 12) / 2 = 24.5.
        float baseWidth = (getHeight() - fm.bottom - fm.top) / 2;
        if (firstFrame) {
            firstFrame = false;
            startX = getWidth();
            offsetX = startX;
        }
        canvas.drawText(text, offsetX, baseWidth, paint);
    }

    public void startScroll(int moveSpeed) {
        // 速率为 84 px/s
        animator.setIntValues(0, moveSpeed);
        // Duration in ms is moveSpeed / 84 * 1000, so a distance of 168 px takes 2000 ms.
        animator.setDuration((long) ((float) ((double) moveSpeed / (3.5 * 24)) * 1000));
        animator.start();
    }

    public void setSwitchListener(OnScrollEndListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setText(@NonNull String text) {
        this.text = text;

        //title 切换字体
        Typeface typeface = MyApplication.getTitleTypeface();
        if (typeface != null) {
            if (!TextUtils.isEmpty(text) && DisplayUtils.shouldUseTitleTypeface(text)) {
                paint.setTypeface(typeface);
            } else {
                paint.setTypeface(null);
            }
        }
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnScrollEndListener {
        void onScrollFinished();
    }
}
