/*
 * Edit text whose typeface is fixed once at construction from the current language type: the
 * default when MultiLanguageUtil reports 1, and the title typeface from MyApplication otherwise.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.veldadex.mobimarketsim.common.MyApplication;

public class BazirimEditText extends EditText {
    public BazirimEditText(Context context) {
        super(context);
        initTypeface();

    }

    private void initTypeface() {
        // Each constructor calls this after super, so a later language change does not alter
        // instances that already exist.
        if (MultiLanguageUtil.getInstance().getLanguageType() == 1) {
            setTypeface(null);
        }else{
            setTypeface(MyApplication.getTitleTypeface());
        }
    }

    public BazirimEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public BazirimEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }
}
