/*
 * Airport picker backed by SelectSupportedAirportView. Unlike the other trip screens, it drives an
 * AirportInfoNavigator with the AirportInfoViewModel rather than a TripsNavigator. View and
 * navigator are both created in onCreate after the layout is set, bound in onResume and unbound in
 * onPause, navigator first each time.
 */
package com.velbero.ui.trips.activities

import android.os.Bundle

import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.main.navigator.AirportInfoNavigator
import com.velbero.ui.trips.views.SelectSupportedAirportView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AirportInfoViewModel

class SelectSupportedAirportActivity : BaseActivity() {

    /**
     * Both lateinit fields are assigned in onCreate, which always precedes the onResume and
     * onPause calls that read them.
     */
    private lateinit var view: ReactiveView
    private lateinit var navigator: ReactiveNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_supported_airport)
        view = findViewById(R.id.selectSupportedAirportView) as SelectSupportedAirportView

        val context = Dependencies.get().obtain(ContextProvider::class)
        val airportInfoVM = Dependencies.get().obtain(AirportInfoViewModel::class)
        val tNav = Navigator(this)
        navigator = AirportInfoNavigator(
            context,
            tNav,
            airportInfoVM
        )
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
