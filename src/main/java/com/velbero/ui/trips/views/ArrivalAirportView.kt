/*
 * Specializes the shared airport card for the arrival side. It titles the time row with the
 * arrival string, feeds the flight's arrival details to updateFlightDetails, and shows the
 * helper's arrival time in the flight time label.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.velbero.R
import com.velbero.business.Helpers.FlightHelper
import com.velbero.data.Flight
import com.velbero.data.TerminalGate

class ArrivalAirportView : BaseAirportView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun updateUiForType()
    {
        val titleString = findViewById<TextView>(R.id.timeTitle)
        titleString.setText(R.string.arrival)
    }

    override fun updateFlight(flight: Flight)
    {
        // Passing arrivalFlightDetails makes the shared card logic fill in the arrival side of the
        // flight.
        updateFlightDetails(flight, flight.arrivalFlightDetails)
    }

    override fun updateFlightTime(flightHelper: FlightHelper) {
        this.findViewById<TextView>(R.id.flightTime).setText(flightHelper.getArrivalTime())
    }

    override fun bindViewModel() {
        super.bindViewModel()
    }

    override fun getGateForFlight(flight: Flight) {
    }

    override fun updateGate(terminalGate: TerminalGate) {
    }
}
