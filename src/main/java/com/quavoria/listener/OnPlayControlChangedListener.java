package com.quavoria.listener;

/**
 * Told by {@link com.quavoria.VideoWidget} when its playback state changes: code 1 when playback
 * starts, 2 when it is stopped by hand or completes, 3 when the widget body is tapped while the
 * bottom controller is showing.
 */
public interface OnPlayControlChangedListener {
    void onPlayControlChanged(int position);
}
