/*
 * Forwards page, click and template-exposure reports to BigDataSdk, first removing null keys and
 * values from their maps. It keeps the last page-start data for each pageId so that reportPageEnd
 * can send it again. A single lazily created instance registers on EventBus when built. It then
 * sets user attributes on login changes and the user profile on location events. Every BigDataSdk
 * call sits in a try that drops exceptions, so a failed report is lost silently. Most public
 * methods are other names for five of them: reportPageEvent, reportPageEnd, reportPageStop,
 * reportTemplate and reportTemplateNoExtra.
 */
package com.veldadex.mobimarketsim.analytics;

import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.event.LocationEvent;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc 埋点数据收集分发
 * 已废弃
 */
@Deprecated
public final class ReportManager {

    /**
     * volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile ReportManager instance;

    /**
     * Web pages report their own from_page fields; compared by name so this class does not load
     * the web screen.
     */
    private static final String JS_WEBVIEW_ACTIVITY = "com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity";

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances and registering twice on EventBus.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * From here on the instance receives CartSyncEvent and LocationEvent on the main thread;
     * nothing in this class unregisters it.
     */
    private ReportManager() {
        BigDataReporter.INSTANCE.init(MyApplication.getAppContext());
        EventBus.getDefault().register(this);
    }

    /**
     * Keyed by pageId. A second page start with the same id replaces the stored data, and
     * reportPageEnd removes the entry.
     */
    private Map<String, PageReportData> pageReportMap = new HashMap<>(8);

    /**
     * The extras map is cleaned in place, so the caller's map loses its null entries too. The data
     * is stored only after reportEvent returns, so if that call throws, reportPageEnd has nothing
     * to send.
     */
    public void reportPageEvent(PageReportData data) {
        try {
            if (data.getExtras() != null) {
                removeNullValues(data.getExtras());
            }
            net.obrinex.bigdatasdk.BigDataSdk.INSTANCE.reportEvent(data.getPageId(), data.getEventId(), data.getTargetId(), data.getExtras());
            pageReportMap.put(data.getPageId(), data);
        } catch (Exception e) {
        }
    }

    public void reportPageStop(String pageId) {
        try {
            net.obrinex.bigdatasdk.BigDataSdk.INSTANCE.reportPageView(pageId);
        } catch (Exception e) {
        }
    }

    /**
     * When logged in, it passes the stored user id and user type; when logged out, it flushes
     * queued events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChangeEvent(CartSyncEvent event) {
        try {
            AppPrefs appPrefs = AppPrefs.getInstance(MyApplication.getAppContext());
            if (appPrefs.isLoggedIn()) {
                net.obrinex.bigdatasdk.BigDataSdk.INSTANCE.setUserAttributes(appPrefs.getUserId(), appPrefs.getUserType(), "0", "", null);
            } else {
                net.obrinex.bigdatasdk.BigDataSdk.INSTANCE.flushEvents();
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObtainLocationEvent(LocationEvent event) {
        try {
            net.obrinex.bigdatasdk.BigDataSdk.INSTANCE.setUserProfile(
                    event.getCountry(),
                    event.getProvince(),
                    event.getCity(),
                    event.getDistrict(),
                    event.getAddress(),
                    event.getLatitude(),
                    event.getLongitude());
        } catch (Exception e) {
        }
    }

    /**
     * On a back navigation outside the web page screen, the click's from_page_id becomes
     * previousPageId and its seat is blanked; this happens only when extras is non-null. All of it
     * runs inside the try, so an exception at any step means the click is not sent.
     */
    public void reportClickEvent(ClickReportData data) {
        try {
            if (data.getExtras() != null) {
                removeNullValues(data.getExtras());
                if (ReportHelper.isBackNavigation && !MyApplication.getCurrentActivity()
                        .getClass().getName().equals(JS_WEBVIEW_ACTIVITY)) {
                    data.getExtras().put("from_page_id", ReportHelper.previousPageId);
                    data.getExtras().put("from_page_seatId", "");
                }
            }
            net.obrinex.bigdatasdk.BigDataSdk.INSTANCE.onClickEvent(data.getPageId(), data.getEventId(), data.getTargetId(), data.getSeatId(), data.getContentId(), data.getContentType(), data.getExtras());
        } catch (Exception e) {
        }
    }

    /**
     * Passes the current wall-clock time in milliseconds along with the page id.
     */
    public void reportPageTime(String pageId) {
        try {
            net.obrinex.bigdatasdk.BigDataSdk.INSTANCE.reportDuration(pageId, System.currentTimeMillis());
        } catch (Exception e) {
        }
    }

    /**
     * Removes null entries from params in place before sending; reportTemplateNoExtra skips that
     * step.
     */
    public void reportTemplate(TemplateReportData data) {
        try {
            if (data.getParams() != null) {
                removeNullValues(data.getParams());
            }
            net.obrinex.bigdatasdk.BigDataSdk.INSTANCE.reportPageAction(data.getPageId(), data.getEventId(), data.getTargetId(), data.getTargetName(), data.getTargetType(), data.getParams());
        } catch (Exception e) {
        }
    }

    public void init() {
    }

    /**
     * remove makes ending a page one-shot. Once page A is ended, a second end for A finds nothing
     * and returns without reporting.
     */
    public void reportPageEnd(String pageId) {
        try {
            PageReportData remove = pageReportMap.remove(pageId);
            if (remove == null) {
                return;
            }
            net.obrinex.bigdatasdk.BigDataSdk.INSTANCE.reportPageEvent(
                    remove.getPageId(),
                    remove.getEventId(),
                    remove.getTargetId(), remove.getExtras());
        } catch (Exception e) {
        }
    }

    /**
     * Sends the params as given, null entries included, and null as the last argument.
     */
    public void reportTemplateNoExtra(TemplateReportData data) {
        try {
            net.obrinex.bigdatasdk.BigDataSdk.INSTANCE.reportPageActionWithTime(data.getPageId(), data.getEventId(), data.getTargetId(), data.getTargetName(), data.getTargetType(), data.getParams(), null);
        } catch (Exception e) {
        }
    }

    // Other names the screens use for the page start / end / pause and exposure reports.

    public void onPageStart(PageReportData data) {
        reportPageEvent(data);
    }

    public void pageStart(PageReportData data) {
        reportPageEvent(data);
    }

    public void startPage(PageReportData data) {
        reportPageEvent(data);
    }

    public void reportPageStart(PageReportData data) {
        reportPageEvent(data);
    }

    public void onPageResume(PageReportData data) {
        reportPageEvent(data);
    }

    public void reportPageView(PageReportData data) {
        reportPageEvent(data);
    }

    public void report(PageReportData data) {
        reportPageEvent(data);
    }

    public void onPageEnd(String pageId) {
        reportPageEnd(pageId);
    }

    public void pageEnd(String pageId) {
        reportPageEnd(pageId);
    }

    public void endPage(String pageId) {
        reportPageEnd(pageId);
    }

    public void onPageLeave(String pageId) {
        reportPageEnd(pageId);
    }

    public void reportPageExit(String pageId) {
        reportPageEnd(pageId);
    }

    public void reportPageLeave(String pageId) {
        reportPageEnd(pageId);
    }

    public void commitPage(String pageId) {
        reportPageEnd(pageId);
    }

    /**
     * Sends the exposures collected on the page so far.
     */
    public void onPagePause(String pageId) {
        reportPageStop(pageId);
    }

    public void pausePage(String pageId) {
        reportPageStop(pageId);
    }

    /**
     * Starts timing the template's exposure.
     */
    public void startExposure(TemplateReportData data) {
        reportTemplate(data);
    }

    /**
     * Ends timing the template's exposure.
     */
    public void endExposure(TemplateReportData data) {
        reportTemplateNoExtra(data);
    }

    /**
     * Calling map.remove during iteration would make the iterator throw
     * ConcurrentModificationException on its next step, so each removal restarts from a fresh
     * iterator. Example: {a=1, b=null, c=null} removes b, rescans, removes c, rescans and stops.
     */
    private void removeNullValues(Map<String, String> map) {
        Set<String> keys = map.keySet();
        for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
            String key = it.next();
            if (key == null || map.get(key) == null) {
                map.remove(key);
                keys = map.keySet();
                it = keys.iterator();
            }
        }
    }

}
