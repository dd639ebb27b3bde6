/*
 * Loads airport, airline and supported-airport lists through AirportInfoManager and republishes
 * them to the UI as streams of lists, loading flags, error flags and navigation events. Each
 * update method runs a manager call on the io scheduler and handles results on the main thread. It
 * pushes those results into private subjects that callers see only as read-only Observables.
 * Failures are logged and turned into a message for the base ViewModel's errorMessage.
 */
package com.velbero.viewmodels

import com.velbero.R
import com.velbero.business.AirportInfoManager
import com.velbero.data.Airline
import com.velbero.data.Airport
import com.velbero.service.response.ApiException
import com.velbero.utilities.providers.ContextProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class AirportInfoViewModel(contextProvider: ContextProvider, private val airportInfoManager: AirportInfoManager) : ViewModel(contextProvider) {

    /**
     * BehaviorSubjects replay their latest value, so a screen that subscribes after a load still
     * gets the current list and loading state.
     */
    private val airportListUpdatesSubject = BehaviorSubject.create<List<Airport>>()
    private val searchableListLoadingSubject = BehaviorSubject.create<Boolean>()
    private val airlineListUpdatesSubject = BehaviorSubject.create<List<Airline>>()
    /**
     * PublishSubjects deliver only to current subscribers, so navigation events and
     * supported-airport results emitted with nobody listening are lost.
     */
    private val selectAirportNavSubject = PublishSubject.create<Unit>()
    private val airportRetailersNavSubject = PublishSubject.create<Pair<String,String>>()
    private val supportedAirportsListUpdatesSubject = PublishSubject.create<List<Airport>>()
    private val supportedAirportsLoadingSubject = PublishSubject.create<Boolean>()
    private val supportedAirportsErrorLoadingSubject = PublishSubject.create<Boolean>()
    private val airportNotReadySubject = PublishSubject.create<Unit>()

    /**
     * hide() stops callers from casting the stream back to a Subject and pushing values into it.
     */
    fun subscribeForAirportListUpdates(): Observable<List<Airport>> = airportListUpdatesSubject.hide()
    fun subscribeForSearchableListLoading(): Observable<Boolean> = searchableListLoadingSubject.hide()
    fun subscribeForAirlineListUpdates(): Observable<List<Airline>> = airlineListUpdatesSubject.hide()
    fun subscribeForSelectAirportNav(): Observable<Unit> = selectAirportNavSubject.hide()
    fun supportedAirportsErrorLoadingSubject(): Observable<Boolean> = supportedAirportsErrorLoadingSubject.hide()
    fun supportedAirportsLoadingSubject(): Observable<Boolean> = supportedAirportsLoadingSubject.hide()
    fun subscribeForAirportRetailersNavSubject(): Observable<Pair<String,String>> = airportRetailersNavSubject.hide()
    fun subscribeForSupportedAirportsListUpdates(): Observable<List<Airport>> = supportedAirportsListUpdatesSubject.hide()
    /**
     * Returns the same stream as supportedAirportsLoadingSubject().
     */
    fun subscribeForSupportedAirportsLoading(): Observable<Boolean> = supportedAirportsLoadingSubject.hide()
    fun subscribeForAirportNotReady(): Observable<Unit> = airportNotReadySubject.hide()

    fun updateAirportList() {
        airportInfoManager.getAllAirports()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Runs when subscribe is called, before the io-thread request starts, so the
                    // flag turns true immediately.
                    searchableListLoadingSubject.onNext(true)
                }
                .doOnNext { airportList: List<Airport> ->
                    airportListUpdatesSubject.onNext(airportList.sortedBy { airport ->
                        airport.fullName()
                    })
                }
                .doOnError { error ->
                    Timber.e(error, "Failed to update airport list")
                    // Inside apply, this is the localized fallback text. An ApiException picks its
                    // own message or that fallback, and any other error uses the fallback
                    // unchanged.
                    getString(R.string.error_loading_airports).apply {
                        errorMessage((error as? ApiException)?.messageOrFallback(this) ?: this)
                    }
                }
                .doOnTerminate {
                    // doOnTerminate fires on both completion and error, so the flag resets either
                    // way; a disposal alone does not trigger it.
                    searchableListLoadingSubject.onNext(false)
                }
                .subscribe({}, {})
    }

    fun updateAirlineList() {
        airportInfoManager.getAirlineList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Shares searchableListLoadingSubject with updateAirportList, so whichever
                    // request ends first emits false even if the other is still running.
                    searchableListLoadingSubject.onNext(true)
                }
                .doOnNext { airlineList: List<Airline> ->
                    airlineListUpdatesSubject.onNext(airlineList.sortedBy { airline ->
                        airline.fullName()
                    })
                }
                .doOnError { error ->
                    Timber.e(error, "Failed to update airport list")
                    getString(R.string.error_loading_airports).apply {
                        errorMessage((error as? ApiException)?.messageOrFallback(this) ?: this)
                    }
                }
                .doOnTerminate {
                    searchableListLoadingSubject.onNext(false)
                }
                .subscribe({}, {})
    }

    fun updateSupportedAirportsList() {
        airportInfoManager.getSupportedAirports()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    supportedAirportsLoadingSubject.onNext(true)
                }
                .doOnNext { airportList: List<Airport> ->
                    supportedAirportsListUpdatesSubject.onNext(airportList)
                    // Loading is cleared per emitted list here and in doOnError rather than on
                    // termination, so each further emission sends false again.
                    supportedAirportsLoadingSubject.onNext(false)
                }
                .doOnError { error ->
                    Timber.e(error, "Failed to update airport list")
                    getString(R.string.error_loading_airports).apply {
                        errorMessage((error as? ApiException)?.messageOrFallback(this) ?: this)
                    }
                    supportedAirportsLoadingSubject.onNext(false)
                    // Raises a separate error flag after clearing loading, so observers can show
                    // an error state distinct from an empty list.
                    supportedAirportsErrorLoadingSubject.onNext(true)
                }
                .doOnTerminate {
                }
                .subscribe({}, {})
    }

    fun selectAirport() {
        selectAirportNavSubject.onNext(Unit)
    }

    /**
     * retailerType defaults to the string "0", so exploreRetailers("LHR") emits Pair("LHR", "0").
     */
    fun exploreRetailers(iataCode: String, retailerType: String = "0") {
        airportRetailersNavSubject.onNext(Pair(iataCode,retailerType))
    }
}
