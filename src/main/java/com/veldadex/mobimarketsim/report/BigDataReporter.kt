/*
 * Wraps BigDataSdk as one app-wide reporter. init passes the SDK an SdkConfig built from release
 * type, channel, stored preferences, login state and an optional test-mode host. Page reports come
 * in pairs: startPageReport sends a start event and keeps the data in pageReportMap by page id,
 * and endPageReport takes it back out to send the matching page event. Error, click, custom,
 * heartbeat and exposure calls turn their arguments into the string maps the SDK takes, dropping
 * null keys and mapping enums to fixed labels. Several public methods are other names that forward
 * to the same start, end, exposure or page-view calls.
 */
package com.veldadex.mobimarketsim.report

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.report.PageReportData2
import com.kotlin.utils.LocationInfo
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.ReleaseConfig
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.utils.ChannelUtils
import net.obrinex.bigdatasdk.BigDataSdk
import net.obrinex.bigdatasdk.config.SdkConfig
import net.obrinex.bigdatasdk.core.config.AppConfig
import net.obrinex.bigdatasdk.core.config.ExposureConfig
import net.obrinex.bigdatasdk.core.config.HeartbeatConfig
import net.obrinex.bigdatasdk.core.config.HeartbeatStrategy
import net.obrinex.bigdatasdk.core.config.HostConfig
import net.obrinex.bigdatasdk.core.config.UserInfoConfig
import net.obrinex.bigdatasdk.util.device.DeviceIdentification
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object BigDataReporter {

    /**
     * Holds each page sent by startPageReport until endPageReport removes it. A second start with
     * the same pageId replaces the stored data, so only one end event can follow.
     */
    private val pageReportMap = HashMap<String, PageReportData2>()

    @JvmStatic
    fun init(context : Context){
        BigDataSdk
            .init(context, buildSdkConfig())
    }


    /**
     * The config keeps the preference, channel and login values read while init runs. Later
     * changes to them do not reach this config.
     */
    private fun buildSdkConfig(): SdkConfig{
        val sdkConfig = SdkConfig()
        // Debug mode is on for the debug, uat and maas release types and off for every other
        // RELEASE_TYPE.
        sdkConfig.isDebug= ReleaseConfig.RELEASE_TYPE == ReleaseConfig.debug || ReleaseConfig.RELEASE_TYPE == ReleaseConfig.uat || ReleaseConfig.RELEASE_TYPE == ReleaseConfig.maas
        //初始化appConfig
        val appConfig = AppConfig()
        appConfig.appKey = "YOUR_APP_KEY"
        appConfig.appChannel = ChannelUtils.getChannel(MyApplication.getAppContext())
        // When these keys were never stored, the defaults apply: the installed-app list is not
        // reported and device identification is collected.
        appConfig.appNeedReportInstalledAppList = SpPrefsUtils.getValue("app_need_report_installed_app_list" , false)
        appConfig.appNeedCollectDeviceIdentification = SpPrefsUtils.getValue("app_need_report_device_id" ,true)
        sdkConfig.appConfig = appConfig

        //初始化hostConfig
        val hostConfig = HostConfig()
        hostConfig.debugHost = "http://203.0.113.10:9797/"
        hostConfig.releaseHost = "https://collector.example:8443/"
        // A server chosen on the test-mode screen (test_model_api_url) also takes the analytics
        // uploads: its scheme://host:port/ replaces both hosts above.
        collectorHostOverride()?.let {
            hostConfig.debugHost = it
            hostConfig.releaseHost = it
        }
        sdkConfig.hostConfig = hostConfig
        //初始化曝光配置
        val exposureConfig =  ExposureConfig()
        exposureConfig.exposureThreshold = 500
        sdkConfig.exposureConfig = exposureConfig
        //初始化心跳配置
        val heartbeatConfig = HeartbeatConfig()
        heartbeatConfig.interval = 30000
        heartbeatConfig.strategy = HeartbeatStrategy.ONLY_FOREGROUND
        sdkConfig.heartbeatConfig = heartbeatConfig
        //初始化用户基础配置
        val userInfoConfig = UserInfoConfig(
            if(AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn) AppPrefs.getInstance(MyApplication.getAppContext()).userId else "",
            if(AppPrefs.getInstance(MyApplication.getAppContext()).isLoggedIn)AppPrefs.getInstance(MyApplication.getAppContext()).userType else ("")
        )
        // A user who is not logged in gets an empty string for both id and type. A logged-in user
        // gets the stored userId and userType.
        sdkConfig.userInfoConfig = userInfoConfig

        sdkConfig.setEnabled(true)

        return sdkConfig
    }

    /**
     * 获取设备标识并回调
     */
    @JvmStatic
    fun initWithListener(callback : (DeviceIdentification)->Unit){
        // The callback gets whatever DeviceIdentification the SDK hands back, on whatever thread
        // the SDK calls it; this wrapper adds no thread switch.
        BigDataSdk.fetchDeviceId(MyApplication.getAppContext()) { callback.invoke(it) }
    }

    /**
     * 上报经纬度
     */
    @JvmStatic
    fun reportLocation(locationInfo: LocationInfo){
        // Longitude and latitude go out as their toString forms; for example, a longitude of 116.4
        // is sent as "116.4".
        BigDataSdk.setUserProfile(locationInfo.country, locationInfo.province, locationInfo.city, locationInfo.district, locationInfo.street, locationInfo.longitude.toString(), locationInfo.latitude.toString())
    }

    /**
     * 上报访问路径埋点
     */
    @JvmStatic
    fun postPageStart(pageId : String){
        // The event is always posted to the main looper, so it is sent later on the main thread.
        // This holds even when the caller is already on the main thread: it waits until the
        // current message finishes.
        Handler(Looper.getMainLooper()).post(PageStartTask(pageId))
    }

    private class PageStartTask(private val pageId : String) : Runnable{
        override fun run() {
            BigDataSdk.reportEvent(pageId)
        }
    }

    /**
     * 设置全局数据
     */
    @JvmStatic
    fun setCommonData(commonExData: MutableMap<String,String>){
        // An empty map is never forwarded to the SDK.
        if(commonExData.isNotEmpty()){
            BigDataSdk.setCommonExData(commonExData)
        }
    }

    /**
     * 上报页面id、name---开始
     */
    @JvmStatic
    fun startPageReport(pageReportData: PageReportData2){
        BigDataSdk.reportEvent(pageReportData.pageId, pageReportData.pageName, pageReportData.pageType, pageReportData.dataMap)
        // The page data is stored only after the start event is sent, keyed by pageId for
        // endPageReport to find.
        pageReportMap[pageReportData.pageId] = pageReportData
    }
    /**
     * 上报页面id、name---结束
     */
    @JvmStatic
    fun endPageReport(pageId: String){
        // remove both fetches and clears the entry. A second end for the same id, or an end with
        // no start, sends nothing.
        val pageReportData = pageReportMap.remove(pageId)
        if(pageReportData != null){
            BigDataSdk.reportPageEvent(pageReportData.pageId, pageReportData.pageName, pageReportData.pageType, pageReportData.dataMap)
        }

    }


    /**
     * 心跳上报
     */
    @JvmStatic
    fun reportWithConfig(extDataMap: MutableMap<String?, String?>? = null){
        // Uses the same interval and foreground-only strategy as buildSdkConfig, and adds the
        // optional extra data.
        val heartbeatConfig = HeartbeatConfig()
        heartbeatConfig.interval = 30000
        heartbeatConfig.strategy = HeartbeatStrategy.ONLY_FOREGROUND
        if(extDataMap != null){
            // With a null map no extDataMap is set. Otherwise the entries are cleaned by
            // nonNullEntries.
            heartbeatConfig.extDataMap = nonNullEntries(extDataMap)
        }
        BigDataSdk.startHeartbeat(heartbeatConfig)
    }


    @JvmStatic
    fun reportCustomEvent(eventType: String? = null, extDataMap: MutableMap<String?, String?>? = null){
        // A null map stays null. Otherwise null keys are dropped and null values become "".
        BigDataSdk.onCustomEvent(eventType, extDataMap?.let { nonNullEntries(it) })
    }

    /**
     * 上报页面操作事件
     */
    @JvmStatic
    fun reportClickEvent( pageId: String, eventId: String, eventType: String, targetId: String, targetName: String, targetType: String, dataMap: MutableMap<String, String>){
        BigDataSdk.onClickEvent(pageId, eventId, eventType, targetId, targetName, targetType, dataMap)
    }

    /**
     * 上报接口请求错误事件
     */
    @JvmStatic
    fun reportApiBusinessErrorEvent(apiErrorType: ApiErrorType, errorCategory: ErrorCategory?,apiRequestAddress :String,  errorCode : String, errorDesc : String, responseTime : Long, requestParamsMap: MutableMap<String, String>){
        // Example: SERVER with DATA_FORMAT, 850 ms and params {a=1, b=2} gives error_class_1
        // "server", error_class_2 "data_format", responseTime "850" and interfaceParas "a=1&b=2".
        val extMap = mapOf(
            "error_class_1" to when(apiErrorType){
                ApiErrorType.SERVER -> "server"
                ApiErrorType.INTERFACE -> "interface"
            },
            "error_class_2" to when(errorCategory){
                ErrorCategory.BUSINESS_CODE -> "business_code"
                ErrorCategory.DATA_FORMAT -> "data_format"
                ErrorCategory.SLOW_RESPONSE -> "low_response"
                null -> ""
            },
            "responseTime" to responseTime.toString(),
            "interfaceParas" to requestParamsMap.map { "${it.key}=${it.value}" }.joinToString("&")
        )
        BigDataSdk.onErrorEvent(apiRequestAddress, errorCode, errorDesc, extMap)
    }

    /**
     * 模版曝光上报
     * plain 是否普通类型上报
     * templateExposureReportData 模版曝光数据
     */
    @JvmStatic
    fun reportTemplateExposure(
        plain : Boolean,
        pageId : String,
        templateExposureReportData: TemplateExposureReportData
    ){
        // Both branches read the template fields the same way. plain goes through
        // reportPageAction, and the other branch goes through reportPageActionWithTime.
        if(plain){
            val eventId = templateExposureReportData.eventId
            val targetId = templateExposureReportData.targetId
            val targetName = templateExposureReportData.targetName
            val targetType = templateExposureReportData.targetType
            // With isUseCommonDataMap set, the current page params are merged with the template's
            // dataMap by putAll. On a shared key, the template's value wins.
            val dataMap = if(templateExposureReportData.isUseCommonDataMap) ReportHelper.getCurrentPageParams().apply {
                putAll(templateExposureReportData.dataMap)
            } else templateExposureReportData.dataMap

            sendExposure(pageId, eventId, targetId, targetName, targetType, dataMap)
        }else{
            val eventId = templateExposureReportData.eventId
            val targetId = templateExposureReportData.targetId
            val targetName = templateExposureReportData.targetName
            val targetType = templateExposureReportData.targetType
            val dataMap = if(templateExposureReportData.isUseCommonDataMap) ReportHelper.getCurrentPageParams().apply {
                putAll(templateExposureReportData.dataMap)
            } else templateExposureReportData.dataMap

            sendExposureWithDefaults(pageId, eventId, targetId, targetName, targetType, dataMap)
        }

    }


    //提交埋点数据至sdk

    private fun sendExposure(pageId: String
                               , eventId: String
                               , targetId: String?
                               , targetName: String?
                               , targetType: String,
                               ext: Map<String, String>? ) {
        BigDataSdk.reportPageAction(pageId, eventId, targetId, targetName, targetType, ext)
    }

    private fun sendExposureWithDefaults(pageId: String
                               , eventId: String?
                               , targetId: String?
                               , targetName: String?
                               , targetType: String?,
                               ext: Map<String, String>?
    ) {
        // Unlike sendExposure, eventId and targetType may be null here.
        BigDataSdk.reportPageActionWithTime(pageId, eventId, targetId, targetName, targetType, ext)
    }


    // Other names the screens use for the page and exposure reports.

    @JvmStatic
    fun reportExposure(plain: Boolean, pageId: String, templateExposureReportData: TemplateExposureReportData) {
        // This method and the next four only forward: reportExposure to reportTemplateExposure,
        // reportPageStart and sendPageReport to startPageReport, and reportPageEnd and
        // stopPageReport to endPageReport.
        reportTemplateExposure(plain, pageId, templateExposureReportData)
    }

    @JvmStatic
    fun reportPageStart(pageReportData: PageReportData2) {
        startPageReport(pageReportData)
    }

    @JvmStatic
    fun sendPageReport(pageReportData: PageReportData2) {
        startPageReport(pageReportData)
    }

    @JvmStatic
    fun reportPageEnd(pageId: String) {
        endPageReport(pageId)
    }

    @JvmStatic
    fun stopPageReport(pageId: String) {
        endPageReport(pageId)
    }

    /**
     * 上报页面上已累计的曝光数据
     */
    @JvmStatic
    fun uploadExposureData(pageId: String) {
        BigDataSdk.reportPageView(pageId)
    }

    /**
     * uploadPageReport, endExposureReport, removePage and reportPageStop make the same
     * reportPageView call as uploadExposureData. None of them touch pageReportMap, so a page
     * started by startPageReport still needs endPageReport to send its page event.
     */
    @JvmStatic
    fun uploadPageReport(pageId: String) {
        BigDataSdk.reportPageView(pageId)
    }

    @JvmStatic
    fun endExposureReport(pageId: String) {
        BigDataSdk.reportPageView(pageId)
    }

    @JvmStatic
    fun removePage(pageId: String) {
        BigDataSdk.reportPageView(pageId)
    }

    @JvmStatic
    fun reportPageStop(pageId: String) {
        BigDataSdk.reportPageView(pageId)
    }

    /**
     * scheme://host:port/ of the server saved on the test-mode screen, or null when none is saved.
     */
    private fun collectorHostOverride(): String? {
        // The empty default means no server was saved, so no override applies.
        val apiUrl = SpPrefsUtils.getValue("test_model_api_url", "")
        if (apiUrl.isEmpty()) return null
        // A string that does not parse as an http or https URL also gives null, which keeps the
        // built-in hosts.
        val url = apiUrl.toHttpUrlOrNull() ?: return null
        // Only scheme, host and port are kept, and the path becomes "/". A saved URL with a path
        // and query is cut down to its root, and a port that is the scheme's default is not
        // written out.
        return HttpUrl.Builder().scheme(url.scheme).host(url.host).port(url.port).build().toString()
    }

    /**
     * Entries with a null key are dropped and null values become "".
     */
    private fun nonNullEntries(map: Map<String?, String?>): MutableMap<String, String> {
        val result = mutableMapOf<String, String>()
        for ((key, value) in map) {
            // Example: {null: "a", "k": null, "m": "1"} becomes {"k": "", "m": "1"}.
            if (key != null) result[key] = value ?: ""
        }
        return result
    }
}
