/*
 * Forwards screen views to Firebase Analytics through a static reference that the constructor
 * sets, so the most recently constructed Analytics decides which FirebaseAnalytics is used.
 */
package com.velbero.business

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import timber.log.Timber

/**
 * Screen tracking. The instance made by Dependencies hands FirebaseAnalytics to the companion, so
 * screens can call Analytics.trackScreen(name) without holding a reference.
 */
class Analytics(context: Context) {

    init {
        // Falls back to the given context only when applicationContext is null.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.applicationContext ?: context)
    }

    companion object {
        /**
         * Volatile so a value set by the constructor on one thread is seen by trackScreen on
         * another.
         */
        @Volatile
        private var firebaseAnalytics: FirebaseAnalytics? = null

        private const val EVENT_TRACK_SCREEN = "track_screen"
        private const val PARAM_SCREEN = "screen"

        /**
         * Logs a track_screen event with the screen's name once an Analytics has been made (the
         * app makes it at start); it is always written to the log.
         */
        fun trackScreen(name: String) {
            Timber.d("Screen: %s", name)
            firebaseAnalytics?.logEvent(EVENT_TRACK_SCREEN, Bundle().apply {
                putString(PARAM_SCREEN, name)
            })
        }
    }
}
