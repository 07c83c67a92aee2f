package com.jalnodor.voice.config

/**
 * @param language String/语言
 * @param platform String/默认为3
 * @param deviceId String/手机设备id
 * @param appKey String
 * @param secretKey String
 * @param cloudUrl String
 * @param timestamp String/时间戳
 * @param asrAudioPath String?/音频文件路径
 * @param fileType String?/文件的类型
 * @param appVersion String
 * @param audioSource Int/音频源
 * @param printLog Boolean
 */
data class AudioConfig(
    val language: String = "ug",
    val platform: String = "3",
    val deviceId: String,
    val appKey: String,
    val secretKey: String,
    val cloudUrl: String,
    val timestamp: String,
    val fileType: String? = "pcm",
    val asrAudioPath: String? = null,
    var appVersion: String = "",
    var audioSource: Int = 0,
    var printLog: Boolean = true
)
