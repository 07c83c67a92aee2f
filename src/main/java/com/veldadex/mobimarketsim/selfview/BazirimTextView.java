/*
 * A TextView that picks its typeface from the text each time text is set. It uses the
 * application's title typeface when DisplayUtils.containsPersian reports true for the text, and
 * the default typeface otherwise.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

public class BazirimTextView extends TextView {
    public BazirimTextView(Context context) {
        super(context);
    }

    public BazirimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BazirimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text is dropped entirely, so the previous text and typeface stay in place.
        if (text==null)
            return;
        if (DisplayUtils.containsPersian(text.toString())) {
            this.setTypeface(MyApplication.getTitleTypeface());
        } else {
            this.setTypeface(null);
        }
        super.setText(text, type);
    }
}
