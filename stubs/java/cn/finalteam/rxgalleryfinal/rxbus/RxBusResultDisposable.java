// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal, not served here): written from this app's calls.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

/**
 * Receiver of a gallery result, handed to {@code RxGalleryFinal.subscribe(..)}. onEvent runs on the
 * main thread once the user has picked; a cancelled pick delivers nothing.
 */
public abstract class RxBusResultDisposable<T> {

    private boolean disposed;

    protected abstract void onEvent(T t) throws Exception;

    protected void onError(Throwable e) {
        Log.e("RxGalleryFinal", "result handling failed", e);
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }

    /** Hands the event over unless disposed; exceptions from onEvent go to onError. */
    public void deliver(T event) {
        if (disposed) {
            return;
        }
        try {
            onEvent(event);
        } catch (Exception e) {
            onError(e);
        }
    }
}
