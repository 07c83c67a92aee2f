/*
 * A TextView that takes the application's title typeface at construction when one is available,
 * and otherwise keeps its default font.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veldadex.mobimarketsim.common.MyApplication;

public class SelfFontTextView extends TextView {

    private Typeface typeface;

    public SelfFontTextView(Context context) {
        super(context);
        applyFont();
    }

    public SelfFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SelfFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Runs after the super constructor, so the typeface replaces any font set in XML or by the
     * style. A null typeface leaves that font in place.
     */
    private void applyFont() {
        MyApplication instance = MyApplication.getInstance();
        typeface = instance.getTitleTypeface();
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }

}
