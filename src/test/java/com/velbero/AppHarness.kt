/*
 * Gives the Robolectric tests a running BackendServer with the app's Dependencies rebuilt against
 * its URL, a polling wait that runs the main looper between checks, a way to open the screen an
 * activity launched, and the list of texts a view tree shows. startBackend sets the base URL
 * property before rebuilding the container, and must run before a test obtains anything from
 * Dependencies.
 */
package com.velbero

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.velbero.di.Dependencies
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: the backend stand-in on a free loopback port with the app's Dependencies pointed at it, a pump for the
 * main looper while the app's Rx calls run on their own threads, and what a screen shows.
 */
object AppHarness {

    fun startBackend(): BackendServer {
        // Port 0 asks for any free port, so the URL is read back from the server rather than built
        // here.
        val server = BackendServer.start(0)
        System.setProperty("velbero.baseUrl", server.baseUrl)
        // The container is static and outlives one test's Application: build it again on this one.
        Dependencies.init(RuntimeEnvironment.getApplication(), force = true)
        return server
    }

    /**
     * Each round first runs the main looper's queued tasks, so results that other threads posted
     * there get delivered, then checks the condition. It sleeps 20 ms between rounds, always
     * checks at least once, and fails only after a check made past the deadline.
     */
    fun waitUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Starts the activity that [from] started last, as the system would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        // nextStartedActivity takes the intent off the shadow's queue, so each launch can be
        // followed only once. A launch of another class fails here instead of opening the wrong
        // screen.
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from $from")
        if (intent.component?.className != type.name) throw AssertionError("started ${intent.component} not $type")
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun visibleTexts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)

    fun visibleTexts(root: View): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            // isShown is false when any ancestor is hidden, so a hidden group drops its whole
            // subtree; blank texts are skipped.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return texts
    }
}
