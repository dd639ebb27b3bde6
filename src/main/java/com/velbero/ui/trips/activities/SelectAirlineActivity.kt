/*
 * Airline picker screen. onCreate sets the layout; then init, called from
 * BaseTripsActivity.onPostCreate, finds the SelectAirlineView and builds a TripsNavigator from
 * shared dependencies, which the base class binds while resumed.
 */
package com.velbero.ui.trips.activities

import android.os.Bundle

import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.trips.navigator.TripsNavigator
import com.velbero.ui.trips.views.SelectAirlineView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.TripsViewModel

class SelectAirlineActivity : BaseTripsActivity() {

    override fun init() {
        // This lookup needs setContentView to have run already, which the base class ensures by
        // calling init from onPostCreate.
        view = findViewById(R.id.selectAirlineView) as SelectAirlineView
        val context = Dependencies.get().obtain(ContextProvider::class)
        val tripsVM = Dependencies.get().obtain(TripsViewModel::class)
        val locationVM = Dependencies.get().obtain(LocationViewModel::class)
        val tNav = Navigator(this)
        navigator = TripsNavigator(
            context, tNav, tripsVM,
            locationVM
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_airline)
    }
}
