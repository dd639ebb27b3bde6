/*
 * Shows the flights a trip can take and lets the user add one. setUpView inflates the layout and
 * wires navigation and a FlightAdapter whose add-flight taps go to TripsViewModel.addFlight;
 * bindViewModel then streams messages, the flight list and per-button loading state from the same
 * view model onto the main thread. All three subscriptions live in one CompositeDisposable that
 * unbindViewModel disposes.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbero.R
import com.velbero.data.Flight
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.trips.adapters.FlightAdapter
import com.velbero.utilities.Errors
import com.velbero.viewmodels.TripsViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_choose_flight.view.*
import timber.log.Timber

/**
 * Flight list page. Here user can add flights to the trip.
 */
class ChooseFlightView : LinearLayout, ReactiveView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val tripsViewModel: TripsViewModel = Dependencies.get().obtain(TripsViewModel::class)
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Assigned only in setUpView, so reading it earlier throws
     * UninitializedPropertyAccessException; flight list or loading emissions handled before
     * onFinishInflate would fail.
     */
    private lateinit var flightAdapter: FlightAdapter

    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    private fun setUpView() {
        // Inflation happens inside setUpView here, so the synthetic lookups that follow work only
        // after this line.
        View.inflate(context, R.layout.view_choose_flight, this)

        toolbar.setNavigationOnClickListener {
            tripsViewModel.onUpNavigationClicked()
        }

        // Set up flight adapter
        flightAdapter = FlightAdapter(context)
        flightListView.adapter = flightAdapter
        val layoutManager = LinearLayoutManager(context)
        flightListView.layoutManager = layoutManager
        // Tapping add on a card hands that flight to the view model; the button's loading state
        // comes back later through subscribeForAddFlightLoading.
        flightAdapter.setOnAddFlightClickListener(object : AddFlightClickListener {
            override fun onAddFlightClicked(flight: Flight) {
                tripsViewModel.addFlight(flight)
            }
        })
    }

    override fun bindViewModel() {
        // A new container on every bind, since the previous one was disposed in unbindViewModel
        // and a disposed container would dispose new subscriptions at once.
        compositeDisposable = CompositeDisposable()

        // Update message to user
        tripsViewModel
                .subscribeForMessages()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ message -> Errors.showGenericError(this, message) },
                        { throwable -> Timber.e(throwable, "Failed to update message to user.") })
                .addTo(compositeDisposable)

        // Update UI with flight cards list.
        tripsViewModel
                .subscribeForFlightsListUpdates()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ flights -> flightAdapter.updateFlightsList(flights) },
                        { throwable -> Timber.e(throwable, "Failed to update flights list.") })
                .addTo(compositeDisposable)

        // Update loading state for add flight button
        tripsViewModel.subscribeForAddFlightLoading()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ flightButtonPayLoad ->
                    flightAdapter.updateButtonLoadingState(flightButtonPayLoad.first, flightButtonPayLoad.second)
                },
                        { throwable -> Timber.e(throwable, "Failed to update loading state of the button.") })
                .addTo(compositeDisposable)

    }

    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }

    interface AddFlightClickListener {
        fun onAddFlightClicked(flight: Flight)
    }
}
