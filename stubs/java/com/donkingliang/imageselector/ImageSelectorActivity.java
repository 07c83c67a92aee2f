// Stand-in for donkingliang ImageSelector (not served here): written from this app's calls.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the system picker or camera for {@link ImageSelector}, copies the chosen pictures into the
 * app's cache and returns their paths under {@link ImageSelector#SELECT_RESULT}. Has no layout of
 * its own (give it a translucent theme in the manifest).
 */
public class ImageSelectorActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAMERA_URI = "camera_uri";

    private boolean single;
    private int maxCount;
    private ArrayList<String> selected;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        single = intent.getBooleanExtra(ImageSelector.EXTRA_SINGLE, false);
        maxCount = intent.getIntExtra(ImageSelector.EXTRA_MAX_COUNT, 0);
        selected = intent.getStringArrayListExtra(ImageSelector.EXTRA_SELECTED);
        if (selected == null) {
            selected = new ArrayList<>();
        }
        if (savedInstanceState != null) {
            // Recreated while the picker was open: its result is still on the way.
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        boolean onlyTakePhoto = intent.getBooleanExtra(ImageSelector.EXTRA_ONLY_TAKE_PHOTO, false);
        boolean useCamera = intent.getBooleanExtra(ImageSelector.EXTRA_USE_CAMERA, true);
        Intent launch;
        if (onlyTakePhoto) {
            launch = cameraIntent();
        } else {
            launch = pickIntent();
            if (useCamera) {
                Intent camera = cameraIntent();
                launch = Intent.createChooser(launch, null);
                if (camera != null) {
                    launch.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
                }
            }
        }
        if (launch == null) {
            cancel();
            return;
        }
        try {
            startActivityForResult(launch, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    private Intent pickIntent() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        if (!single && remaining() != 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (pick.resolveActivity(getPackageManager()) == null) {
            pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        return pick;
    }

    /** The camera, writing into a new gallery entry when one can be made. */
    private Intent cameraIntent() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(getPackageManager()) == null) {
            return null;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            cameraUri = null;
        }
        if (cameraUri != null) {
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return camera;
    }

    /** How many more pictures fit; 0 when there is no limit. */
    private int remaining() {
        if (single) {
            return 1;
        }
        if (maxCount <= 0) {
            return 0;
        }
        return Math.max(1, maxCount - selected.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK) {
            dropCameraEntry();
            cancel();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        Bitmap thumbnail = null;
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            if (uris.isEmpty() && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                thumbnail = (Bitmap) data.getExtras().get("data");
            }
        }
        if (uris.isEmpty() && thumbnail == null && cameraUri != null) {
            // The camera wrote into the gallery entry made for it.
            uris.add(cameraUri);
        } else if (cameraUri != null && !uris.contains(cameraUri)) {
            dropCameraEntry();
        }
        final Bitmap cameraThumbnail = thumbnail;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<>();
                int limit = remaining();
                for (Uri uri : uris) {
                    if (limit > 0 && paths.size() >= limit) {
                        break;
                    }
                    String path = copyToCache(uri, paths.size());
                    if (path != null) {
                        paths.add(path);
                    }
                }
                if (cameraThumbnail != null) {
                    String path = saveBitmap(cameraThumbnail);
                    if (path != null) {
                        paths.add(path);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(paths);
                    }
                });
            }
        }, "ImageSelector-copy").start();
    }

    private void deliver(ArrayList<String> newPaths) {
        if (newPaths.isEmpty()) {
            cancel();
            return;
        }
        ArrayList<String> result = new ArrayList<>();
        if (!single) {
            result.addAll(selected);
        }
        for (String path : newPaths) {
            if (!result.contains(path)) {
                result.add(path);
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, result));
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void dropCameraEntry() {
        if (cameraUri != null) {
            try {
                getContentResolver().delete(cameraUri, null, null);
            } catch (RuntimeException ignored) {
                // The entry stays; nothing else depends on it.
            }
            cameraUri = null;
        }
    }

    private File newCacheFile(int index, String extension) {
        File dir = ImageSelector.cacheDir(this);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + "." + extension);
    }

    private String copyToCache(Uri uri, int index) {
        ContentResolver resolver = getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = newCacheFile(index, extension == null ? "jpg" : extension);
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    private String saveBitmap(Bitmap bitmap) {
        File file = newCacheFile(0, "jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }
}
