/*
 * Tracks page visits as protobuf page sequences cached in memory by page id. Entering a page
 * stores a sequence with its enter time, and later calls update that cached entry. Exiting removes
 * the entry, stamps the exit time, Base64-encodes it, saves it to the local store and uploads it,
 * deleting the saved row only when the upload succeeds. init must run first because it creates the
 * store; before init, exits still upload but nothing is saved locally. At init, rows left from
 * earlier runs are decoded, bundled into one list and uploaded as a single batch.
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
import java.nio.charset.Charset

object PageTracker {

    // 页面停留的缓存
    private var pageSequences: MutableMap<String, ProbeSdk.PBPageSequence> = mutableMapOf()

    // 存数据
    private var uploader: DataStore? = null

    // 进入页面：记录开始时间
    fun recordPageEnter(pageId: String, pageName: String, pageType: String, extDataMap: Map<String, String?>) {
        val commonData: ProbeSdk.PBCommonInfo = CommonInfoManager.commonData

        var builder = ProbeSdk.PBPageSequence.newBuilder()

        // 如果已经进入过当前页面，那么使用原始数据
        val oldSequence = pageSequences.get(pageId)
        // Re-entering a page that has not exited reuses its cached sequence, so earlier data map
        // entries are kept, while the enter time is reset and the exit and data times go back to
        // zero.
        if (oldSequence != null) {
            builder = oldSequence.toBuilder()
        }

        // Null values become empty strings, and putAllDataMap overwrites keys that are already
        // present.
        val sequence = builder.setCommonInfo(commonData)
            .setPageId(pageId)
            .setPageName(pageName)
            .setPageType(pageType)
            .setInTime(System.currentTimeMillis())
            .setOutTime(0)
            .setGetDataTime(0)
            .putAllDataMap(extDataMap.map { it.key to (it.value ?: "") }.toMap())
            .build()

        // 缓存当前页面的数据
        pageSequences.put(pageId, sequence)
    }

    // 退出页面：记录退出时间并上报
    fun recordPageExit(pageId: String, pageName: String, pageType: String, extDataMap: Map<String, String?>) {
        val commonData: ProbeSdk.PBCommonInfo = CommonInfoManager.commonData

        // 取出页面缓存（同时移除）
        pageSequences.remove(pageId)?.apply {
            // If the page was never entered or has already exited, remove returns null and nothing
            // is recorded or uploaded.
            val sequence = toBuilder().setCommonInfo(commonData)
                .setPageId(pageId)
                .setPageName(pageName)
                .setPageType(pageType)
                .putAllDataMap(extDataMap.map { it.key to (it.value ?: "") }.toMap())
                .setOutTime(System.currentTimeMillis()).build()
            SdkLogger.info(this@PageTracker.logTag(), "上报的页面数据:\n${sequence.toJsonString()}")
            // The same Base64 string is both stored and uploaded, so uploadLocalPages can decode
            // stored rows back into sequences.
            val recordStr = String(Base64.encode(sequence.toByteArray(), Base64.DEFAULT), Charset.defaultCharset())

            // 保存到本地
            val record = ClickRecord(time = System.currentTimeMillis().toString(),
                data = recordStr)
            // The row is saved before uploading so it survives a failed upload; only the success
            // callback deletes it.
            uploader?.insertRecord(record)

            // 上传页面数据
            uploadPage(record)
        }
    }

    // 上传页面
    private fun uploadPage(record: ClickRecord) {
        // 普通上传
        Uploader.upload(EventType.PAGE, record.data, false, {
            // 上报成功，删除本地的
            uploader?.deleteRecord(record)
            SdkLogger.debug(logTag(), "页面数据上报成功")
        }, {
            SdkLogger.debug(logTag(), "页面数据上报失败:${it?.message}")
        })
    }

    fun init(context: Context, config: SdkConfig) {
        // Resets the cache, dropping any pages entered before this call.
        pageSequences = mutableMapOf()
        uploader = DataStore(context, EventType.PAGE, config.appConfig.maxTableRowCount)

        // 上传本地的页面记录
        uploadLocalPages()
    }

    // 给当前页面增加相关数据
    fun appendPageData(pageId: String, dataMap: Map<String, String?>?) {
        if (dataMap.isNullOrEmpty()) {
            return
        }
        // Data for a page that is not currently entered is discarded.
        val oldSequence = pageSequences.get(pageId)
        if (oldSequence == null) {
            return
        }

        val newSequence = oldSequence.toBuilder()
            .putAllDataMap(dataMap.map { it.key to (it.value ?: "") }.toMap()).build()

        pageSequences.put(pageId, newSequence)
    }

    // 记录获取数据耗时(仅在页面未退出且时间晚于进入时间时有效，否则为0)
    fun recordGetDataTime(pageId: String, getDataTime: Long) {
        val oldSequence = pageSequences.get(pageId)
        if (oldSequence == null) {
            return
        }

        // The value is measured from the enter time, for example inTime 1000 and getDataTime 1350
        // give 350, while getDataTime 900 gives 0.
        val getTime = if (oldSequence.outTime == 0L && getDataTime > oldSequence.inTime)
            getDataTime - oldSequence.inTime else 0L

        val newSequence = oldSequence.toBuilder().setGetDataTime(getTime).build()

        pageSequences.put(pageId, newSequence)
    }

    // region 本地页面数据
    // 启动时，上传本地页面数据
    private fun uploadLocalPages() {
        val dataList = uploader?.queryAll()
        if (dataList.isNullOrEmpty()) {
            return
        }

        val pageList = mutableListOf<ProbeSdk.PBPageSequence>()
        for (data in dataList) {
            // parseFrom throws on a row that is not a valid sequence, which stops the whole batch.
            val sequence = ProbeSdk.PBPageSequence.parseFrom(Base64.decode(data.data,
                Base64.DEFAULT))
            pageList.add(sequence)
        }

        val sequenceList = ProbeSdk.PBPageSequenceList.newBuilder()
            .addAllDataList(pageList).build()
        SdkLogger.info(logTag(), "上报的本地批量页面数据:\n${sequenceList.toJsonString()}")

        // 将遍历后的数据作为一条记录上传
        val uploadData = String(Base64.encode(sequenceList.toByteArray(), Base64.DEFAULT))
        // On success, deleteAll removes exactly the rows that were queried, so rows added after
        // the query stay stored.
        Uploader.upload(EventType.PAGE, uploadData, true, {
            // 上报成功
            uploader?.deleteAll(dataList)
            SdkLogger.debug(logTag(), "本地批量页面数据上报成功")
        }, {
            SdkLogger.debug(logTag(), "本地批量页面数据上报失败:${it?.message}")
        })
    }

    // endregion
}
