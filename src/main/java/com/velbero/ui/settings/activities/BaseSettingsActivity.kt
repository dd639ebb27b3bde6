/*
 * Gives settings screens a shared lifecycle. A subclass sets its layout in onCreate and assigns
 * the three lateinit fields in init. This class binds the view and both navigators while resumed
 * and unbinds them on pause.
 */
package com.velbero.ui.settings.activities

import android.os.Bundle
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.settings.navigator.SettingsNavigator

abstract class BaseSettingsActivity: BaseActivity() {
    lateinit var view: ReactiveView
    lateinit var navigator: SettingsNavigator
    lateinit var authNavigator: AuthNavigator

    /**
     * onPostCreate comes after onCreate and before onResume. The fields are therefore set before
     * onResume binds them.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        init()
    }

    override fun onResume() {
        super.onResume()
        view.bindViewModel()
        navigator.bindViewModel()
        authNavigator.bindViewModel()
    }

    override fun onPause() {
        super.onPause()
        view.unbindViewModel()
        navigator.unbindViewModel()
        authNavigator.unbindViewModel()
    }

    abstract fun init()
}
