package com.veldadex.mobimarketsim.analytics;

import com.veldadex.mobimarketsim.report.model.ClickReportData;

/**
 * Holder of the click listener that reports its ClickReportData after handling the click.
 */
public final class ReportClickListeners {

    private ReportClickListeners() {
    }

    /**
     * Same as clickreport.ReportClickListener: onClick(view, pageName) runs first, then the click is
     * reported through ReportManager.
     */
    public abstract static class ReportClickListener extends com.veldadex.mobimarketsim.clickreport.ReportClickListener {
        public ReportClickListener(ClickReportData reportData) {
            super(reportData);
        }
    }
}
