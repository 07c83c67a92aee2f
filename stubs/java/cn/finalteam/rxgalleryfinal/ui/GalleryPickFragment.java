// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal, not served here): written from this app's calls.
package cn.finalteam.rxgalleryfinal.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

/**
 * Headless fragment that starts the system image picker and hands the picked images, copied to
 * local files, to the receiver; it removes itself afterwards.
 */
public class GalleryPickFragment extends Fragment {

    public static final String TAG = "rxgalleryfinal.pick";
    private static final String ARG_MULTIPLE = "multiple";
    private static final String ARG_MAX = "max";
    private static final String CACHE_DIR = "rxgalleryfinal";

    private RxBusResultDisposable<ImageMultipleResultEvent> receiver;

    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    onPicked(result.getResultCode(), result.getData());
                }
            });

    public static GalleryPickFragment newInstance(boolean multiple, int maxSize) {
        GalleryPickFragment fragment = new GalleryPickFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MULTIPLE, multiple);
        args.putInt(ARG_MAX, maxSize);
        fragment.setArguments(args);
        return fragment;
    }

    public void setReceiver(RxBusResultDisposable<ImageMultipleResultEvent> receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated after the host was destroyed: the receiver is gone, nothing to deliver to.
            removeSelf();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (requireArguments().getBoolean(ARG_MULTIPLE)) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            launcher.launch(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("RxGalleryFinal", "no image picker on this device", e);
            removeSelf();
        }
    }

    private void onPicked(int resultCode, Intent data) {
        try {
            if (resultCode != Activity.RESULT_OK || data == null || receiver == null) {
                return;
            }
            List<Uri> uris = new ArrayList<>();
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
            int max = requireArguments().getInt(ARG_MAX, 1);
            List<MediaBean> beans = new ArrayList<>();
            for (Uri uri : uris) {
                if (max > 0 && beans.size() >= max) {
                    break;
                }
                String path = toLocalPath(requireContext(), uri, beans.size());
                if (path != null) {
                    beans.add(new MediaBean(path));
                }
            }
            if (!beans.isEmpty()) {
                receiver.deliver(new ImageMultipleResultEvent(beans));
            }
        } finally {
            removeSelf();
        }
    }

    /** A file: Uri is used as it is; any other Uri is copied into the app cache. */
    private static String toLocalPath(Context context, Uri uri, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + index + "." + (ext == null ? "jpg" : ext));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e("RxGalleryFinal", "cannot read " + uri, e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void removeSelf() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
