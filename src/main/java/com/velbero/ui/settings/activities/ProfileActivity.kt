/*
 * Runs the profile screen on the shared settings lifecycle. The layout is set in onCreate. init
 * assigns the ProfileView and both navigators from objects obtained through Dependencies, and the
 * base class binds them in onResume and unbinds them in onPause.
 */
package com.velbero.ui.settings.activities

import android.os.Bundle
import android.view.View
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.settings.navigator.SettingsNavigator
import com.velbero.ui.settings.views.ProfileView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.SettingsViewModel

class ProfileActivity: BaseSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
    }

    override fun init() {
        // The cast throws ClassCastException unless the layout's profileView is a ProfileView.
        view = findViewById<View>(R.id.profileView) as ProfileView
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        val viewModel = Dependencies.get().obtain(SettingsViewModel::class)
        navigator = SettingsNavigator(contextProvider, Navigator(this), viewModel)
        // This is unassigned until init runs, and the base class reads it in onResume and onPause.
        authNavigator = AuthNavigator(
                contextProvider,
                Navigator(this),
                Dependencies.get().obtain(AuthViewModel::class))
    }
}
