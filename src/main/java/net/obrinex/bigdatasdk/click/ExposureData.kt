package net.obrinex.bigdatasdk.click

/**
 * 数据类 - 用于保存曝光事件对象。
 * @property pageId 页面ID
 * @property eventId 事件ID
 * @property targetId 目标对象ID
 * @property targetName 目标对象名称
 * @property targetType 目标对象类型
 * @property exposureTime 曝光时长（毫秒）
 * @property exposureCount 曝光次数
 * @property extDataMap 扩展数据Map（按需设置）
 * @property startTime 本次曝光开始时间
 * @property endTime 本次曝光结束时间
 * @see PBSequenceData
 */
data class ExposureData(
    val pageId: String = "",
    val eventId: String = "",
    val targetId: String = "",
    val targetName: String = "",
    val targetType: String = "",
    var exposureTime: Long = 0L, // 此字段会累计
    var exposureCount: Long = 0L, //此字段会累计
    val extDataMap: MutableMap<String, String> = mutableMapOf(),
    var startTime: Long = 0L,
    var endTime: Long = 0L
)
