// Stand-in for wp529/Exposure (not served here): written from this app's calls.
package com.wp.exposure;

/**
 * Told when a piece of exposure data starts being exposed (visible by at least the helper's
 * percentage of its area) and when it stops.
 */
public interface IExposureStateChangeListener<T> {

    /**
     * @param bindExposureData the data provided by the exposed view
     * @param position         adapter position of the item (RecyclerView helper), or the index of
     *                         the watched view in the helper's list (View helper)
     * @param inExposure       true when the exposure starts, false when it ends
     */
    void onExposureStateChange(T bindExposureData, int position, boolean inExposure);
}
