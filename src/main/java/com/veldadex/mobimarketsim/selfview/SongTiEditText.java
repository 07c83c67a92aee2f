/*
 * An EditText that takes the application's title typeface when one is available. Unless its left
 * attribute is true, it is forced to a right-aligned, vertically centred single line.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;

public class SongTiEditText extends EditText {

    private Typeface typeface;


    public SongTiEditText(Context context) {
        super(context);
        // No attribute set is passed here, so obtainStyledAttributes yields only defaults and the
        // left flag reads false.
        applyFont(context,null);
    }

    public SongTiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context,attrs);
    }

    public SongTiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context,attrs);
    }

    /**
     * Runs after the super constructor, so the forced gravity and single-line mode replace what
     * XML set. The TypedArray is recycled once the flag has been read.
     */
    private void applyFont(Context context,AttributeSet set) {
        MyApplication instance = MyApplication.getInstance();
        typeface = instance.getTitleTypeface();
        if (typeface != null) {
            this.setTypeface(typeface);
        }
        // The left flag defaults to false. When false, gravity and single-line are forced. When
        // true, the XML settings are kept.
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.SongTiEditText);
        boolean left = a.getBoolean(R.styleable.SongTiEditText_left, false);
        if (!left) {
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setSingleLine(true);
        }
        a.recycle();
    }
}
