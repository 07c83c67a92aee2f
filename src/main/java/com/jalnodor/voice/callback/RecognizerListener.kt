package com.jalnodor.voice.callback

/**
 * Events for the current recording; they go to the listener stored by the latest
 * JalnodorVoiceSdk.startRecord call.
 */
interface RecognizerListener {

    /**
     * 音量跟数据流
     * @param volume Int
     * @param data ByteArray
     */
    fun onVolumeChanged(volume: Int, data: ByteArray)

    /**
     * 开始说话
     */
    fun onBeginOfSpeech()

    /**
     * 结束说话
     */
    fun onEndOfSpeech()

    /**
     * 一段语音识别结束
     * @param code Int
     * @param result String
     * @param servicePlatform String
     * @param isFinal Boolean
     * @param isEnd Boolean
     * @param isLongSilent Boolean
     * @param sId String
     */
    fun onResult(code: Int, result: String, servicePlatform: String, isFinal: Boolean, isEnd: Boolean, isLongSilent: Boolean, sId: String)

    /**
     * 提示临时识别结果UI正在处理
     */
    fun onHandleTempResult()

    /**
     * 识别错误码返回
     * @param errorCode Int
     * @param errorMessage String
     * @param voideId Int
     */
    fun onError(errorCode: Int, errorMessage: String?,voideId:Int)
}
