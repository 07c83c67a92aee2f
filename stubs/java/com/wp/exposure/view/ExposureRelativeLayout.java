// Stand-in for wp529/Exposure (not served here): written from this app's calls.
package com.wp.exposure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.wp.exposure.IProvideExposureData;

/**
 * A RelativeLayout whose exposure is tracked by the exposure helpers while it carries bind data.
 */
public class ExposureRelativeLayout extends RelativeLayout implements IProvideExposureData {

    private Object exposureBindData;

    public ExposureRelativeLayout(Context context) {
        super(context);
    }

    public ExposureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Object getExposureBindData() {
        return exposureBindData;
    }

    /** The data reported while this view is exposed; null stops tracking it. */
    public void setExposureBindData(Object exposureBindData) {
        this.exposureBindData = exposureBindData;
    }

    @Override
    public Object provideData() {
        return exposureBindData;
    }
}
