/*
 * An EditText that takes the application's title typeface when one is available and right-aligns
 * its text.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.veldadex.mobimarketsim.common.MyApplication;

public class SongTiCommentEditText extends EditText {

    private Typeface typeface;

    public SongTiCommentEditText(Context context) {
        super(context);
        applyFont();
    }

    public SongTiCommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SongTiCommentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Runs after the super constructor, so Gravity.RIGHT overrides any XML gravity. The typeface,
     * when it is not null, overrides an XML font.
     */
    private void applyFont() {
        MyApplication instance = MyApplication.getInstance();
        typeface = instance.getTitleTypeface();
        if (typeface != null) {
            this.setTypeface(typeface);
        }
        setGravity(Gravity.RIGHT);
    }
}
