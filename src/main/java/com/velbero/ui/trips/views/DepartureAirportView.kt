/*
 * Specializes the shared airport panel for the departure side: it labels the time section as
 * departure, reads a flight's departure details and fills in the departure time and gate name.
 * Finding the gate refreshes the gate map for the departure airport and, if the flight has a
 * location, looks up its gate, shows it and saves it.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.velbero.R
import com.velbero.business.Helpers.FlightHelper
import com.velbero.data.Flight
import com.velbero.data.TerminalGate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class DepartureAirportView : BaseAirportView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun updateUiForType() {
        findViewById<TextView>(R.id.timeTitle).setText(R.string.departure)
    }

    override fun updateFlight(flight: Flight) {
        // Only the departure details are handed to the base class's updateFlightDetails.
        updateFlightDetails(flight, flight.departureFlightDetails)
    }

    override fun updateFlightTime(flightHelper: FlightHelper) {
        findViewById<TextView>(R.id.flightTime).text = flightHelper.getDepartureTime()
    }

    /**
     * The refresh result is ignored apart from logging errors; both requests run on the io
     * scheduler and report back on the main thread.
     */
    override fun getGateForFlight(flight: Flight) {
        // Refresh the gate map for the departure airport.
        locationViewModel.refreshGateMap(flight.departureFlightDetails.airportIataCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { },
                        { throwable ->
                            Timber.e(throwable, "Failed to update flight gate.")
                        }
                )

        // Look up the gate for the flight's location, show it and save it; a flight without one has none.
        locationViewModel.getGateForId(flight.departureFlightDetails.location ?: return)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            gate -> updateGate(gate)
                            locationViewModel.saveLocation(gate, false)
                        },
                        { throwable ->
                            Timber.e(throwable, "Failed to update flight gate.")
                        }
                )
    }

    override fun updateGate(terminalGate: TerminalGate) {
        findViewById<TextView>(R.id.gateName).text = terminalGate.gateDisplayName
    }

    /**
     * Adds nothing beyond the base binding.
     */
    override fun bindViewModel() {
        super.bindViewModel()
    }
}
