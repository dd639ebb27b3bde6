/*
 * Base for the account screens: subclasses fill view and navigator in init, and both stay bound to
 * their view model only between onResume and onPause.
 */
package com.velbero.ui.account.activities

import android.os.Bundle

import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.views.ReactiveView

abstract class AuthActivity: BaseActivity() {

    lateinit var view: ReactiveView
    lateinit var navigator: AuthNavigator

    /**
     * Runs after onCreate, so the layout a subclass set there is already in place when init looks
     * up views.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        init()
    }

    abstract fun init()

    override fun onResume() {
        super.onResume()
        view.bindViewModel()
        navigator.bindViewModel()
    }

    override fun onPause() {
        super.onPause()
        view.unbindViewModel()
        navigator.unbindViewModel()
    }
}
