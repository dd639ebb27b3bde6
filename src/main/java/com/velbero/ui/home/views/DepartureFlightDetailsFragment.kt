package com.velbero.ui.home.views

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.velbero.R
import com.velbero.business.Helpers.FlightHelper
import com.velbero.data.Flight
import com.velbero.data.TerminalGate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Fills the shared flight-details layout with the departure side of a flight. It also looks up the
 * departure gate through the location view model and shows its display name. The
 * airport-availability overlay is evaluated in onResume rather than in updateFlight, so it is
 * rechecked on every resume. Unlike the arrival tab, this class does not set the overlay's label
 * text.
 */
class DepartureFlightDetailsFragment : BaseFlightDetailsFragment() {

    override fun createFragment(): Fragment = DepartureFlightDetailsFragment()

    override fun updateUiForType() {
        requireView().findViewById<TextView>(R.id.timeTitle).setText(R.string.departure)
    }

    override fun updateFlight(flight: Flight) {
        updateFlightDetails(flight, flight.departureFlightDetails)
    }

    override fun updateFlightTime(flightHelper: FlightHelper) {
        requireView().findViewById<TextView>(R.id.flightTime).text = flightHelper.getDepartureTime()
    }

    override fun updateGate(terminalGate: TerminalGate) {
        requireView().findViewById<TextView>(R.id.gateName).text = terminalGate.gateDisplayName
    }

    /**
     * Does nothing if the departure details have no location. The lookup runs on the io scheduler and
     * delivers to the main thread for the view update.
     */
    override fun getGateForFlight(flight: Flight) {
        // On success the gate is shown and then saved; on error the failure is only logged, and
        // the gate view keeps whatever text it already had.
        flight.departureFlightDetails.location?.also {
            locationViewModel.getGateForId(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { gate ->
                                updateGate(gate)
                                locationViewModel.saveLocation(gate, false)
                            },
                            { e -> Timber.e(e, "Failed to update flight gate.") }
                    )
        }
    }

    override fun onResume() {
        super.onResume()
        // The lifecycle runs onViewCreated, and therefore updateFlight, before onResume, so
        // flightDetails is initialized by this point.
        if (flightDetails.airportIsReady) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_isAirPortReady).visibility = View.GONE
            requireView().findViewById<View>(R.id.bg).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_isAirPortReady).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.bg).visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()

    }

}
