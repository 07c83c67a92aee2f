/*
 * Collects exposure spans per target in an in-memory map, turns a page's qualifying entries into
 * one protobuf sequence, stores it Base64-encoded and uploads it. init must run first: it sets the
 * threshold, clears the map, opens the EXPOSURE DataStore and resends every stored row as one
 * packaged list. startExposure creates or restarts an entry, stopExposure adds time and count only
 * when the span reaches the threshold, and uploadPageExposures drains the page's counted entries.
 * Stored rows are deleted only after a successful upload, so rows from failed uploads are resent
 * at the next init.
 */
package net.obrinex.bigdatasdk.click

import android.content.Context
import android.util.Base64
import net.obrinex.bigdatasdk.config.SdkConfig
import net.obrinex.bigdatasdk.model.ClickRecord
import net.obrinex.bigdatasdk.model.EventType
import net.obrinex.bigdatasdk.network.Uploader
import net.obrinex.bigdatasdk.proto.ProbeSdk.PBExposureSequence
import net.obrinex.bigdatasdk.proto.ProbeSdk.PBExposureSequenceList
import net.obrinex.bigdatasdk.proto.ProbeSdk.PBSequenceData
import net.obrinex.bigdatasdk.db.DataStore
import net.obrinex.bigdatasdk.util.SdkLogger
import net.obrinex.bigdatasdk.util.logTag
import net.obrinex.bigdatasdk.util.toJsonString

/**
 * 曝光数据上报
 *
 * @see ExposureData
 * @see PBSequenceData
 */
internal object ExposureReporter {

    /**
     * Default used by stopExposure when no per-call interval is given; init replaces it with the
     * configured exposureThreshold.
     */
    private var minIntervalMillis = 2000L //曝光时长至少满足此值才开始记录
    private var pendingExposures: MutableMap<String, ExposureData> = mutableMapOf()
    private var storage: DataStore? = null

    fun init(context: Context, config: SdkConfig) {
        minIntervalMillis = config.exposureConfig.exposureThreshold
        pendingExposures = mutableMapOf()
        // Until this runs storage is null, so inserts, deletes and the startup batch are skipped.
        storage = DataStore(context, EventType.EXPOSURE, config.appConfig.maxTableRowCount)

        uploadLocalBatch()
    }

    /**
     * 开始一次曝光
     *
     * @param pageId 页面ID
     * @param eventId 事件ID
     * @param targetId 曝光对象ID
     * @param targetName 曝光对象名称
     * @param targetType 曝光对象类型
     * @param extDataMap 扩展数据
     */
    fun startExposure(
        pageId: String,
        eventId: String,
        targetId: String,
        targetName: String,
        targetType: String,
        extDataMap: MutableMap<String, String>
    ) {
        // The key hashes the plain concatenation, so targetId "ab" with targetName "c" and
        // targetId "a" with targetName "bc" land on the same entry, as do any hash collisions.
        val key = (pageId + eventId + targetId + targetName + targetType).hashCode().toString()
        var ed = pendingExposures[key]
        when {
            ed != null -> {
                ed.extDataMap.putAll(extDataMap)
                // Restarting an existing entry merges the extension data and moves startTime. The accumulated exposureTime
                // and exposureCount are kept, so each span is measured from its latest start.
                ed.startTime = System.currentTimeMillis() //始终更新为最新开始时间
                pendingExposures[key] = ed
            }

            else -> {
                // The caller's map is copied into a new map, so later changes to the caller's map
                // do not reach this entry.
                ed = ExposureData(
                    pageId,
                    eventId,
                    targetId,
                    targetName,
                    targetType,
                    extDataMap = extDataMap.map { it.key to (it.value ?: "") }.toMap().toMutableMap(),
                    startTime = System.currentTimeMillis()
                )
                pendingExposures[key] = ed
            }
        }
    }


    /**
     * 停止曝光
     *
     * @param pageId 页面ID
     * @param eventId 事件ID
     * @param targetId 曝光对象ID
     * @param targetName 曝光对象名称
     * @param targetType 曝光对象类型
     * @param extDataMap 扩展数据
     * @param minIntervalMillis 最小曝光间隔，为空时使用默认值
     */
    fun stopExposure(
        pageId: String,
        eventId: String,
        targetId: String,
        targetName: String,
        targetType: String,
        extDataMap: MutableMap<String, String>,
        minIntervalMillis: Long? = null
    ) {
        val key = (pageId + eventId + targetId + targetName + targetType).hashCode().toString()
        // A stop with no earlier start finds no entry and does nothing.
        val ed = pendingExposures[key]
        ed?.let {
            val currentTime = System.currentTimeMillis()
            val diffTime = currentTime - it.startTime
            val effectiveMinInterval =
                minIntervalMillis ?: this.minIntervalMillis // 辅助判断，如果手动传了间隔则使用手动传递的间隔，否则使用默认最小间隔

            // With a 2000 ms threshold, start at 10000 and stop at 11500 gives 1500, so nothing
            // changes. startTime is not reset here, so a later stop at 12500 measures 2500 from
            // the same start and counts it.
            if (diffTime >= effectiveMinInterval) { //时长超过要求，开始累加
                it.apply {
                    this.extDataMap.putAll(extDataMap.map { entry -> entry.key to (entry.value ?: "") }.toMap())
                    this.endTime = currentTime
                    this.exposureTime += diffTime
                    // uploadPageExposures sends only entries whose count is above zero, so a
                    // target never stopped past the threshold is never sent.
                    this.exposureCount += 1
                    pendingExposures[key] = this
                }
            }
        }
    }

    /**
     * 上报曝光数据
     *
     */
    fun uploadPageExposures(pageId: String) {
        // filter copies the matching entries into a list first, so removing them from the map
        // below does not disturb the iteration; entries of the page with zero count stay cached.
        val validExposures = pendingExposures.entries.filter {
            it.value.pageId == pageId && it.value.exposureCount > 0 // 曝光次数大于0才会有效上报
        }
        //从缓存清除
        validExposures.forEach {
            // Once removed, these spans exist only in the record built below; a later start for
            // the same target begins again from zero.
            pendingExposures.remove(it.key)
        }

        val sequenceData = validExposures.map { it.value.let { exposure ->
                PBSequenceData.newBuilder().setPageId(exposure.pageId).setEventId(exposure.eventId)
                .setTargetId(exposure.targetId).setTargetName(exposure.targetName)
                .setTargetType(exposure.targetType).setExposureTime(exposure.exposureTime)
                .setExposureCount(exposure.exposureCount)
                .putAllDataMap(exposure.extDataMap.map { entry -> entry.key to (entry.value ?: "") }.toMap()).build()
            }
        }
        if (sequenceData.isEmpty()) {
            SdkLogger.debug(logTag(), "没有有效曝光数据上报")
            return
        }
        // Each sequence carries the common info current at upload time, not at exposure time.
        val commonInfo = CommonInfoManager.commonData
        val exposureSequence =
            PBExposureSequence.newBuilder().setCommonInfo(commonInfo).addAllDataList(sequenceData).build()
        SdkLogger.info(logTag(), "上报的曝光数据:\n${exposureSequence.toJsonString()}")
        val time = System.currentTimeMillis().toString()
        // uploadLocalBatch decodes stored rows with the same Base64.DEFAULT flag, so both sides
        // must change together.
        val data = Base64.encode(exposureSequence.toByteArray(), Base64.DEFAULT).toString(Charsets.UTF_8)
        val record = ClickRecord(time, data)
        // The row is written before the upload, so a failed or interrupted upload leaves it for
        // the next init batch.
        storage?.insertRecord(record)
        // Sent unpackaged as a single sequence; the startup batch is sent with withPackage = true
        // as a sequence list.
        uploadSingle(record)
    }

    /**
     * 上报单条数据
     *
     * @param record 曝光数据，Base64编码
     */
    private fun uploadSingle(record: ClickRecord) {
        Uploader.upload(
            dataType = EventType.EXPOSURE,
            data = record.data,
            withPackage = false,
            onSuccess = {
                storage?.deleteRecord(record)
                SdkLogger.debug(logTag(), "曝光数据上报成功")
            },
            onFailure = {
                SdkLogger.debug(logTag(), "曝光数据上报失败:${it?.message}")
            })
    }

    /**
     * 批量上报
     *
     */
    private fun uploadLocalBatch() {
        val records = storage?.queryAll()
        if (records.isNullOrEmpty()) {
            return
        }
        // Each stored row is decoded back into a PBExposureSequence so that all rows can be
        // wrapped in one PBExposureSequenceList.
        val sequences = records.map { PBExposureSequence.parseFrom(Base64.decode(it.data, Base64.DEFAULT)) }
        val sequenceList = PBExposureSequenceList.newBuilder().addAllDataList(sequences).build()
        SdkLogger.info(logTag(), "上报的本地批量曝光数据:\n${sequenceList.toJsonString()}")
        val data = Base64.encode(sequenceList.toByteArray(), Base64.DEFAULT).toString(
            Charsets.UTF_8)
        // On success only the rows queried above are deleted; rows inserted while this upload runs
        // stay for a later batch.
        Uploader.upload(
            EventType.EXPOSURE, data,
            withPackage = true,
            onSuccess = {
                storage?.deleteAll(records)
                SdkLogger.debug(logTag(), "本地批量曝光数据上报成功")
            },
            onFailure = {
                SdkLogger.debug(logTag(), "本地批量曝光数据上报失败:${it?.message}")
            })
    }
}
