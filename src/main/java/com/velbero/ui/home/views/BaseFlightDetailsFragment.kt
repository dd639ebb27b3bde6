package com.velbero.ui.home.views

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbero.R
import com.velbero.business.Helpers.FlightHelper
import com.velbero.data.Flight
import com.velbero.data.FlightDetails
import com.velbero.data.TerminalGate
import com.velbero.di.Dependencies
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.main.fragments.BaseTabFragment
import com.velbero.viewmodels.LocationViewModel
import com.squareup.phrase.Phrase

/**
 * Holds the behaviour shared by the departure and arrival tabs. newInstance is called on a
 * throwaway instance and uses createFragment to build the real fragment with its arguments.
 * onViewCreated reads the flight from those arguments and runs updateUiForType, updateFlight and
 * getGateForFlight in that order. A subclass's updateFlight calls updateFlightDetails, which
 * stores flightDetails, fills the common views, wires the airport button to a local broadcast, and
 * finally calls updateFlightTime.
 */
abstract class BaseFlightDetailsFragment : BaseTabFragment() {

    protected lateinit var flightDetails: FlightDetails
    /**
     * This is resolved at construction, so the throwaway instances used only to call newInstance
     * obtain it as well.
     */
    val locationViewModel: LocationViewModel = Dependencies.get().obtain(LocationViewModel::class)


    /**
     * The flight bundle is copied in after "index", so an "index" key inside flightInfo would
     * overwrite the tab index.
     */
    fun newInstance(index: Int, flightInfo: Bundle): BaseFlightDetailsFragment {
        // Throws ClassCastException if a subclass's createFragment returns something other than a
        // BaseFlightDetailsFragment.
        val instance = createFragment() as BaseFlightDetailsFragment
        val args = Bundle()
        args.putInt("index", index)
        args.putAll(flightInfo)
        instance.arguments = args
        return instance
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_flight_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        updateUiForType()
        // The !! throws if the fragment was created without arguments or without KEY_FLIGHT, so
        // instances must come from newInstance. updateFlight also has to run before anything reads
        // flightDetails, including the departure tab's onResume.
        updateFlight(arguments?.getParcelable(KEY_FLIGHT)!!)
        getGateForFlight(arguments?.getParcelable(KEY_FLIGHT)!!)
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun updateUiForType()

    abstract fun updateFlightTime(flightHelper: FlightHelper)

    abstract fun updateFlight(flight: Flight)


    fun updateFlightDetails(flight: Flight, flightDetails: FlightDetails) {
        val context = requireContext()
        val helper = FlightHelper(flight, context)

        // This assignment is what initializes the lateinit property for the subclasses.
        this.flightDetails = flightDetails

        // Phrase fills the airline_code and number placeholders of the string resource.
        requireView().findViewById<TextView>(R.id.flightNumber).text = Phrase.from(context, R.string.flight_details__number)
                .put("airline_code", flight.info.airlineIataCode)
                .put("number", flight.info.flightNum).format()

        requireView().findViewById<TextView>(R.id.status).text = flight.info.statusDescription
        // The badge background and the description text use the same status colour.
        requireView().findViewById<TextView>(R.id.status).setBackgroundColor(ContextCompat.getColor(context, helper.getStatusColorRes()))

        requireView().findViewById<TextView>(R.id.statusDescription).text = helper.getBoardingDescription()
        requireView().findViewById<TextView>(R.id.statusDescription).setTextColor(ContextCompat.getColor(context, helper.getStatusColorRes()))

        requireView().findViewById<SherpaButton>(R.id.selectAirport).setOnClickListener {
            // Receivers must register for the "SelectAirportClick" action. The index tells them
            // which tab was tapped: FlightPagerAdapter gives 0 to departure and 1 to arrival.
            val intent = Intent("SelectAirportClick")
            intent.putExtra("index", arguments?.getInt("index"))
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
        }

        updateFlightTime(FlightHelper(flight, context))
    }


    abstract fun updateGate(terminalGate: TerminalGate)

    abstract fun getGateForFlight(flight: Flight)

    companion object {
        // FlightPagerAdapter writes the flight parcelable under this key.
        val KEY_FLIGHT = "flight"
    }
}
