/*
 * Hashes a string's UTF-8 bytes with MD5 and returns them as lowercase hex, or the text "null"
 * when hashing fails.
 */
package com.kotlin.utils

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Utils {

/*
 *  -------------------------------------------------------
 *  # Md5 工具类
 *  -------------------------------------------------------
 */
// region MD5加密

/**
 * 将字符串转换为 MD5 字符串。
 * @param string 字符串
 * @return MD5 字符串，计算失败时为 "null"
 */
fun md5(string: String): String {
    var digest: ByteArray? = null
    try {
        val md = MessageDigest.getInstance("MD5")
        val bytes = string.toByteArray(charset("UTF-8"))
        digest = md.digest(bytes)
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    }
    var hexString: StringBuilder? = null
    if (digest != null) {
        val builder = StringBuilder(digest.size * 2)
        for (b in digest) {
            // Masking turns a signed byte into 0 to 255, and values under 16 get a leading zero so
            // each byte is two characters: -1 becomes "ff" and 10 becomes "0a".
            val i = b.toInt() and 0xff
            if (i < 0x10) {
                builder.append("0")
            }
            builder.append(Integer.toHexString(i))
        }
        hexString = builder
    }
    // A failed digest leaves hexString null, which the template renders as "null".
    return "$hexString"
}
// endregion
}
