// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal, not served here): written from this app's calls.
package cn.finalteam.rxgalleryfinal.imageloader;

/** Image loader the gallery would draw its thumbnails with; the system picker draws its own. */
public enum ImageLoaderType {
    FRESCO
}
