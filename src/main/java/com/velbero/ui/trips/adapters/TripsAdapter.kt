/*
 * Shows trips as RecyclerView rows with a date badge, an airport route line, a
 * departure-to-arrival time line and a per-row overflow menu for deletion. The adapter keeps the
 * row order in tripsList and a per-trip loading flag in tripsMap, and the view holder reads both
 * when a row is bound. updateTripsList must run before rows are bound, because it is what puts a
 * flag in tripsMap for every trip. notifyItemLoading flips a flag and rebinds one row, so a
 * spinner replaces the menu button while a delete is pending.
 */
package com.velbero.ui.trips.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velbero.R
import com.velbero.data.Trip
import com.velbero.extensions.formatFlightTime
import com.velbero.extensions.setInvisible
import com.velbero.extensions.setVisible
import com.velbero.ui.trips.views.TripsListView
import com.velbero.utilities.CustomImageSpan
import com.velbero.utilities.Truss
import kotlinx.android.synthetic.main.item_trip.view.*
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.TextStyle

class TripsAdapter(val context: Context) : RecyclerView.Adapter<TripsAdapter.TripViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)
    var tripsList = arrayListOf<Trip>()
    // Loading state of each trip
    var tripsMap: MutableMap<Trip, Boolean> = HashMap()
    private var deleteClickListener: TripsListView.DeleteClickListener? = null
    var itemClickListener: TripsListView.ItemClickListener? = null

    /**
     * The map lookup is asserted non-null, so every trip in tripsList needs an entry in tripsMap.
     */
    override fun onBindViewHolder(holder: TripViewHolder, position: Int) = holder.bind(tripsList[position], tripsMap[tripsList[position]]!!)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder {
        return TripViewHolder(inflater.inflate(R.layout.item_trip, parent, false))
    }

    override fun getItemCount() = tripsList.size

    /**
     * Replaces all rows and resets each incoming trip's loading flag to false before redrawing the
     * whole list.
     */
    fun updateTripsList(trips: List<Trip>) {
        tripsList.clear()
        tripsList.addAll(trips)
        tripsList.forEach {
            tripsMap[it] = false
        }
        notifyDataSetChanged()
    }

    /**
     * Removes the row by its current index so that RecyclerView can animate that single removal.
     */
    fun deleteTrip(trip: Trip) {
        val pos = tripsList.indexOf(trip)
        tripsList.removeAt(pos)
        notifyItemRemoved(pos)
    }

    /**
     * Stores the new flag, then rebinds only that trip's row so bind shows either the spinner or
     * the menu button.
     */
    fun notifyItemLoading(trip: Trip, isLoading: Boolean) {
        val pos = tripsList.indexOf(trip)
        tripsMap[trip] = isLoading
        notifyItemChanged(pos)
    }

    fun setOnDeleteClickListener(deleteClickListener: TripsListView.DeleteClickListener) {
        this.deleteClickListener = deleteClickListener
    }

    inner class TripViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var trip: Trip

        /**
         * Built on first tap and then reused by the holder; the click handler reads the holder's
         * trip field when the click happens, so it acts on the trip bound most recently, not the
         * one bound when the menu was created.
         */
        private val popup by lazy(LazyThreadSafetyMode.NONE) {
            PopupMenu(context, itemView.moreButton, 0).apply {
                itemView.moreButton.setOnTouchListener(this.dragToOpenListener)
                menuInflater.inflate(R.menu.trip_item_menu, this.menu)
                setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.delete -> deleteClickListener?.deleteClicked(trip)
                    }
                    true
                }
            }
        }

        fun bind(trip: Trip, isLoading: Boolean) {
            // Stored so the popup menu, which is created once per holder, can tell which trip to
            // delete.
            this.trip = trip
            (itemView.deleteLoading.indeterminateDrawable)?.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)

            // Converts the epoch-second timestamp into wall time in the flight's own zone, so the
            // day shown is the local departure day.
            val departureDate = ZonedDateTime.ofInstant(Instant.ofEpochSecond(trip.firstFlightDepartureTimestamp), ZoneId.of(trip.firstFlightDepartureTimezone))
            // Builds the day number, a newline and the short month name in the device locale, for
            // example "5\nMar".
            val date = SpannableString("${departureDate.dayOfMonth}".plus("${"\n"}${departureDate.month.getDisplayName(TextStyle.SHORT, context.resources.configuration.locale)}"))
            // Shrinks everything from the newline to the end to 70% size, so in "5\nMar" only the
            // month part is smaller.
            date.setSpan(RelativeSizeSpan(0.7f), date.indexOf("\n"), date.length, 0)

            val arrivalDate = ZonedDateTime.ofInstant(Instant.ofEpochSecond(trip.lastFlightArrivalTimestamp), ZoneId.of(trip.lastFlightArrivalTimezone))

            // The image span is pushed before the placeholder text "image" and popped after it, so
            // the span covers exactly that word between the two IATA codes.
            val airports = Truss()
                    .append(trip.firstFlightDepartureAirportIataCode)
                    .append("   ")
                    .pushSpan(CustomImageSpan(context, R.drawable.plane))
                    .append("image")
                    .popSpan()
                    .append("   ")
                    .append(trip.lastFlightArrivalAirportIataCode)
                    .build()

            val time = Truss()
                    .append(departureDate.formatFlightTime().toString())
                    .append(' ')
                    .append(trip.firstFlightDepartureTimezoneShort)
                    .pushSpan(CustomImageSpan(context, R.drawable.long_arrow_right))
                    .append("image")
                    .popSpan()
                    .append(arrivalDate.formatFlightTime().toString())
                    .append(' ')
                    .append(trip.lastFlightArrivalTimezoneShort)
                    .build()

            itemView.tripDate.text = date
            itemView.tripDestination.text = trip.tripName
            itemView.tripAirports.text = airports
            itemView.tripTime.text = time

            itemView.moreButton.setOnClickListener {
                popup.show()
            }

            itemView.setOnClickListener {
                itemClickListener?.onItemClicked(trip)
            }

            if (isLoading) {
                itemView.deleteLoading.setVisible()
                itemView.moreButton.setInvisible()
            } else {
                itemView.deleteLoading.setInvisible()
                itemView.moreButton.setVisible()
            }
        }
    }
}
