/*
 * Base for views that add a flight: binding subscribes to four TripsViewModel streams and sends
 * each emission, on the main thread, either to the generic error display or to abstract hooks that
 * subclasses implement for airline, flight date and search-loading updates. Every subscription is
 * collected in compositeDisposable so that unbindViewModel can end them all together. Stream
 * errors are only logged, and a stream that has errored stays ended until the next bind.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.velbero.data.Airline
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.views.ReactiveView
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AirportInfoViewModel
import com.velbero.viewmodels.TripsViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.threeten.bp.LocalDate

import timber.log.Timber

abstract class BaseAddFlightView : LinearLayout, ReactiveView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    val tripsViewModel = Dependencies.get().obtain(TripsViewModel::class)
    val airportInfoViewModel = Dependencies.get().obtain(AirportInfoViewModel::class)

    /**
     * Null until the first bind, then replaced with a fresh instance on every bind, because a
     * disposed CompositeDisposable immediately disposes anything added to it.
     */
    var compositeDisposable: CompositeDisposable? = null

    override fun bindViewModel() {

        compositeDisposable = CompositeDisposable()

        tripsViewModel.subscribeForMessages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ message ->
                    Errors.showGenericError(this, message)
                }, { throwable ->
                    Timber.e(throwable, "Failed to show message.")
                }).addTo(compositeDisposable)

        tripsViewModel.subscribeForAirlineDataUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ airline ->
                    updateAirlineData(airline)
                }, { throwable ->
                    Timber.e(throwable, "Failed to update airline data")
                }).addTo(compositeDisposable)

        tripsViewModel.subscribeForFlightDateDataUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ date ->
                    updateFlightDateData(date)
                }, { throwable ->
                    Timber.e(throwable, "Failed to update airport data")
                }).addTo(compositeDisposable)

        // Unlike the other streams, loading state is subscribed on the computation scheduler. All
        // four streams still deliver on the main thread, so the abstract hooks may touch views
        // directly.
        tripsViewModel.subscribeForSearchFlightLoading()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loading ->
                    updateSearchLoading(loading)
                }, { throwable ->
                    Timber.e(throwable, "Failed to update loading state")
                }).addTo(compositeDisposable)

    }

    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }

    /**
     * Empty text leaves the view exactly as it was, including its enabled state and current text.
     * Non-empty text both enables the view and replaces its text.
     */
    fun updateHintText(view: TextView, text: String) {
        if (text.isNotEmpty()) {
            view.isEnabled = true
            view.text = text
        }
    }

    abstract fun updateSearchLoading(loading: Boolean)

    abstract fun updateFlightDateData(date: LocalDate)

    abstract fun updateAirlineData(airline: Airline)
}
