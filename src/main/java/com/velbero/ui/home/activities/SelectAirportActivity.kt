/*
 * Hosts the airport selection screen. It inflates a layout that holds a SelectAirportView and
 * builds a HomeNavigator from a ContextProvider and two view models taken from Dependencies. The
 * view and the navigator are both bound in onResume and unbound in onPause, so they stay connected
 * only while the screen is in the foreground.
 */
package com.velbero.ui.home.activities

import android.os.Bundle
import android.view.View
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.home.navigator.HomeNavigator
import com.velbero.ui.home.views.SelectAirportView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.HomeViewModel
import com.velbero.viewmodels.LocationViewModel

class SelectAirportActivity : BaseActivity() {
    /**
     * Built in the property initializer, so the navigator already exists when the activity is
     * constructed, before onCreate runs.
     */
    val homeNavigator: ReactiveNavigator = Dependencies.get().obtain<ContextProvider>(ContextProvider::class)
        .let {
            val homeViewModel = Dependencies.get().obtain<HomeViewModel>(HomeViewModel::class)
            val locationViewModel =
                Dependencies.get().obtain<LocationViewModel>(LocationViewModel::class)
            HomeNavigator(it, Navigator(this), homeViewModel, locationViewModel)
        }

    private lateinit var view: ReactiveView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_airport)
        view = findViewById<View>(R.id.selectAirportView) as SelectAirportView
    }

    override fun onResume() {
        super.onResume()
        view.bindViewModel()
        homeNavigator.bindViewModel()
    }

    override fun onPause() {
        super.onPause()
        view.unbindViewModel()
        homeNavigator.unbindViewModel()
    }
}
