package com.jalnodor.voice.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 生成识别服务鉴权 token 用的 AES 加密和 Base64 编码
 */
object AESUtil {
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    /**
     * AES 加密（ECB，PKCS5 填充），结果为小写十六进制。key 的 UTF-8 字节须为 16、24 或 32 字节，
     * 否则抛出异常。
     */
    fun encryptHex(content: String, key: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        val encrypted = cipher.doFinal(content.toByteArray(Charsets.UTF_8))
        val hex = StringBuilder(encrypted.size * 2)
        for (b in encrypted) {
            hex.append(String.format("%02x", b.toInt() and 0xff))
        }
        return hex.toString()
    }

    /**
     * Base64 编码（不换行）
     */
    fun base64Encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
