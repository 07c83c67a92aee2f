/*
 * Check box whose setText picks a typeface for each text: the title typeface from MyApplication
 * when DisplayUtils.containsPersian is true for it, and the default typeface otherwise.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

public class BazirimCheckBox extends CheckBox {
    public BazirimCheckBox(Context context) {
        super(context);
    }

    public BazirimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BazirimCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null text skips the check and resets to the default typeface, and the choice is made
        // again on every text change.
        if (text != null && DisplayUtils.containsPersian(text.toString())) {
            setTypeface(MyApplication.getTitleTypeface());
        }else{
            setTypeface(null);
        }
        super.setText(text, type);
    }
}
