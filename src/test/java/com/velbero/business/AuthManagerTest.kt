/*
 * Tests AuthManager.checkIn with a real AccountManager and a proxy AuthService that allows only
 * checkIn. The proxy records the session token each call passes as its third argument and returns
 * whatever Observable the test last put in answer, so a test sets answer before calling checkIn
 * and reads sentTokens afterward. Each call builds a new AuthManager, while the saved token and
 * check-in response outlive any one AccountManager instance, which is what lets one check-in's
 * token reach the next call.
 */
package com.velbero.business

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.velbero.crypto.CryptoFly
import com.velbero.service.AuthService
import com.velbero.service.response.ApiException
import com.velbero.service.response.ApiResponse
import com.velbero.service.response.CheckInResponse
import com.velbero.service.response.Error
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import io.reactivex.Observable
import java.io.IOException
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * AuthManager.checkIn: a successful check-in is saved (its newSessionToken becomes the session
 * token); a failed one falls back to the saved response only when asked to and one exists.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var accountManager: AccountManager
    /**
     * Defaults to an offline error, so a test that sets no answer sees a failing check-in.
     */
    private var answer: Observable<ApiResponse<CheckInResponse>> = Observable.error(IOException("offline"))
    private val sentTokens = mutableListOf<String>()

    private val api = Proxy.newProxyInstance(AuthService::class.java.classLoader, arrayOf(AuthService::class.java)) { _, method, args ->
        check(method.name == "checkIn") { "unexpected call ${method.name}" }
        sentTokens.add(args[2] as String)
        answer
    } as AuthService

    @Before
    fun setUp() {
        // initializeApp throws if the default app already exists, so it runs only when none does;
        // FirebaseAnalytics.getInstance below needs it.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
                .setApplicationId("1:123456789012:android:0123456789abcdef")
                .setApiKey("AIzaSyA0000000000000000000000000000000")
                .setProjectId("velbero-test")
                .build())
        }
        // A new AccountManager per test, over the same app storage.
        accountManager = AccountManager(context, Gson())
    }

    private fun authManager() = AuthManager(
        CryptoFly(context),
        accountManager,
        DeviceFactory(
            DeviceIdProvider(context),
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager,
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager,
            LocationProvider(context)
        ),
        api,
        FirebaseAnalytics.getInstance(context)
    )

    /**
     * Positional CheckInResponse: the last argument is the newSessionToken the tests read back,
     * the one before it the full-access flag, and userId is u1.
     */
    private fun checkIn(token: String, fullAccess: Boolean = false) = CheckInResponse(
        true, false, false, false, false, false, false, "Ann", "Lee", null, "u1", "1", "5550100", true,
        "", null, false, false, false, true, fullAccess, token)

    @Test
    fun successfulCheckInIsSavedAndItsTokenUsedNext() {
        answer = Observable.just(ApiResponse(checkIn("s-guest")))
        assertEquals("s-guest", authManager().checkIn(false).blockingFirst().newSessionToken)
        // With nothing saved yet, the first call sends NO_SESSION_TOKEN.
        assertEquals(listOf(AccountManager.NO_SESSION_TOKEN), sentTokens)
        assertEquals("s-guest", accountManager.sessionToken)
        // A new AccountManager reads the response back, so it was stored and not only held by the
        // first instance.
        assertEquals("u1", AccountManager(context, Gson()).checkInResponse!!.userId)

        authManager().checkIn(false).blockingFirst()
        // The second call sends the token the first response saved.
        assertEquals("s-guest", sentTokens.last())
    }

    @Test
    fun failedCheckInFallsBackToTheSavedResponseOnlyWhenAsked() {
        val saved = checkIn("s1", fullAccess = true)
        accountManager.saveCheckInResponse(saved)
        answer = Observable.error(IOException("offline"))

        // With fallback asked for, the offline error yields the saved response; without it, the
        // IOException comes through.
        assertEquals(saved, authManager().checkIn(true).blockingFirst())
        authManager().checkIn(false).test().await().assertError(IOException::class.java)

        val refused = Error("AS_9001", "Maintenance")
        // An ApiResponse with no data and an error must fail the check-in as an ApiException
        // carrying that same error.
        answer = Observable.just(ApiResponse<CheckInResponse>(null, refused))
        authManager().checkIn(false).test().await().assertError { it is ApiException && it.error == refused }
    }

    @Test
    fun failedCheckInWithoutSavedResponseFails() {
        // With the saved response cleared, the fallback has nothing to return and the IOException
        // passes through.
        accountManager.clear()
        authManager().checkIn(true).test().await().assertError(IOException::class.java)
    }
}
