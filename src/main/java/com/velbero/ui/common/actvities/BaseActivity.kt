/*
 * Base class for the app's activities. Each one gets a FirebaseAnalytics instance in onCreate.
 * Each time one comes to the foreground, all of the app's posted notifications are cleared.
 */
package com.velbero.ui.common.actvities

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat

import com.velbero.di.Dependencies
import com.google.firebase.analytics.FirebaseAnalytics

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    override fun onResume() {
        super.onResume()
        // The Context comes from the Dependencies container, not from this activity.
        NotificationManagerCompat.from(Dependencies.get().obtain(Context::class)).cancelAll()
    }
}
