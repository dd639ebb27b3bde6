/*
 * Runs the app from the launcher entry in its manifest against BackendServer, and checks that
 * Landing comes first, that its check-in leads to MainActivity and that Landing reports its screen
 * to analytics. The Events shadow replaces FirebaseAnalytics.logEvent for the run, which is why
 * the Config instruments that package, and records each event into a shared list the test reads at
 * the end. Each screen's visible texts are printed along the way.
 */
package com.velbero

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.velbero.ui.main.activities.MainActivity
import com.velbero.ui.onboarding.activities.LandingActivity
import com.velbero.ui.onboarding.activities.TourActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The app's start, as the README's start command runs it: the launcher activity named by the manifest, on the backend
 * stand-in; prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherStartTest.Events::class], instrumentedPackages = ["com.google.firebase.analytics"])
class LauncherStartTest {

    /** The events the app hands to FirebaseAnalytics (each screen's trackScreen). */
    @Implements(FirebaseAnalytics::class)
    class Events {
        @Implementation
        fun logEvent(name: String, params: Bundle?) { logged += "$name ${params?.getString("screen")}" }
        /**
         * A copy-on-write list because events can be logged off the test thread while the test
         * reads it; the companion object keeps it reachable from the test and is never cleared.
         */
        companion object { val logged: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList() }
    }

    @Test
    fun launcherShowsLandingThenChecksInToMain() {
        val server = AppHarness.startBackend()
        try {
            val app = RuntimeEnvironment.getApplication()
            // The !! fails the test if the manifest declares no launcher activity.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            assertEquals(LandingActivity::class.java.name, launch.component!!.className)
            // The class is loaded by the manifest's name rather than named here, so the test opens
            // whatever the manifest launches; the earlier assertEquals has already checked that it
            // is LandingActivity.
            @Suppress("UNCHECKED_CAST")
            val landing = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
                .setup().get()
            println("Landing screen: " + AppHarness.visibleTexts(landing))

            AppHarness.waitUntil("the check-in to open the main screen") {
                // First launch also opens the intro tour; the check-in's Main may come before or after it.
                if (shadowOf(landing).peekNextStartedActivity()?.component?.className == TourActivity::class.java.name) shadowOf(landing).nextStartedActivity
                shadowOf(landing).peekNextStartedActivity() != null
            }
            val main = AppHarness.follow(landing, MainActivity::class.java)
            AppHarness.waitUntil("the home tab") { AppHarness.visibleTexts(main).isNotEmpty() }
            println("Main screen: " + AppHarness.visibleTexts(main))
            // The whole log is the failure message, so a miss shows what was logged instead.
            assertTrue(Events.logged.toString(), "track_screen Landing" in Events.logged)
            assertTrue(landing.getString(R.string.app_name).isNotEmpty())
        } finally {
            // Stopped in finally so a failing assertion still shuts the server down.
            server.stop()
        }
    }
}
