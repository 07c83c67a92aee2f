/*
 * Carries one chunk of audio bytes with its transfer status, silence flag and voice id. It
 * compares by array content, so equal chunks match in sets and maps.
 */
package com.jalnodor.voice.config

data class AudioSendData(
    val byteArray: ByteArray,
    val transferStatus: Int,
    val issilent: Boolean,
    val voiceId: Int
) {
    // compares the audio bytes by content, not by array identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioSendData

        if (!byteArray.contentEquals(other.byteArray)) return false
        if (transferStatus != other.transferStatus) return false
        if (issilent != other.issilent) return false
        return voiceId == other.voiceId
    }

    /**
     * Built from contentHashCode so that it agrees with the content-based equals.
     */
    override fun hashCode(): Int {
        var result = byteArray.contentHashCode()
        result = 31 * result + transferStatus
        result = 31 * result + issilent.hashCode()
        result = 31 * result + voiceId
        return result
    }
}
