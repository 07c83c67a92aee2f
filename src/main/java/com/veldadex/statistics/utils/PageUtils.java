/*
 * Builds protobuf page-visit records for statistics. onStartPage fills the shared static builders
 * with the mapped page id, start time and random id, and the record stays in those fields. The
 * three-argument onOtherPage builds its own local record with zero times and passes it at once to
 * StatisticsUtils. Because the builders are static, each onStartPage call replaces the previous
 * page's record. The remaining page methods are empty.
 */
package com.veldadex.statistics.utils;

import com.veldadex.statistics.config.BaseConfig;
import com.veldadex.statistics.protobuf.Probe;

/**
 * 页面相关  通过 onStartPage 方法记录每个页面的启动时间
 * onOtherPage（三个参数）直接生成页面数据并加入统计，不记录开始、结束时间
 * onStartPageNet、onNetDataSucceed、onParsePage 以及六个参数的 onOtherPage 目前不执行任何操作
 */

public class PageUtils {
    /**
     * Hold the record started by the latest onStartPage call; shared by all callers and null until
     * the first call.
     */
    private static Probe.PBPageData.Builder pbPageData;
    private static Probe.PBPageNode.Builder pbPageNode;
    /**
     * 开始时间（ms）
     */
    private static long startTime = 0;
    /**
     * 结束时间（ms）
     */
    private static long endTime = 0;
    /**
     * 网络时间 （ms）
     */
    private static long netTime = 0;

    /**
     * 当页面开始启动时调用  传递页面id，动作，参数（json字符串）
     */
    public static void onStartPage(String pageId, String pageName, String jsonStr) {
        // The start time is kept in milliseconds in the static field, but it is written to the
        // record in seconds: 1500 ms becomes 1.
        startTime = System.currentTimeMillis();
        pbPageNode = Probe.PBPageNode.newBuilder();
        pbPageData = Probe.PBPageData.newBuilder();
        // Unknown page names are stored as an empty id, since resetPageId falls back to "".
        pbPageData.setPageId(resetPageId(pageId));
        pbPageData.setStartTime(startTime / 1000);
        // The random id is the concatenation of two config values, RANDOM_PAGE followed by
        // DEVICE_ID.
        pbPageData.setRandomId(BaseConfig.RANDOM_PAGE + BaseConfig.DEVICE_ID);
        pbPageData.setType(pageName);
        pbPageData.setValue(jsonStr);
        // -1 is written for the data-fetch time because none has been measured when the page
        // starts.
        pbPageData.setGetDataTime(-1);
        // The node takes the data builder and a timestamp equal to the record's start time in
        // seconds.
        pbPageNode.setData(pbPageData);
        pbPageNode.setTimestamp(startTime / 1000);
    }

    /**
     * 将页面名称转换为上报用的页面id，未知名称返回空字符串
     */
    private static String resetPageId(String pageId) {
        String id = "";
        // A switch on a String throws NullPointerException when pageId is null, so callers must
        // pass a non-null name.
        switch (pageId) {
            case "Advertisement":
                id = "launcherAdv";
                break;
            case "HomeListPro":
                id = "home";
                break;
            // Several screens share one id: "Shoppingcart" and "ShoppingcartAc" both give
            // "shopCart", and "Comment" and "AssessDetailActivity" both give "comment".
            case "Shoppingcart":
                id = "shopCart";
                break;
            case "ShoppingcartAc":
                id = "shopCart";
                break;
            case "Loading":
                id = "launcher";
                break;
            case "Personal":
                id = "personal";
                break;
            case "Special":
                id = "special";
                break;
            case "ClassificationAc":
                id = "classify";
                break;
            case "ClassificationPro":
                id = "classify";
                break;
            case "ClassificationListAc":
                id = "goodsList";
                break;
            case "Search":
                id = "search";
                break;
            case "SearchResult":
                id = "searchList";
                break;
            case "GoodsInfoPro":
                id = "goodsInfo";
                break;
            case "service":
                id = "service";
                break;
            case "AddOrder":
                id = "addOrder";
                break;
            case "StoreActivity":
                id = "store";
                break;
            case "Payment":
                id = "pay";
                break;
            case "AssessDetailActivity":
                id = "comment";
                break;
            case "AfterSaleOrderList":
                id = "afterSaleOrder";
                break;
            case "MessageCenterActivity":
                id = "messageCenter";
                break;
            case "Comment":
                id = "comment";
                break;
            case "OrderDetail":
                id = "orderDetail";
                break;
            case "flashSalePage":
                id = "flashSalePage";
                break;
            case "discoverPage":
                id = "discoverPage";
                break;
            // Any name not listed, including a different letter case such as "home", maps to an
            // empty id.
            default:
                id = "";
                break;
        }
        return id;
    }

    /**
     * 解析页面数据，目前不执行任何操作
     */
    public static void onParsePage(String pageId, String pageName, String jsonStr) {
    }

    /**
     * 开始访问网络，目前不执行任何操作
     */
    public static void onStartPageNet(String pageId, String pageName, String jsonStr) {
    }

    /**
     * 网络访问，资源获得后调用，目前不执行任何操作
     */
    public static void onNetDataSucceed(String pageId) {
    }

    /**
     * 传递开始时间、页面显示时间、数据获取时间的页面，目前不执行任何操作
     */
    public static void onOtherPage(String pageId, String pageName, String jsonStr, long startTime, long onShowTime, long netTime) {
    }

    /**
     * 有的页面上传不需要上传开始、结束时间
     *
     * @param pageId   页面id，原样写入
     * @param pageName 动作类型
     * @param jsonStr  转换为页面id后作为参数值写入
     */
    public static void onOtherPage(String pageId, String pageName, String jsonStr) {
        // These locals shadow the static fields, so this call leaves any record started by
        // onStartPage untouched.
        long startTime = System.currentTimeMillis();
        Probe.PBPageNode.Builder pbPageNode = Probe.PBPageNode.newBuilder();
        Probe.PBPageData.Builder pbPageData = Probe.PBPageData.newBuilder();
        // Unlike onStartPage, pageId is written as given, and jsonStr is the argument passed
        // through resetPageId.
        pbPageData.setPageId(pageId);
        // The start time, node timestamp and end time are all zero because this kind of page
        // reports no timing.
        pbPageData.setStartTime(0);
        pbPageData.setRandomId(BaseConfig.RANDOM_PAGE + BaseConfig.DEVICE_ID);
        pbPageData.setType(pageName);
        pbPageData.setValue(resetPageId(jsonStr));
        pbPageData.setGetDataTime(-1);
        pbPageNode.setData(pbPageData);
        pbPageNode.setTimestamp(0);
        pbPageData.setEndTime(0);
        // The finished node is handed straight to the shared StatisticsUtils instance; this is the
        // only method in this class that submits a record.
        StatisticsUtils.getInstance().addPageData(pbPageNode.build());
    }
}
