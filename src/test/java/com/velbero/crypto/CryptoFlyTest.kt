/*
 * Checks CryptoFly's output against BackendCrypto, the server side of the same scheme: both must
 * derive the same key for a given epoch, and whatever CryptoFly seals must open on the backend.
 * Sealed text is cipher text and IV joined by a colon, both Base64, which the payment test splits
 * and decodes before handing the bytes to CryptoFly.decrypt.
 */
package com.velbero.crypto

import android.app.Application
import backend.BackendCrypto
import com.velbero.data.Device
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * CryptoFly against the backend stand-in's own javax.crypto side of the shared scheme.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CryptoFlyTest {
    private val cryptoFly = CryptoFly(RuntimeEnvironment.getApplication())

    @Test
    fun epochKeyIsWhatTheBackendAcceptsForThatEpochOnly() {
        val epoch = 1_700_000_123L
        val key = cryptoFly.epochKey(epoch)
        assertEquals(BackendCrypto.epochKey(epoch), key)
        assertTrue(key.matches(Regex("[0-9a-f]{64}")))
        assertTrue(BackendCrypto.checkApiKey(key, epoch))
        // The key is 64 lowercase hex characters and is refused for the next epoch value, even one
        // step later.
        assertTrue(!BackendCrypto.checkApiKey(key, epoch + 1))
    }

    @Test
    fun stringInMotionOpensOnTheBackendAndUsesAFreshIv() {
        // A non-ASCII character checks that the text survives the round trip unchanged.
        val text = "pässword 123"
        val sealed = cryptoFly.stringInMotion(text)
        assertEquals(2, sealed.split(":").size)
        assertEquals(text, BackendCrypto.openInMotion(sealed))
        // Sealing the same text twice gives different output, so each call uses a new IV.
        assertNotEquals(sealed, cryptoFly.stringInMotion(text))
    }

    @Test
    fun encodeSendsTheDeviceAsGsonJson() {
        val device = Device(appVersion = "4.2.3 (104)", deviceId = "abc", country = "US", isOnWifi = 1)
        // The device goes out as JSON that Gson on the other side turns back into an equal Device.
        val opened = BackendCrypto.openInMotion(cryptoFly.encode(device))
        assertEquals(device, Gson().fromJson(opened, Device::class.java))
    }

    @Test
    fun decryptOpensThePaymentListValue() {
        val json = """[{"token":"t1"}]"""
        val (cipherText, iv) = BackendCrypto.sealInMotion(json, BackendCrypto.PAYMENT_DATA_KEY).split(":")
        val decoder = java.util.Base64.getDecoder()
        val plain = cryptoFly.decrypt(decoder.decode(cipherText), "PAYMENT_DATA_KEY_PLACEHOLDER", decoder.decode(iv))
        assertEquals(json, String(plain, Charsets.UTF_8))
    }
}
