/*
 * Opens one web page among the settings screens, taking its address and title from the launching
 * intent. onCreate sets the layout, and init then finds legalView in it, fills the page and wires
 * the settings and auth navigators. init therefore works only after setContentView has run.
 */
package com.velbero.ui.settings.activities

import android.os.Bundle
import android.view.View
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.settings.navigator.SettingsNavigator
import com.velbero.ui.settings.views.LegalView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.SettingsViewModel

/**
 * Shows the page at EXTRA_URL under the title EXTRA_TITLE (legal texts, referral rules).
 */
class LegalActivity: BaseSettingsActivity() {

    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legal)
    }

    override fun init() {
        val legalView = findViewById<View>(R.id.legalView) as LegalView
        // A missing url extra leaves the web view empty; a missing title clears the toolbar title.
        legalView.showPage(intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_TITLE))
        view = legalView
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        val viewModel = Dependencies.get().obtain(SettingsViewModel::class)
        val authViewModel = Dependencies.get().obtain(AuthViewModel::class)
        // view, navigator and authNavigator belong to the base activity, and each navigator gets
        // its own Navigator wrapping this activity.
        navigator = SettingsNavigator(contextProvider, Navigator(this), viewModel)
        authNavigator = AuthNavigator(
                contextProvider,
                Navigator(this),
                authViewModel)
    }
}
