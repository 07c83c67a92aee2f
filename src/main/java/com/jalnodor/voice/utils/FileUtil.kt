package com.jalnodor.voice.utils

/**
 * 文件名工具
 */
object FileUtil {

    /**
     * 地址或路径里的原始文件名：最后一个 "/" 之后、"?" 或 "#" 之前的部分，如
     * "wss://host/asr/stream?x=1" 得到 "stream"。以 "/" 结尾时为空串。
     */
    fun getFileNameOrigin(path: String): String {
        val end = path.indexOfAny(charArrayOf('?', '#')).let { if (it < 0) path.length else it }
        val withoutQuery = path.substring(0, end)
        return withoutQuery.substring(withoutQuery.lastIndexOf('/') + 1)
    }
}
