// Stands in for the zijunlin QR-capture library (built on ZXing, not served here): written from this app's calls.
// A camera is a device this build has none of, so no camera is ever opened: openDriver reports that no
// camera is available, and with no open camera there is no preview to stop and no torch to switch.
package com.zijunlin.Zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Holds the scan frame geometry for the capture screen. {@link #init(Context)} must be called
 * before {@link #get()}.
 */
public final class CameraManager {

    /** Share of the shorter screen side the scan frame takes when no size was set. */
    private static final float DEFAULT_FRAME_SHARE = 0.75f;

    private static CameraManager cameraManager;
    /** Side of the square scan frame in px; 0 means not set. */
    private static int framingSize;

    private final Context context;

    private CameraManager(Context context) {
        this.context = context;
    }

    /** Creates the single instance on the first call; later calls keep it. */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    /** The instance made by {@link #init(Context)}, or null before it. */
    public static CameraManager get() {
        return cameraManager;
    }

    /** Sets the side of the square scan frame in px; it is kept within the screen. */
    public static void setFramingSize(int size) {
        framingSize = size;
    }

    /** No camera is open, so there is no torch to switch on. */
    public static void turnLightOn() {
    }

    /** No camera is open, so there is no torch to switch off. */
    public static void turnLightOff() {
    }

    /**
     * Would open the camera and show its preview on the holder's surface; there is no camera
     * device here, so it always reports that none is available.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("No camera available");
    }

    /** openDriver never opens a camera, so there is nothing to close. */
    public void closeDriver() {
    }

    /** openDriver never opens a camera, so no preview runs that could be stopped. */
    public void stopPreview() {
    }

    /**
     * The square scan frame in screen px, centred on the screen: the size set with
     * {@link #setFramingSize(int)} (at most the shorter screen side), or 3/4 of the shorter side.
     */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int shorterSide = Math.min(screenWidth, screenHeight);
        int side = framingSize > 0 ? Math.min(framingSize, shorterSide) : (int) (shorterSide * DEFAULT_FRAME_SHARE);
        int left = (screenWidth - side) / 2;
        int top = (screenHeight - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
