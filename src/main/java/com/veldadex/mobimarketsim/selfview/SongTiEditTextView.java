/*
 * An EditText that only swaps in the application's title typeface, keeping gravity and all other
 * settings from XML.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.veldadex.mobimarketsim.common.MyApplication;

public class SongTiEditTextView extends EditText {

    private Typeface typeface;

    public SongTiEditTextView(Context context) {
        super(context);
        applyFont();
    }

    public SongTiEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SongTiEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Called after the super constructor, so the typeface overrides an XML font. When
     * getTitleTypeface returns null, the inherited font stays.
     */
    private void applyFont() {
        MyApplication instance = MyApplication.getInstance();
        typeface = instance.getTitleTypeface();
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }
}
