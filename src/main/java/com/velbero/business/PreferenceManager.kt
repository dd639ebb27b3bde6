/*
 * Keeps two flags and a text value in one private SharedPreferences file, and reports the install
 * referrer to the server on the first launch. The two Boolean queries work as read-then-set: each
 * returns the stored value and then overwrites it. Only the first call after install sees the
 * initial value, and every later call sees the flipped one. Delivery comments are a plain string
 * that is saved and read back by key.
 */
package com.velbero.business

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Preference Manager for persisted data
 */
class PreferenceManager(
    val context: Context,
    val gson: Gson,
    val authManager: AuthManager
) {

    companion object {
        private const val SHERPA_CON_PREFS = "sherpa_con_prefs"
        private const val PREFS_FIRST_TIME = "first_use"
        private const val PREFS_LOCATION_REQUESTED = "location_requested"
        private const val DELIVER_COMMENTS_PREFS = "deliver_prefs"
    }

    /**
     * Whether this is the first app launch
     */
    fun isFirstTimeLaunch(): Boolean {
        // When the app is first launched check for referral info
        val prefsFirstLaunch = context.getSharedPreferences(SHERPA_CON_PREFS, Context.MODE_PRIVATE)
        // Defaults to true when the key is absent, then is written false before returning. A
        // second call therefore returns false even if the referrer upload below never succeeds.
        val firstLaunch = prefsFirstLaunch.getBoolean(PREFS_FIRST_TIME, true)
        prefsFirstLaunch.edit().putBoolean(PREFS_FIRST_TIME, false).apply()
        if (firstLaunch) {
            // Get the Install referrer for the app and send it to the server.
            val referrerClient = InstallReferrerClient.newBuilder(context).build()
            // startConnection is asynchronous and the listener runs later, so this method returns
            // before the referrer is fetched or sent.
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    // Any response code other than OK drops the referrer for good, because the
                    // first-launch flag has already been cleared.
                    if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) return
                    // Connection established.
                    val response = referrerClient.getInstallReferrer()
                    // The upload runs on the io scheduler and delivers on the main thread. The
                    // connection is ended only on success, and an error is ignored.
                    authManager.sendInstallReferrer(response.getInstallReferrer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { referralResponse ->
                                referrerClient.endConnection()
                            },
                            { throwable -> }
                        )
                }
                override fun onInstallReferrerServiceDisconnected() {}
            })
        }

        return firstLaunch
    }

    fun locationRequested(): Boolean {
        val prefs = context.getSharedPreferences(SHERPA_CON_PREFS, Context.MODE_PRIVATE)
        // Defaults to false, so the first call returns false and every later call returns true.
        val locationRequested = prefs.getBoolean(PREFS_LOCATION_REQUESTED, false)
        prefs.edit().putBoolean(PREFS_LOCATION_REQUESTED, true).apply()
        return locationRequested
    }

    fun setDeliveryComments(comments: String) {
        context.getSharedPreferences(SHERPA_CON_PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(DELIVER_COMMENTS_PREFS, comments)
            .apply()
    }

    fun getDeliveryComments(): String {
        // The empty-string default means a value is returned even when nothing has been saved, so
        // the !! has a value to work on.
        return context.getSharedPreferences(SHERPA_CON_PREFS, Context.MODE_PRIVATE)
            .getString(DELIVER_COMMENTS_PREFS, "")!!
    }

}
