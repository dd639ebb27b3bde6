/*
 * Airline picker built on BaseSearchView: it sets the toolbar title and search hint, fills the
 * shared search list from the airline stream of airportInfoViewModel, and on a tap hands the
 * chosen airline to tripsViewModel before navigating up.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.velbero.R
import com.velbero.data.Airline
import com.velbero.data.Searchable
import com.velbero.extensions.addTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class SelectAirlineView : BaseSearchView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The cast throws ClassCastException for any item that is not an Airline, and the selection is
     * recorded before up-navigation is requested.
     */
    override fun onItemClicked(item: Searchable) {
        tripsViewModel.onAirlineSelected(item as Airline)
        tripsViewModel.onUpNavigationClicked()
    }

    override fun setUpView() {
        super.setUpView()
        findViewById<TextView>(R.id.toolbarTitle).setText(R.string.select_airline)
        setHint(R.string.hint_search_airline)
    }

    override fun bindViewModel() {
        super.bindViewModel()
        // Lists are observed on the main thread and the subscription is tracked in the inherited
        // compositeDisposable; errors are only logged, so a failed stream leaves the shown items
        // unchanged.
        airportInfoViewModel.subscribeForAirlineListUpdates().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateItemList(it, false) }
                ) { Timber.e(it, "Failed to update airports list.") }
                .addTo(compositeDisposable)
    }

    override fun unbindViewModel() {
        super.unbindViewModel()
    }
}
