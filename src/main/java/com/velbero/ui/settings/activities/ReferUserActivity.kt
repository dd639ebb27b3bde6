/*
 * Runs the refer-user screen without BaseSettingsActivity. It has only a view and a settings
 * navigator, with no auth navigator. The navigator is built when the object is constructed, and
 * the view is found in onCreate. The navigator is bound before the view on resume and unbound
 * before it on pause.
 */
package com.velbero.ui.settings.activities

import android.os.Bundle
import android.view.View
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.settings.navigator.SettingsNavigator
import com.velbero.ui.settings.views.ReferUserView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.SettingsViewModel

class ReferUserActivity: BaseActivity() {
    private lateinit var view: ReactiveView
    /**
     * This is a val, so the init block must assign it during construction.
     */
    private val navigator: SettingsNavigator

    init {
        // This runs at construction, before onCreate. Dependencies must already be able to supply
        // ContextProvider and SettingsViewModel when the activity is instantiated.
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        val viewModel = Dependencies.get().obtain(SettingsViewModel::class)
        navigator = SettingsNavigator(contextProvider, Navigator(this), viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refer_user)
        // The view is assigned here, not in onPostCreate. It is set before onResume reads it.
        view = findViewById<View>(R.id.referUserView) as ReferUserView
    }

    override fun onResume() {
        super.onResume()
        navigator.bindViewModel()
        view.bindViewModel()
    }

    override fun onPause() {
        super.onPause()
        navigator.unbindViewModel()
        view.unbindViewModel()
    }
}
