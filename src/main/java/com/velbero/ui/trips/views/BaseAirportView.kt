/*
 * Base for the airport card of a trip: after XML inflation it builds the view_airport layout,
 * styles the food and gifts button labels and wires the three buttons to AirportInfoViewModel.
 * Binding subscribes to the next trip and hands each flight to the subclass through updateFlight
 * and then getGateForFlight. updateFlightDetails fills the shared labels, stores the FlightDetails
 * that the food and gifts click handlers read, and switches between the supported and unsupported
 * airport layouts. Subclasses supply the type-specific layout changes, the flight time and the
 * gate display.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velbero.R
import com.velbero.business.Helpers.FlightHelper
import com.velbero.data.Flight
import com.velbero.data.FlightDetails
import com.velbero.data.RetailerType
import com.velbero.data.TerminalGate
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.viewmodels.AirportInfoViewModel
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.TripsViewModel
import com.squareup.phrase.Phrase

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

abstract class BaseAirportView : LinearLayout, ReactiveView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var compositeDisposable: CompositeDisposable? = null

    /**
     * Set only by updateFlightDetails; a food or gifts click before that first call throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var flightDetails: FlightDetails

    val tripsViewModel = Dependencies.get().obtain(TripsViewModel::class)
    val locationViewModel = Dependencies.get().obtain(LocationViewModel::class)
    val airportInfoViewModel = Dependencies.get().obtain(AirportInfoViewModel::class)

    /**
     * Runs only once the view has been inflated from XML, so a view created only through a
     * constructor never builds its layout or click listeners.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    override fun bindViewModel() {
        // A new container is created on every bind, so disposal by an earlier unbind does not
        // cancel this subscription.
        compositeDisposable = CompositeDisposable()
        tripsViewModel.getNextTrip()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ flight ->
                updateFlight(flight)
                // For every emitted flight the gate lookup runs after updateFlight, so the flight
                // has already been handed to the subclass when the gate is requested.
                getGateForFlight(flight)
            }, { throwable ->
                Timber.e(throwable, "Failed to update airport data.")
            }).addTo(compositeDisposable)
    }

    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }

    private fun setUpView() {

        View.inflate(context, R.layout.view_airport, this)

        // Called after the inflate above, so the subclass can find the children of view_airport.
        updateUiForType()

        // The first line of each button label is its title and gets larger, black, bold text
        val foodButtonText = resources.getString(R.string.food_button_string)
        val titleSpannableString = SpannableString(foodButtonText)
        // Each span runs from index 0 up to the first line break, exclusive. For a label "Eat",
        // line break, "Cafés", the spans cover 0 to 3, which is "Eat". Each label string must
        // therefore contain a line break; without one the end index is -1 and setSpan throws.
        titleSpannableString.setSpan(RelativeSizeSpan(1.4f), 0, foodButtonText.indexOf("\n"), 0)
        val foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.black))
        titleSpannableString.setSpan(foregroundSpan, 0, titleSpannableString.indexOf("\n"), 0)
        titleSpannableString.setSpan(StyleSpan(Typeface.BOLD), 0, foodButtonText.indexOf("\n"), 0)

        val giftsButtonText = resources.getString(R.string.gifts_button_string)
        val giftsTitleSpannableString = SpannableString(giftsButtonText)
        giftsTitleSpannableString.setSpan(RelativeSizeSpan(1.4f), 0, giftsButtonText.indexOf("\n"), 0)
        val giftsForegroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.black))
        giftsTitleSpannableString.setSpan(giftsForegroundSpan, 0, giftsTitleSpannableString.indexOf("\n"), 0)
        giftsTitleSpannableString.setSpan(StyleSpan(Typeface.BOLD), 0, giftsButtonText.indexOf("\n"), 0)

        findViewById<TextView>(R.id.foodButtonText).text = titleSpannableString
        findViewById<TextView>(R.id.giftsButtonText).text = giftsTitleSpannableString

        findViewById<FrameLayout>(R.id.foodButton)
            .setOnClickListener {
                // Both retailer buttons use the airport code from the last updateFlightDetails
                // call and differ only in their RetailerType.
                airportInfoViewModel.exploreRetailers(flightDetails.airportIataCode, RetailerType.TYPE_FOOD)
            }
        findViewById<FrameLayout>(R.id.giftsButton)
            .setOnClickListener {
                airportInfoViewModel.exploreRetailers(flightDetails.airportIataCode, RetailerType.TYPE_RETAIL)
            }

        findViewById<SherpaButton>(R.id.selectAirportButton)
            .setOnClickListener {
                airportInfoViewModel.selectAirport()
            }
    }

    fun updateFlightDetails(flight: Flight, flightDetails: FlightDetails) {
        val flightHelper = FlightHelper(flight, context)
        this.flightDetails = flightDetails
        // airportIsReady alone decides which of the two mutually exclusive layouts is shown.
        if (flightDetails.airportIsReady) {
            showSupportedAirport()
        } else {
            showUnsupportedAirport()
        }

        findViewById<TextView>(R.id.airportName).text = flightDetails.airportName
        // The string template must contain the airline_code and number keys. Phrase throws on a
        // put key that is missing from the template, or on a template key left unset.
        findViewById<TextView>(R.id.flightNumber).text = Phrase.from(context.getString(R.string.flight_details__number))
            .put("airline_code", flight.info.airlineIataCode)
            .put("number", flight.info.flightNum)
            .format()
        findViewById<TextView>(R.id.status).text = flight.info.statusDescription
        findViewById<TextView>(R.id.status).setBackgroundColor(
            ContextCompat.getColor(
                context,
                flightHelper.getStatusColorRes()
            )
        )
        findViewById<TextView>(R.id.statusDescription).text = flightHelper.getBoardingDescription()
        findViewById<TextView>(R.id.statusDescription).setTextColor(
            ContextCompat.getColor(
                context,
                flightHelper.getStatusColorRes()
            )
        )

        // A second FlightHelper, built from the same flight and context, is passed to the subclass
        // for the time display.
        updateFlightTime(FlightHelper(flight, context))
    }

    /**
     * Hides the retailer buttons and their title and shows the unsupported-airport notice.
     * showSupportedAirport below sets each of these four views to the opposite state.
     */
    private fun showUnsupportedAirport() {
        findViewById<FrameLayout>(R.id.foodButton).visibility = View.GONE
        findViewById<FrameLayout>(R.id.giftsButton).visibility = View.GONE
        findViewById<TextView>(R.id.buttonGroupTitle).visibility = View.GONE
        findViewById<LinearLayout>(R.id.unsupportedAirportView).visibility = View.VISIBLE
    }

    private fun showSupportedAirport() {
        findViewById<FrameLayout>(R.id.foodButton).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.giftsButton).visibility = View.VISIBLE
        findViewById<TextView>(R.id.buttonGroupTitle).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.unsupportedAirportView).visibility = View.GONE
    }

    abstract fun updateFlight(flight: Flight)

    abstract fun getGateForFlight(flight: Flight)

    abstract fun updateFlightTime(flightHelper: FlightHelper)

    abstract fun updateUiForType()

    abstract fun updateGate(terminalGate: TerminalGate)
}
