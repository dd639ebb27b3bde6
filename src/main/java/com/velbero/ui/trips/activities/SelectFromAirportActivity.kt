/*
 * Airport picker screen backed by SelectFromAirportView. Its layout is set in onCreate; init, run
 * afterwards by BaseTripsActivity.onPostCreate, assigns the view and a TripsNavigator built from
 * shared dependencies, and the base class binds both while resumed.
 */
package com.velbero.ui.trips.activities

import android.os.Bundle

import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.trips.navigator.TripsNavigator
import com.velbero.ui.trips.views.SelectFromAirportView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.TripsViewModel

class SelectFromAirportActivity : BaseTripsActivity() {

    override fun init() {
        // Depends on onCreate having already set the layout; otherwise the lookup finds nothing
        // and the cast throws.
        view = findViewById(R.id.selectFromAirportView) as SelectFromAirportView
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
        setContentView(R.layout.activity_select_from_airport)
    }
}
