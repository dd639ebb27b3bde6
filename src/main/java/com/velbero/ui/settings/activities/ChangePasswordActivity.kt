/*
 * Runs the change-password screen on the shared settings lifecycle. onCreate inflates the layout,
 * and init, called later from the base class's onPostCreate, finds the ChangePasswordView and
 * builds both navigators. Their Navigators wrap this activity, and their view models are obtained
 * through Dependencies.
 */
package com.velbero.ui.settings.activities

import android.os.Bundle
import android.view.View
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.settings.navigator.SettingsNavigator
import com.velbero.ui.settings.views.ChangePasswordView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.SettingsViewModel

class ChangePasswordActivity: BaseSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
    }

    override fun init() {
        // The cast fails at runtime unless changePasswordView in the layout is a
        // ChangePasswordView.
        view = findViewById<View>(R.id.changePasswordView) as ChangePasswordView
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        val settingsViewModel = Dependencies.get().obtain(SettingsViewModel::class)
        // SettingsViewModel is obtained through the same Dependencies call as in the other
        // settings screens.
        navigator = SettingsNavigator(contextProvider, Navigator(this), settingsViewModel)
        // onResume/onPause of the base class use authNavigator
        authNavigator = AuthNavigator(
                contextProvider,
                Navigator(this),
                Dependencies.get().obtain(AuthViewModel::class))
    }
}
