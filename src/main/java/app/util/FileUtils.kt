/*
 * Adds two File extensions that read a file's image header or its full bytes. Any exception
 * becomes a fallback value: null for the MIME type, an empty string for Base64.
 */
package app.util

import android.graphics.BitmapFactory
import android.util.Base64
import okhttp3.internal.closeQuietly
import java.io.File
import java.io.FileInputStream

/**
 * 获得文件 MIME 类型
 */
fun File.getFileMimeType():String?{
    return try {
        // 创建一个Options对象，option—use the current options to decode bitmaps
        val opts = BitmapFactory.Options()
        // Bounds-only decoding fills outMimeType without allocating pixels; the returned bitmap is
        // ignored.
        opts.inJustDecodeBounds = true // get out bounds
        // inJustDecodeBounds==true表示option仅仅是用来返回图片的边界支持的格式.
        BitmapFactory.decodeFile(absolutePath, opts)
        // Stays null when BitmapFactory can't read the file as an image.
        opts.outMimeType
        // 获得图片的文件类型
    } catch (e: Exception) {
        null
    }
}

/**
 * 转换文件为 Base64 字符串
 */
fun File.toBase64String(flags:Int = Base64.NO_WRAP):String{
    var inputStream: FileInputStream? = null
    return try {
        inputStream = FileInputStream(this)
        // The whole file goes into one array sized by available(), so it is held fully in memory.
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        val fileContent = Base64.encodeToString(buffer, flags)
        fileContent
    } catch (e: Exception) {
        ""
    } finally {
        inputStream?.let{ it.closeQuietly() }
    }
}
