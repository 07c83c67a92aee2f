/*
 * Serializes one audio frame into a VoiceData.AsrFrom protobuf byte array. The object keeps the id
 * of the last frame it built in shared state, so it can log when ids are not consecutive. Only a
 * frame with status 0 carries the language, the mapped platform, the audio format, the device id
 * and the app key.
 */
package com.jalnodor.voice.service

import com.jalnodor.voice.VoiceData
import com.jalnodor.voice.utils.Logger
import com.google.protobuf.ByteString

internal object TransferService {

    /**
     * Starts at -1 so that a first frame with id 0 passes the sequence check.
     */
    var lastId = -1

    private const val TAG = "TransferService"
    /**
     * 传递数据
     */
    fun getRequestBytes(
        id: Int,
        isQuiet: Boolean,
        bytes: ByteString,
        language: String,
        platform: String,
        status: Int,
        appKey: String,
        deviceId: String,
        otherData: Map<String, String>? = mutableMapOf(),
    ): ByteArray {
        Logger.d(TAG, "id=$id lastId=$lastId isQuiet=$isQuiet status=$status platform=$platform")
        // A gap is only logged and the frame is still built, e.g. lastId 3 with id 5.
        if (lastId != id - 1) {
            Logger.e(TAG, "id=$id 不对应")
        }
        val business: MutableMap<String, String> = mutableMapOf()
        val common: MutableMap<String, String> = mutableMapOf()
        if (status == 0) {
            business["language"] = language
            // Platforms "0" and "1" are sent as "3", "4" is sent as "1", and any other value
            // passes through unchanged.
            when (platform) {
                "0" -> {
                    business["platform"] = "3"
                }
                "1" -> {
                    business["platform"] = "3"
                }
                "4" -> {
                    business["platform"] = "1"
                }
                else -> {
                    business["platform"] = platform
                }
            }
            common["audio_format"] = "pcm_s16le_16k"
            common["device_id"] = deviceId
            common["app_key"] = appKey
        }
        lastId = id
        return VoiceData.AsrFrom.newBuilder().apply {
            setId(id)
            setIsQuiet(isQuiet)
            setBytesData(bytes)
            putAllCommon(common)
            putAllBusiness(business)
            putAllData(otherData)
            setStatus(status)
        }.build().toByteArray()
    }
}
