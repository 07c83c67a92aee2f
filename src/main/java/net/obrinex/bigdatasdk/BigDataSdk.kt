/*
 * Serves as the public entry point of an analytics SDK. Most calls queue a task on one background
 * HandlerThread, and that task forwards the call to a reporter or info-manager object, which
 * builds and sends the events. Before forwarding, most calls turn null arguments into empty
 * strings and empty maps. Because the single looper runs tasks in the order they were posted,
 * events posted before init run ahead of init's setup task. The getters run on the caller's thread
 * instead, and their errors are logged rather than thrown.
 */
package net.obrinex.bigdatasdk

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import net.obrinex.bigdatasdk.click.ClickReporter
import net.obrinex.bigdatasdk.click.CommonInfoManager
import net.obrinex.bigdatasdk.click.CustomEventReporter
import net.obrinex.bigdatasdk.click.ErrorEventReporter
import net.obrinex.bigdatasdk.click.ExposureReporter
import net.obrinex.bigdatasdk.click.HeartbeatReporter
import net.obrinex.bigdatasdk.click.PageTracker
import net.obrinex.bigdatasdk.config.SdkConfig
import net.obrinex.bigdatasdk.core.config.HeartbeatConfig
import net.obrinex.bigdatasdk.core.config.HeartbeatStrategy
import net.obrinex.bigdatasdk.network.Uploader
import net.obrinex.bigdatasdk.token.TokenType
import net.obrinex.bigdatasdk.token.mapTokenString
import net.obrinex.bigdatasdk.util.AppLaunchReporter
import net.obrinex.bigdatasdk.util.InstalledAppsHelper
import net.obrinex.bigdatasdk.util.NetworkHelper
import net.obrinex.bigdatasdk.util.SdkLogger
import net.obrinex.bigdatasdk.util.currentProcessName
import net.obrinex.bigdatasdk.util.device.DeviceIdProvider
import net.obrinex.bigdatasdk.util.device.DeviceIdentification
import net.obrinex.bigdatasdk.util.device.UniqueIdProvider
import net.obrinex.bigdatasdk.util.device.UuidProvider
import net.obrinex.bigdatasdk.util.isMainProcess

object BigDataSdk {

    /**
     * Set once, by the first postToWorkThread call, and reused for every later task.
     */
    private lateinit var workThreadHandler: Handler

    private fun createWorkThread() {
        // start() must run before looper is read, because a HandlerThread only provides its looper
        // after it has started.
        HandlerThread("big_data_work_thread").run {
            start()
            workThreadHandler = Handler(looper)
        }
    }

    // 执行代码块，出现异常时记录日志并返回null
    private fun <T> invokeSafely(block: () -> T): T? {
        // Only Exception is caught, so an Error thrown by block still propagates. A caught failure
        // becomes null, which callers must handle.
        return try {
            block()
        } catch (it: Exception) {
            SdkLogger.error(msg = "执行出错:${it.message}")
            null
        }
    }

    // 在工作线程中执行任务，首次调用时创建工作线程
    private fun postToWorkThread(block: () -> Unit) {
        // The check makes thread creation lazy, so no thread exists until the first SDK call.
        if (!::workThreadHandler.isInitialized) {
            createWorkThread()
        }
        // Each task runs serially after the ones posted before it. One failing task is logged, and
        // the thread carries on with the next.
        workThreadHandler.post {
            invokeSafely(block)
        }
    }

    fun addUserLabels(vararg userLabels: String) {
        postToWorkThread {
            CommonInfoManager.addUserLabels(userLabels = *userLabels)
        }
    }

    fun setUserLabels(vararg userLabels: String) {
        postToWorkThread {
            CommonInfoManager.addUserLabels(userLabels = *userLabels)
        }
    }

    /**
     * Every null argument becomes "" or an empty map. For example, onClickEvent(pageId = "home")
     * reaches ClickReporter as ("home", "", "", "", "", "", {}).
     */
    fun onClickEvent(
        pageId: String? = null,
        eventId: String? = null,
        eventType: String? = null,
        targetId: String? = null,
        targetName: String? = null,
        targetType: String? = null,
        extDataMap: Map<String, String>? = null
    ) {
        postToWorkThread {
            ClickReporter.onClickEvent(
                pageId.orEmpty(),
                eventId.orEmpty(),
                eventType.orEmpty(),
                targetId.orEmpty(),
                targetName.orEmpty(),
                targetType.orEmpty(),
                extDataMap ?: mutableMapOf()
            )
        }
    }

    fun onCustomEvent(eventType: String? = null, extDataMap: Map<String, String>? = null) {
        postToWorkThread {
            CustomEventReporter.onCustomEvent(
                eventType.orEmpty(),
                extDataMap ?: mutableMapOf()
            )
        }
    }

    /**
     * Unlike the other event calls, these parameters have no defaults, so callers must pass every
     * argument, even if it is null.
     */
    fun onErrorEvent(
        errorType: String?,
        errorCode: String?,
        errorDesc: String?,
        extDataMap: Map<String, String>?
    ) {
        postToWorkThread {
            ErrorEventReporter.onErrorEvent(
                errorType.orEmpty(),
                errorCode.orEmpty(),
                errorDesc.orEmpty(),
                extDataMap ?: mutableMapOf()
            )
        }
    }

    fun reportEvent(
        pageId: String? = null,
        eventId: String? = null,
        eventType: String? = null,
        extDataMap: Map<String, String>? = null
    ) {
        postToWorkThread {
            // A null pageId skips the whole task, so the heartbeat page stays unchanged and no
            // page enter is recorded.
            pageId?.let {
                // 在进入页面时设置pageId2
                HeartbeatReporter.pageId = pageId
                PageTracker.recordPageEnter(
                    pageId,
                    eventId.orEmpty(),
                    eventType.orEmpty(),
                    extDataMap ?: mutableMapOf()
                )
            }
        }
    }

    /**
     * Only the logging switch is applied on the caller's thread. Everything else happens on the
     * work thread, and only in the main process.
     */
    fun init(context: Context, config: SdkConfig = SdkConfig.defaultConfig()) {
        SdkLogger.enabled = config.logEnabled
        // In any other process, init returns before the work thread is created. Later SDK calls
        // still queue tasks, but the reporters have not been initialized in that process.
        if (!isMainProcess(context)) {
            SdkLogger.debug(msg = "非主进程,不执行初始化操作,当前进程名是:${context.currentProcessName()}")
            return
        }
        postToWorkThread {
            // The reporters are set up one after another inside a single task, so they are all
            // ready before any later-posted event runs.
            Uploader.init(config)
            CommonInfoManager.fillCommonInfo(context, config)
            ClickReporter.initialize(context, config)
            PageTracker.init(context, config)
            ExposureReporter.init(context, config)
            HeartbeatReporter.initialize(config)
            ErrorEventReporter.init(context, config)
            CustomEventReporter.init(context, config)
            NetworkHelper.registerNetworkCallback(context)
            SdkLogger.debug(msg = "BigDataSDK初始化成功")
            AppLaunchReporter.reportAppLaunch(context, config.launchEventConfig)

            // onCustomEvent posts a new task from within this task, so the package list is
            // reported only after the rest of init has finished.
            if (config.appConfig.appNeedReportInstalledAppList) {
                // 获取已安装应用列表，并进行上报
                onCustomEvent(
                    "reportpackage",
                    mapOf("packages" to InstalledAppsHelper.toJson(context))
                )
            } else {
                SdkLogger.debug(msg = "配置为不需要上报已安装应用列表")
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread and returns null if getReportPolicy throws.
     */
    fun getConfig(): HeartbeatStrategy? {
        return invokeSafely {
            HeartbeatReporter.getReportPolicy()
        }
    }

    /**
     * If the stored value is null or empty, the value from UuidProvider is used. If the lookup
     * throws, toString() on the null result returns the text "null".
     */
    fun getDeviceIdV2(context: Context): String {
        return invokeSafely {
            CommonInfoManager.commonData.deviceIdV2.let {
                if (it.isNullOrEmpty()) {
                    UuidProvider.getOrCreateUuid(context)
                } else it
            }
        }.toString()
    }


    /**
     * extDataMap is passed on as it is, possibly null, unlike the other page calls, which
     * substitute an empty map.
     */
    fun reportPageStart(pageId: String, extDataMap: Map<String, String>?) {
        postToWorkThread {
            PageTracker.appendPageData(pageId, extDataMap)
        }
    }


    fun reportPageEvent(
        pageId: String? = null,
        eventId: String? = null,
        eventType: String? = null,
        extDataMap: Map<String, String>? = null
    ) {
        // The heartbeat page is cleared even when pageId is null, but a page exit is recorded only
        // for a non-null pageId.
        postToWorkThread {
            // 在页面退出时清空pageId2
            HeartbeatReporter.pageId = ""
            pageId?.let {
                PageTracker.recordPageExit(
                    pageId,
                    eventId.orEmpty(),
                    eventType.orEmpty(),
                    extDataMap ?: mutableMapOf()
                )
            }
        }
    }

    /**
     * A null pageId drops the duration. The duration value itself is forwarded without any check.
     */
    fun reportDuration(pageId: String?, duration: Long) {
        postToWorkThread {
             pageId?.let {
                 PageTracker.recordGetDataTime(it, duration)
             }
        }
    }

    fun reportPageAction(
        pageId: String? = null,
        eventId: String? = null,
        eventType: String? = null,
        targetId: String? = null,
        targetName: String? = null,
        extDataMap: Map<String, String>? = null
    ) {
        postToWorkThread {
            // toMutableMap copies the caller's map, so ExposureReporter works on its own mutable
            // copy.
            pageId?.let {
                // 开始一次曝光计时
                ExposureReporter.startExposure(
                    pageId,
                    eventId.orEmpty(),
                    eventType.orEmpty(),
                    targetId.orEmpty(),
                    targetName.orEmpty(),
                    extDataMap?.toMutableMap() ?: mutableMapOf()
                )
            }
        }
    }


    /**
     * Pairs with reportPageAction and uses the same arguments to end an exposure that was started
     * there.
     */
    fun reportPageActionWithTime(
        pageId: String? = null,
        eventId: String? = null,
        eventType: String? = null,
        targetId: String? = null,
        targetName: String? = null,
        extDataMap: Map<String, String>? = null,
        time:Long? = null
    ) {
        postToWorkThread{
            pageId?.let {
                // A null time is passed through unchanged to recordExposure.
                // 结束曝光计时，time 为最小曝光时长，为空时用配置值
                ExposureReporter.stopExposure(it, eventId.orEmpty(), eventType.orEmpty(), targetId.orEmpty(), targetName.orEmpty(), extDataMap?.toMutableMap() ?: mutableMapOf(), time)
            }
        }

    }

    /**
     * Sends the exposures collected for this page. A null pageId does nothing.
     */
    fun reportPageView(pageId: String?) {
        postToWorkThread {
            pageId?.let {
                ExposureReporter.uploadPageExposures(pageId)
            }
        }
    }

    /**
     * The map is handed to the task as it is; nothing copies it before the work thread reads it.
     */
    fun setCommonExData(commonExData: Map<String, String>) {
        postToWorkThread {
            CommonInfoManager.addBaseMap(commonExData)
        }
    }

    fun setLanguage(language: String) {
        postToWorkThread {
            CommonInfoManager.setLanguage(language)
        }
    }

    // platformName可为空，原样放入公共扩展数据
    @Suppress("UNCHECKED_CAST")
    fun setPlatform(
        platform: TokenType,
        platformName: String?
    ) {
        // The key comes from mapTokenString. The cast is unchecked, so a null platformName stays
        // null inside the map. The call is queued through setCommonExData like the other setters.
        setCommonExData(mapOf(platform.mapTokenString() to platformName) as Map<String, String>)
    }


    /**
     * Absent location fields are sent as "", so unset fields look the same as fields set to empty.
     */
    fun setUserProfile(
        country: String? = null,
        province: String? = null,
        city: String? = null,
        district: String? = null,
        street: String? = null,
        longitude: String? = null,
        latitude: String? = null
    ) {
        postToWorkThread {
            CommonInfoManager.setLocation(
                country.orEmpty(),
                province.orEmpty(),
                city.orEmpty(),
                district.orEmpty(),
                street.orEmpty(),
                longitude.orEmpty(),
                latitude.orEmpty()
            )
        }
    }

    /**
     * The defaults are already empty, but nulls passed in explicitly are normalized again before
     * forwarding.
     */
    fun setUserAttributes(
        userId: String? = "",
        userName: String? = "",
        userType: String? = "",
        userLevel: String? = "",
        tags: MutableList<String>? = mutableListOf()
    ) {
        postToWorkThread {
            CommonInfoManager.updateUserInfo(
                userId.orEmpty(),
                userName.orEmpty(),
                userType.orEmpty(),
                userLevel.orEmpty(),
                tags ?: mutableListOf()
            )
        }
    }

    /**
     * Despite the name, this task only calls clearUserInfo; it does not upload any queued events
     * here.
     */
    fun flushEvents() {
        postToWorkThread {
            CommonInfoManager.clearUserInfo()
        }
    }

    /**
     * Applies the new heartbeat settings on the work thread, after any tasks already queued.
     */
    fun startHeartbeat(heartbeatConfig: HeartbeatConfig) {
        postToWorkThread {
            HeartbeatReporter.updateConfig(heartbeatConfig)
        }
    }

    // 优先返回已存储的deviceId，为空时重新获取
    fun getDeviceId(context: Context): String{
        // Runs on the caller's thread. It reads the stored deviceId and falls back to
        // UniqueIdProvider when that value is null or empty. If an exception is thrown, the method
        // returns "null".
        return invokeSafely {
            CommonInfoManager.commonData.deviceId.let {
                if (it.isNullOrEmpty()) {
                    UniqueIdProvider.getDeviceId(context)
                } else it
            }
        }.toString()
    }

    /**
     * The lookup starts on the work thread and passes applicationContext rather than the context
     * it was given. The result is delivered through callback instead of a return value.
     */
    fun fetchDeviceId(context: Context,callback: (DeviceIdentification) -> Unit){
        postToWorkThread {
            DeviceIdProvider.getDeviceIdentity(context.applicationContext,callback)
        }
    }




}
