// Stand-in for wp529/Exposure (not served here): written from this app's calls.
package com.wp.exposure;

/**
 * The form of {@link IProvideExposureData} the app's own exposure views implement.
 */
public interface ExposureDataProvider extends IProvideExposureData {

    @Override
    Object provideData();
}
