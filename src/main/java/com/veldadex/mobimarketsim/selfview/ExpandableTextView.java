/*
 * Caps long text at a line limit inside a vertical layout with a toggle button, and animates the
 * height change when the text or the button is tapped. onMeasure runs a full pass after setText or
 * bindText: it measures the whole text, decides whether the toggle is needed and records
 * collapsedHeight and animOffset. onClick then animates between those heights with
 * ExpandAnimation, which writes the layout height on each frame. The expanded flag is true while
 * the text is capped, and collapsedStates keeps that flag per list position. The children are
 * bound in onFinishInflate, so they must come from XML.
 */
package com.veldadex.mobimarketsim.selfview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldadex.mobimarketsim.R;

/**
 * An expandable TextView: set the full text and max lines and the
 * view handles collapsing and expanding the text.<br>
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    /**
     * The default number of lines
     */
    private static final int DEFAULT_MAX_LINES = 8;
    private static final String TAG = ExpandableTextView.class.getSimpleName();
    /**
     * The default animation duration
     */
    private static final int DEFAULT_ANIM_DURATION = 300;

    /**
     * The default alpha value when the animation starts
     */
    private static final float DEFAULT_ALPHA = 0.7f;
    /**
     * The TextView text content
     */
    protected TextView contentText;
    /**
     * The image button which expands or collapses the text content
     */
    protected ImageButton toggleButton;

    /**
     * Set by setText so the next onMeasure does the full measuring pass once.
     */
    private boolean needsMeasure;
    /**
     * True means the text is limited to maxLines; the button shows expandDrawable in that state.
     */
    private boolean expanded = true;
    /**
     * True for the length of a height animation; onInterceptTouchEvent returns it to keep touches
     * from the children.
     */
    private boolean animating;

    /**
     * Maximum number of lines shown while collapsed
     */
    private int maxLines = DEFAULT_MAX_LINES;
    /**
     * View height minus text height, taken after the first capped layout; each animation frame
     * subtracts it from the view height to get the text's max height.
     */
    private int animOffset;
    /**
     * Height of all text lines plus top and bottom compound padding.
     */
    private int fullContentHeight;
    /**
     * Measured height of the whole view with the text capped; the collapse animation ends there.
     */
    private int collapsedHeight;
    private Drawable collapseDrawable;
    private Drawable expandDrawable;
    private int animDuration;
    private float alphaValue;

    /**
     * Key for this view's flag in collapsedStates, set by bindText.
     */
    private int position;
    private SparseBooleanArray collapsedStates;

    private OnExpandStateChangeListener stateChangeListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Nullable
    public CharSequence getText() {
        if (contentText == null) {
            return "";
        }
        return contentText.getText();
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing when the text fits and the toggle is hidden.
        if (toggleButton.getVisibility() != View.VISIBLE) {
            return;
        }

        expanded = !expanded;
        toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        // 保存展开/折叠的状态
        if (collapsedStates != null) {
            // Stores the new flag so that bindText restores it for this position.
            collapsedStates.put(position, expanded);
        }

        animating = true;

        Animation animation;
        if (expanded) {
            // Collapsing: from the current height down to the stored collapsedHeight.
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Expanding: grows by the hidden text height; a 200 px view with 160 px of text and
            // 400 px of full text ends at 440 px.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + fullContentHeight - contentText.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Starts the text at alphaValue; applyTransformation raises it to 1.
                applyAlphaAnimation(contentText, alphaValue);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The height stays after clearing because the last frame wrote it into the layout
                // params.
                clearAnimation();
                animating = false;
                // Notify the listener
                if (stateChangeListener != null) {
                    // Passes !expanded, so isExpanded is true after the text was opened.
                    stateChangeListener.onExpandStateChanged(contentText, !expanded);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Cancels any running animation before the new one starts.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onFinishInflate() {
        // bindViews needs the inflated children, so it runs here and not in the constructors.
        bindViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept the click event when animating so the user can not press the button
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Nothing changed since the last full measure
        if (!needsMeasure || getVisibility() == GONE) {
            // Without new text the height spec is ignored and the size follows the children;
            // during an animation that means the text's per-frame max height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
            return;
        }

        // Cleared first so the extra measures below do not repeat this pass.
        needsMeasure = false;
        // Set toggle invisible so we can measure the full content height
        toggleButton.setVisibility(View.GONE);
        // Set max lines to unlimited so we can determine full content height
        contentText.setMaxLines(Integer.MAX_VALUE);
        // Measure view height with unlimited visible lines
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content fits already, no toggle button or collapsing needed.
        if (contentText.getLineCount() <= maxLines) {
            // The text fits within maxLines, so the toggle stays GONE and the height is measured
            // without the parent's limit.
            super.onMeasure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
            return;
        }
        // Get the full content height
        fullContentHeight = measureTextHeight(contentText);
        // Only a capped view sets the line limit and records collapsedHeight; an opened view keeps
        // every line.
        if (expanded) {
            // Set the maximum lines visible once
            contentText.setMaxLines(maxLines);
        }
        toggleButton.setVisibility(View.VISIBLE);
        // Re-measure with new setup
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (expanded) {
            // Set the animation offset after the initial measure
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after layout, when both heights reflect the capped state.
                    animOffset = getHeight() - contentText.getHeight();
                }
            });
            // Store the collapsed height
            collapsedHeight = getMeasuredHeight();
        }
    }

    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation) {
            // Any other orientation is passed on to LinearLayout.
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    public void setText(@Nullable CharSequence text) {
        // Forces a full measure for the new text; null or empty text hides the whole view.
        needsMeasure = true;
        contentText.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Missing attributes fall back to 8 lines, 300 ms and alpha 0.7, and missing drawables to
        // packdown and packup.
        maxLines = typedArray.getInt(R.styleable.ExpandableTextView_expandableTextViewMaxLines, DEFAULT_MAX_LINES);
        animDuration = typedArray.getInt(R.styleable.ExpandableTextView_animDuration, DEFAULT_ANIM_DURATION);
        alphaValue = typedArray.getFloat(R.styleable.ExpandableTextView_alphaValue, DEFAULT_ALPHA);
        expandDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        collapseDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
        if (expandDrawable == null) {
            expandDrawable = loadDrawable(getContext(), R.drawable.packdown);
        }
        if (collapseDrawable == null) {
            collapseDrawable = loadDrawable(getContext(), R.drawable.packup);
        }
        typedArray.recycle();

        // enforce vertical orientation
        setOrientation(LinearLayout.VERTICAL);
        // align children to the right
        setGravity(Gravity.RIGHT);
        // The view stays hidden until setText receives non-empty text.
        setVisibility(View.GONE);
    }

    private void bindViews() {
        contentText = findViewById(R.id.expandable_text);
        // Tapping the text toggles it just like the button.
        contentText.setOnClickListener(this);
        toggleButton = findViewById(R.id.expand_collapse);
        toggleButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        toggleButton.setOnClickListener(this);
    }

    public void bindText(@Nullable CharSequence text, @NonNull SparseBooleanArray collapsedStates, int position) {
        this.collapsedStates = collapsedStates;
        this.position = position;

        // Positions never stored default to true, the capped state.
        boolean isExpanded = collapsedStates.get(position, true);
        clearAnimation();
        expanded = isExpanded;
        toggleButton.setImageDrawable(isExpanded ? expandDrawable : collapseDrawable);
        setText(text);
        // 占位高度还原 保证正确计算
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    private static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable loadDrawable(@NonNull Context context, @DrawableRes int resId) {
        Resources resources = context.getResources();
        if (hasLollipop()) {
            // Uses the theme-aware getDrawable on Lollipop and later.
            return resources.getDrawable(resId, context.getTheme());
        }
        return resources.getDrawable(resId);
    }

    private static int measureTextHeight(@NonNull TextView textView) {
        Layout layout = textView.getLayout();
        int padding = textView.getCompoundPaddingBottom() + textView.getCompoundPaddingTop();
        // The top of the line after the last one is the bottom of the text, so this is the height
        // of all lines plus padding; it needs a layout, which exists once the view has been
        // measured.
        return layout.getLineTop(textView.getLineCount()) + padding;
    }

    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView  - TextView being expanded/collapsed
         * @param isExpanded - true if the TextView has been expanded
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    class ExpandAnimation extends Animation {

        private final View targetView;
        private final int startHeight;
        private final int endHeight;

        private ExpandAnimation(View v, int startHeight, int endHeight) {
            targetView = v;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            // Duration comes from the animDuration attribute.
            setDuration(animDuration);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework that each frame changes the view's bounds.
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Linear between the two heights; going from 200 to 440 px, time 0.5 gives 320 px.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            contentText.setMaxHeight(newHeight - animOffset);
            // Skipped when alphaValue is 1 because there is nothing to fade; at 0.7 and time 0.5
            // the alpha is 0.85.
            if (Float.compare(alphaValue, 1.0f) != 0) {
                applyAlphaAnimation(contentText, alphaValue + interpolatedTime * (1.0f - alphaValue));
            }
            // Writing the layout params keeps the new height after the animation ends.
            targetView.getLayoutParams().height = newHeight;
            targetView.requestLayout();
        }
    }

    /**
     * Set alpha for view.
     * For API Level < 11, it will use AlphaAnimation trick.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyAlphaAnimation(View view, float alpha) {
        // API 11 and later set the alpha on the view directly.
        if (hasHoneycomb()) {
            view.setAlpha(alpha);
        } else {
            // Emulate alpha with a zero-length AlphaAnimation that keeps its end state.
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }
}
