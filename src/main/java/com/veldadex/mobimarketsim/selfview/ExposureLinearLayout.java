/*
 * Reports the exposure of a layout through ReportManager when its window becomes visible or gone,
 * and forwards each change to an optional VisibilityListener. setReportData should run before the
 * window shows, since the stored data is passed to ReportManager as it is.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.callback.VisibilityListener;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;

public class ExposureLinearLayout extends LinearLayout {
    public ExposureLinearLayout(Context context) {
        super(context);
    }

    /**
     * Reports with reportTemplate, then notifies the listener with true.
     */
    public void startExposure() {
        ReportManager.getInstance().reportTemplate(reportData);
        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
    }

    /**
     * Reports with reportTemplateNoExtra, then notifies the listener with false.
     */
    public void stopExposure() {
        ReportManager.getInstance().reportTemplateNoExtra(reportData);
        if (listener != null) {
            listener.onVisibilityChanged(false);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE triggers neither report.
        if (visibility == View.VISIBLE) {
            startExposure();
        } else if (visibility == View.GONE) {
            stopExposure();
        }
    }

    /**
     * Stays null until setReportData is called.
     */
    private TemplateReportData reportData;

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    private VisibilityListener listener;


    public void setReportData(TemplateReportData templateReportData) {
        this.reportData = templateReportData;
    }

    public ExposureLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposureLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
