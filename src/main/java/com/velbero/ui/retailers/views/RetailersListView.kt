/*
 * Shows the retailers for one airport. The airport's IATA code comes from the hosting activity's
 * intent, and the view model's retailer stream fills the adapter and switches the empty state.
 */
package com.velbero.ui.retailers.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import com.velbero.extensions.addTo
import com.velbero.ui.retailers.activities.RetailersListActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class RetailersListView : BaseRetailersListView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun updateListData() {
        // Requires the context to be an Activity whose intent carries the IATA code extra; if
        // either is missing, this call throws an exception.
        retailerViewModel.updateCurrentAirport( (context as Activity)
            .intent.getStringExtra(RetailersListActivity.EXTRA_AIRPORT_IATA_CODE)!!)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    override fun bindViewModel() {
        super.bindViewModel()

        // The work is subscribed on the io scheduler and results arrive on the main thread, where
        // the adapter is updated; the subscription is kept in compositeDisposable.
        retailerViewModel.subscribeForRetailerListUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showEmpty(it.isEmpty())
                adapter.updateRetailerList(it)
            }, {
                Timber.e(it, "Failed to update retailers list.")
            })
            .addTo(compositeDisposable)
    }

    override fun unbindViewModel() {
        super.unbindViewModel()
    }
}
