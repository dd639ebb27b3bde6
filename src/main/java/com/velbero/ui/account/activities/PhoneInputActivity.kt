/*
 * Shows the sign-up phone layout and logs "Signup Phone" in onCreate. init, invoked from the base
 * class's onPostCreate, supplies the view and navigator that are bound to their view model only
 * while the activity is resumed.
 */
package com.velbero.ui.account.activities

import android.os.Bundle

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.account.views.PhoneInputView
import com.velbero.ui.common.views.ReactiveView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel

class PhoneInputActivity: AuthActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_phone)

        Analytics.trackScreen("Signup Phone")
    }

    override fun init() {
        // Fetched as PhoneInputView and cast to ReactiveView, so the view must implement it or the
        // cast throws.
        view = findViewById<PhoneInputView>(R.id.phoneInput) as ReactiveView

        navigator = AuthNavigator(Dependencies.get().obtain(ContextProvider::class),
            Navigator(this), Dependencies.get().obtain(AuthViewModel::class))
    }
}
