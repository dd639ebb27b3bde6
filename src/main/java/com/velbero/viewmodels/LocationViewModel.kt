/*
 * Turns airport gate-map data from the location manager and the location repository into streams
 * for the UI, and finds the gate nearest the device. Each repository wrapper pushes true to its
 * loading subject on subscribe and false on termination, and pushes true to a matching error
 * subject on failure. UI code reads these only through the hide()-wrapped subscribe methods.
 * findMyLocation needs location permission; without it, it only emits on the permission-request
 * stream. Airport selection sends a ready airport to the trips repository, a non-ready partner
 * airport to the partner-link stream, and any other airport to the not-ready stream.
 */
package com.velbero.viewmodels

import android.app.Activity
import android.location.Location
import com.velbero.R
import com.velbero.business.LocationManager
import com.velbero.business.LocationProvider
import com.velbero.business.PreferenceManager
import com.velbero.data.Airport
import com.velbero.data.Flight
import com.velbero.data.TerminalGate
import com.velbero.data.extension.Concourse
import com.velbero.data.source.LocationRepository
import com.velbero.data.source.TripsRepository
import com.velbero.service.response.ApiException
import com.velbero.service.response.Error
import com.velbero.ui.cart.fragments.CheckoutFragment
import com.velbero.utilities.providers.ContextProvider
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * locationRepository is not a property here; it is handed to GateMapViewModel, and the wrapper
 * methods below reach it through that superclass.
 */
class LocationViewModel(
    contextProvider: ContextProvider,
    private val locationManager: LocationManager,
    private val locationProvider: LocationProvider,
    private val preferenceManager: PreferenceManager,
    locationRepository: LocationRepository,
    private val tripsRepository: TripsRepository
) : GateMapViewModel(contextProvider, locationRepository) {

    /**
     * PublishSubjects deliver only to observers subscribed at emit time, so an event fired before
     * the UI subscribes is lost.
     */
    private val requestPermissionSubject = PublishSubject.create<Unit>()
    private val findLocationSubject = PublishSubject.create<TerminalGate>()
    /**
     * A BehaviorSubject keeps the latest grant result, so an observer that subscribes late still
     * receives it at once.
     */
    private val locationPermissionGrantedSubject = BehaviorSubject.create<Boolean>()
    private val locationLoadingSubject = PublishSubject.create<Boolean>()
    private val gateMapLoadingSubject = PublishSubject.create<Boolean>()
    private val gateMapRefreshLoadingSubject = PublishSubject.create<Boolean>()
    private val terminalLoadingSubject = PublishSubject.create<Boolean>()
    private val airportHasConcursLoadingSubject = PublishSubject.create<Boolean>()
    private val concursGateLoadingSubject = PublishSubject.create<Boolean>()
    private val distinctConcursLoadingSubject = PublishSubject.create<Boolean>()
    /**
     * As a BehaviorSubject it replays its most recent gate to each new subscriber.
     */
    private val retailerLocationSubject = BehaviorSubject.create<TerminalGate>()

    // Observe error for loading gatemap.
    private val gatemapLoadingErrorSubject = PublishSubject.create<Boolean>()
    // Observe error for refreshing gatemap.
    private val gateMapRefreshLoadingErrorSubject = PublishSubject.create<Boolean>()
    // Observe error for loading terminal gates.
    private val terminalLoadingErrorSubject = PublishSubject.create<Boolean>()
    // Observe error for checking if airport has concours.
    private val airportHasConcursErrorSubject = PublishSubject.create<Boolean>()
    // Observe error for reloading concour gatelist.
    private val concursGateErrorSubject = PublishSubject.create<Boolean>()
    // Observe error for reloading concour names.
    private val distinctConcursErrorSubject = PublishSubject.create<Boolean>()

    // Set when airport is not ready for orders (non-partner)
    private val airportNotReadySubject = PublishSubject.create<Unit>()

    // Set when airport needs to be linked to a partner airport
    private val partnerAirportLinkSubject = PublishSubject.create<Airport>()

    /**
     * hide() returns a plain Observable, so callers can observe but cannot cast back to the
     * subject and push values.
     */
    fun subscribeForRetailerLocationUpdates(): Observable<TerminalGate> = retailerLocationSubject.hide()

    fun subscribeForRequestPermission(): Observable<Unit> = requestPermissionSubject.hide()

    fun subscribeForFindLocation(): Observable<TerminalGate> = findLocationSubject.hide()

    fun subscribeForLocationPermissionGranted(): Observable<Boolean> = locationPermissionGrantedSubject.hide()

    fun subscribeForLocationLoading(): Observable<Boolean> = locationLoadingSubject.hide()

    fun subscribeForGateMapLoading(): Observable<Boolean> = gateMapLoadingSubject.hide()

    fun subscribeForGatemapLoadingError(): Observable<Boolean> = gatemapLoadingErrorSubject.hide()

    fun subscribeForAirportNotReady(): Observable<Unit> = airportNotReadySubject.hide()

    fun subscribePartnerAirportLinkSubject(): Observable<Airport> = partnerAirportLinkSubject.hide()

    fun subscribeForGateMapRefreshLoading(): Observable<Boolean> = gateMapRefreshLoadingSubject.hide()

    /**
     * Subscribes to the gate map for the airport and searches it for the gate whose objectId
     * equals locationId. The empty error callback makes an empty iata code or a failed fetch end
     * quietly instead of raising RxJava's unhandled-error exception.
     */
    fun getRetailerLocationForId(airportIataCode: String, locationId: String) {
        Timber.d(CheckoutFragment::class.java.simpleName, "find my location id")
        Timber.d(LocationViewModel::class.java.simpleName, "GateMap API A")

        updateGateMapInfo(airportIataCode)
                .doOnNext { terminalGateList ->
                    val retailerLocation = terminalGateList.find { terminalGate ->
                        terminalGate.objectId == locationId
                    }
                }
                .subscribe({ }, { })
    }

    /**
     * An empty code fails at once without touching locationManager, e.g. "" gives an
     * IllegalArgumentException stream. Otherwise the fetch runs on the io scheduler, results
     * arrive on the main thread, and cache() shares one fetch among all subscribers of this
     * returned instance. Each call builds a new instance.
     */
    private fun updateGateMapInfo(airportIataCode: String): Observable<List<TerminalGate>> = when {
        airportIataCode.isEmpty() -> Observable.error(IllegalArgumentException("Airport iata code can not be empty"))
        else -> locationManager.getAirportGateMap(airportIataCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache()
    }

    /**
     * Sets the loading flag before anything else, so the UI shows progress while permission,
     * location and gate map are resolved.
     */
    fun findMyLocation(airportIataCode: String) {
        locationLoadingSubject.onNext(true)

        Timber.d(CheckoutFragment::class.java.simpleName, "find my location")
        Timber.d(LocationViewModel::class.java.simpleName, "GateMap API B")

        if (locationProvider.checkPermission())
            // zip waits for both the device location and the first gate-map list. firstOrError
            // turns a gate-map stream that completes without emitting into an error, which then
            // takes the doOnError path.
            Single.zip(locationProvider.getLocation(), updateGateMapInfo(airportIataCode).firstOrError(), BiFunction { location: Location, gatemapList: List<TerminalGate> ->
                Pair(location, gatemapList)
            })
                    .flatMap { pair: Pair<Location, List<TerminalGate>> ->
                        pair.second.minBy { gate: TerminalGate ->
                            val gateLocation = Location("")

                            // A Location with an empty provider name is built only so Android's
                            // distanceTo can measure metres to the gate.
                            with(gateLocation) {
                                latitude = gate.geoPointLocation.latitude
                                longitude = gate.geoPointLocation.longitude
                            }

                            // minBy keeps the gate with the smallest distance. For example, gates
                            // at 400 m and 2,000 m give the 400 m gate; an empty list gives null,
                            // which the elvis branch below turns into an error.
                            pair.first.distanceTo(gateLocation)
                        }?.let { terminalGate: TerminalGate ->
                            val terminalGateLocation = Location("")

                            // The distance to the chosen gate is measured again here, because
                            // minBy returns the gate but not its distance.
                            with(terminalGateLocation) {
                                latitude = terminalGate.geoPointLocation.latitude
                                longitude = terminalGate.geoPointLocation.longitude
                            }

                            // Checking if the distance between user and lowest distance gate point is more than 1 mile
                            if (pair.first.distanceTo(terminalGateLocation) > 1609)
                                // 1609 is metres. A nearest gate at 1,700 m ends here with the
                                // error_available_gates message, while one at 1,200 m passes on.
                                return@flatMap Single.error<TerminalGate>(ApiException(Error("from_app", context.getString(R.string.error_available_gates))))

                            // Success hands the gate to doOnSuccess, which publishes it on
                            // findLocationSubject.
                            return@flatMap Single.just(terminalGate)
                        } ?: return@flatMap Single.error<TerminalGate>(ApiException(Error("from_app", context.getString(R.string.error_available_gates))))
                    }
                    .doOnSuccess { terminalGate ->
                        findLocationSubject.onNext(terminalGate)
                    }
                    .doOnError { throwable ->
                        Timber.e(throwable, "Failed to get your current location.")
                        // This generic text is the default message; an ApiException, including the
                        // two built above, may supply its own through messageOrFallback.
                        var errorMessage = getString(R.string.error_current_location)

                        if (throwable is ApiException) errorMessage = throwable.messageOrFallback(errorMessage)

                        errorMessage(errorMessage)
                    }
                    .doFinally { locationLoadingSubject.onNext(false) }
                    .subscribe({ }, { })
        else requestPermissionSubject.onNext(Unit)
    }

    /**
     * Because the subject is a BehaviorSubject, this result is replayed to any observer that
     * subscribes afterwards.
     */
    fun onLocationPermissionGranted(granted: Boolean) = locationPermissionGrantedSubject.onNext(granted)

    /**
     * The permission request is skipped once preferenceManager reports that location was already
     * requested.
     */
    fun requestLocationPermission(activity: Activity) {
        if (!preferenceManager.locationRequested()) {
            locationProvider.requestLocationPermission(activity)
        }
    }

    /**
     * Get airport gate map by iata code.
     *
     * @param airportIataCode
     * - Iata airport code
     */
    fun getAirportGateMap(airportIataCode: String): Flowable<List<TerminalGate>> = locationRepository.getAirportGateMap(airportIataCode)
            .filter { it.isNotEmpty() } // only emit if there is data
            .switchMap { terminalGateList ->
                Flowable.just(terminalGateList)
            }
            .doOnSubscribe { gateMapLoadingSubject.onNext(true)}
            .doOnTerminate {
                // doOnTerminate sits upstream of doOnError. On failure this false is sent first
                // and doOnError then sends true, so the last error value is true. On completion it
                // stays false.
                gatemapLoadingErrorSubject.onNext(false)
                gateMapLoadingSubject.onNext(false)
            }
            .doOnNext { gateMapLoadingSubject.onNext(false) }
            .doOnError { gatemapLoadingErrorSubject.onNext(true) }

    /**
     * Empty lists are dropped, and doOnNext does nothing, so the terminal loading flag stays true
     * until the stream terminates.
     */
    fun getTerminalGates(terminalName: String, airportIataCode: String): Flowable<List<TerminalGate>> = locationRepository.getTerminalGates(terminalName, airportIataCode)
            .filter { it.isNotEmpty() } // only emit if there is data
            .switchMap { terminalGateDetailList ->
                Flowable.just(terminalGateDetailList)
            }
            .doOnSubscribe { terminalLoadingSubject.onNext(true)}
            .doOnTerminate {
                // Same ordering as the gate map: on error this false is followed by true from
                // doOnError.
                terminalLoadingErrorSubject.onNext(false)
                terminalLoadingSubject.onNext(false)
            }
            .doOnNext { }
            .doOnError { terminalLoadingErrorSubject.onNext(true) }

    /**
     * Unlike getAirportGateMap there is no empty-list filter, so an empty refresh result still
     * reaches subscribers.
     */
    fun refreshGateMap(airportIataCode: String): Flowable<List<TerminalGate>>   = locationRepository.refreshGateMap(airportIataCode)
            .doOnSubscribe { gateMapRefreshLoadingSubject.onNext(true)}
            .doOnTerminate {
                gateMapRefreshLoadingErrorSubject.onNext(false)
                gateMapRefreshLoadingSubject.onNext(false)
            }
            .doOnNext { }
            .doOnError { gateMapRefreshLoadingErrorSubject.onNext(true) }

    /**
     * Passes the repository's Int through unchanged, with switchMap over just acting as a
     * one-to-one pass-through.
     */
    fun hasAirportConcourse(airportIataCode: String): Flowable<Int>  = locationRepository.hasAirportConcourse(airportIataCode)
            .switchMap { response ->
                Flowable.just(response)
            }
            .doOnSubscribe { airportHasConcursLoadingSubject.onNext(true)}
            .doOnTerminate {
                airportHasConcursErrorSubject.onNext(false)
                airportHasConcursLoadingSubject.onNext(false)
            }
            .doOnNext { }
            .doOnError { airportHasConcursErrorSubject.onNext(true) }

    /**
     * Uses the same loading and error subjects as hasAirportConcourse, so both calls drive one
     * shared pair of flags.
     */
    fun hasAirportTerminals(airportIataCode: String): Flowable<Int>  = locationRepository.hasAirportTerminals(airportIataCode)
            .switchMap { response ->
                Flowable.just(response)
            }
            .doOnSubscribe { airportHasConcursLoadingSubject.onNext(true)}
            .doOnTerminate {
                airportHasConcursErrorSubject.onNext(false)
                airportHasConcursLoadingSubject.onNext(false)
            }
            .doOnNext { }
            .doOnError { airportHasConcursErrorSubject.onNext(true) }

    /**
     * Concourse names are passed through unchanged, bracketed by the distinct-concourse loading
     * and error flags.
     */
    fun loadDistinctConcourseTerminals(terminalName: String, airportIataCode: String): Flowable<List<Concourse>>  = locationRepository.loadDistinctConcourseTerminals(terminalName, airportIataCode)
            .switchMap { response ->
                Flowable.just(response)
            }
            .doOnSubscribe { distinctConcursLoadingSubject.onNext(true)}
            .doOnTerminate {
                distinctConcursErrorSubject.onNext(false)
                distinctConcursLoadingSubject.onNext(false)
            }
            .doOnNext { }
            .doOnError { distinctConcursErrorSubject.onNext(true) }

    /**
     * Shares concursGate loading and error subjects with getConcourseTerminalDetails, so either
     * call updates the same flags.
     */
    fun loadConcourseGates(terminalName: String, concourse: String, airportIataCode: String): Flowable<List<TerminalGate>>  = locationRepository.loadConcourseGates(terminalName, concourse, airportIataCode)
            .switchMap { response ->
                Flowable.just(response)
            }
            .doOnSubscribe { concursGateLoadingSubject.onNext(true)}
            .doOnTerminate {
                concursGateErrorSubject.onNext(false)
                concursGateLoadingSubject.onNext(false)
            }
            .doOnNext { }
            .doOnError { concursGateErrorSubject.onNext(true) }

    /**
     * Looks up gate details narrowed by concourse, terminal, gate name and airport, with the same
     * flag handling as loadConcourseGates.
     */
    fun getConcourseTerminalDetails(concourseName: String, terminalName: String, gateName: String, airportIataCode: String): Flowable<List<TerminalGate>> = locationRepository.getConcourseTerminalDetails(concourseName, terminalName, gateName, airportIataCode)
            .switchMap { terminalGates ->
                Flowable.just(terminalGates)
            }
            .doOnSubscribe { concursGateLoadingSubject.onNext(true)}
            .doOnTerminate {
                concursGateErrorSubject.onNext(false)
                concursGateLoadingSubject.onNext(false)
            }
            .doOnNext { }
            .doOnError { concursGateErrorSubject.onNext(true) }

    /***
     * Select current airport for order. Check for airports readiness before proceeding
     */
    fun selectCurrentAirport(airport: Airport) {

        // Only a ready airport is stored; the repository call runs first and onUpNavigationClicked
        // follows it via also.
        if (airport.isReady)
            tripsRepository.selectCurrentAirport(airport.airportIataCode, airport.isReady).also {
                onUpNavigationClicked()
            }
        else if (airport.isPartnerAirport) {
            // A partner airport that is not ready is handed to observers instead of being
            // selected.
            partnerAirportLinkSubject.onNext(airport)
        } else
            airportNotReadySubject.onNext(Unit)
    }

    /***
     * Used to force the selection of an airport, regardless of its readiness.
     */
    fun forceSelectCurrentAirport(airportIataCode: String, airportIsReady: Boolean) {
        // Skips the readiness branches and navigation of selectCurrentAirport, storing the given
        // code and flag directly.
        tripsRepository.selectCurrentAirport(airportIataCode, airportIsReady)
    }

    /***
     * Select trip's current airport for order.
     */
    fun selectCurrentAirportForTrip(trip: Flight) {
        // Delegates the choice of airport entirely to the trips repository, with no readiness
        // check here.
        tripsRepository.selectCurrentAirportForTrip(trip)
    }
}
