// Stand-in for the AndroidVideoCache fork (com.danikula.videocache, not served here): written from this app's calls.
package com.danikula.videocache;

import android.text.TextUtils;

import java.io.File;

/** File checks for the video cache. */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * True when the path names a non-empty file, or a directory holding at least one entry.
     */
    public static boolean exists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            String[] names = file.list();
            return names != null && names.length > 0;
        }
        return file.isFile() && file.length() > 0;
    }
}
