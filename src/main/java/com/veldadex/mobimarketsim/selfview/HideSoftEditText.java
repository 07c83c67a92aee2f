package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that gives the back key to the soft keyboard first: back while the keyboard is up hides
 * the keyboard and takes the focus off the field, instead of leaving the page.
 */
public class HideSoftEditText extends AppCompatEditText {

    public HideSoftEditText(Context context) {
        super(context);
    }

    public HideSoftEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HideSoftEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.hideSoftInputFromWindow(getWindowToken(), 0)) {
                clearFocus();
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
