package com.kotlin.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.veldadex.mobimarketsim.selfview.BazirimTextView;

/**
 * One-line notice text in the app font that scrolls sideways, endlessly, when it is longer than
 * the view (a marquee that runs without needing focus).
 */
public class BazirimMarqueeTextView extends BazirimTextView {

    public BazirimMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public BazirimMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BazirimMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }

    /** Shows text and (re)starts its scrolling. */
    public void setMarqueeText(String text) {
        setText(text == null ? "" : text);
        setSelected(false);
        setSelected(true);
    }

    public void setMarqueeTextColor(int color) {
        setTextColor(color);
    }

    @Override
    public boolean isFocused() {
        // The marquee of a TextView runs only while it is focused or selected.
        return true;
    }
}
