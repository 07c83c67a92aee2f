// Stand-in for LoadSir 1.3.x (com.kingja.loadsir, not served here): written from this app's calls.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "content" state: the registered view itself. Showing it hides every other state page.
 */
public final class SuccessCallback extends Callback {

    private final View content;

    public SuccessCallback(View content) {
        this.content = content;
    }

    @Override
    protected int onCreateView() {
        return 0;
    }

    @Override
    public View obtainView(Context context, ViewGroup parent, OnReloadListener reloadListener) {
        return content;
    }
}
