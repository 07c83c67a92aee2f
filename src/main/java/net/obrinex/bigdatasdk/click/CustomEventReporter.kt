/*
 * Records app-defined custom events: each call packs the shared common info, the event type, the
 * client time and the extra map into a PBCustomerSequence, keeps its Base64 form as a ClickRecord
 * in a DataStore, and sends it at once. init must run first to create that store, and it also
 * sends every stored record as one PBCustomerSequenceList batch. Only an upload's success callback
 * deletes stored records.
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

object CustomEventReporter {
    /**
     * Null until init runs, and every use goes through ?., so events reported earlier are neither
     * stored nor deleted and are only sent directly.
     */
    private var uploader: DataStore? = null

    fun onCustomEvent(eventType: String, extDataMap: Map<String, String>) {
        val commonInfo = CommonInfoManager.commonData

        val dataMap = extDataMap.mapValues { it.value ?: "" }.toMap()

        val pbData = ProbeSdk.PBCustomerSequence
            .newBuilder()
            .setCommonInfo(commonInfo)
            .setEventType(eventType)
            .setClientTime(System.currentTimeMillis())
            .putAllDataMap(dataMap)
            .build()

        SdkLogger.info(logTag(), "上报的自定义数据:\n" + pbData.toJsonString())

        val time = System.currentTimeMillis().toString()
        val data = String(Base64.encode(pbData.toByteArray(), Base64.DEFAULT))

        val clickRecord = ClickRecord(time, data)
        // Stored before the upload, so a failed upload leaves the record in place for the batch
        // that the next init sends.
        uploader?.insertRecord(clickRecord)

        uploadEvent(clickRecord)
    }

    fun init(context: Context, config: SdkConfig) {
        uploader = DataStore(context, EventType.CUSTOM, config.appConfig.maxTableRowCount)
        // Called after the store is assigned, because uploadCachedEvents returns early while
        // uploader is null.
        uploadCachedEvents()
    }

    private fun uploadEvent(clickRecord: ClickRecord) {
        Uploader.upload(EventType.CUSTOM, clickRecord.data, false, {
            uploader?.deleteRecord(clickRecord)
            SdkLogger.debug(logTag(), "自定义数据上报成功")
        }, {
            SdkLogger.debug(logTag(), "自定义数据上报失败:${it?.message}")
        })
    }

    // Uploads all locally stored records as one batch
    private fun uploadCachedEvents() {
        val allRecords = uploader?.queryAll() ?: return

        if (allRecords.isEmpty()) {
            return
        }

        val dataList = allRecords.map { clickRecord ->
            ProbeSdk.PBCustomerSequence.parseFrom(Base64.decode(clickRecord.data, Base64.DEFAULT))
        }

        val pbData = ProbeSdk.PBCustomerSequenceList
            .newBuilder()
            .addAllDataList(dataList)
            .build()

        SdkLogger.info(logTag(), "上报的本地批量自定义事件数据:\n" + pbData.toJsonString())

        val data = String(Base64.encode(pbData.toByteArray(), Base64.DEFAULT))

        Uploader.upload(EventType.CUSTOM, data, true, {
            // Deletes only the records read at the start, so records inserted while the batch is
            // being sent stay stored.
            uploader?.deleteAll(allRecords)
            SdkLogger.debug(logTag(), "本地批量自定义事件数据上报成功")
        }, {
            SdkLogger.debug(logTag(), "本地批量自定义事件数据上报失败:${it?.message}")
        })
    }
}
