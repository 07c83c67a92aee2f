package com.veldadex.mobimarketsim.tracking.click;

import com.veldadex.mobimarketsim.report.model.ClickReportData;

/**
 * Same as clickreport.ReportClickListener: onClick(view, pageName) runs first, then the click is
 * reported through ReportManager.
 */
public abstract class ReportClickListener extends com.veldadex.mobimarketsim.clickreport.ReportClickListener {
    public ReportClickListener(ClickReportData reportData) {
        super(reportData);
    }
}
