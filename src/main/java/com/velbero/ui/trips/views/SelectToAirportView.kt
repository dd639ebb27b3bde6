/*
 * Destination-airport picker on BaseSearchView: it uses the same airport stream, title and hint as
 * the departure picker, but reports a tapped airport to tripsViewModel as the destination, then
 * navigates up.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.velbero.R
import com.velbero.data.Airport
import com.velbero.data.Searchable
import com.velbero.extensions.addTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class SelectToAirportView : BaseSearchView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The cast throws ClassCastException for any non-Airport item, and the choice is stored
     * through onToAirportSelected before up-navigation.
     */
    override fun onItemClicked(item: Searchable) {
        tripsViewModel.onToAirportSelected(item as Airport)
        tripsViewModel.onUpNavigationClicked()
    }

    override fun setUpView() {
        super.setUpView()
        findViewById<TextView>(R.id.toolbarTitle).setText(R.string.select_airport)
        setHint(R.string.hint_search_airport)
    }

    override fun bindViewModel() {
        super.bindViewModel()
        // Lists are delivered on the main thread into updateItemList and the subscription is
        // tracked in compositeDisposable; errors are only logged.
        airportInfoViewModel.subscribeForAirportListUpdates().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateItemList(it, false) }
                ) { Timber.e(it, "Failed to update airports list.") }
                .addTo(compositeDisposable)
    }

    override fun unbindViewModel() {
        super.unbindViewModel()
    }
}
