/*
 * Provides the request key and the string encryption used with the backend. Each call builds its
 * own Mac or Cipher, sharing only the secret and one SecureRandom. Requests pass epochKey the same
 * epoch they send, and decrypt takes an explicit key and IV.
 */
package com.velbero.crypto

import android.content.Context
import android.util.Base64
import com.velbero.data.Device
import com.google.gson.Gson
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The request crypto shared with the backend. SECRET is the app id (context.packageName,
 * "com.velbero").
 *  - epochKey(epoch): lowercase hex of HMAC-SHA256(key = SECRET as UTF-8, data = the epoch's
 *    decimal text as UTF-8). It is the apiKey path segment sent next to that epoch.
 *  - stringInMotion(text): AES/CBC/PKCS5Padding with key = SHA-256(SECRET as UTF-8) and a random
 *    16-byte IV, returned as "<base64 ciphertext>:<base64 IV>" (standard alphabet, padded, no line
 *    breaks). Used for passwords and the device record.
 *  - encode(device): stringInMotion of the device as plain Gson JSON (default field names, which
 *    the @SerializedName annotations fix).
 *  - decrypt(encrypted, key, iv): AES/CBC/PKCS5Padding decryption with key = SHA-256(key as UTF-8).
 */
class CryptoFly(context: Context) {

    private val secret: String = context.packageName

    /**
     * One generator per instance supplies every IV.
     */
    private val random = SecureRandom()

    fun epochKey(epoch: Long): String {
        // A new Mac per call keeps concurrent callers from sharing one, since a Mac holds state
        // between init and doFinal.
        val mac = Mac.getInstance(HMAC)
        mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), HMAC))
        // Each byte becomes two hex digits, negative bytes included: 0x0a gives "0a" and -1 gives
        // "ff", so the 32-byte MAC always yields 64 characters.
        return mac.doFinal(epoch.toString().toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    fun stringInMotion(text: String): String {
        // A fresh random IV per call makes two encryptions of the same text differ.
        val iv = ByteArray(16).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance(AES)
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(secret), IvParameterSpec(iv))
        val encrypted = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encrypted, Base64.NO_WRAP) + ":" + Base64.encodeToString(iv, Base64.NO_WRAP)
    }

    fun encode(device: Device): String = stringInMotion(Gson().toJson(device))

    fun decrypt(encrypted: ByteArray, key: String, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(AES)
        // The IV must be 16 bytes for AES, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), IvParameterSpec(iv))
        return cipher.doFinal(encrypted)
    }

    private fun aesKey(key: String) =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)), "AES")

    companion object {
        private const val HMAC = "HmacSHA256"
        private const val AES = "AES/CBC/PKCS5Padding"
    }
}
