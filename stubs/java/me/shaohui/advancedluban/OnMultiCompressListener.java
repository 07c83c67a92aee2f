// Stand-in for AdvancedLuban (me.shaohui.advancedluban, not served here): written from this app's calls.
package me.shaohui.advancedluban;

import java.io.File;
import java.util.List;

/**
 * Callback of a multi-file compression started by {@link Luban#launch(OnMultiCompressListener)}.
 * onStart runs on the caller's thread; onSuccess and onError run on the main thread.
 */
public interface OnMultiCompressListener {

    void onStart();

    /** The compressed files, in the order the source files were given. */
    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
