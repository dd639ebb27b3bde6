/*
 * Shows the confirm-phone layout and logs an analytics screen view in onCreate. The base class
 * then calls init, which supplies the view and navigator it binds on resume and unbinds on pause.
 */
package com.velbero.ui.account.activities

import android.os.Bundle

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.account.views.ConfirmPhoneView
import com.velbero.ui.common.views.ReactiveView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel

class ConfirmPhoneActivity: AuthActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_phone)

        Analytics.trackScreen("Signup Phone validation")
    }

    override fun init() {
        // The view is fetched as ConfirmPhoneView and then cast to ReactiveView, and the cast
        // throws if the layout lacks this id.
        view = findViewById<ConfirmPhoneView>(R.id.confirmPhoneView) as ReactiveView

        navigator = AuthNavigator(Dependencies.get().obtain(ContextProvider::class),
            Navigator(this), Dependencies.get().obtain(AuthViewModel::class))
    }
}
