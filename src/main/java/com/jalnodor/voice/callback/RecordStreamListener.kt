/*
 * Receives audio bytes as an offset and a length within the given array.
 */
package com.jalnodor.voice.callback

interface RecordStreamListener {
    /**
     * 输入流数据
     */
    fun recordOfByte(bytes: ByteArray, offsetInBytes: Int, sizeInBytes: Int)
}
