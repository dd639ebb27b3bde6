/*
 * Wraps each authentication and account call of AuthService in an RxJava Observable and converts
 * the raw API reply to a typed response with transformToResponse. Every request takes a fresh
 * Epoch value. That value is sent both as-is and through cryptoFly.epochKey, together with the
 * session token held by AccountManager. Calls that need device details first build a Device
 * through DeviceFactory, then switch to the API request once it arrives. AccountManager is the
 * shared state: sign-in and sign-up store the returned token, check-in caches its data for later
 * fallback, and sign-out clears it.
 */
package com.velbero.business

import android.os.Bundle
import com.velbero.crypto.CryptoFly
import com.velbero.data.SignUpUser
import com.velbero.service.AuthService
import com.velbero.service.response.AddPhoneResponse
import com.velbero.service.response.ApiResponse
import com.velbero.service.response.ApplyPromoCodeResponse
import com.velbero.service.response.AuthResponse
import com.velbero.service.response.CheckInResponse
import com.velbero.service.response.FeedBackResponse
import com.velbero.service.response.ProfileCompletionResponse
import com.velbero.service.response.ReferralResponse
import com.velbero.service.response.StatusResponse
import com.velbero.service.response.UsernameCheckResponse
import com.velbero.service.response.VerifyPhoneResponse
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch
import com.velbero.utilities.FacebookParameters
import com.velbero.utilities.FirebaseEvents
import com.velbero.utilities.FirebaseParameters
import com.velbero.viewmodels.SettingsViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import timber.log.Timber

/**
 * Holds no state of its own; anything persistent is read from or written to accountManager.
 */
class AuthManager(private val cryptoFly: CryptoFly,
        private val accountManager: AccountManager,
        private val deviceFactory: DeviceFactory,
        private val api: AuthService,
        private val firebaseAnalytics: FirebaseAnalytics) {

    fun sendInstallReferrer(installReferrer: String): Observable<ReferralResponse> {
        // The epoch is taken before the device is built, so the key and epoch sent stay paired
        // even when building the device takes a while.
        val epoch = Epoch.next()
        // Each failed upload is zipped with the range 1..3 and delayed by 2^i seconds, so the
        // request is retried at most three times, after waits of 2, 4 and 8 seconds.
        return deviceFactory.create().switchMap { device ->
            api.sendInstallReferrer(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, installReferrer, cryptoFly.encode(device))
                    .retryWhen { attempts -> attempts.zipWith(Observable.range(1, 3), { _: Throwable, i: Int -> i.toDouble() }).flatMap { i -> Observable.timer(2.0.pow(i).toLong(), TimeUnit.SECONDS) } }
                    .transformToResponse()
        }
    }

    /**
     * If fallbackToDefault is true and an earlier check-in was saved, a failed request yields that
     * saved data instead of an error.
     */
    fun checkIn(fallbackToDefault: Boolean): Observable<CheckInResponse> {
        val epoch = Epoch.next()
        return deviceFactory.create().switchMap { device ->
            api.checkIn(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, cryptoFly.encode(device))
                    .doOnNext { it ->
                        firebaseAnalytics.logEvent(FirebaseEvents.SESSION_CHECKIN, Bundle().apply {
                            // The event carries the user id; when data is null the id is null, but
                            // the event is still logged.
                            putString(FirebaseParameters.OBJECT_ID, it.data?.userId)

                        })
                        Bundle().apply {
                            putString(FacebookParameters.OBJECT_ID, it.data?.userId)
                        }
                        Timber.d(SettingsViewModel::class.java.simpleName,"save Check-in ->")
                        Timber.d(SettingsViewModel::class.java.simpleName,"save Check-in " + Gson().toJson(it.data))
                        // Saving happens before onErrorResumeNext, so only live server data is
                        // cached, and a fallback value is never written back.
                        accountManager.saveCheckInResponse(it.data)

                    }.onErrorResumeNext { error: Throwable ->
                        val checkInResponse = accountManager.checkInResponse
                        if (fallbackToDefault && checkInResponse != null) {
                            // The cached data is wrapped in ApiResponse so it goes through the
                            // same transformToResponse as a live reply.
                            Observable.just(ApiResponse(checkInResponse))

                        } else {
                            Observable.error(error)
                        }
                    }
                    .transformToResponse()
        }
    }

    fun checkEmail(email: String): Observable<UsernameCheckResponse> {
        val epoch = Epoch.next()

        return api.usernameCheck(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, "c", email).transformToResponse()
    }

    fun feedBack(deviceId: String, text: String, allowContact: String, name: String, email: String): Observable<FeedBackResponse> {
        val epoch = Epoch.next()

        return api.feedBack(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, deviceId, text, allowContact, name, email)
                .transformToResponse()
    }

    /**
     * Like signIn and changePassword, the password is passed through cryptoFly.stringInMotion
     * before it is sent.
     */
    fun signUp(signUpUser: SignUpUser): Observable<AuthResponse> {
        val epoch = Epoch.next()
        return deviceFactory.create().switchMap { device ->
            api.signUp(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, "c",
                    signUpUser.firstName, signUpUser.lastName, cryptoFly.stringInMotion(signUpUser.password), signUpUser.email, cryptoFly.encode(device))
                    .transformToResponse()
                    .doOnNext {
                        // This runs after transformToResponse, so the sign-up event and the token
                        // save happen only for a reply that passed the transform.
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, Bundle().apply {
                            putString(FirebaseAnalytics.Param.METHOD, FirebaseParameters.METHOD_EMAIL)
                        })
                        accountManager.saveToken(it.token)
                    }
        }
    }

    fun signIn(email: String, password: String): Observable<AuthResponse> {
        val epoch = Epoch.next()
        return deviceFactory.create().switchMap { device ->
            api.signIn(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, "c", email, cryptoFly.stringInMotion(password), cryptoFly.encode(device))
                    .transformToResponse()
                    .doOnNext {
                        // The same token save as in signUp, but without an analytics event.
                        accountManager.saveToken(it.token)
                    }
        }
    }

    fun requestPhoneVerification(code: String, phone: String): Observable<AddPhoneResponse> {
        val epoch = Epoch.next()
        return api.addPhone(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, code, phone).transformToResponse()
    }

    fun signUpAsGuest(firstName: String, lastName: String, email: String): Observable<ProfileCompletionResponse> {
        val epoch = Epoch.next()

        return api.signUpAsGuest(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, firstName, lastName, email).transformToResponse()
    }

    fun validatePhone(phoneId: String, smsCode: String): Observable<VerifyPhoneResponse> {
        val epoch = Epoch.next()
        return api.verifyPhoneGuestMode(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, phoneId, smsCode).transformToResponse()
    }

    fun applyPromoCode(promoCode: String): Observable<ApplyPromoCodeResponse> {
        val epoch = Epoch.next()

        return api.applyPromoCode(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, promoCode).transformToResponse()
    }

    fun requestForgotPasswordToken(email: String): Observable<StatusResponse> {
        val epoch = Epoch.next()

        return api.requestForgotPasswordToken(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, "c", email).transformToResponse()
    }

    fun requestValidateForgotPasswordToken(email: String, token: String): Observable<StatusResponse> {
        val epoch = Epoch.next()

        return api.validateForgotPasswordToken(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, "c", email, token).transformToResponse()
    }

    fun changePassword(email: String, password: String, token: String): Observable<StatusResponse> {
        val epoch = Epoch.next()
        return api.changePassword(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken, "c", email, cryptoFly.stringInMotion(password), token).transformToResponse()
    }

    fun signOut(): Observable<StatusResponse> {
        Timber.d(AccountManager::class.java.simpleName,"signout")
        val epoch = Epoch.next()
        // onErrorResumeNext turns any failure, including one raised inside transformToResponse,
        // into StatusResponse(true), so subscribers only ever see success.
        return api.signOut(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken).transformToResponse().onErrorResumeNext(Observable.just(StatusResponse(true)))
                .doOnTerminate {
                    Timber.d(AccountManager::class.java.simpleName,"clear")

                    // doOnTerminate runs when the stream ends, so local account data is cleared
                    // whether or not the server accepted the sign-out; it does not run if the
                    // subscriber disposes first.
                    accountManager.clear()
                }
    }

}
