/*
 * Airport picker screen backed by SelectToAirportView, following the same pattern as the other
 * BaseTripsActivity screens. onCreate sets the layout, and init, run from onPostCreate, assigns
 * the view and a TripsNavigator that the base class binds while resumed.
 */
package com.velbero.ui.trips.activities

import android.os.Bundle

import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.trips.navigator.TripsNavigator
import com.velbero.ui.trips.views.SelectToAirportView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.TripsViewModel

class SelectToAirportActivity : BaseTripsActivity() {

    override fun init() {
        // Runs only after onCreate has set the layout; a missing view or one of another type makes
        // this cast throw.
        view = findViewById(R.id.selectToAirportView) as SelectToAirportView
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
        setContentView(R.layout.activity_select_to_airport)
    }
}
