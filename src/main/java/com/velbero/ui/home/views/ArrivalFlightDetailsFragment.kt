/*
 * Fills the shared flight-details layout with the arrival side of a flight. The base class calls
 * updateUiForType and then updateFlight from onViewCreated. updateFlight hands the arrival details
 * to updateFlightDetails, which calls back into updateFlightTime. Unlike the departure tab, the
 * airport-availability overlay is set here, once per view creation, and it names the airport. Both
 * gate methods do nothing, so no gate is looked up or shown.
 */
package com.velbero.ui.home.views

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.velbero.R
import com.velbero.business.Helpers.FlightHelper
import com.velbero.data.Flight
import com.velbero.data.TerminalGate

class ArrivalFlightDetailsFragment : BaseFlightDetailsFragment() {

    override fun createFragment(): Fragment = ArrivalFlightDetailsFragment()

    override fun updateUiForType() {
        requireView().findViewById<TextView>(R.id.timeTitle).setText(R.string.arrival)
    }

    override fun updateFlight(flight: Flight) {
        updateFlightDetails(flight, flight.arrivalFlightDetails)
        // flightDetails is assigned inside updateFlightDetails, so this check must come after the
        // call above; otherwise the lateinit property throws.
        if (flightDetails.airportIsReady) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_isAirPortReady).visibility = View.GONE
            requireView().findViewById<View>(R.id.bg).visibility = View.GONE
        } else {
            // With an airportIataCode of "XYZ" the label reads "We are not available at XYZ
            // airport yet."
            requireView().findViewById<TextView>(R.id.label_1).text = "We are not available at ${flightDetails.airportIataCode} airport yet."
            requireView().findViewById<ConstraintLayout>(R.id.cl_isAirPortReady).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.bg).visibility = View.VISIBLE
        }
    }

    override fun updateFlightTime(flightHelper: FlightHelper) {
        requireView().findViewById<TextView>(R.id.flightTime).text = flightHelper.getArrivalTime()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Because getGateForFlight does nothing here, this is never reached from the base class flow
     * for arrivals.
     */
    override fun updateGate(terminalGate: TerminalGate) {
        // no-op
    }

    override fun getGateForFlight(flight: Flight) {
        // no-op
    }
}
