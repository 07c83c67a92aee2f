/*
 * Shared toast helper held in one static instance. The constructor builds a centred white-on-grey
 * text view and places the toast near the top, at three quarters of the screen height. Each show
 * method writes the text into that view and then passes the same text or resource id to
 * ContextUtils, which performs the display.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veldadex.mobimarketsim.R;

import app.util.ContextUtils;

/**
 * 自定义样式的{@link android.widget.Toast}<br>
 *
 */
@Deprecated
public class TipToast extends Toast {

    private static TipToast instance;
    private SelfFontTextView textView;
    private Context context;

    /**
     * With a null context initView is skipped, so textView stays null and showText and
     * showTextResource would throw; getInstance would keep returning that instance.
     */
    public TipToast(Context context) {
        super(context);
        if (context == null) {
            return;
        }
        this.context = context;
        initView();
    }

    private void initView() {
        // Integer division happens first: a 1920-pixel screen gives 1920/4 = 480, times 3 = 1440
        // pixels from the top.
        setGravity(Gravity.TOP, 0, getScreenHeight(context) /4 * 3);
        LinearLayout linearLayout = new LinearLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.round_gray_cc000000_tost_bg);
        SelfFontTextView textView = new SelfFontTextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        this.textView = textView;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(this.textView);
        setDuration(LENGTH_SHORT);
        setView(linearLayout);
    }

    /**
     * Only the first context is kept; later calls return the existing instance whatever context
     * they pass, unless setContext replaces it.
     */
    public static TipToast getInstance(Context context) {
        if (instance == null) {
            instance = new TipToast(context);
        }
        return instance;
    }

    /** Same as getInstance (the name ToastUtil callers use). */
    public static TipToast with(Context context) {
        return getInstance(context);
    }

    private static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Builds and installs a new view, replacing textView, before handing the text to ContextUtils
     * the same way as showText.
     */
    public void showTextWithNewView(String text) {
        LinearLayout linearLayout = new LinearLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.round_gray_cc000000_tost_bg);
        SelfFontTextView textView = new SelfFontTextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        this.textView = textView;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(this.textView);
        setDuration(LENGTH_SHORT);
        setView(linearLayout);
        textView.setText(text);
        ContextUtils.showToast(context,text);
    }


    public void showText(String text) {
        textView.setText(text);
        ContextUtils.showToast(context,text);
    }

    public void showTextResource(int id) {
        // Resolves the string through the stored context, so it follows that context's
        // configuration.
        textView.setText(context.getResources().getString(id));
        ContextUtils.showToastById(context,id);
    }

    public void show(String text) {
        showText(text);
    }

    public void show(int id) {
        showTextResource(id);
    }

    public void showMessage(String text) {
        showText(text);
    }

    /**
     * Changes only the context used for later lookups and display; the existing view built from
     * the old context stays in place.
     */
    public void setContext(Context context){
        this.context=context;
    }
}
