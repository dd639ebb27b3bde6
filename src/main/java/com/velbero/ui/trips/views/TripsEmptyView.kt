/*
 * Empty state for trips. It shows a two-line styled hint, sends the add-flight button to
 * tripsViewModel and the supported-airport button to airportInfoViewModel, and while bound shows
 * each message from tripsViewModel as a generic error. The layout is inflated in onFinishInflate,
 * and the subscription lasts from bindViewModel until unbindViewModel disposes it.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.getString
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.trips.navigator.TripsNavigator
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AirportInfoViewModel
import com.velbero.viewmodels.TripsViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_trips_empty.view.*
import timber.log.Timber

class TripsEmptyView : LinearLayout, ReactiveView {
    private val tripsViewModel = Dependencies.get().obtain(TripsViewModel::class)
    private var compositeDisposable: CompositeDisposable? = null
    private val airportInfoViewModel = Dependencies.get().obtain(AirportInfoViewModel::class)

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    private fun setUpView() {
        View.inflate(context, R.layout.view_trips_empty, this)

        val hint1 = getString(R.string.empty_trips_hint_1)
        val hint2 = getString(R.string.empty_trips_hint_2)
        // The newline join means hint1 spans indices 0 to hint1.length, and the second part starts
        // at the newline itself.
        val spannable = SpannableString("$hint1\n$hint2")
        // Only the first line is scaled, to 1.3 times the text size; for a 10-character hint1 the
        // span covers indices 0 to 10.
        spannable.setSpan(
                RelativeSizeSpan(1.3f),
                0, hint1.length, 0
        )
        // The color span runs from the newline to the end of the text, so the whole second line is
        // tinted.
        spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.purpleTransparent)),
                hint1.length,
                spannable.length,
                0
        )

        emptyTripsDescription.text = spannable

        addFlight.setOnClickListener {
            tripsViewModel.onAddFlightClicked(TripsNavigator.MAIN)
        }
        selectSupportedAirport.setOnClickListener {
            airportInfoViewModel.selectAirport()
        }
    }

    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()
        // subscribeOn takes effect wherever it sits in the chain, so the upstream subscription
        // runs on computation while observeOn still delivers messages on the main thread.
        tripsViewModel.subscribeForMessages().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe({ Errors.showGenericError(this, it) },
                        { Timber.e(it, "Failed to update message to user.") })
                .addTo(compositeDisposable)
    }

    override fun unbindViewModel() {
        // The field is null before the first bind, so this call does nothing then.
        compositeDisposable?.dispose()
    }
}
