package com.veldadex.mobimarketsim.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads pictures into Fresco drawee views (the older name utils.ImageLoader is this class).
 * A placeholder of -1 (or 0) means none; otherwise the resource shows while loading and when the
 * load fails. Animated pictures play on their own. Corner radii are in dp.
 */
public class FrescoImageHelper {

    /** Stands for "no placeholder" in the callers' arguments. */
    private static final int NO_PLACEHOLDER = -1;

    private FrescoImageHelper() {
    }

    public static void loadImage(String url, SimpleDraweeView view) {
        loadImage(url, view, NO_PLACEHOLDER);
    }

    public static void loadImage(String url, SimpleDraweeView view, int placeholder) {
        if (view == null) {
            return;
        }
        setPlaceholder(view, placeholder);
        show(view, toUri(url), null, null);
    }

    public static void displayImage(String url, SimpleDraweeView view, int placeholder) {
        loadImage(url, view, placeholder);
    }

    /** Any uri Fresco reads: http(s), file://, res://package/id, asset:///. */
    public static void loadUri(String uri, SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        show(view, toUri(uri), null, null);
    }

    /** Loads the picture and tells the listener when it is set or has failed. */
    public static void loadImageWithListener(String url, SimpleDraweeView view,
                                             ControllerListener<? super ImageInfo> listener) {
        if (view == null) {
            return;
        }
        show(view, toUri(url), null, listener);
    }

    /** Loads the picture decoded at about width x height pixels (for local photos). */
    public static void loadResized(String url, SimpleDraweeView view, int width, int height) {
        if (view == null) {
            return;
        }
        ResizeOptions resize = width > 0 && height > 0 ? new ResizeOptions(width, height) : null;
        show(view, toUri(url), resize, null);
    }

    /** Loads the picture, shown as a circle when asCircle is true and uncut otherwise. */
    public static void loadImageWithRounding(String url, SimpleDraweeView view, int placeholder, boolean asCircle) {
        if (view == null) {
            return;
        }
        setCircle(view, asCircle);
        loadImage(url, view, placeholder);
    }

    /** Loads the picture with rounded corners, radii in dp: top-left, top-right, bottom-left, bottom-right. */
    public static void loadImageWithCornerRadii(String url, SimpleDraweeView view, int placeholder,
                                                float topLeft, float topRight, float bottomLeft, float bottomRight) {
        if (view == null) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        RoundingParams params = hierarchy.getRoundingParams();
        if (params == null) {
            params = new RoundingParams();
        }
        params.setRoundAsCircle(false);
        params.setCornersRadii(topLeft * density, topRight * density, bottomRight * density, bottomLeft * density);
        hierarchy.setRoundingParams(params);
        loadImage(url, view, placeholder);
    }

    /** Loads urls[i] into views[i], as far as both arrays go. */
    public static void loadImages(String[] urls, SimpleDraweeView[] views) {
        if (urls == null || views == null) {
            return;
        }
        for (int i = 0; i < urls.length && i < views.length; i++) {
            loadImage(urls[i], views[i], NO_PLACEHOLDER);
        }
    }

    /** Loads urls[i] into views[i], each shown as a circle when asCircle is true. */
    public static void loadImages(String[] urls, boolean asCircle, SimpleDraweeView[] views) {
        loadImagesWithRounding(urls, asCircle, views);
    }

    public static void loadImagesWithRounding(String[] urls, boolean asCircle, SimpleDraweeView... views) {
        if (urls == null || views == null) {
            return;
        }
        for (int i = 0; i < urls.length && i < views.length; i++) {
            loadImageWithRounding(urls[i], views[i], NO_PLACEHOLDER, asCircle);
        }
    }

    // ------------------------------------------------------------------ internals

    private static void show(SimpleDraweeView view, Uri uri, ResizeOptions resize,
                             ControllerListener<? super ImageInfo> listener) {
        ImageRequest request = null;
        if (uri != null) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            if (resize != null) {
                builder.setResizeOptions(resize);
            }
            request = builder.build();
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setControllerListener(listener)
                .setAutoPlayAnimations(true)
                .build();
        view.setController(controller);
    }

    private static void setPlaceholder(SimpleDraweeView view, int placeholder) {
        if (placeholder == NO_PLACEHOLDER || placeholder == 0) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setPlaceholderImage(placeholder);
        hierarchy.setFailureImage(placeholder);
    }

    private static void setCircle(SimpleDraweeView view, boolean asCircle) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        RoundingParams params = hierarchy.getRoundingParams();
        if (asCircle) {
            if (params == null) {
                params = RoundingParams.asCircle();
            } else {
                params.setRoundAsCircle(true);
            }
            hierarchy.setRoundingParams(params);
        } else if (params != null && params.getRoundAsCircle()) {
            params.setRoundAsCircle(false);
            hierarchy.setRoundingParams(params);
        }
    }

    /** Null, blank and "null" texts load nothing (the placeholder stays). */
    private static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String value = url.trim();
        if (value.isEmpty() || "null".equals(value)) {
            return null;
        }
        return Uri.parse(value);
    }
}
