/*
 * An image view that measures and reports how long a template item stays on screen.
 * View-visibility changes, window-visibility changes and onResult all run the same logic: tell the
 * optional listener, end any running exposure when hidden, and start one when shown if the
 * template data is enabled. Starting records a timestamp and sends the template report once.
 * Ending sends the no-extra report and clears the timestamps. When a FragmentDispatcher is set,
 * exposure starts only while its fragment is visible to the user, and this view is then registered
 * with it. The setters must run before the view becomes visible to affect that pass.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.callback.VisibilityListener;
import com.veldadex.mobimarketsim.callback2.BooleanCallback;
import com.veldadex.mobimarketsim.fragment.FragmentDispatcher;
import com.veldadex.mobimarketsim.model.DraweeExposureData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.utils.Logger2;

public class AttachDraweeView extends SimpleDraweeView implements BooleanCallback {
    private VisibilityListener listener;
    private FragmentDispatcher observable;
    //有效曝光
    private long exposureStartTime = 0;
    /**
     * Set when an exposure ends; it goes back to zero only after the end report is actually sent.
     */
    private long exposureEndTime = 0;
    private DraweeExposureData exposureData = null;

    /**
     * Supplies the event id, params and enabled flag; while it is null, no start or end report is
     * sent.
     */
    private TemplateReportData templateData=null;

    public AttachDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public AttachDraweeView(Context context) {
        super(context);
    }

    public AttachDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AttachDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE)   //控件在不可见时
        {
            reportExposureEnd();

            if (listener != null)
                listener.onVisibilityChanged(false);
        } else {
            if (listener != null)
                listener.onVisibilityChanged(true);

            // 判断是否监测曝光
            if (templateData != null && templateData.isEnabled()) {
                checkExposureVisible();
            }

        }
    }

    /**
     * Routes a boolean from a caller through onWindowVisibilityChanged, so true starts and false
     * ends an exposure just like a real window change.
     */
    @Override
    public void onResult(Boolean result) {
        if (result)
            onWindowVisibilityChanged(VISIBLE);
        else
            onWindowVisibilityChanged(INVISIBLE);

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility!=VISIBLE)   //控件在不可见时
        {
            reportExposureEnd();
            if (listener != null)
                listener.onVisibilityChanged(false);
        }
        else {
            if (listener != null)
                listener.onVisibilityChanged(true);

            // 判断是否监测曝光
            if (templateData != null && templateData.isEnabled()) {
                checkExposureVisible();
            }

        }
    }

    public void setExposureData(DraweeExposureData exposureData) {
        this.exposureData = exposureData;
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * Has no effect until setTemplateData has supplied a non-null object, so set the template
     * first.
     */
    public void setNeedExposure(boolean needExposure) {
        if (templateData != null) {
            templateData.setEnabled(needExposure);
        }
    }

    public void setObservable(FragmentDispatcher observable) {
        this.observable = observable;
    }


    public void setTemplateData(TemplateReportData templateData) {
        this.templateData = templateData;
    }

    /**
     * 检查曝光-isVisibleToUser 曝光时长监测
     */
    private void checkExposureVisible() {

        // With a dispatcher, start only if its fragment is visible and has the user-visible hint,
        // then hand this view to the dispatcher; without one, start at once.
        if (observable != null) {
            if (observable.getFragment() != null && observable.getFragment().isVisible() && observable.getFragment().getUserVisibleHint()) {
                reportExposureStart();
                observable.addFragment(this);
            }
        } else {
            reportExposureStart();
        }
    }


    /**
     * 汇报曝光 - 開始曝光
     */
    private void reportExposureStart() {
        // Both visibility callbacks can report VISIBLE for one appearance, so only the first of
        // them starts a report.
        if (exposureStartTime != 0)
            return;

        // Without an event id or a params map, no timestamp is taken, so the matching end call
        // also stays silent.
        if (templateData  != null && !TextUtils.isEmpty(templateData.getEventId()) && templateData.getParams() != null) {
            exposureStartTime = System.currentTimeMillis();
            // On back navigation the previous page id and an empty seat id are written into the
            // shared params map, where they remain for later reports.
            if (ReportHelper.isBackNavigation) {
                templateData.getParams().put("from_page_id", ReportHelper.previousPageId);
                templateData.getParams().put("from_page_seatId", "");
            }
            ReportManager.getInstance().reportTemplate(templateData);

            Logger2.log("fragment=======", getId() + "我出现了"+templateData.getTargetId() + ":::" + templateData.getPageId());
        }
    }

    /**
     * 汇报曝光 - 結束曝光
     */
    private void reportExposureEnd() {
        // Ends only an exposure that started and has not yet ended.
        if (exposureStartTime > 0 && exposureEndTime == 0) {
            exposureEndTime = System.currentTimeMillis();
            // Whole seconds by integer division, used only in the log: start 10000 ms, end 12500
            // ms gives 2.
            long exposureTime = (exposureEndTime - exposureStartTime)/1000;
            Logger2.log("fragment=======", getId() + "我消失了"+exposureTime +(templateData == null) +":::"+(templateData == null ? null : templateData.getTargetId()));
            // If the template data or event id is missing here, both timestamps keep their values,
            // so later start and end calls return without reporting.
            if (templateData!=null&&!TextUtils.isEmpty(templateData.getEventId())) {
                ReportManager.getInstance().reportTemplateNoExtra(templateData);
                exposureStartTime = 0;
                exposureEndTime =0;
            }

        }
    }
}
