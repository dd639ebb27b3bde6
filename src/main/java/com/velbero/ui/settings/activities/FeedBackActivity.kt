/*
 * Runs the feedback screen on the shared settings lifecycle. onCreate sets the layout first. init
 * then finds the FeedBackView and creates a settings navigator and an auth navigator, so the base
 * class has all three ready to bind on resume and unbind on pause.
 */
package com.velbero.ui.settings.activities

import android.os.Bundle
import android.view.View
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.settings.navigator.SettingsNavigator
import com.velbero.ui.settings.views.FeedBackView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.SettingsViewModel

class FeedBackActivity: BaseSettingsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
    }

    override fun init() {
        // init runs from onPostCreate, after the layout exists. The cast throws if feedBackView is
        // not a FeedBackView.
        view = findViewById<View>(R.id.feedBackView) as FeedBackView
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        val settingsViewModel = Dependencies.get().obtain(SettingsViewModel::class)
        // Each navigator gets its own Navigator built on this activity.
        navigator = SettingsNavigator(contextProvider, Navigator(this), settingsViewModel)
        authNavigator = AuthNavigator(
                contextProvider,
                Navigator(this),
                Dependencies.get().obtain(AuthViewModel::class))
    }
}
