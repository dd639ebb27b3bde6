/*
 * Shows the sign-up name layout and records its analytics screen in onCreate. init, called by the
 * base class after creation, provides the view and navigator that are bound to the view model
 * while resumed.
 */
package com.velbero.ui.account.activities

import android.os.Bundle

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.account.views.SignUpNameView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel

class SignUpNameActivity: AuthActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_name)

        Analytics.trackScreen("Signup Name")
    }

    override fun init() {
        view = findViewById(R.id.signUpNameView) as SignUpNameView

        // The navigator combines a context provider and AuthViewModel from Dependencies with a
        // Navigator built on this activity.
        navigator = AuthNavigator(Dependencies.get().obtain(ContextProvider::class),
            Navigator(this), Dependencies.get().obtain(AuthViewModel::class))
    }
}
