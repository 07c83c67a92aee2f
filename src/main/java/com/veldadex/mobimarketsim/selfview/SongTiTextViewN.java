/*
 * An AppCompatTextView that only applies the application's title typeface. Unlike SongTiTextView
 * it makes no gravity change, so alignment comes entirely from XML.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.veldadex.mobimarketsim.common.MyApplication;

public class SongTiTextViewN extends AppCompatTextView {

    private Typeface typeface;

    public SongTiTextViewN(Context context) {
        super(context);
        applyFont(context,null);
    }

    public SongTiTextViewN(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context,attrs);
    }

    public SongTiTextViewN(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context,attrs);
    }

    /**
     * Called after the super constructor, so a non-null title typeface overrides any font set in
     * XML, and a null one leaves that font in place.
     */
    private void applyFont(Context context, AttributeSet attrs) {
        MyApplication instance = MyApplication.getInstance();
        typeface = instance.getTitleTypeface();
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }
}
