// Stand-in for LoadSir 1.3.x (com.kingja.loadsir, not served here): written from this app's calls.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page state (loading, empty, error, ...) a {@link com.kingja.loadsir.core.LoadService} can
 * show in place of the registered content. A subclass names its layout in {@link #onCreateView()};
 * every registered target gets its own view inflated from it.
 */
public abstract class Callback {

    /** Called when a state page is clicked and its callback did not handle the click itself. */
    public interface OnReloadListener {
        void onReload(View v);
    }

    /** The layout resource of this state page. */
    protected abstract int onCreateView();

    /**
     * Called with the page's view right after it is inflated, once per registered target.
     */
    protected void onViewCreate(Context context, View view) {
    }

    /**
     * Called when the page is clicked. Return true when the click is handled here; false lets the
     * target's {@link OnReloadListener} run.
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Inflates this state's page for one target, wiring its click to the reload listener. */
    public View obtainView(final Context context, ViewGroup parent,
                           final OnReloadListener reloadListener) {
        final View view = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
        onViewCreate(context, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onReloadEvent(context, view) && reloadListener != null) {
                    reloadListener.onReload(v);
                }
            }
        });
        return view;
    }
}
