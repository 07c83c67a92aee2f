package net.obrinex.bigdatasdk.core.config

/**
 * Des: app配置信息
 */
data class AppConfig(
    var appKey: String = "", //App Key
    var appVersion: String = "", //App版本号
    var appChannel: String = "", //App渠道
    var appLanguage: String = "", //App语言
    var appDeviceType: String = "phone", //App设备类型
    var appNeedReportInstalledAppList: Boolean = false, //App是否需要上报设备安装应用列表
    var appNeedCollectDeviceIdentification: Boolean = true, //App是否需要采集设备标识，true,需要采集；false不需要采集
    var maxTableRowCount: Long = -1 //App一张表最多数据量
)
