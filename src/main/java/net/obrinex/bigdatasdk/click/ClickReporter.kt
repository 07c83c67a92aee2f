/*
 * Builds a protobuf message for each click, keeps it Base64-encoded in a local table and uploads
 * it at once, deleting the stored copy only when that upload succeeds. When initialize runs, any
 * rows left from earlier failed sends are decoded, merged into one list message and uploaded as a
 * package, then deleted together on success. The store field is shared by both paths. Until
 * initialize runs it is null, so clicks are still uploaded but nothing is kept locally.
 */
package net.obrinex.bigdatasdk.click

import android.content.Context
import android.util.Base64

import net.obrinex.bigdatasdk.model.ClickRecord
import net.obrinex.bigdatasdk.model.EventType
import net.obrinex.bigdatasdk.config.SdkConfig
import net.obrinex.bigdatasdk.db.DataStore
import net.obrinex.bigdatasdk.network.Uploader
import net.obrinex.bigdatasdk.proto.ProbeSdk
import net.obrinex.bigdatasdk.util.SdkLogger
import net.obrinex.bigdatasdk.util.logTag
import net.obrinex.bigdatasdk.util.toJsonString

/**
 * 点击数据上报器
 */
object ClickReporter {

    private var store: DataStore? = null

    fun initialize(context: Context, config: SdkConfig) {
        // The store must be assigned before uploadLocalBatch runs, because that method reads all
        // its rows. In the other order it would find no store and send nothing.
        store = DataStore(context, EventType.CLICK, config.appConfig.maxTableRowCount)
        uploadLocalBatch()
    }

    fun onClickEvent(
        pageId: String,
        eventId: String,
        eventType: String,
        targetId: String,
        targetName: String,
        targetType: String,
        extDataMap: Map<String, String?>
    ) {
        val commonInfo = CommonInfoManager.commonData

        // Null extension values become empty strings, since protobuf map fields reject null
        // values. For example, {"a": null} is sent as {"a": ""}.
        val newMap = extDataMap.mapValues { it.value ?: "" }

        val clickSequence = ProbeSdk.PBClickSequence.newBuilder()
            .setCommonInfo(commonInfo)
            .setPageId(pageId)
            .setEventId(eventId)
            .setEventType(eventType)
            .setTargetId(targetId)
            .setTargetName(targetName)
            .setTargetType(targetType)
            .setClientTime(System.currentTimeMillis())
            .putAllDataMap(newMap)
            .build()

        SdkLogger.debug(logTag(), "上报的点击数据:\n${clickSequence.toJsonString()}")

        // The stored time comes from a second clock read, so it can differ slightly from the
        // message's clientTime.
        val record = ClickRecord(
            time = System.currentTimeMillis().toString(),
            data = String(Base64.encode(clickSequence.toByteArray(), Base64.DEFAULT), Charsets.UTF_8)
        )

        // The row is inserted before the send, so a failed upload leaves it for the batch upload
        // on the next initialize.
        store?.insertRecord(record)
        uploadRecord(record)
    }

    private fun uploadRecord(record: ClickRecord) {
        Uploader.upload(
            dataType = EventType.CLICK,
            data = record.data,
            withPackage = false,
            onSuccess = {
                store?.deleteRecord(record)
                SdkLogger.info(logTag(), "点击数据上报成功")
            },
            onFailure = {
                SdkLogger.info(logTag(), "点击数据上报失败:${it?.message}")
            }
        )
    }

    private fun uploadLocalBatch() {
        // Only this captured list is deleted on success, so rows inserted while the batch is in
        // flight stay stored.
        val records = store?.queryAll()
        if (records.isNullOrEmpty()) return

        val clickSequences = records.map { record ->
            ProbeSdk.PBClickSequence.parseFrom(Base64.decode(record.data, Base64.DEFAULT))
        }

        val clickSequenceList = ProbeSdk.PBClickSequenceList.newBuilder()
            .addAllDataList(clickSequences)
            .build()

        SdkLogger.debug(logTag(), "上报的本地批量点击数据:\n${clickSequenceList.toJsonString()}")

        val data = String(Base64.encode(clickSequenceList.toByteArray(), Base64.DEFAULT), Charsets.UTF_8)
        Uploader.upload(
            dataType = EventType.CLICK,
            data = data,
            withPackage = true,
            onSuccess = {
                store?.deleteAll(records)
                SdkLogger.info(logTag(), "本地批量点击数据上报成功")
            },
            onFailure = {
                SdkLogger.info(logTag(), "本地批量点击数据上报失败:${it?.message}")
            }
        )
    }

}
