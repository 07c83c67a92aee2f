package com.quavoria.listener;

/**
 * Told by {@link com.quavoria.VideoWidget} in its small controller mode when the user closes the
 * small video or its playback completes.
 */
public interface SmallVideoDismissListener {
    void onDismiss();
}
