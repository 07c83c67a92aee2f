// Stand-in for wp529/Exposure (not served here): written from this app's calls.
package com.wp.exposure;

/**
 * A view that carries exposure data. The exposure helpers look for views of this type (the watched
 * view itself or any view inside it) and report the data each one provides.
 */
public interface IProvideExposureData {

    /** The data to report while this view is exposed; null means the view is not tracked. */
    Object provideData();
}
