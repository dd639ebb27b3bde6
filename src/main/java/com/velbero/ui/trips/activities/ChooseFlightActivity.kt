/*
 * Shows the flight-choice list. The navigator is built from shared dependencies at construction,
 * the ChooseFlightView is taken from the layout in onCreate, and both are bound to their view
 * models in onResume and unbound in onPause, view first each time.
 */
package com.velbero.ui.trips.activities

import android.os.Bundle

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.trips.navigator.TripsNavigator
import com.velbero.ui.trips.views.ChooseFlightView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.TripsViewModel

class ChooseFlightActivity : BaseActivity() {

    val navigator: ReactiveNavigator
    /**
     * Assigned in onCreate, which the lifecycle always runs before onResume reads it.
     */
    lateinit var view: ReactiveView

    init {
        val tripsVM = Dependencies.get().obtain(TripsViewModel::class)
        val context = Dependencies.get().obtain(ContextProvider::class)
        val locationVM = Dependencies.get().obtain(LocationViewModel::class)
        val tNav = Navigator(this)
        navigator = TripsNavigator(
            context, tNav, tripsVM,
            locationVM
        )
        Analytics.trackScreen("Flights list")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_flight)
        // Throws if the layout holds no view with this id or one of another type.
        view = findViewById(R.id.chooseFlightView) as ChooseFlightView
    }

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
