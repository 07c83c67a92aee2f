/*
 * Radio button that picks a typeface for each text, like the check box variant: the title typeface
 * from MyApplication when DisplayUtils.containsPersian is true, and the default typeface
 * otherwise.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

public class BazirimRadioButton extends RadioButton {
    public BazirimRadioButton(Context context) {
        super(context);
    }

    public BazirimRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BazirimRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null text returns without calling super, so the previous text and typeface stay as they
        // were.
        if (text==null){
            return;
        }
        if (DisplayUtils.containsPersian(text.toString())) {
            setTypeface(MyApplication.getTitleTypeface());
        }else{
            setTypeface(null);
        }
        super.setText(text, type);
    }

}
