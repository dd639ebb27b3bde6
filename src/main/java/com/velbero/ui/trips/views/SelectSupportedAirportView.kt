/*
 * Lists supported airports from airportInfoViewModel in an Epoxy list whose model builder reads
 * the supportedAirportsList field. The layout is inflated in onFinishInflate. bindViewModel
 * subscribes to a loading flag and to list updates, then asks the view model to refresh. Each new
 * list is stored and a model rebuild is requested, and tapping an airport asks the view model to
 * explore retailers for that airport's IATA code. unbindViewModel disposes both subscriptions.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.velbero.R
import com.velbero.data.Airport
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.divider
import com.velbero.ui.trips.epoxy.supportedAirportView
import com.velbero.viewmodels.AirportInfoViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_select_supported_airport.view.*
import timber.log.Timber

class SelectSupportedAirportView : LinearLayout, ReactiveView {
    private val airportInfoViewModel = Dependencies.get().obtain(AirportInfoViewModel::class)
    /**
     * The model builder reads this field on every build; because it starts empty, the first build
     * adds no rows.
     */
    private var supportedAirportsList = emptyList<Airport>()

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A new instance is created on each bindViewModel and disposed in unbindViewModel; it is null
     * before the first bind, so an unbind at that point does nothing.
     */
    private var compositeDisposable: CompositeDisposable? = null


    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    private fun setUpView() {
        // Inflates the layout into this view; the synthetic references toolbar,
        // supportedAirportsListView and airportsListLoading can only be used after this call.
        View.inflate(context, R.layout.view_select_supported_airport, this)

        setUpAirportsList()

        toolbar.setNavigationOnClickListener {
            airportInfoViewModel.onUpNavigationClicked()
        }
    }

    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()
        airportInfoViewModel.subscribeForSupportedAirportsLoading()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showAirportsListLoading(it) },
                        { Timber.e(it, "Failed to update supported airport loading status") })
                .addTo(compositeDisposable)
        airportInfoViewModel.subscribeForSupportedAirportsListUpdates()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateAirportList(it) },
                        { Timber.e(it, "Failed to update supported airport list") })
                .addTo(compositeDisposable)

        // The refresh is requested only after both subscriptions are registered.
        airportInfoViewModel.updateSupportedAirportsList()
    }

    private fun showAirportsListLoading(isLoading: Boolean) {
        // True shows the progress view and hides the list; false does the reverse.
        if (isLoading) {
            airportsListLoading.setVisible()
            supportedAirportsListView.setGone()
        } else {
            airportsListLoading.setGone()
            supportedAirportsListView.setVisible()
        }
    }

    private fun setUpAirportsList() {
        supportedAirportsListView.withModels {
            // An empty list builds no models, so the list shows no rows.
            if (supportedAirportsList.isNullOrEmpty()) return@withModels
            else supportedAirportsList.forEach { airport ->
                supportedAirportView {
                    // Ids come from the IATA code, and the divider adds a prefix, so for LHR the
                    // rows get ids LHR and dividerLHR and stay distinct.
                    id(airport.airportIataCode)
                    airportData(airport)
                    onClick { _ ->
                        airportInfoViewModel.exploreRetailers(airport.airportIataCode)
                    }
                }
                divider {
                    id("divider${airport.airportIataCode}")
                    size(0.5f)
                    color(ContextCompat.getColor(context, R.color.gray))
                }
            }
        }
    }

    private fun updateAirportList(supportedAirportsList: List<Airport>) {
        this.supportedAirportsList = supportedAirportsList
        // The builder reads the field, so the field must be set before the rebuild is requested.
        supportedAirportsListView.requestModelBuild()
    }

    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }
}
