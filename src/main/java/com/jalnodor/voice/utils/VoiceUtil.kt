/*
 * Measures the loudness of 16-bit little-endian PCM bytes and renders bytes as bit strings.
 */
package com.jalnodor.voice.utils

object VoiceUtil {
    fun calculateVolume(buffer: ByteArray): Double {
        var sumVolume = 0.0
        var i = 0
        while (i < buffer.size) {
            var low = buffer[i].toInt() and 0xFF
            var high = buffer[i + 1].toInt() and 0xFF
            var sample = low + (high shl 8)
            if (sample >= 0x8000) {
                // Negative two's-complement samples fold to their magnitude minus one, so 0xFFFF
                // (-1) becomes 0.
                sample = 0xffff - sample
            }
            sumVolume += Math.abs(sample)
            i += 2
        }
        val avgVolume = sumVolume / (buffer.size / 2)
        // The mean magnitude is put on a log scale: an average of 99 gives 10·log10(100) = 20.
        return Math.log10(1 + avgVolume) * 10
    }


    fun toBinary(bytes: ByteArray): String? {
        val sb = StringBuilder(bytes.size * java.lang.Byte.SIZE)
        // Bits are read most significant first, so byte 0x05 yields "00000101".
        for (i in 0 until bytes.size * java.lang.Byte.SIZE) sb.append(if (bytes[i / java.lang.Byte.SIZE].toInt() shl i % java.lang.Byte.SIZE and 0x80 == 0) '0' else '1')
        return sb.toString()
    }
}
