/*
 * An AppCompatRadioButton that takes the application's title typeface when one is available and
 * centres its label.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.veldadex.mobimarketsim.common.MyApplication;

public class SongTiRadioButton extends AppCompatRadioButton {
    private Typeface typeface;

    public SongTiRadioButton(Context context) {
        super(context);
        applyFont();
    }

    public SongTiRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SongTiRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * Runs after the super constructor, so Gravity.CENTER replaces any gravity from XML. A
     * non-null typeface also replaces an XML font, and the field keeps only the last typeface
     * read.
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
