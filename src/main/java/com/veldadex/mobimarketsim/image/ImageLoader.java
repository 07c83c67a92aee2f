package com.veldadex.mobimarketsim.image;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Holds back Fresco image requests while a list flings and lets them run again once it settles.
 */
public class ImageLoader {

    /** Queued requests wait until resume is called. */
    public void pause() {
        Fresco.getImagePipeline().pause();
    }

    public void resume() {
        Fresco.getImagePipeline().resume();
    }
}
