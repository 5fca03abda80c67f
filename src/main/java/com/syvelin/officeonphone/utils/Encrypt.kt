/*
 * Turns text into lowercase hex strings. md5 runs the text's UTF-8 bytes through MessageDigest,
 * and mac runs them through a keyed Mac. Both pass the raw result bytes to byte2hex.
 */
package com.syvelin.officeonphone.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * MD5、SHA等加密帮助类
 */
object Encrypt {

    fun md5(text: String) = encrypt(text, "md5")

    private fun encrypt(text: String, algorithm: String): String {
        try {
            val md = MessageDigest.getInstance(algorithm)
            val digest = md.digest(text.toByteArray())
            return byte2hex(digest)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }

    }

    fun hmacSHA512(text: String, key: String): String = mac(text, key, "HmacSHA512")

    fun mac(text: String, key: String, algorithm: String): String {
        // The key's UTF-8 bytes are used as the key material as they are.
        val secretKeySpec = SecretKeySpec(key.toByteArray(), algorithm)
        val mac = Mac.getInstance(algorithm)
        mac.init(secretKeySpec)
        return byte2hex(mac.doFinal(text.toByteArray()))
    }

    private fun byte2hex(b: ByteArray): String {
        var hs = ""
        var tmp = ""
        for (i in b.indices) {
            // The mask turns a negative byte such as -1 into 255 ("ff"). One-digit results such as
            // "a" get a leading zero, so each byte gives two characters and a 16-byte MD5 gives
            // 32.
            tmp = Integer.toHexString(b[i].toInt() and 0XFF)
            if (tmp.length == 1) {
                hs += "0" + tmp
            } else {
                hs += tmp
            }
        }
        return hs
    }
}
