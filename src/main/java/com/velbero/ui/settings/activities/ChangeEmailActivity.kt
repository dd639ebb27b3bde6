/*
 * Runs the change-email screen on the shared settings lifecycle. After onCreate sets the layout,
 * init finds the ChangeEmailView and builds a settings navigator and an auth navigator from
 * objects obtained through Dependencies. The base class binds all three while resumed.
 */
package com.velbero.ui.settings.activities

import android.os.Bundle
import android.view.View
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.settings.navigator.SettingsNavigator
import com.velbero.ui.settings.views.ChangeEmailView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.SettingsViewModel

class ChangeEmailActivity: BaseSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_email)
    }

    override fun init() {
        // The lookup needs the layout set in onCreate. A view of another type with this id fails
        // the cast.
        view = findViewById<View>(R.id.changeEmailView) as ChangeEmailView
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        val settingsViewModel = Dependencies.get().obtain(SettingsViewModel::class)
        navigator = SettingsNavigator(contextProvider, Navigator(this), settingsViewModel)
        // The base class binds this in onResume, so it must be assigned even here.
        authNavigator = AuthNavigator(
                contextProvider,
                Navigator(this),
                Dependencies.get().obtain(AuthViewModel::class))
    }
}
