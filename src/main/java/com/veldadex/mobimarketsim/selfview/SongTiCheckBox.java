/*
 * A CheckBox that takes the application's title typeface when one is available and centres its
 * label vertically.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

import com.veldadex.mobimarketsim.common.MyApplication;

public class SongTiCheckBox extends CheckBox {
    private Typeface typeface;
    public SongTiCheckBox(Context context) {
        super(context);
        applyFont();
    }

    public SongTiCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SongTiCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Applied after the super constructor, so CENTER_VERTICAL replaces any gravity from XML or the
     * style. A null title typeface leaves the inherited font.
     */
    private void applyFont() {
        MyApplication instance = MyApplication.getInstance();
        typeface = instance.getTitleTypeface();
        if (typeface != null) {
            this.setTypeface(typeface);
        }
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
