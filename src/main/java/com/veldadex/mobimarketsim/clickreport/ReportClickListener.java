/*
 * Click listener base that passes subclasses the page name from its report data, or "unknown" when
 * that data is null. It then sends the same data as a click event to the report manager.
 */
package com.veldadex.mobimarketsim.clickreport;

import android.view.View;

import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.report.model.ClickReportData;

public abstract class ReportClickListener implements View.OnClickListener {

    private ClickReportData reportData;

    public ReportClickListener(ClickReportData reportData) {
        this.reportData = reportData;
    }
    @Override
    public void onClick(View view) {
        // The subclass handler runs before the report is sent.
        onClick(view,reportData==null?"unknown":reportData.getPageName());
        ReportManager.getInstance().reportClickEvent(reportData);
    }

    protected abstract void onClick(View view,String pageName);

}
