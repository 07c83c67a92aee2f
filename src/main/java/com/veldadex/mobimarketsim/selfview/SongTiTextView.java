/*
 * An AppCompatTextView that takes the application's title typeface when one is available. It
 * right-aligns its text unless the songTiTextViewLeft attribute is true.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;

public class SongTiTextView extends AppCompatTextView {

    private Typeface typeface;

    public SongTiTextView(Context context) {
        super(context);
        // Passes no attributes, so the flag reads as its default of false and the text is
        // right-aligned.
        applyFont(context,null);
    }

    public SongTiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context,attrs);
    }

    public SongTiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context,attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        MyApplication instance = MyApplication.getInstance();
        typeface = instance.getTitleTypeface();
        if (typeface != null) {
            this.setTypeface(typeface);
        }
        // Attributes are read after the super constructor. With the flag false, Gravity.RIGHT
        // overrides any gravity from XML; with it true, the XML gravity stays. The TypedArray is
        // recycled after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SongTiTextView);
        boolean left = a.getBoolean(R.styleable.SongTiTextView_songTiTextViewLeft, false);
        if (!left) {
            setGravity(Gravity.RIGHT);
        }
        a.recycle();

    }
}
