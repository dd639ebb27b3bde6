/*
 * Shows the forgot-password email validation layout and logs it to analytics in onCreate. The base
 * class later calls init to get the view and navigator that it binds and unbinds with the resume
 * and pause callbacks.
 */
package com.velbero.ui.account.activities

import android.os.Bundle

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.account.views.FPVerifyEmailView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel

class FPVerifyEmailActivity: AuthActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fp_verify_email)

        Analytics.trackScreen("Forgot E-mail validation")
    }

    override fun init() {
        // Looked up only after the layout is set, and the cast throws if fpVerifyEmailView is
        // missing.
        view = findViewById(R.id.fpVerifyEmailView) as FPVerifyEmailView

        navigator = AuthNavigator(Dependencies.get().obtain(ContextProvider::class),
            Navigator(this), Dependencies.get().obtain(AuthViewModel::class))
    }
}
