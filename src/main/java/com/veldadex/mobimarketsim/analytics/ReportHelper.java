/*
 * Tracks the current and previous analytics page in static fields and builds the parameter maps
 * sent with page-view, click, exposure and goods reports. buildPageView does the core work for
 * each page view. It parses the pageId prefix into a special, activity or classification id. It
 * uses pageStack and isReturnPage to decide whether the view is a return visit. It shifts the old
 * pageId into previousPageId and settles the seat id. Getters such as getCurrentPageParams then
 * read that state. The return flag and the special seat id must be set before the page-view call,
 * which consumes and resets both. Many public methods are other names for a few builders, and the
 * instance methods forward reports to ReportManager.
 */
package com.veldadex.mobimarketsim.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.kotlin.api.domain.main.personal.PersonalSpecialDataContent;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.model.Goods;
import com.veldadex.mobimarketsim.report.BigDataReporter;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.report.model.TemplateReportData;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReportHelper {

    /**
     * Set by buildPageView and setPageId. Its prefix (special_, classified_, activity_ or
     * discover_) decides which id key the param builders add.
     */
    public static String pageId = "";               //记录所在的页面PageId

    /**
     * Changes only when buildPageView sees a pageId different from the current one, or through
     * setPreviousPageId. The maps send it as from_page_id.
     */
    public static String previousPageId = "";       //记录上一个页面的pageId

    /**
     * Reset on every buildPageView to one of three values: the seat passed in, the pending special
     * seat, or "" on a return visit.
     */
    public static String pageSeatId = "";           //记录当前页面所在的坐标ID

    /**
     * Used once: buildPageView takes it when no seatId is passed and then clears it.
     */
    public static String specialPageSeatId = "";    //记录专场页面所在的坐标id

    /**
     * Set by setReturnPage before a page view. buildPageView resets it to false afterwards, but
     * buildPageParamsNoSeat and buildPageParamsWithReturn leave it set.
     */
    public static boolean isReturnPage = false;

    // special_id
    // activity_id
    // classification_id
    public static String specialId = "";
    /**
     * parsePageIds fills specialId, activityId and classificationId from the pageId and leaves at
     * most one of them non-empty. setClassificationId sets classificationId directly and clears
     * the other two.
     */
    public static String activityId = "";
    public static String classificationId = "";

    /**
     * Each non-return page view appends its id, and this class never removes entries, so an id can
     * appear more than once. A page counts as a return only if its id is already listed and the
     * list holds at least two ids.
     */
    public static List<String> pageStack = new ArrayList<>();

    /**
     * Reflects the latest buildPageView. ReportManager.reportClickEvent reads it to rewrite the
     * from_page fields on clicks.
     */
    public static boolean isBackNavigation = false;

    public static String reportExtra = "";

    /**
     * The current pageId under the names some screens read; kept equal to pageId by setPageId and
     * the page-view builders.
     */
    public static String correctPageId = "";
    public static String currentPageId = "";
    public static String pageKey = "";

    /**
     * Cleared by a web page when it comes back into view.
     */
    public static boolean isBackResume = false;

    /**
     * fetchAbTest fills this with the server's data string even when the privacy check keeps it
     * out of the common data.
     */
    public static String abTestData = "";

    /**
     * Records pageId as a page view with no seat of its own; a pending special seat id still
     * applies.
     */
    public static Map<String, String> getPageParams(String pageId) {
        return buildPageView(pageId, "");
    }

    private static Map<String, String> buildPageView(String pageId, String seatId) {
        Logger2.log("reportHelper", "pageId:" + pageId + ":::" + seatId);
        // Parsing comes first so that specialId, activityId and classificationId already match the
        // new pageId when the map picks one of them below.
        parsePageIds(pageId);
        String incomingPageId = "" + pageId;
        String outgoingPageId = "" + ReportHelper.pageId;

        Map<String, String> map = new HashMap<>();
        map.put("eventId", "AppPageview");
        //1.当前页面是返回的页面
        if (isReturnPage && pageStack.size() > 1 && pageStack.contains(pageId)) {
            // This is a return visit. setReturnPage flagged it, at least two pages are recorded
            // and this id is among them. For example, with a stack of [home, detail], returning to
            // home lands here and home is not appended again.
            map.put("is_return", "1");
            isBackNavigation = true;
        } else {
            //2.当前页面不是返回的页面，此分支
            //2.1: 也要记录这个页面是哪一个，避免以后的返回页面被遗漏
            map.put("is_return", "0");
            // Appended even if already present, so a revisit without the return flag adds a
            // duplicate entry.
            pageStack.add(pageId);
            isBackNavigation = false;
        }
        //如果新pageId和当前pageId一样，不更新previousPageId，不然会形成自我引用
        if (!TextUtils.equals(outgoingPageId, incomingPageId)) {
            // Example: on home, a page view for detail makes previousPageId home. A repeat page
            // view for detail then leaves it as home.
            previousPageId = ReportHelper.pageId;
        }
        ReportHelper.pageId = pageId;
        // The aliases are synced right after the new pageId is stored so they match it when the
        // map is read.
        syncPageIdAliases();
        map.put("from_page_id", "" + previousPageId);
        // The prefix tests run in this order, so an id containing both special_ and activity_
        // reports special_id only.
        if (ReportHelper.pageId.contains("special_") || ReportHelper.pageId.contains("classified_")) {
            //special_ 或者 classified_，同等
            map.put("special_id", specialId);
        } else if (ReportHelper.pageId.contains("activity_")) {
            map.put("activity_id", activityId);
        } else if (ReportHelper.pageId.contains("discover_")) {
            map.put("classification_id", classificationId);
        }
        // A passed seat wins unless this was a return visit, which blanks the seat. With no seat
        // passed, the seat saved by setSpecialPageSeatId is used, or "" if there is none.
        if (!TextUtils.isEmpty(seatId)) {
            if (isBackNavigation) {
                //3.如果当前是返回页面，pageSeatId置为空字符串
                pageSeatId = "";
                map.put("from_page_seatId", "");
            } else {
                //4.当前不是返回页面，正常取用的seatId
                pageSeatId = seatId;
                map.put("from_page_seatId", seatId);
            }
        } else {
            if (!TextUtils.isEmpty(specialPageSeatId)) {
                map.put("from_page_seatId", specialPageSeatId);
                pageSeatId = specialPageSeatId;
            } else {
                map.put("from_page_seatId", "");
                pageSeatId = "";
            }
        }
        // Both are one-shot. Clearing them here means the next page view starts unflagged and
        // without a pending special seat.
        specialPageSeatId = "";
        isReturnPage = false;
        return map;
    }

    /**
     * Splits the id on "_". special_9 or discover_5 gives 9 or 5 from the second part, and
     * activity_12_34 gives 34 only when there are exactly three parts. A missing second part
     * throws: "special_" splits to one element. A null pageId also throws. In both cases the catch
     * clears all three ids.
     */
    private static void parsePageIds(String pageId) {
        try {
            if (pageId.contains("special_") || pageId.contains("classified_")) {
                // special_id
                String[] splits = pageId.split("_");
                specialId = splits[1];
                classificationId = "";
                activityId = "";
            } else if (pageId.contains("activity_")) {
                // activity_xxx_id
                String[] splits = pageId.split("_");
                if (splits.length == 3) {
                    activityId = splits[2];
                } else {
                    activityId = "";
                }
                specialId = "";
                classificationId = "";
            } else if (pageId.contains("discover_")) {
                String[] splits = pageId.split("_");
                classificationId = splits[1];
                specialId = "";
                activityId = "";
            } else {
                specialId = "";
                classificationId = "";
                activityId = "";
            }
        } catch (Exception e) {
            specialId = "";
            classificationId = "";
            activityId = "";
        }
    }

    /**
     * Unlike buildPageView, it leaves pageId and previousPageId alone, parses no ids and always
     * sends blank from fields. It only appends to pageStack on non-return visits.
     */
    public static Map<String, String> buildPageParamsNoSeat(String pageId) {
        Map<String, String> map = new HashMap<>();
        map.put("eventId", "AppPageview");
        if (isReturnPage && pageStack.size() > 1 && pageStack.contains(pageId)) {
            map.put("is_return", "1");
        } else {
            map.put("is_return", "0");
            pageStack.add(pageId);
        }
        map.put("from_page_id", "");
        map.put("from_page_seatId", "");
        return map;
    }

    /**
     * Keeps the three alias fields in step; previousPageId is left unchanged.
     */
    public static void setPageId(String pageId) {
        ReportHelper.pageId = pageId;
        syncPageIdAliases();
    }

    public static void setPreviousPageId(String previousPageId) {
        ReportHelper.previousPageId = previousPageId;
    }

    public static void setPageSeatId(String pageSeatId) {
        ReportHelper.pageSeatId = pageSeatId;
    }

    public static void setSpecialPageSeatId(String specialPageSeatId) {
        ReportHelper.specialPageSeatId = specialPageSeatId;
        Logger2.log("reportHelper", "specialPageSeatId:" + specialPageSeatId);
    }

    public static Map<String, String> buildPageParamsWithSeat(String pageId, String seatId) {
        return buildPageView(pageId, seatId);
    }

    public static String getPageSeatId() {
        return pageSeatId;
    }

    public static String getSpecialPageSeatId() {
        return specialPageSeatId;
    }

    /**
     * Reports push_settings with pushStatus 1 when the app's notifications are enabled and 0
     * otherwise. On any exception it prints the stack trace and sends nothing.
     */
    public static void reportPushStatus() {
        try {
            Map<String, String> map = new HashMap<>();
            if (DisplayUtils.isNotificationEnabled(MyApplication.getAppContext())) {
                map.put("pushStatus", "1");
            } else {
                map.put("pushStatus", "0");
            }
            BigDataReporter.INSTANCE.reportCustomEvent("push_settings", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current pageId as from_page_id, not previousPageId, and does not move pageId. On a
     * return visit both from fields are blank and nothing is appended.
     */
    public static Map<String, String> buildPageParamsWithReturn(String pageId, String seatId, Boolean isOrderDetail) {
        Map<String, String> map = new HashMap<>();
        map.put("eventId", "AppPageview");
        if (isReturnPage && pageStack.size() > 1 && pageStack.contains(pageId)) {
            map.put("is_return", "1");
            map.put("from_page_id", "");
            map.put("from_page_seatId", "");
        } else {
            map.put("is_return", "0");
            map.put("from_page_id", "" + ReportHelper.pageId);
            map.put("from_page_seatId", "" + seatId);
            pageStack.add(pageId);
        }
        return map;
    }

    public static String getPreviousPageId() {
        return previousPageId;
    }

    /**
     * Reads the state left by the last page view and builds a new map on each call. Example: after
     * home and then special_9 with seat s1, it gives from_page_id home, from_page_seatId s1 and
     * special_id 9.
     */
    public static Map<String, String> getCurrentPageParams() {
        Map<String, String> map = new HashMap<>();
        map.put("from_page_id", "" + previousPageId);
        if (!TextUtils.isEmpty(pageSeatId)) {
            map.put("from_page_seatId", pageSeatId);
        } else {
            map.put("from_page_seatId", "");
        }
        if (ReportHelper.pageId.contains("special_") || ReportHelper.pageId.contains("classified_")) {
            //special_ 或者 classified_，同等
            map.put("special_id", specialId);
        } else if (ReportHelper.pageId.contains("activity_")) {
            map.put("activity_id", activityId);
        } else if (ReportHelper.pageId.contains("discover_")) {
            map.put("classification_id", classificationId);
        }
        return map;
    }

    /**
     * Adds the same current-page fields as getCurrentPageParams. For a non-null json, goods_id
     * comes from goods_id, or from data when goods_id is absent or empty. Example: {"data":"88"}
     * gives goods_id 88 and goods_commonid "".
     */
    public static Map<String, String> getParamsFromJson(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        map.put("from_page_id", "" + previousPageId);
        if (!TextUtils.isEmpty(pageSeatId)) {
            map.put("from_page_seatId", pageSeatId);
        } else {
            map.put("from_page_seatId", "");
        }
        if (ReportHelper.pageId.contains("special_") || ReportHelper.pageId.contains("classified_")) {
            //special_ 或者 classified_，同等
            map.put("special_id", specialId);
        } else if (ReportHelper.pageId.contains("activity_")) {
            map.put("activity_id", activityId);
        } else if (ReportHelper.pageId.contains("discover_")) {
            map.put("classification_id", classificationId);
        }
        if (jsonObject != null) {
            if (TextUtils.isEmpty(jsonObject.optString("goods_id", ""))) {
                map.put("goods_id", jsonObject.optString("data", ""));
            } else {
                map.put("goods_id", jsonObject.optString("goods_id", ""));
            }
            map.put("goods_commonid", jsonObject.optString("goods_commonid", ""));
        }
        return map;
    }

    public static String getPageId() {
        return pageId;
    }

    /**
     * Changes only the ids, not pageId. The value reaches the maps only while pageId contains
     * discover_ and none of special_, classified_ or activity_.
     */
    public static void setClassificationId(String id) {
        classificationId = id;
        specialId = "";
        activityId = "";
    }

    /**
     * For reports that should carry no source page.
     */
    public static Map<String, String> getEmptyParams() {
        Map<String, String> map = new HashMap<>();
        map.put("from_page_id", "");
        map.put("from_page_seatId", "");
        return map;
    }

    /**
     * Current-page fields plus goods_id and goods_commonid from the Goods; a null goods adds
     * neither key.
     */
    public static Map<String, String> getGoodsParams(Goods goods) {
        Map<String, String> map = new HashMap<>();
        map.put("from_page_id", "" + previousPageId);
        if (!TextUtils.isEmpty(pageSeatId)) {
            map.put("from_page_seatId", pageSeatId);
        } else {
            map.put("from_page_seatId", "");
        }
        if (ReportHelper.pageId.contains("special_") || ReportHelper.pageId.contains("classified_")) {
            //special_ 或者 classified_，同等
            map.put("special_id", specialId);
        } else if (ReportHelper.pageId.contains("activity_")) {
            map.put("activity_id", activityId);
        } else if (ReportHelper.pageId.contains("discover_")) {
            map.put("classification_id", classificationId);
        }

        if (goods != null) {
            map.put("goods_id", goods.getGoodsId());
            map.put("goods_commonid", goods.getGoodsCommonId());
        }
        return map;
    }

    /**
     * 获取A/B测试的ID，吧参数注册进去
     */
    public static void fetchAbTest(Context context) {
        HttpClient httpClient = HttpClient.getInstance(context);
        String url = MyApplication.apiUrl + "bz_ctr=index&bz_func=get_ab_info";
        httpClient.getImage(url, null, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                // optString gives "" for a missing status_code, so that case returns here too;
                // only 215002 goes on.
                if (!responseBody.optString("status_code").equals("215002")) {
                    return;
                }
                try {
                    // A missing datas object throws NullPointerException here. The catch prints it
                    // and abTestData keeps its old value.
                    String data = responseBody.optJSONObject("datas").optString("data", "");
                    Map<String, String> map = new HashMap<>();
                    map.put("abTest", "" + data);
                    abTestData = data;
                    // abTestData is stored either way, but it is passed to
                    // BigDataReporter.setCommonData only once the privacy agreement has been
                    // accepted.
                    if (AppPrefs.getInstance(context).isPrivacyAgreed()) {
                        BigDataReporter.INSTANCE.setCommonData(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored, so abTestData keeps its previous value.
            @Override
            public void onErrors(okhttp3.Call error, Exception ex) {

            }
        });
    }

    public static void setReturnPage(boolean returnPage) {
        isReturnPage = returnPage;
    }

    /**
     * Returns "" when the user is not logged in or the stored id is empty. An id with a dot is cut
     * at the first dot, e.g. 12345.0 gives 12345. The dot is escaped because split takes a regex.
     */
    public static String getUserId(Context context) {
        String userId = "";
        if (AppPrefs.getInstance(context).isLoggedIn()) {
            String id = AppPrefs.getInstance(context).getUserId();
            if (!TextUtils.isEmpty(id)) {
                if (id.contains(".")) {
                    id = id.split("\\.")[0];
                }
                userId = id;
            }
        }
        return userId;
    }

    /**
     * Adds special_id only when the type is special_id or special. The "" + turns a null type into
     * the text null, which matches neither, so the map stays empty.
     */
    public static Map<String, String> getSpecialParams(
            PersonalSpecialDataContent specialDataContent) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.equals("special_id", "" + specialDataContent.getType()) || TextUtils
                .equals("special", "" + specialDataContent.getType())) {
            map.put("special_id", specialDataContent.getType_value());
        }
        return map;
    }

    /**
     * Called wherever this class assigns pageId, so the alias fields read by other screens match
     * it.
     */
    private static void syncPageIdAliases() {
        correctPageId = pageId;
        currentPageId = pageId;
        pageKey = pageId;
    }

    // ---- Other names the screens use for the same values ----

    /**
     * The params of the current page (from_page_id, from_page_seatId and the special/activity/
     * classification id), a new map each call, for click and exposure reports.
     */
    public static Map<String, String> getClickOrExposureDataMap() {
        return getCurrentPageParams();
    }

    /**
     * This method and the others down to map() return the same fresh map as
     * getClickOrExposureDataMap. getReportExtra returns that map, not the reportExtra field.
     */
    public static Map<String, String> getClickOrExposureParams() {
        return getCurrentPageParams();
    }

    public static Map<String, String> getClickOrExposureOverlayDataMap() {
        return getCurrentPageParams();
    }

    public static Map<String, String> getClickOrExposureMap() {
        return getCurrentPageParams();
    }

    public static Map<String, String> getCustomParams() {
        return getCurrentPageParams();
    }

    public static Map<String, String> getDefaultParams() {
        return getCurrentPageParams();
    }

    public static Map<String, String> getCommonParams() {
        return getCurrentPageParams();
    }

    public static Map<String, String> getReportExtra() {
        return getCurrentPageParams();
    }

    public static Map<String, String> createExtraMap() {
        return getCurrentPageParams();
    }

    public static Map<String, String> newParamMap() {
        return getCurrentPageParams();
    }

    public static Map<String, String> newExtMap() {
        return getCurrentPageParams();
    }

    public static Map<String, String> newParams() {
        return getCurrentPageParams();
    }

    public static Map<String, String> map() {
        return getCurrentPageParams();
    }

    /**
     * The recorded current pageId.
     */
    public static String getCurrentPageId() {
        return pageId;
    }

    public static String getCurrentPage() {
        return pageId;
    }

    public static String currentPage() {
        return pageId;
    }

    /**
     * Reads pageId, not the correctPageId field; the two match whenever pageId was set through
     * this class.
     */
    public static String getCorrectPageId() {
        return pageId;
    }

    public static String getPageName() {
        return pageId;
    }

    /**
     * The page recorded before the current one.
     */
    public static String getReferPageId() {
        return previousPageId;
    }

    /**
     * Page-view params for entering pageId from seatId (null or "" for none); same as
     * buildPageParamsWithSeat, so it records pageId as the current page.
     */
    public static Map<String, String> getPageReportDataMap(String pageId, String seatId) {
        return buildPageView(pageId, seatId == null ? "" : seatId);
    }

    /**
     * The one-argument forms here and in getPageReportParams, initPageMap and initPageMapOverlay
     * pass no seat, so a pending special seat id still applies.
     */
    public static Map<String, String> getPageReportDataMap(String pageId) {
        return buildPageView(pageId, "");
    }

    public static Map<String, String> getPageReportParams(String pageId, String seatId) {
        return buildPageView(pageId, seatId == null ? "" : seatId);
    }

    public static Map<String, String> getPageReportParams(String pageId) {
        return buildPageView(pageId, "");
    }

    /**
     * Like the other two-argument forms, these turn a null seatId into "" before calling
     * buildPageView.
     */
    public static Map<String, String> buildPageParams(String pageId, String seatId) {
        return buildPageView(pageId, seatId == null ? "" : seatId);
    }

    public static Map<String, String> buildSeatIdMap(String pageId, String seatId) {
        return buildPageView(pageId, seatId == null ? "" : seatId);
    }

    public static Map<String, String> createPageExtraMap(String pageId, String seatId) {
        return buildPageView(pageId, seatId == null ? "" : seatId);
    }

    public static Map<String, String> initPageMap(String pageId) {
        return buildPageView(pageId, "");
    }

    public static Map<String, String> initPageMapOverlay(String pageId) {
        return buildPageView(pageId, "");
    }

    /**
     * Current page params plus goods_id / goods_commonid from the item json.
     */
    public static Map<String, String> buildReportMap(JSONObject jsonObject) {
        return getParamsFromJson(jsonObject);
    }

    /**
     * Same as buildReportMap.
     */
    public static Map<String, String> buildParams(JSONObject jsonObject) {
        return getParamsFromJson(jsonObject);
    }

    /**
     * Created eagerly with the class; the instance methods keep no state of their own.
     */
    private static final ReportHelper INSTANCE = new ReportHelper();

    /**
     * For callers that report through an instance; each method hands the data to ReportManager.
     */
    public static ReportHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Passes the data straight through. ReportManager.getInstance builds the manager and registers
     * it on EventBus on first use.
     */
    public void reportClickEvent(ClickReportData data) {
        ReportManager.getInstance().reportClickEvent(data);
    }

    /**
     * ReportManager stores this data by pageId so that a later reportPageEnd with the same id can
     * send it again.
     */
    public void reportPageStart(PageReportData data) {
        ReportManager.getInstance().reportPageEvent(data);
    }

    /**
     * Sends nothing unless reportPageStart stored data for this pageId and that data has not
     * already been ended.
     */
    public void reportPageEnd(String pageId) {
        ReportManager.getInstance().reportPageEnd(pageId);
    }

    /**
     * reportTemplateStart and reportTemplateEnd below do the same as this pair.
     */
    public void startTemplateExposure(TemplateReportData data) {
        ReportManager.getInstance().startExposure(data);
    }

    public void endTemplateExposure(TemplateReportData data) {
        ReportManager.getInstance().endExposure(data);
    }

    public void reportTemplateStart(TemplateReportData data) {
        ReportManager.getInstance().startExposure(data);
    }

    public void reportTemplateEnd(TemplateReportData data) {
        ReportManager.getInstance().endExposure(data);
    }
}
