// Stand-in for donkingliang ImageSelector (not served here): written from this app's calls.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures through the system's picker (or takes one with the camera) and hands the chosen
 * pictures back to the calling Activity's {@code onActivityResult} as local file paths, in the
 * string list extra {@link #SELECT_RESULT}.
 *
 * <p>Needs {@link ImageSelectorActivity} declared in the app manifest.
 */
public class ImageSelector {

    /** Result extra: ArrayList&lt;String&gt; of file paths. */
    public static final String SELECT_RESULT = "select_result";

    public static final String EXTRA_SINGLE = "image_selector_single";
    public static final String EXTRA_MAX_COUNT = "image_selector_max_count";
    public static final String EXTRA_SELECTED = "image_selector_selected";
    public static final String EXTRA_USE_CAMERA = "image_selector_use_camera";
    public static final String EXTRA_ONLY_TAKE_PHOTO = "image_selector_only_take_photo";
    public static final String EXTRA_CAN_PREVIEW = "image_selector_can_preview";
    public static final String EXTRA_CROP = "image_selector_crop";

    private ImageSelector() {
    }

    /** Where the picked pictures are copied to. */
    public static File cacheDir(Context context) {
        return new File(context.getCacheDir(), "image_selector");
    }

    /**
     * Prepares the folder the pictures are copied into and drops copies older than a week, off the
     * main thread.
     */
    public static void preload(Context context) {
        if (context == null) {
            return;
        }
        final File dir = cacheDir(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!dir.exists()) {
                    dir.mkdirs();
                    return;
                }
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                long oldest = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000;
                for (File file : files) {
                    if (file.isFile() && file.lastModified() < oldest) {
                        file.delete();
                    }
                }
            }
        }, "ImageSelector-preload").start();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean single;
        private int maxSelectCount;
        private ArrayList<String> selected;
        private boolean useCamera = true;
        private boolean onlyTakePhoto;
        private boolean canPreview = true;
        private boolean crop;

        Builder() {
        }

        /** Offers the camera next to the picker. */
        public Builder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        /** One picture only. */
        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        /** Whether pictures may be previewed before choosing (left to the system picker). */
        public Builder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        /** Whether a single picture is cropped (the system picker does not crop). */
        public Builder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        /** Opens the camera directly instead of the picker. */
        public Builder onlyTakePhoto(boolean onlyTakePhoto) {
            this.onlyTakePhoto = onlyTakePhoto;
            return this;
        }

        /** Most pictures in the result, counting the already selected ones; 0 for no limit. */
        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        /** Pictures already chosen; they lead the result list. */
        public Builder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        /** Opens the picker; the result comes to {@code activity.onActivityResult(requestCode..)}. */
        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class)
                    .putExtra(EXTRA_SINGLE, single)
                    .putExtra(EXTRA_MAX_COUNT, maxSelectCount)
                    .putExtra(EXTRA_USE_CAMERA, useCamera)
                    .putExtra(EXTRA_ONLY_TAKE_PHOTO, onlyTakePhoto)
                    .putExtra(EXTRA_CAN_PREVIEW, canPreview)
                    .putExtra(EXTRA_CROP, crop);
            if (selected != null) {
                intent.putStringArrayListExtra(EXTRA_SELECTED, new ArrayList<>(selected));
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
