// Stand-in for wp529/Exposure (not served here): written from this app's calls.
package com.wp.exposure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.wp.exposure.IProvideExposureData;

/**
 * A LinearLayout whose exposure is tracked by the exposure helpers while it carries bind data.
 */
public class ExposureLinearLayout extends LinearLayout implements IProvideExposureData {

    private Object exposureBindData;

    public ExposureLinearLayout(Context context) {
        super(context);
    }

    public ExposureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposureLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
