/*
 * Shows the about-us screen. onCreate sets its layout, and the base class calls init from
 * onPostCreate, so the lookup of aboutUsView finds the inflated view. init gets its collaborators
 * from Dependencies and builds a settings navigator and an auth navigator, each with its own
 * Navigator on this activity.
 */
package com.velbero.ui.settings.activities

import android.os.Bundle
import android.view.View
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.settings.navigator.SettingsNavigator
import com.velbero.ui.settings.views.AboutUsView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.SettingsViewModel

class AboutUsActivity: BaseSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
    }

    override fun init() {
        // The cast throws ClassCastException if the layout's aboutUsView is not an AboutUsView.
        view = findViewById<View>(R.id.aboutUsView) as AboutUsView
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        val viewModel = Dependencies.get().obtain(SettingsViewModel::class)
        val authViewModel = Dependencies.get().obtain(AuthViewModel::class)
        // Both navigators get the same contextProvider but different view models.
        navigator = SettingsNavigator(contextProvider, Navigator(this), viewModel)
        authNavigator = AuthNavigator(
                contextProvider,
                Navigator(this),
                authViewModel)
    }
}
