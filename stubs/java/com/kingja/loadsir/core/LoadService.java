// Stand-in for LoadSir 1.3.x (com.kingja.loadsir, not served here): written from this app's calls.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

/**
 * Switches one registered target between its content and the LoadSir's state pages.
 */
public class LoadService<T> {

    private final LoadLayout loadLayout;
    private final Convertor<T> convertor;

    LoadService(LoadLayout loadLayout, Convertor<T> convertor) {
        this.loadLayout = loadLayout;
        this.convertor = convertor;
    }

    /** Shows the original content. */
    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    /**
     * Shows the page of the given state; it must have been added to the LoadSir (or be
     * {@link SuccessCallback}).
     */
    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    /** Shows the state the register-time {@link Convertor} maps the value to. */
    public void showWithConvertor(T t) {
        if (convertor == null) {
            throw new IllegalArgumentException("This target was registered without a Convertor");
        }
        loadLayout.showCallback(convertor.map(t));
    }

    /** The frame that now stands where the target was. */
    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    /** The state shown now ({@link SuccessCallback} for the content). */
    public Class<? extends Callback> getCurrentCallback() {
        return loadLayout.getCurrentCallback();
    }
}
