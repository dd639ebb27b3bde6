/*
 * Sets up the process once: onCreate publishes the instance for getInstance, initialises
 * Dependencies, obtains Analytics early, then registers the foreground observer. The last two read
 * from Dependencies, so init has to come first.
 */
package com.velbero

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.utilities.AppLifecycleListener

/**
 * The application: builds the dependency container before any screen asks for it, and checks in
 * each time the process comes back to the foreground (AppLifecycleListener).
 */
class SherpaApp : Application() {

    companion object {
        /**
         * Null until onCreate has run, so getInstance returns null before that point.
         */
        private var instance: SherpaApp? = null

        @JvmStatic
        fun getInstance(): SherpaApp? = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Dependencies.init(this)
        // Making the Analytics hands FirebaseAnalytics to Analytics.trackScreen.
        Dependencies.get().obtain<Analytics>()
        // AppLifecycleListener reads its view model and error handler from Dependencies when it
        // is built, so it is made only after init.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleListener())
    }
}
