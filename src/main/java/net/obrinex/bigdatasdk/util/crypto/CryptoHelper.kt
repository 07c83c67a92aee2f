/*
 * Provides encryption helpers that return Base64 text. It makes 16-character alphanumeric keys,
 * encrypts data with AES in CBC mode with PKCS5 padding, and encrypts data with RSA under a fixed
 * embedded public key. Both encrypt methods return null on any failure instead of throwing.
 */
package net.obrinex.bigdatasdk.util.crypto

import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import net.obrinex.bigdatasdk.util.decodeFromBase64
import net.obrinex.bigdatasdk.util.encodeToBase64

private const val AES_TRANSFORMATION = "AES/CBC/PKCS5Padding"

private const val RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding"

object CryptoHelper {
    private val secureRandom = SecureRandom()

    /**
     * The key is parsed once, on first use of the object, from Base64 X.509 SubjectPublicKeyInfo
     * bytes. A parse failure would surface as an object initialization error.
     */
    private val publicKey: PublicKey = KeyFactory.getInstance("RSA")
        .generatePublic(X509EncodedKeySpec("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJ4Lp62iKvqF0SjnXfj8Nph+YESgWNPT78HqwiwB/z/kfYMsfHSvkFdU8Z75flKn/liauUZq8C67AB3LtMDHCfsCAwEAAQ==".decodeFromBase64()))

    fun generateRandomKey(): String {
        val builder = StringBuilder()
        // For each of the 16 positions, a digit is picked half the time, an uppercase letter
        // (65..90 is A..Z) a quarter, and a lowercase letter (97..122 is a..z) a quarter. The
        // resulting ASCII string is 16 bytes long.
        for (i in 0 until 16) {
            if (secureRandom.nextInt(2) % 2 == 0) {
                if (secureRandom.nextInt(2) % 2 == 0) {
                    builder.append((65 + secureRandom.nextInt(26)).toChar())
                } else {
                    builder.append((97 + secureRandom.nextInt(26)).toChar())
                }
            } else {
                builder.append(secureRandom.nextInt(10).toString())
            }
        }
        return builder.toString()
    }

    fun encryptAes(data: ByteArray, secretKey: ByteArray): String? {
        if (data.isEmpty() || secretKey.isEmpty()) return null
        return try {
            val aesCipher = Cipher.getInstance(AES_TRANSFORMATION)
            // The same bytes serve as the key and as the CBC IV. The IV must be exactly 16 bytes,
            // so a key of any other length makes init throw and the method return null.
            aesCipher.init(
                Cipher.ENCRYPT_MODE,
                SecretKeySpec(SecretKeySpec(secretKey, "AES").encoded, "AES"),
                IvParameterSpec(secretKey),
            )
            aesCipher.doFinal(data).encodeToBase64()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * PKCS#1 v1.5 padding limits the input to the modulus length minus 11 bytes. Longer data
     * throws and the method returns null.
     */
    fun encryptRsa(data: ByteArray): String? = try {
        val cipher = Cipher.getInstance(RSA_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        cipher.doFinal(data).encodeToBase64()
    } catch (e: Exception) {
        null
    }
}
