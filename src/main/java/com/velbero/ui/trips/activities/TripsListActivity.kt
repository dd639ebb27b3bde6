/*
 * Trips list screen. onCreate sets the layout; then init, run by BaseTripsActivity from
 * onPostCreate, finds the TripsListView, builds a TripsNavigator from shared dependencies and
 * records a screen view.
 */
package com.velbero.ui.trips.activities

import android.os.Bundle

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.trips.navigator.TripsNavigator
import com.velbero.ui.trips.views.TripsListView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.TripsViewModel

class TripsListActivity : BaseTripsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trips_list)
    }

    override fun init() {
        view = findViewById(R.id.tripsList) as TripsListView
        val context = Dependencies.get().obtain(ContextProvider::class)
        val tripsVM = Dependencies.get().obtain(TripsViewModel::class)
        val locationVM = Dependencies.get().obtain(LocationViewModel::class)
        val tNav = Navigator(this)
        navigator = TripsNavigator(
            context, tNav, tripsVM,
            locationVM
        )
        // Because this sits in init, the screen is tracked once per onPostCreate, which means once
        // for every creation of the activity, including recreation by the system.
        Analytics.trackScreen("Trips")
    }
}
