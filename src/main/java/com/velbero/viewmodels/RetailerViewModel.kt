package com.velbero.viewmodels

import com.velbero.R
import com.velbero.business.RetailerManager
import com.velbero.data.Retailer
import com.velbero.data.RetailerMenuItem
import com.velbero.service.response.ApiException
import com.velbero.utilities.providers.ContextProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * View model that provides data for all the tabs in the Retail section
 * @property contextProvider to get the resources
 * @property retailerManager to obtain retailer data
 */
class RetailerViewModel(
        val contextProvider: ContextProvider,
        private val retailerManager: RetailerManager
) : ViewModel(contextProvider) {

    lateinit var currentAirportIataCode: String

    private val retailerListUpdatesSubject = BehaviorSubject.create<List<Retailer>>()
    /**
     * Publish subject: explore results emitted before a subscriber attaches are lost.
     */
    private val exploreRetailersDataUpdatesSubject = PublishSubject.create<List<Retailer>>()

    private val retailerDetailsNavSubject = PublishSubject.create<Retailer>()

    /**
     * Publish subject, so a subscriber that attaches mid-request misses the true state and sees
     * only the final false.
     */
    private val retailerListLoadingSubject = PublishSubject.create<Boolean>()

    private val addToCartNavSubject = PublishSubject.create<Pair<RetailerMenuItem, String>>()

    /**
     * Subscribes for retailer list updates.
     * @return Observable
     */
    fun subscribeForRetailerListUpdates(): Observable<List<Retailer>> {
        // Behavior subject, so a screen subscribing later still receives the last sorted list.
        return retailerListUpdatesSubject.hide()
    }

    /** Explore results (ExploreRetailersView lists them). */
    fun subscribeForExploreRetailersDataUpdates(): Observable<List<Retailer>> = exploreRetailersDataUpdatesSubject.hide()

    /**
     * Subscribe for retailer details navigation requests.
     * @return Observable
     */
    fun subscribeForRetailerDetailsNav(): Observable<Retailer> {
        return retailerDetailsNavSubject.hide()
    }

    /**
     * Subscribes to retailer loading updates.
     * @return Observable
     */
    fun subscribeForRetailerListLoading(): Observable<Boolean> {
        return retailerListLoadingSubject.hide()
    }

    fun subscribeForAddToCartNav(): Observable<Pair<RetailerMenuItem, String>> {
        return addToCartNavSubject.hide()
    }

    fun updateCurrentAirport(airportIataCode : String) {
        // Must be called, or updateRetailersList run, before currentAirportIataCode is read;
        // lateinit throws if it is unset.
        currentAirportIataCode = airportIataCode
    }
    /**
     * Get the list of available retailers at the passed airport.
     * Retailers without delivery or pickup and inactive retailers are never shown.
     * The list is sorted alphabetically by name after the filtering is done.
     * @param airportIataCode
     * @param deliveryLocationId delivery location to request retailers for.
     * @param retailerType see Retailer class.
     */
    fun updateRetailersList(
            airportIataCode : String,
            deliveryLocationId: String = "0",
            retailerType: String = "0"
    ) {
        // Set before the request starts, so the code is current even if the request fails.
        this.currentAirportIataCode = airportIataCode

        retailerManager.getRetailersList(airportIataCode, retailerType, deliveryLocationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { list ->
                    list.filter {
                        // filtering out retailers without any delivery or pickup location available and inactive retailers
                        !((!it.hasDelivery && !it.hasPickup) || !it.isActive )
                    }
                }
                .doOnSubscribe {
                    // Runs on subscription, before any item, so the list loading indicator turns
                    // on first.
                    retailerListLoadingSubject.onNext(true)
                }
                .doOnNext { list ->
                    retailerListUpdatesSubject.onNext(list.sortedBy { it.retailerName })
                }
                .doOnError{ error ->
                    Timber.e(error, "Failed to update retailers list.")
                    // The localized string is the fallback when the error is not an ApiException
                    // or gives no message.
                    val resource = getString(R.string.error_update_retailers_list)
                    errorMessage((error as? ApiException)?.messageOrFallback(resource) ?: resource)
                }
                .doOnTerminate {
                    // Terminate fires on both completion and error, so the indicator is cleared
                    // either way; it does not fire on disposal.
                    retailerListLoadingSubject.onNext(false)
                }
                .subscribe({}, {})
    }


    /**
     * Get the list of available retailers for exploring at the passed airport.
     * @param airportIataCode
     * @param retailerType
     */
    fun exploreRetailersList(airportIataCode: String, retailerType: String = "0") {

        retailerManager.exploreRetailers(airportIataCode, retailerType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { list ->
                    exploreRetailersDataUpdatesSubject.onNext(list)
                }
                .doOnError {
                    Timber.e(it, "Failed to update explore retailers data.")
                    val resource = getString(R.string.error_explore_retailers)
                    // Same fallback rule as the retailer list, using the explore error string.
                    errorMessage((it as? ApiException)?.messageOrFallback(resource) ?: resource)
                }
                .subscribe({}, {})
    }

    /**
     * Click on retailer handler.
     * @param retailer Retailer
     */
    fun onRetailerClicked(retailer: Retailer) {
        retailerDetailsNavSubject.onNext(retailer)
    }
}
