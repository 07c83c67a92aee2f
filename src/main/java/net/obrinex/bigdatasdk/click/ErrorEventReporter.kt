/*
 * Records error events for EventType.ERROR: each call packs the common info, error type, code,
 * description, client time and extra map into a PBErrorSequence, keeps its Base64 form as a
 * ClickRecord in a DataStore, and sends it straight away. init creates the store with the
 * configured maxTableRowCount, then flushes all stored records as one PBErrorSequenceList. A
 * record is deleted only from an upload's success callback, so failed sends stay stored until a
 * later init.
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

object ErrorEventReporter {
    /**
     * Assigned only by init; before that, onErrorEvent skips insertRecord and the success callback
     * skips deleteRecord.
     */
    private var uploader: DataStore? = null

    fun onErrorEvent(
        errorType: String,
        errorCode: String,
        errorDesc: String,
        extDataMap: Map<String, String>
    ) {
        val commonInfo = CommonInfoManager.commonData

        val dataMap = extDataMap.mapValues { it.value ?: "" }.toMap()

        val pbData = ProbeSdk.PBErrorSequence
            .newBuilder()
            .setCommonInfo(commonInfo)
            .setErrorType(errorType)
            .setErrorCode(errorCode)
            .setErrorDesc(errorDesc)
            .setClientTime(System.currentTimeMillis())
            .putAllDataMap(dataMap)
            .build()

        SdkLogger.info(logTag(), "上报的错误数据:\n" + pbData.toJsonString())

        val time = System.currentTimeMillis().toString()
        // Encoded with Base64.DEFAULT, and uploadCachedEvents decodes it with the same flag;
        // parseFrom can read the bytes only if the two flags match.
        val data = String(Base64.encode(pbData.toByteArray(), Base64.DEFAULT))

        val errorRecord = ClickRecord(time, data)
        uploader?.insertRecord(errorRecord)

        uploadEvent(errorRecord)
    }

    fun init(context: Context, config: SdkConfig) {
        uploader = DataStore(context, EventType.ERROR, config.appConfig.maxTableRowCount)
        uploadCachedEvents()
    }

    private fun uploadEvent(errorRecord: ClickRecord) {
        Uploader.upload(EventType.ERROR, errorRecord.data, false, {
            // Removes the ClickRecord that onErrorEvent inserted; if the store is unset, nothing
            // is removed.
            uploader?.deleteRecord(errorRecord)
            SdkLogger.debug(logTag(), "错误数据上报成功")
        }, {
            SdkLogger.debug(logTag(), "错误数据上报失败:${it?.message}")
        })
    }

    // Uploads all locally stored records as one batch
    private fun uploadCachedEvents() {
        val allRecords = uploader?.queryAll() ?: return

        if (allRecords.isEmpty()) {
            return
        }

        // Each stored record is decoded back into a PBErrorSequence so that all of them can be
        // sent together in a single list message.
        val dataList = allRecords.map { errorRecord ->
            ProbeSdk.PBErrorSequence.parseFrom(Base64.decode(errorRecord.data, Base64.DEFAULT))
        }

        val pbData = ProbeSdk.PBErrorSequenceList
            .newBuilder()
            .addAllDataList(dataList)
            .build()

        SdkLogger.info(logTag(), "上报的本地批量错误数据:\n" + pbData.toJsonString())

        val data = String(Base64.encode(pbData.toByteArray(), Base64.DEFAULT))

        Uploader.upload(EventType.ERROR, data, true, {
            uploader?.deleteAll(allRecords)
            SdkLogger.debug(logTag(), "本地批量错误数据上报成功")
        }, {
            SdkLogger.debug(logTag(), "本地批量错误数据上报失败:${it?.message}")
        })
    }
}
