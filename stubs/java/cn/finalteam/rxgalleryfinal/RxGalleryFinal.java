// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal, not served here): written from this app's calls.
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.ui.GalleryPickFragment;

/**
 * Image picker:
 * <pre>
 * RxGalleryFinal.with(activity).image().multiple().maxSize(n).imageLoader(ImageLoaderType.FRESCO)
 *         .pageSize(10).subscribe(receiver).openGallery();
 * </pre>
 * opens the system image picker (ACTION_GET_CONTENT, several images when multiple() is set). The
 * picked images are copied into the app cache and handed to the subscribed receiver as an
 * {@link ImageMultipleResultEvent} of at most maxSize items. The result comes back through a
 * headless {@link GalleryPickFragment} added to the calling FragmentActivity, so no manifest entry
 * is needed.
 */
public class RxGalleryFinal {

    private final Context context;
    private boolean multiple;
    private int maxSize = 1;
    private RxBusResultDisposable<ImageMultipleResultEvent> receiver;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** Pick images (the only media type this picker offers). */
    public RxGalleryFinal image() {
        return this;
    }

    /** Allow several images in one pick. */
    public RxGalleryFinal multiple() {
        multiple = true;
        return this;
    }

    /** Most images handed back; extra picks are dropped. */
    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /** Thumbnail loader of the gallery grid; the system picker draws its own thumbnails. */
    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    /** Items loaded per page of the gallery grid; the system picker pages by itself. */
    public RxGalleryFinal pageSize(int pageSize) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageMultipleResultEvent> receiver) {
        this.receiver = receiver;
        return this;
    }

    public void openGallery() {
        FragmentActivity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalStateException("RxGalleryFinal needs a FragmentActivity context");
        }
        GalleryPickFragment fragment = GalleryPickFragment.newInstance(multiple, multiple ? maxSize : 1);
        fragment.setReceiver(receiver);
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, GalleryPickFragment.TAG)
                .commitAllowingStateLoss();
    }

    private static FragmentActivity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
