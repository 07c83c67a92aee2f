/*
 * Works out which page, and optionally which seat, a tracking event belongs to, by scanning the
 * activity list from ActivityStack with the last entry treated as the top. resolve sends the
 * top-page and main-page types to a search for the topmost BaseActivity. The detail-page type,
 * like current(), goes to a search around the nearest GoodsDetailActivity. A GoodsDetailActivity's
 * own SeatPageInfo wins when it is non-null. Otherwise the page id and value come from another
 * activity's PageInfo with an empty seat id. When nothing usable is found, the result is the
 * "unknown" triple.
 */
package com.veldadex.mobimarketsim.utils.pagetrack;

import android.app.Activity;

import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.veldadex.mobimarketsim.common.ActivityStack;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.ui.Main;
import com.veldadex.mobimarketsim.utils.pagetrack.info.PageInfo;
import com.veldadex.mobimarketsim.utils.pagetrack.info.SeatPageInfo;

import java.util.List;

/**
 * 页面解析器，根据指定类型获取页面信息、SeatId 等信息
 */
public final class PageResolver {

    // 常见类型
    public static final int TYPE_TOP_PAGE = 1;
    /**
     * These are the only values resolve recognises. Any other int returns unknown().
     */
    public static final int TYPE_DETAIL_PAGE = 2;
    public static final int TYPE_MAIN_PAGE = 3;

    /**
     * 根据 pageType 返回 SeatPageInfo（如果不匹配返回 unknown）
     */
    public static SeatPageInfo resolve(int pageType) {
        switch (pageType) {
            case TYPE_TOP_PAGE:
                return fromTopActivity();
            case TYPE_MAIN_PAGE:
                return fromTopActivity();
            case TYPE_DETAIL_PAGE:
                return fromStack();
            default:
                return unknown();
        }
    }

    public static SeatPageInfo current() {
        return fromStack();
    }

    private static SeatPageInfo fromStack() {
        List<Activity> activities = ActivityStack.getInstance().getActivities();

        if (activities == null || activities.isEmpty()) {
            // 完全无 Activity 时直接 unknown
            return unknown();
        }

        // 从栈顶找最近的 GoodsDetailActivity
        GoodsDetailActivity lastGoodsDetail = null;
        int detailIndex = -1;
        // The scan stops at the first GoodsDetailActivity from the top. If that page has no seat
        // info, detailIndex keeps its position and the search continues only below it, never at a
        // deeper detail page.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity act = activities.get(i);
            if (act instanceof GoodsDetailActivity) {
                lastGoodsDetail = (GoodsDetailActivity) act;
                detailIndex = i;
                SeatPageInfo lastDetailInfo = lastGoodsDetail.getSeatPageInfo();
                // 命中
                if (lastDetailInfo != null) { // 有可能是 null
                    return lastDetailInfo;
                }
                break;
            }
        }

        // A failed cast to BaseActivity, or a null PageInfo, throws inside this try and ends in
        // unknown().
        try {
            // 栈里完全没有 GoodsDetailActivity 时
            if (lastGoodsDetail == null) {
                // 找 Home，取 pageId/pageValue
                for (Activity act : activities) {
                    // This iterates from index 0 upward, so the lowest Main in the list supplies
                    // the page id and value. Without any Main, detailIndex is still -1, the next
                    // loop does not run, and the result is unknown().
                    if (act instanceof Main) {
                        Main home = (Main) act;
                        // 取 Home 的 pageId/pageValue
                        PageInfo homeInfo = home.getPageInfo();
                        return new SeatPageInfo(
                                homeInfo.getPageId(),
                                homeInfo.getPageValue(),
                                ""
                        );
                    }
                }
            }

            // 从该详情页往下找最近且不是 GoodsDetailActivity 的 BaseActivity
            for (int i = detailIndex - 1; i >= 0; i--) {
                // Returns the first non-detail entry below the detail page. For example, [Main,
                // List, Detail without seat info] yields List's id and value with seat id "". When
                // the detail page sits at index 0, nothing is found.
                Activity act = activities.get(i);
                if (!(act instanceof GoodsDetailActivity)) {
                    BaseActivity base = (BaseActivity) act;
                    PageInfo info = base.getPageInfo();
                    return new SeatPageInfo(
                            info.getPageId(),
                            info.getPageValue(),
                            ""
                    );
                }
            }
        } catch (Exception e) {

        }

        // 实在找不到可用信息，返回 unknown
        return unknown();
    }

    /**
     * Builds a new instance on each call, with "unknown" in all three fields.
     */
    public static SeatPageInfo unknown() {
        return new SeatPageInfo("unknown", "unknown", "unknown");
    }

    /**
     * 统一的 top Activity -> SeatPageInfo 转换逻辑
     */
    private static SeatPageInfo fromTopActivity() {
        // Looks for the topmost BaseActivity and passes over entries of other types. An empty list
        // or a list without any BaseActivity gives unknown().
        List<Activity> activities = ActivityStack.getInstance().getActivities();
        BaseActivity base = null;
        // 从栈顶开始向下找第一个 BaseActivity 实例
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (a instanceof BaseActivity) {
                base = (BaseActivity) a;
                break;
            }
        }
        if (base == null) return unknown();

        // For a detail page without seat info, a single-entry list gives unknown(). In the other
        // case, the BaseActivity found always lies below the detail page, because the detail page
        // is the topmost BaseActivity.
        if (base instanceof GoodsDetailActivity) {
            GoodsDetailActivity detail = (GoodsDetailActivity) base;
            SeatPageInfo detailInfo = detail.getSeatPageInfo();
            if (detailInfo != null) {
                return detailInfo;
            } else {
                List<Activity> activityStack = ActivityStack.getInstance().getActivities();
                // For a detail page without seat info and at least two activities, the topmost
                // non-detail BaseActivity supplies page id and value.
                if (activityStack != null && activityStack.size() >= 2) {
                    for (int i = activityStack.size() - 1; i >= 0; i--) {
                        Activity activity = activityStack.get(i);
                        if (activity instanceof BaseActivity && !(activity instanceof GoodsDetailActivity)) {
                            BaseActivity baseActivity = (BaseActivity) activityStack.get(i);
                            PageInfo pageInfo = baseActivity.getPageInfo();
                            return new SeatPageInfo(pageInfo.getPageId(), pageInfo.getPageValue(), "");
                        }
                    }
                    return unknown();
                }
                detailInfo = unknown();
            }
            return detailInfo;
        } else {
            PageInfo info = base.getPageInfo();
            // The two-argument constructor leaves the seat id as an empty string.
            return new SeatPageInfo(info.getPageId(), info.getPageValue());
        }
    }
}
