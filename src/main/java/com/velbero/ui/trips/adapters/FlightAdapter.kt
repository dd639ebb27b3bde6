/*
 * Shows a list of flights as RecyclerView rows, each with a styled date, airline and flight
 * number, departure and arrival blocks, and an add button that can be swapped for a progress
 * indicator. The host fills the rows through updateFlightsList, which also resets a parallel list
 * of per-row loading flags, and later flips single flags through updateButtonLoadingState.
 * onBindViewHolder reads the flight and its flag at the same position, so the two lists must stay
 * the same length. A tap on the add button of a flight that has not yet departed is passed to the
 * listener set through setOnAddFlightClickListener.
 */
package com.velbero.ui.trips.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.velbero.R
import com.velbero.data.Flight
import com.velbero.extensions.flightDateFormatter
import com.velbero.ui.trips.views.ChooseFlightView
import com.google.android.material.progressindicator.CircularProgressIndicator

import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle

class FlightAdapter(val context: Context)
    : RecyclerView.Adapter<FlightAdapter.FlightViewHolder>() {

    /**
     * Public and mutable; updateFlightsList clears and refills this same instance rather than
     * replacing it.
     */
    var flightsList: MutableList<Flight> = arrayListOf()
    // One entry per flight: whether its add button shows a progress indicator
    private var loadingStates: MutableList<Boolean> = arrayListOf()
    private var addFlightClickListener: ChooseFlightView.AddFlightClickListener? = null
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlightViewHolder {
        val view = inflater.inflate(R.layout.item_flight, parent, false)
        return FlightViewHolder(view)
    }

    override fun getItemCount() = flightsList.size

    override fun onBindViewHolder(holder: FlightViewHolder, position: Int) {
        holder.bind(flightsList[position], loadingStates[position])
    }

    /**
     * Inner so that bind can reach the adapter's context and its click listener.
     */
    inner class FlightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // The add button's text and colours as inflated, restored for upcoming flights
        private val addButtonDefaultText = itemView.findViewById<TextView>(R.id.addFlightButton).text
        /**
         * Both values are read once when the holder is created, before any bind rewrites the
         * button, so a holder recycled from a departed flight can be put back to its original
         * look.
         */
        private val addButtonDefaultColors = itemView.findViewById<TextView>(R.id.addFlightButton).textColors

        fun bind(flight: Flight, isLoading: Boolean) {

            // The flight date string must match flightDateFormatter, otherwise parse throws and
            // the row cannot be bound.
            val date = LocalDate.parse(flight.departureFlightDetails.flightDate, flightDateFormatter)

            // Day of month on the first line, smaller month name below it
            val dateString = "${date.dayOfMonth}\n${date.month.getDisplayName(TextStyle.SHORT, context.resources.configuration.locale)}"
            val spannable = SpannableString(dateString)
            // For 14 March in an English locale the string is "14\nMar": the span runs from index
            // 2 (the newline) to 6, so only the month name is drawn at 70% size.
            spannable.setSpan(RelativeSizeSpan(0.7f), dateString.indexOf("\n"), dateString.length, 0)

            val airlineName = flight.info.airlineName.toString()
            val iataFlightNum = "${flight.info.airlineIataCode} ${flight.info.flightNum}"
            val flightDescription = "$airlineName\n$iataFlightNum"

            val flightDescSpannable = SpannableString(flightDescription)
            // The airline name, from index 0 up to the first newline, is drawn black here and at
            // 120% below, while the IATA code and number line keeps the TextView's own style.
            flightDescSpannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)),
                0, flightDescription.indexOf("\n"), 0
            )
            flightDescSpannable.setSpan(RelativeSizeSpan(1.2f), 0, flightDescription.indexOf("\n"), 0)


            // The city line is greyed and shrunk, from the end of the IATA code to the end of the city
            val departureInfo = "${flight.departureFlightDetails.airportIataCode}\n" +
                    "${flight.departureFlightDetails.airportCity}\n" +
                    "${flight.departureFlightDetails.flightTime} ${flight.departureFlightDetails.airportTimezoneShort}"
            val departureSpannable = SpannableString(departureInfo)
            // For "JFK\nNew York\n10:30 EST" the span starts at 3, the IATA code's length and so
            // the first newline, and ends at lastIndexOf("New York") 4 plus 8, giving 12; the time
            // line is left unstyled.
            departureSpannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray)),
                flight.departureFlightDetails.airportIataCode.length,
                departureInfo.lastIndexOf(flight.departureFlightDetails.airportCity) + flight.departureFlightDetails.airportCity.length, 0
            )
            departureSpannable.setSpan(
                RelativeSizeSpan(0.9f),
                flight.departureFlightDetails.airportIataCode.length,
                departureInfo.lastIndexOf(flight.departureFlightDetails.airportCity) + flight.departureFlightDetails.airportCity.length, 0
            )


            // Built and styled the same way as the departure block, from the arrival details.
            val arrivalInfo = "${flight.arrivalFlightDetails.airportIataCode}\n" +
                    "${flight.arrivalFlightDetails.airportCity}\n" +
                    "${flight.arrivalFlightDetails.flightTime} ${flight.arrivalFlightDetails.airportTimezoneShort}"
            val arrivalSpannable = SpannableString(arrivalInfo)
            arrivalSpannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray)),
                flight.arrivalFlightDetails.airportIataCode.length,
                arrivalInfo.lastIndexOf(flight.arrivalFlightDetails.airportCity) + flight.arrivalFlightDetails.airportCity.length, 0
            )
            arrivalSpannable.setSpan(
                RelativeSizeSpan(0.9f),
                flight.arrivalFlightDetails.airportIataCode.length,
                arrivalInfo.lastIndexOf(flight.arrivalFlightDetails.airportCity) + flight.arrivalFlightDetails.airportCity.length, 0
            )

            val status = flight.info.statusDescription

            // Tints the indicator's indeterminate drawable with the accent colour on each bind; if
            // the drawable is null the tint is skipped.
            itemView.findViewById<CircularProgressIndicator>(R.id.addFlightLoading).indeterminateDrawable?.apply {
                setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
            }

            itemView.findViewById<TextView>(R.id.flightDate).text = spannable
            itemView.findViewById<TextView>(R.id.flightDescription).text = flightDescSpannable

            itemView.findViewById<TextView>(R.id.departureDetails).text = departureSpannable
            itemView.findViewById<TextView>(R.id.arrivalDetails).text = arrivalSpannable

            // Departed flights get the status text in grey and no click listener; upcoming flights
            // get the inflated text and colours back along with a click listener.
            if (flight.info.hasAlreadyDeparted) {
                itemView.findViewById<TextView>(R.id.addFlightButton).apply {
                    text = status
                    setTextColor(ContextCompat.getColor(this@FlightAdapter.context, R.color.gray))
                    setOnClickListener(null)
                }
            } else {
                itemView.findViewById<TextView>(R.id.addFlightButton).apply {
                    text = addButtonDefaultText
                    setTextColor(addButtonDefaultColors)
                    setOnClickListener {
                        // The listener field is read when the click happens, so a listener set
                        // after binding still receives it; with none set the tap does nothing.
                        addFlightClickListener?.onAddFlightClicked(flight)
                    }
                }
            }

            // The loading state is applied after the departed check, so even a departed flight's
            // status text is hidden while its flag is true.
            if (isLoading) {
                itemView.findViewById<TextView>(R.id.addFlightButton).visibility = View.GONE
                itemView.findViewById<CircularProgressIndicator>(R.id.addFlightLoading).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.addFlightButton).visibility = View.VISIBLE
                itemView.findViewById<CircularProgressIndicator>(R.id.addFlightLoading).visibility = View.GONE
            }
        }
    }

    fun updateFlightsList(flightsList: List<Flight>) {
        this.flightsList.clear()
        this.flightsList.addAll(flightsList)
        // Every row starts out not loading, one flag per new flight, keeping both lists the same
        // size.
        loadingStates = flightsList.map { false }.toMutableList()
        notifyDataSetChanged()
    }

    fun updateButtonLoadingState(flight: Flight, isLoading: Boolean) {
        // The row is found by Flight equality, and indexOf returns the first matching position.
        val position = flightsList.indexOf(flight)
        loadingStates[position] = isLoading
        // Only this row is rebound, which redraws it with the new flag.
        notifyItemChanged(position)
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnAddFlightClickListener(addFlightClickListener: ChooseFlightView.AddFlightClickListener) {
        this.addFlightClickListener = addFlightClickListener
    }
}
