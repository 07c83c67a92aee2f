/*
 * A Button that takes the application's title typeface when one is available and always centres
 * its text.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.veldadex.mobimarketsim.common.MyApplication;

public class SongTiButton extends Button {
    private Typeface typeface;

    public SongTiButton(Context context) {
        super(context);
        applyFont();
    }

    public SongTiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SongTiButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Runs after the super constructor, so the gravity overrides any gravity from XML. The
     * typeface likewise replaces an XML font, and a null typeface keeps that font.
     */
    private void applyFont() {
        MyApplication instance = MyApplication.getInstance();
        typeface = instance.getTitleTypeface();
        if (typeface != null) {
            this.setTypeface(typeface);
        }
        setGravity(Gravity.CENTER);
    }
}
