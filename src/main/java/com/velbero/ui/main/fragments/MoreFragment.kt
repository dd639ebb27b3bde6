/*
 * Hosts the settings screen in the More tab. Once the view is created, it keeps the SettingsView
 * as the bound view and builds settings and auth navigators from view models obtained through
 * Dependencies. The inherited lifecycle binds the settings view on resume and when the tab is
 * shown. This class also binds the settings navigator between resume and pause.
 */
package com.velbero.ui.main.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.settings.navigator.SettingsNavigator
import com.velbero.ui.settings.views.SettingsView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.SettingsViewModel

class MoreFragment : MainTabFragment() {

    /**
     * Stays null until onViewCreated, so bindView and unbindView do nothing before then.
     */
    var settings: ReactiveView? = null
    lateinit var navigator: SettingsNavigator
    lateinit var authNavigator: AuthNavigator

    override fun createFragment(): MoreFragment {
        return MoreFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    /**
     * Both navigators are lateinit and assigned only here, and onResume relies on this having run
     * first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val view: SettingsView = requireView().findViewById(R.id.settingsView)
        settings = view

        val settingsViewModel = Dependencies.get().obtain(SettingsViewModel::class)
        val authViewModel = Dependencies.get().obtain(AuthViewModel::class)
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)

        navigator = SettingsNavigator(contextProvider, (Navigator(activity as Activity)), settingsViewModel)
        authNavigator = AuthNavigator(contextProvider, (Navigator(requireContext() as Activity)), authViewModel)
    }

    public override fun bindView() {
        settings?.bindViewModel()

        // The screen is tracked only once a settings view exists, so early visibility hints record
        // nothing.
        if (settings != null) {
            Analytics.trackScreen("More")
        }
    }

    override fun unbindView() {
        settings?.unbindViewModel()
    }

    override fun onResume() {
        super.onResume()

        navigator.bindViewModel()
    }

    override fun onPause() {
        super.onPause()

        navigator.unbindViewModel()
    }
}
