package com.jalnodor.voice.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * PCM 文件转 WAV 文件：在原始采样数据前加 44 字节的 RIFF/WAVE 头
 */
object PcmToWav {
    private const val HEADER_SIZE = 44

    /**
     * @param pcmFile 源 PCM 文件
     * @param wavFile 目标 WAV 文件（已存在则覆盖）
     * @param channels 声道数
     * @param sampleRate 采样率
     * @param bitNum 每个采样的位数
     * @return 成功为 true；源文件不存在、不可读或写入失败为 false
     */
    fun PCMToWAV(pcmFile: File, wavFile: File, channels: Int, sampleRate: Int, bitNum: Int): Boolean {
        if (!pcmFile.isFile) return false
        val dataSize = pcmFile.length()
        // The RIFF sizes are 32-bit; a longer recording cannot be described by the header.
        if (dataSize > 0xFFFFFFFFL - (HEADER_SIZE - 8)) return false
        return try {
            FileInputStream(pcmFile).use { input ->
                FileOutputStream(wavFile).use { output ->
                    output.write(header(dataSize, channels, sampleRate, bitNum))
                    input.copyTo(output)
                }
            }
            true
        } catch (e: IOException) {
            Logger.e("PcmToWav", "PCMToWAV failed: ${e.message}")
            false
        }
    }

    private fun header(dataSize: Long, channels: Int, sampleRate: Int, bitNum: Int): ByteArray {
        val blockAlign = channels * bitNum / 8
        val byteRate = sampleRate.toLong() * blockAlign
        val header = ByteArray(HEADER_SIZE)
        writeAscii(header, 0, "RIFF")
        writeLE(header, 4, dataSize + HEADER_SIZE - 8, 4)
        writeAscii(header, 8, "WAVE")
        writeAscii(header, 12, "fmt ")
        writeLE(header, 16, 16, 4) // fmt 块长度
        writeLE(header, 20, 1, 2) // PCM 格式
        writeLE(header, 22, channels.toLong(), 2)
        writeLE(header, 24, sampleRate.toLong(), 4)
        writeLE(header, 28, byteRate, 4)
        writeLE(header, 32, blockAlign.toLong(), 2)
        writeLE(header, 34, bitNum.toLong(), 2)
        writeAscii(header, 36, "data")
        writeLE(header, 40, dataSize, 4)
        return header
    }

    private fun writeAscii(target: ByteArray, offset: Int, text: String) {
        for (i in text.indices) target[offset + i] = text[i].code.toByte()
    }

    private fun writeLE(target: ByteArray, offset: Int, value: Long, size: Int) {
        for (i in 0 until size) target[offset + i] = (value shr (8 * i) and 0xff).toByte()
    }
}
