// Stand-in for LoadSir 1.3.x (com.kingja.loadsir, not served here): written from this app's calls.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The frame put in place of a registered view. It holds the original content and, inflated on
 * first use, one page per state, and shows exactly one of them.
 */
public class LoadLayout extends FrameLayout {

    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private final Map<Class<? extends Callback>, View> pages = new LinkedHashMap<>();
    private final Callback.OnReloadListener reloadListener;
    private final View content;
    private Class<? extends Callback> current;

    LoadLayout(Context context, View content, Callback.OnReloadListener reloadListener) {
        super(context);
        this.content = content;
        this.reloadListener = reloadListener;
        callbacks.put(SuccessCallback.class, new SuccessCallback(content));
        pages.put(SuccessCallback.class, content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        current = SuccessCallback.class;
    }

    void addCallback(Callback callback) {
        callbacks.put(callback.getClass(), callback);
    }

    /** Shows the page of the given state; the content stays laid out but is not shown. */
    void showCallback(Class<? extends Callback> state) {
        Callback callback = callbacks.get(state);
        if (callback == null) {
            throw new IllegalArgumentException(
                    "No callback of class " + state.getName() + " was added to this LoadSir");
        }
        View page = pages.get(state);
        if (page == null) {
            page = callback.obtainView(getContext(), this, reloadListener);
            pages.put(state, page);
            addView(page);
        }
        for (Map.Entry<Class<? extends Callback>, View> entry : pages.entrySet()) {
            View view = entry.getValue();
            if (entry.getKey() == state) {
                view.setVisibility(View.VISIBLE);
            } else if (view == content) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        if (state != SuccessCallback.class) {
            // State pages are drawn over the content.
            page.bringToFront();
        }
        current = state;
    }

    Class<? extends Callback> getCurrentCallback() {
        return current;
    }
}
