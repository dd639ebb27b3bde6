package backend

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Server side of the app's shared crypto scheme, written on its own with javax.crypto
 * for the backend stand-in; it does not call the app's CryptoFly.
 *  - epochKey(epoch) = lowercase hex HMAC-SHA256(key = SECRET, data = epoch as decimal text)
 *  - stringInMotion text = "<base64 AES/CBC/PKCS5 ciphertext>:<base64 IV>", key SHA-256(SECRET)
 *  - the /payment/list value is the same form, key SHA-256("PAYMENT_DATA_KEY_PLACEHOLDER")
 */
object BackendCrypto {
    const val SECRET = "com.velbero"
    const val PAYMENT_DATA_KEY = "PAYMENT_DATA_KEY_PLACEHOLDER"

    private val random = SecureRandom()

    fun epochKey(epoch: Long): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(SECRET.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        return mac.doFinal(epoch.toString().toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }

    /** Constant-time comparison of the apiKey path segment with epochKey(epoch). */
    fun checkApiKey(apiKey: String, epoch: Long): Boolean =
        MessageDigest.isEqual(apiKey.lowercase().toByteArray(Charsets.UTF_8), epochKey(epoch).toByteArray(Charsets.UTF_8))

    private fun aesKey(key: String) = SecretKeySpec(sha256(key.toByteArray(Charsets.UTF_8)), "AES")

    fun sha256(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)

    fun sha256Hex(text: String): String = sha256(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    /** Reverses stringInMotion; null when the text is not "<b64>:<b64>" or does not decrypt. */
    fun openInMotion(text: String, key: String = SECRET): String? = try {
        val parts = text.trim().split(":")
        if (parts.size != 2) null else {
            val decoder = Base64.getMimeDecoder()
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), IvParameterSpec(decoder.decode(parts[1])))
            String(cipher.doFinal(decoder.decode(parts[0])), Charsets.UTF_8)
        }
    } catch (e: Exception) {
        null
    }

    /** Same form as stringInMotion, with a chosen key: "<base64 ciphertext>:<base64 IV>". */
    fun sealInMotion(text: String, key: String = SECRET): String {
        val iv = ByteArray(16).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), IvParameterSpec(iv))
        val encoder = Base64.getEncoder()
        return encoder.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8))) + ":" + encoder.encodeToString(iv)
    }

    fun randomHex(bytes: Int): String = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    fun randomDigits(n: Int): String = (1..n).map { random.nextInt(10) }.joinToString("")

    /** Six characters, upper-case letters and digits, always with at least one digit (the app checks that). */
    fun resetToken(): String {
        val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        val chars = CharArray(6) { alphabet[random.nextInt(alphabet.length)] }
        chars[random.nextInt(6)] = "23456789"[random.nextInt(8)]
        return String(chars)
    }

    fun luhnValid(digits: String): Boolean {
        if (digits.length !in 12..19 || !digits.all { it.isDigit() }) return false
        var sum = 0
        digits.reversed().forEachIndexed { i, c ->
            var d = c - '0'
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9 }
            sum += d
        }
        return sum % 10 == 0
    }

    fun cardType(digits: String): String {
        val two = digits.take(2).toIntOrNull() ?: 0
        val four = digits.take(4).toIntOrNull() ?: 0
        return when {
            digits.startsWith("4") -> "Visa"
            two in 51..55 || four in 2221..2720 -> "MasterCard"
            two == 34 || two == 37 -> "American Express"
            digits.startsWith("6011") || digits.startsWith("65") -> "Discover"
            four in 3528..3589 -> "JCB"
            two == 36 || two == 38 || digits.take(3).toIntOrNull() in 300..305 -> "Diners Club"
            digits.startsWith("62") -> "UnionPay"
            else -> "Unknown"
        }
    }
}
