// Stand-in for LoadSir 1.3.x (com.kingja.loadsir, not served here): written from this app's calls.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A set of state pages. {@link #register} puts a frame in place of a view (or of an Activity's
 * content) so that a {@link LoadService} can swap the content for one of the pages.
 */
public class LoadSir {

    private final List<Callback> callbacks;

    private LoadSir(Builder builder) {
        callbacks = Collections.unmodifiableList(new ArrayList<>(builder.callbacks));
    }

    public <T> LoadService<T> register(Object target) {
        return register(target, null, null);
    }

    public <T> LoadService<T> register(Object target, Callback.OnReloadListener onReloadListener) {
        return register(target, onReloadListener, null);
    }

    /**
     * @param target a View (its place in its parent is taken by the frame, which then holds it)
     *               or an Activity (its content view is wrapped)
     */
    public <T> LoadService<T> register(Object target, Callback.OnReloadListener onReloadListener,
                                       Convertor<T> convertor) {
        View content;
        ViewGroup parent;
        if (target instanceof Activity) {
            parent = ((Activity) target).findViewById(android.R.id.content);
            if (parent == null || parent.getChildCount() == 0) {
                throw new IllegalStateException("Register the Activity after setContentView");
            }
            content = parent.getChildAt(0);
        } else if (target instanceof View) {
            content = (View) target;
            parent = content.getParent() instanceof ViewGroup ? (ViewGroup) content.getParent() : null;
        } else {
            throw new IllegalArgumentException("The target must be an Activity or a View");
        }
        int index = 0;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (parent != null) {
            index = parent.indexOfChild(content);
            parent.removeViewAt(index);
        }
        LoadLayout loadLayout = new LoadLayout(content.getContext(), content, onReloadListener);
        for (Callback callback : callbacks) {
            loadLayout.addCallback(callback);
        }
        if (parent != null) {
            if (params != null) {
                parent.addView(loadLayout, index, params);
            } else {
                parent.addView(loadLayout, index);
            }
        } else if (params != null) {
            loadLayout.setLayoutParams(params);
        }
        return new LoadService<>(loadLayout, convertor);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        /** Adds a state page; one per class, a later one of the same class replaces it. */
        public Builder addCallback(Callback callback) {
            for (int i = 0; i < callbacks.size(); i++) {
                if (callbacks.get(i).getClass() == callback.getClass()) {
                    callbacks.remove(i);
                    break;
                }
            }
            callbacks.add(callback);
            return this;
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }
}
