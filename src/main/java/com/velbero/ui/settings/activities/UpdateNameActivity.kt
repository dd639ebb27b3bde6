/*
 * Runs the update-name screen on the shared settings lifecycle. onCreate inflates the layout.
 * init, called from the base class's onPostCreate, then finds the UpdateNameView and builds a
 * settings navigator and an auth navigator, which the base class binds on resume and unbinds on
 * pause.
 */
package com.velbero.ui.settings.activities

import android.os.Bundle
import android.view.View
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.settings.navigator.SettingsNavigator
import com.velbero.ui.settings.views.UpdateNameView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.SettingsViewModel

class UpdateNameActivity: BaseSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_name)
    }

    override fun init() {
        // The cast fails at runtime if updateNameView in the layout has another view type.
        view = findViewById<View>(R.id.updateNameView) as UpdateNameView
        // The view model is obtained before the context provider here, unlike the sibling screens.
        val viewModel = Dependencies.get().obtain(SettingsViewModel::class)
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        navigator = SettingsNavigator(contextProvider, Navigator(this), viewModel)
        authNavigator = AuthNavigator(
                contextProvider,
                Navigator(this),
                Dependencies.get().obtain(AuthViewModel::class))
    }
}
