package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.kotlin.common.exposure.ExposureImageView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

/**
 * Floating entry of the home shell: an image (id iv_func_floating, an ExposureImageView) with a
 * close button above it, placed at one of the four positions DisplayUtils.parsePosition gives.
 * Taps on the image and on the close button go to the {@link FloatingListener}.
 */
public class FuncFloatingViewLayout extends FrameLayout {
    private static final int IMAGE_SIZE_DP = 72;

    private final LinearLayout entry;
    private final ExposureImageView imageView;
    private final ImageView closeView;
    private FloatingListener listener;
    private int position;

    public interface FloatingListener {
        void onCloseClick();

        void onImageClick();
    }

    public FuncFloatingViewLayout(Context context) {
        this(context, null);
    }

    public FuncFloatingViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuncFloatingViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int imageSize = dp(IMAGE_SIZE_DP);
        entry = new LinearLayout(context);
        entry.setOrientation(LinearLayout.VERTICAL);
        entry.setGravity(Gravity.END);

        closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int closeSize = dp(20);
        entry.addView(closeView, new LinearLayout.LayoutParams(closeSize, closeSize));

        imageView = new ExposureImageView(context);
        imageView.setId(R.id.iv_func_floating);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        entry.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));

        addView(entry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick();
                }
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setFloatingEvent(FloatingListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the image of url at position (a value of DisplayUtils.parsePosition: right edge and/or
     * lower half).
     */
    public void loadImage(String url, int position) {
        this.position = position;
        setVisibility(VISIBLE);
        Glide.with(getContext()).load(url).into(imageView);
        placeEntry();
    }

    private void placeEntry() {
        int width = dp(IMAGE_SIZE_DP);
        LayoutParams lp = (LayoutParams) entry.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.leftMargin = DisplayUtils.getFloatingMargin(false, position, width);
        lp.topMargin = DisplayUtils.getFloatingMargin(true, position, width);
        entry.setLayoutParams(lp);
    }
}
