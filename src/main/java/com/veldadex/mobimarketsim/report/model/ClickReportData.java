package com.veldadex.mobimarketsim.report.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击上报数据。ReportManager.reportClickEvent 按 pageId, eventId, targetId, seatId, contentId,
 * contentType, extras 的顺序交给 BigDataSdk.onClickEvent。
 */
public class ClickReportData {
    /**
     * 页面ID
     */
    private String pageId;
    /**
     * 事件ID / 事件名，如 "click"、"EVENT_CLICK_BUY"
     */
    private String eventId;
    /**
     * 导航ID，无可为空
     */
    private String targetId;
    /**
     * 坐标ID / 模块ID
     */
    private String seatId;
    /**
     * 点击对象的ID或名称
     */
    private String contentId;
    /**
     * 点击对象的类型或链接
     */
    private String contentType;
    /**
     * 点击对象名称（旧的6参数形式）
     */
    private String itemName;
    /**
     * 上报附加字段
     */
    private Map<String, String> extras;

    public ClickReportData(String pageId, String eventId, String targetId, String seatId,
                           String contentId, String contentType, Map<String, String> extras) {
        this.pageId = pageId;
        this.eventId = eventId;
        this.targetId = targetId;
        this.seatId = seatId;
        this.contentId = contentId;
        this.contentType = contentType;
        this.extras = extras;
    }

    /**
     * 旧形式：页面、坐标、事件名、对象ID、对象名称、对象类型。
     */
    public ClickReportData(String pageId, String seatId, String eventName, String contentId,
                           String itemName, String contentType) {
        this(pageId, eventName, "", seatId, contentId, contentType, null);
        this.itemName = itemName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * 与 getPageId 相同
     */
    public String getPageName() {
        return pageId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventType(String eventType) {
        this.eventId = eventType;
    }

    public void setEventKey(String eventKey) {
        this.eventId = eventKey;
    }

    public void setEventName(String eventName) {
        this.eventId = eventName;
    }

    /** Sends this click under the given event name (it replaces the event id). */
    public void report(String eventName) {
        setEventName(eventName);
        com.veldadex.mobimarketsim.analytics.ReportManager.getInstance().reportClickEvent(this);
    }

    public void setModuleId(String moduleId) {
        this.seatId = moduleId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setExtraParams(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setParams(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * 附加字段，没有时建一个空表，调用方可直接 put。
     */
    public Map<String, String> getParams() {
        if (extras == null) {
            extras = new HashMap<>();
        }
        return extras;
    }

    /**
     * 追加到附加字段
     */
    public void setAreas(Map<String, String> areas) {
        if (areas != null) {
            getParams().putAll(areas);
        }
    }
}
