/*
 * Turns navigation events from the trips and gate-map view models into activity starts and
 * finishes. subscribeForNavEvents subscribes to each event stream and maps it to one private goTo
 * method, which hands the actual transition to the injected Navigator. Every subscription is added
 * to the inherited disposables, so disposing that container stops all of this navigation at once.
 * There are two up-navigation streams, one from each view model, and both lead to finishing the
 * current activity.
 */
package com.velbero.ui.trips.navigator

import android.content.Intent
import android.os.Bundle
import com.velbero.data.TerminalGate
import com.velbero.extensions.addTo
import com.velbero.providers.Navigator
import com.velbero.ui.common.actvities.LocationPickerActivity
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.navigator.subscribeNav
import com.velbero.ui.main.activities.MainActivity
import com.velbero.ui.trips.activities.AddFlightActivity
import com.velbero.ui.trips.activities.ChooseFlightActivity
import com.velbero.ui.trips.activities.SelectAirlineActivity
import com.velbero.ui.trips.activities.SelectFromAirportActivity
import com.velbero.ui.trips.activities.SelectToAirportActivity
import com.velbero.ui.trips.activities.TripsListActivity
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.GateMapViewModel
import com.velbero.viewmodels.TripsViewModel

/**
 * The central class to perform Activity navigation from Flights Fragments/Activities
 * @param contextProvider The Context Provider
 * @param navigator The implementation of [Navigator] to actually perform activity navigation
 * @param tripsViewModel The Flights view model exposing the subscriptions
 * @param gateMapViewModel The Location Picker view model exposing the subscriptions
 */
class TripsNavigator(val contextProvider: ContextProvider,
    val navigator: Navigator,
    val tripsViewModel: TripsViewModel,
    val gateMapViewModel: GateMapViewModel) : ReactiveNavigator() {

    companion object {
        val MAIN = "main"
        val TRIPS_LIST = "trips_list"
    }

    /**
     * Each stream drives one destination. The handlers take no payload, except on the
     * location-picker stream, whose event supplies the airport code, the closeable flag and an
     * optional terminal.
     */
    override fun subscribeForNavEvents() {
        tripsViewModel.subscribeForUpNavigationSubject()
            .subscribeNav { goToParent() }.addTo(disposables)

        tripsViewModel.subscribeForFlightAddedNavSubject()
            .subscribeNav { goToMain() }.addTo(disposables)

        tripsViewModel.subscribeForManageTripsNavSubject()
            .subscribeNav { goToTripsList() }.addTo(disposables)

        tripsViewModel.subscribeForAddFlightNavSubject()
            .subscribeNav { goToAddFlight() }.addTo(disposables)

        tripsViewModel.subscribeForSelectFromAirportNavSubject()
            .subscribeNav { goToSelectFromAirport() }.addTo(disposables)

        tripsViewModel.subscribeForSelectToAirportNavSubject()
            .subscribeNav { goToSelectToAirport() }.addTo(disposables)

        tripsViewModel.subscribeForSelectAirlineNavSubject()
            .subscribeNav { goToSelectAirline() }.addTo(disposables)

        tripsViewModel.subscribeForChooseFlightNavSubject()
            .subscribeNav { goToChooseFlight() }.addTo(disposables)

        // A location event without a terminal is passed on as null, which goToLocationPicker
        // accepts; the empty error handler drops any stream error.
        gateMapViewModel.subscribeForLocationPickerNav()
            .subscribe({ location ->
                goToLocationPicker(location.airportIataCode, location.isCloseable, location.terminal)
            }, {}).addTo(disposables)

        gateMapViewModel.subscribeForUpNavigationSubject()
            .subscribeNav { goToParent() }.addTo(disposables)
    }

    /**
     * Delegates to the Navigator's finishActivity. Both up-navigation streams end here.
     */
    private fun goToParent() {
        navigator.finishActivity()
    }

    private fun goToMain() {
        // NEW_TASK together with CLEAR_TASK clears the existing task and makes MainActivity the
        // root of a new one, so Back does not return to the trip screens.
        navigator.startActivity(MainActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    private fun goToTripsList() {
        // CLEAR_TOP finishes the activities above an existing TripsListActivity in the task, so
        // going back to the list drops the screens opened after it.
        navigator.startActivity(TripsListActivity::class.java, Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    /**
     * Add-flight and the four selection screens start with default flags and stack on top of the
     * current activity.
     */
    private fun goToAddFlight() {
        navigator.startActivity(AddFlightActivity::class.java)
    }
    
    private fun goToSelectFromAirport() {
        navigator.startActivity(SelectFromAirportActivity::class.java)
    }
    
    private fun goToSelectToAirport() {
        navigator.startActivity(SelectToAirportActivity::class.java)
    }
    
    private fun goToSelectAirline() {
        navigator.startActivity(SelectAirlineActivity::class.java)
    }
    
    private fun goToChooseFlight() {
        navigator.startActivity(ChooseFlightActivity::class.java)
    }

    /**
     * Packs the picker's inputs into a Bundle. The airport code and the closeable flag are always
     * present. The location id extra is added only when terminalGate is non-null, so in that case
     * the picker finds the key missing rather than holding a null value.
     */
    private fun goToLocationPicker(airportIataCode: String, isCloseable: Boolean, terminalGate: TerminalGate?) {
        val args = Bundle()
        args.putString(LocationPickerActivity.EXTRA_AIRPORT_IATA_CODE, airportIataCode)
        args.putBoolean(LocationPickerActivity.EXTRA_IS_CLOSEABLE, isCloseable)
        if (terminalGate != null) {
            args.putParcelable(LocationPickerActivity.EXTRA_LOCATION_ID, terminalGate)
        }

        navigator.startActivity(LocationPickerActivity::class.java, args)
    }
}
