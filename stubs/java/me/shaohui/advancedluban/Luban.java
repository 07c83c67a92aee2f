// Stand-in for AdvancedLuban (me.shaohui.advancedluban, not served here): written from this app's calls.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image compression: each source image is decoded with android.graphics, scaled down to the
 * gear's size limits, turned upright from its EXIF orientation and written as a JPEG into the
 * app cache, lowering quality (and then size) until it fits the gear's byte budget.
 *
 * <pre>
 * Luban.compress(context, files).putGear(Luban.THIRD_GEAR).launch(listener);
 * </pre>
 *
 * Gears: {@link #FIRST_GEAR} gives at most 1280 x 720 px and 60 KB per image;
 * {@link #THIRD_GEAR} (the default, and what any other value means) keeps the long side at most
 * 1920 px and the file at most 300 KB. Work runs on a background thread.
 */
public class Luban {

    public static final int FIRST_GEAR = 1;
    public static final int THIRD_GEAR = 3;

    private static final String CACHE_DIR = "luban_disk_cache";
    private static final int MIN_QUALITY = 30;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final List<File> files;
    private int gear = THIRD_GEAR;

    private Luban(Context context, List<File> files) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.files = new ArrayList<>(files);
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, files);
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public void launch(final OnMultiCompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<File> out = new ArrayList<>(files.size());
                try {
                    File dir = new File(context.getCacheDir(), CACHE_DIR);
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    long stamp = System.currentTimeMillis();
                    for (int i = 0; i < files.size(); i++) {
                        out.add(compressOne(files.get(i), new File(dir, stamp + "_" + i + ".jpg")));
                    }
                } catch (final Throwable e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(out);
                    }
                });
            }
        });
    }

    private int maxLongSide() {
        return gear == FIRST_GEAR ? 1280 : 1920;
    }

    private int maxShortSide() {
        return gear == FIRST_GEAR ? 720 : Integer.MAX_VALUE;
    }

    private long maxBytes() {
        return (gear == FIRST_GEAR ? 60 : 300) * 1024L;
    }

    private File compressOne(File source, File target) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no such image file: " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a decodable image: " + source);
        }
        int degrees = readRotation(source);
        boolean alreadyJpeg = "image/jpeg".equals(bounds.outMimeType);
        if (alreadyJpeg && degrees == 0 && source.length() <= maxBytes()
                && fits(bounds.outWidth, bounds.outHeight)) {
            return source;
        }

        // Decode with a power-of-two sample size that still leaves the image at least as large
        // as the limits, then scale exactly.
        int[] limit = limitFor(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= limit[0]
                && bounds.outHeight / (opts.inSampleSize * 2) >= limit[1]) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + source);
        }
        int[] size = limitFor(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(size[0] / (float) bitmap.getWidth(), size[1] / (float) bitmap.getHeight());
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        if (!matrix.isIdentity()) {
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        byte[] data = encodeWithinBudget(bitmap);
        bitmap.recycle();
        FileOutputStream fos = new FileOutputStream(target);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
        return target;
    }

    /** Lowers the JPEG quality, then the size, until the encoded image fits the byte budget. */
    private byte[] encodeWithinBudget(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap current = bitmap;
        while (true) {
            for (int quality = 90; quality >= MIN_QUALITY; quality -= 10) {
                bos.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                if (bos.size() <= maxBytes()) {
                    return finish(bos, current, bitmap);
                }
            }
            int w = Math.round(current.getWidth() * 0.8f);
            int h = Math.round(current.getHeight() * 0.8f);
            if (w < 64 || h < 64) {
                return finish(bos, current, bitmap);
            }
            Bitmap smaller = Bitmap.createScaledBitmap(current, w, h, true);
            if (current != bitmap) {
                current.recycle();
            }
            current = smaller;
        }
    }

    private static byte[] finish(ByteArrayOutputStream bos, Bitmap current, Bitmap original) {
        if (current != original) {
            current.recycle();
        }
        return bos.toByteArray();
    }

    private boolean fits(int w, int h) {
        int longSide = Math.max(w, h);
        int shortSide = Math.min(w, h);
        return longSide <= maxLongSide() && shortSide <= maxShortSide();
    }

    /** Target width and height: the image scaled down (never up) to the gear's limits. */
    private int[] limitFor(int w, int h) {
        int longSide = Math.max(w, h);
        int shortSide = Math.min(w, h);
        float scale = 1f;
        if (longSide > maxLongSide()) {
            scale = Math.min(scale, maxLongSide() / (float) longSide);
        }
        if (shortSide > maxShortSide()) {
            scale = Math.min(scale, maxShortSide() / (float) shortSide);
        }
        return new int[]{Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale))};
    }

    private static int readRotation(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
