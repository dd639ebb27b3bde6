/*
 * Holds the state behind the trips screens and the add-flight search: it loads and deletes trips,
 * runs flight searches by airport or by flight, and adds a chosen flight. User actions arrive as
 * method calls that either change the two search parameter objects or start an RxJava chain on the
 * IO scheduler, with results observed on the Android main thread. Results, loading flags and
 * navigation requests leave only through subjects that the view subscribes to. The kept tripsList
 * mirrors the last loaded list so deletions can tell when it empties. source must be set by
 * onAddFlightClicked before addFlight succeeds, because its success path reads it.
 */
package com.velbero.viewmodels

import android.annotation.SuppressLint
import com.velbero.R
import com.velbero.business.TripsManager
import com.velbero.data.Airline
import com.velbero.data.Airport
import com.velbero.data.Flight
import com.velbero.data.SearchByAirport
import com.velbero.data.SearchByFlight
import com.velbero.data.Trip
import com.velbero.data.source.LocationRepository
import com.velbero.data.source.TripsRepository
import com.velbero.service.response.ApiException
import com.velbero.utilities.DataValidator
import com.velbero.utilities.providers.ContextProvider
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDate
import timber.log.Timber

class TripsViewModel(
    contextProvider: ContextProvider,
    private val tripsManager: TripsManager,
    private val tripsRepository: TripsRepository,
    private val locationRepository: LocationRepository,
    private val validator: DataValidator
) : ViewModel(contextProvider) {

    /** Parameters for flight search */
    private var searchByAirport: SearchByAirport = SearchByAirport()
    /**
     * Both search objects are filled piece by piece by the setters below and are read only when a
     * search runs, so a search uses whatever was last set; the date and airline setters write to
     * both objects at once.
     */
    private var searchByFlight: SearchByFlight = SearchByFlight()

    /** Source passed along when navigating after a flight is added */
    private lateinit var source : String

    /** List of trips */
    private val tripsList = mutableListOf<Trip>()

    /**
     * Subscribe for trips list updates
     */
    private val tripsListUpdatesSubject = PublishSubject.create<List<Trip>>()
    /**
     * hide() returns a view that cannot be cast back to the subject, so only this class can push
     * values; every accessor below follows this pattern. A PublishSubject delivers only to
     * observers already subscribed, while the BehaviorSubjects below replay their latest value to
     * a late subscriber.
     */
    fun subscribeForTripsListUpdatesSubject(): Observable<List<Trip>> {
        return tripsListUpdatesSubject.hide()
    }

    /**
     * Subscribe for when trips list becomes loading
     */
    private val tripsListLoadingSubject = PublishSubject.create<Boolean>()
    fun subscribeForTripsLoadingSubject(): Observable<Boolean> {
        return tripsListLoadingSubject.hide()
    }

    /**
     * Subscribe for when manage trips should be loaded
     */
    private val manageTripsNavSubject = PublishSubject.create<Unit>()
    fun subscribeForManageTripsNavSubject(): Observable<Unit> {
        return manageTripsNavSubject.hide()
    }

    /**
     * Subscribe for when add flight should be loaded
     */
    private val addFlightNavRequestSubject = PublishSubject.create<Unit>()
    fun subscribeForAddFlightNavSubject(): Observable<Unit> {
        return addFlightNavRequestSubject.hide()
    }

    /**
     * Subscribe for when select from airport should be loaded
     */
    private val selectFromAirportNavRequestSubject = PublishSubject.create<Unit>()
    fun subscribeForSelectFromAirportNavSubject(): Observable<Unit> {
        return selectFromAirportNavRequestSubject.hide()
    }

    /**
     * Subscribe for when select to airport should be loaded
     */
    private val selectToAirportNavRequestSubject = PublishSubject.create<Unit>()
    fun subscribeForSelectToAirportNavSubject(): Observable<Unit> {
        return selectToAirportNavRequestSubject.hide()
    }

    /**
     * Subscribe for when select airline should be loaded
     */
    private val selectAirlineNavRequestSubject = PublishSubject.create<Unit>()
    fun subscribeForSelectAirlineNavSubject(): Observable<Unit> {
        return selectAirlineNavRequestSubject.hide()
    }

    /**
     * Subscribe for when trip delete is completed
     */
    private val deleteTripSubject = PublishSubject.create<Trip>()
    fun subscribeForDeleteTripSubject(): Observable<Trip> {
        return deleteTripSubject.hide()
    }

    /**
     * Subscribe for when a flight has been added
     */
    private val flightAddedNavSubject = PublishSubject.create<String>()
    fun subscribeForFlightAddedNavSubject(): Observable<String> {
        return flightAddedNavSubject.hide()
    }

    /**
     * Subscribe for when delete becomes loading
     */
    private val deleteLoadingSubject = PublishSubject.create<Pair<Trip, Boolean>>()
    fun subscribeForDeleteLoading(): Observable<Pair<Trip, Boolean>> {
        return deleteLoadingSubject.hide()
    }

    /**
     * Subscribe for updates to departure from airport
     */
    private val fromAirportDataUpdatesSubject = BehaviorSubject.create<Airport>()
    fun subscribeForFromAirportDataUpdates(): Observable<Airport> {
        return fromAirportDataUpdatesSubject.hide()
    }

    /**
     * Subscribe for updates to arrival to airport
     */
    private val toAirportDataUpdatesSubject = BehaviorSubject.create<Airport>()
    fun subscribeForToAirportDataUpdates(): Observable<Airport> {
        return toAirportDataUpdatesSubject.hide()
    }

    /**
     * Subscribe for updates to airline
     */
    private val airlineDataUpdatesSubject = BehaviorSubject.create<Airline>()
    fun subscribeForAirlineDataUpdates(): Observable<Airline> {
        return airlineDataUpdatesSubject.hide()
    }

    /**
     * Subscribe for updates to date for flight search
     */
    private val flightDateDataUpdatesSubject = BehaviorSubject.create<LocalDate>()
    fun subscribeForFlightDateDataUpdates(): Observable<LocalDate> {
        return flightDateDataUpdatesSubject.hide()
    }

    /**
     * Subscribe for when flight search becomes loading
     */
    private val searchFlightLoadingSubject = BehaviorSubject.create<Boolean>()
    fun subscribeForSearchFlightLoading(): Observable<Boolean> {
        return searchFlightLoadingSubject.hide()
    }

    /**
     * Subscribe for when choose flight should be loaded
     */
    private val chooseFlightNavSubject = PublishSubject.create<Unit>()
    fun subscribeForChooseFlightNavSubject(): Observable<Unit> {
        return chooseFlightNavSubject.hide()
    }

    /**
     * Subscribe for when add flight should be shown as loading
     */
    private val addFlightLoadingSubject = PublishSubject.create<Pair<Flight, Boolean>>()
    fun subscribeForAddFlightLoading(): Observable<Pair<Flight, Boolean>> {
        return addFlightLoadingSubject.hide()
    }

    /**
     * Subscribe for when flight search by flight or airport have results to show
     */
    private val flightsListUpdatesSubject = BehaviorSubject.create<List<Flight>>()
    fun subscribeForFlightsListUpdates(): Observable<List<Flight>> {
        return flightsListUpdatesSubject.hide()
    }

    // region Retrieve Data

    /**
     * Updates list of trips
     */
    @SuppressLint("CheckResult")
    fun updateTripsList(refresh: Boolean) {
        // doOnSubscribe raises the loading flag and doOnTerminate lowers it on completion or
        // error. The empty error consumer in subscribe keeps RxJava from sending the error,
        // already handled in doOnError, to its global error handler.
        tripsManager.getTripsList(refresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { tripsListLoadingSubject.onNext(true) }
            .doOnNext { trips ->
                tripsList.clear()
                // The local copy is replaced on each emission, not merged, so it matches what the
                // view was last given; deleteTrip relies on it to detect when the last trip is
                // removed.
                tripsList.addAll(trips)

                tripsListUpdatesSubject.onNext(trips)
            }
            .doOnError { throwable ->
                Timber.e(throwable, "Failed to update trip list")
                // For an ApiException the text comes from its messageOrFallback, given the generic
                // string; any other error shows the generic trips-loading string directly. Every
                // chain below uses the same pattern.
                errorMessage(
                    (throwable as? ApiException)?.messageOrFallback(
                        getString(R.string.error_loading_trips)
                    ) ?: getString(R.string.error_loading_trips)
                )
            }
            .doOnTerminate { tripsListLoadingSubject.onNext(false) }
            .subscribe({ }, { })
    }

    /**
     * Update flight date
     */
    fun updateFlightByAirportDate(date: LocalDate) {
        // Both search modes share one date, so a date picked in one mode is kept when the user
        // switches to the other.
        searchByAirport.date = date
        searchByFlight.date = date

        flightDateDataUpdatesSubject.onNext(date)
    }

    /**
     * Search for a flight
     */
    @SuppressLint("CheckResult")
    fun searchFlightByAirport() {
        // The validator returns null when the parameters pass and otherwise the message to show;
        // then no request is made and the loading flag is not touched.
        val validationError = validator.validateSearchByAirport(searchByAirport)

        if (validationError == null) {
            tripsManager.searchFlightByAirport(searchByAirport)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { searchFlightLoadingSubject.onNext(true) }
                .doOnNext {
                    // Navigation is requested before results are pushed; this works because
                    // flightsListUpdatesSubject replays its latest list to the screen that
                    // subscribes after navigating.
                    chooseFlightNavSubject.onNext(Unit)
                    flightsListUpdatesSubject.onNext(it)
                }
                .doOnError { throwable ->
                    Timber.e(throwable, "Failed to search flight by airport")

                    errorMessage((throwable as? ApiException)?.messageOrFallback(
                        getString(R.string.error_search_flight_by_airport)
                    ) ?: getString(R.string.error_search_flight_by_airport))
                }
                .doOnTerminate { searchFlightLoadingSubject.onNext(false) }
                .subscribe({ }, { })
        } else {
            errorMessage(validationError)
        }
    }

    /**
     * Search flight by flight
     */
    @SuppressLint("CheckResult")
    fun searchFlightByFlight() {
        val validationError = validator.validateSearchByFlight(searchByFlight)

        if (validationError == null) {
            // Same flow as searchFlightByAirport but with the flight-number parameters; it shares
            // the loading flag and results stream, so either search replaces the list left by the
            // other.
            tripsManager.searchFlightByFlight(searchByFlight)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { searchFlightLoadingSubject.onNext(true) }
                .doOnNext {
                    chooseFlightNavSubject.onNext(Unit)
                    flightsListUpdatesSubject.onNext(it)
                }
                .doOnError { throwable ->
                    Timber.e(throwable, "Failed to search flight by flight")

                    errorMessage((throwable as? ApiException)?.messageOrFallback(
                        getString(R.string.error_search_flight_by_flight)
                    ) ?: getString(R.string.error_search_flight_by_flight))
                }
                .doOnTerminate { searchFlightLoadingSubject.onNext(false) }
                .subscribe({ }, { })
        } else {
            errorMessage(validationError)
        }
    }

    /**
     * Add a flight
     */
    @SuppressLint("CheckResult")
    fun addFlight(flight: Flight) {
        // observeOn comes before switchMap, so clearDeliveryGate and the subscription to
        // saveNextTrip happen on the main thread. If the manager emits another trip, switchMap
        // drops the save for the previous one. Loading is reported as a pair so the view can mark
        // the specific flight.
        tripsManager.addFlight(flight.info.uniqueId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .switchMap {trip ->
                locationRepository.clearDeliveryGate()

                // The success step emits the stored source; reading it before onAddFlightClicked
                // has set it throws UninitializedPropertyAccessException, which reaches doOnError.
                return@switchMap tripsRepository.saveNextTrip(trip.tripId).toObservable()
            }
            .doOnSubscribe { addFlightLoadingSubject.onNext(Pair(flight, true)) }
            .doOnNext { flightAddedNavSubject.onNext(source) }
            .doOnError { throwable ->
                Timber.e(throwable, "Failed to add flight")
                errorMessage((throwable as? ApiException)?.messageOrFallback(
                    getString(R.string.error_add_flight)
                ) ?: getString(R.string.error_add_flight))
            }
            .doOnTerminate { addFlightLoadingSubject.onNext(Pair(flight, false)) }
            .subscribe({ }, { })
    }

    /**
     * Delete trip
     */
    @SuppressLint("CheckResult")
    fun deleteTrip(trip: Trip) {
        // The gate is cleared and the view told only after the repository emits, so a failed
        // delete leaves the view and tripsList unchanged.
        tripsRepository.deleteTrip(trip.tripId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { deleteLoadingSubject.onNext(Pair(trip, true)) }
            .doOnNext {
                locationRepository.clearDeliveryGate()

                deleteTripSubject.onNext(trip)

                // remove drops the first element equal to trip and does nothing if none matches,
                // for example when the list was never loaded.
                tripsList.remove(trip)

                // A non-empty result is signalled only through deleteTripSubject; when the last
                // trip goes, 1 before and 0 after, the empty list itself (this mutable instance,
                // not a copy) is pushed.
                if (tripsList.isEmpty()) {
                    tripsListUpdatesSubject.onNext(tripsList)
                }
            }
            .doOnError { error ->
                Timber.e(error, "Failed to delete trip.")
                errorMessage((error as? ApiException)?.messageOrFallback(
                    getString(R.string.error_delete_trip)
                ) ?: getString(R.string.error_delete_trip))
            }
            .doOnTerminate { deleteLoadingSubject.onNext(Pair(trip, false)) }
            .subscribe({ }, { })
    }

    /**
     * Maps each emitted value to its first element; an empty emission makes trip[0] throw, which
     * ends the returned Flowable with an error. No schedulers are applied, so the caller decides
     * the threads.
     */
    fun getNextTrip(): Flowable<Flight> {
        return tripsRepository.getNextTrip()
            .flatMap { trip ->
                Flowable.just(trip[0])
            }
        }

    /**
     * Trip row clicked
     */
    fun onTripClicked(trip: Trip) : Flowable<List<Flight>> {
        // On every emission from getTripForId it clears the delivery gate and stores those flights
        // as the next trip, then passes them on; threading is left to the subscriber.
        return tripsRepository.getTripForId(trip.tripId).switchMap {tripFlights ->
            locationRepository.clearDeliveryGate()
            tripsRepository.saveNextTrip(tripFlights)

            return@switchMap Flowable.just(tripFlights)
        }
    }

    fun updateFlightNumber(flightNumber: String) {
        // Only the flight-number search reads this, and nothing is emitted.
        searchByFlight.flightNumber = flightNumber
    }

    /**
     * Receives each newly selected airport to add to search
     */
    fun onFromAirportSelected(airport: Airport) {
        searchByAirport.fromAirport = airport

        fromAirportDataUpdatesSubject.onNext(airport)
    }

    /**
     * Receives each newly selected arrival airport to add to search
     */
    fun onToAirportSelected(airport: Airport) {
        searchByAirport.toAirport = airport

        toAirportDataUpdatesSubject.onNext(airport)
    }

    /**
     * Received on airline selected
     */
    fun onAirlineSelected(airline: Airline) {
        // An airline applies to both search modes, like the date.
        searchByAirport.airline = airline
        searchByFlight.airline = airline

        airlineDataUpdatesSubject.onNext(airline)
    }

    /**
     * Add flight clicked
     */
    fun onAddFlightClicked(source: String) {
        // Kept until a flight is added, when it is emitted on flightAddedNavSubject; a later click
        // overwrites it.
        this.source = source
        addFlightNavRequestSubject.onNext(Unit)
    }

    /**
     * Manage Trips Clicked
     */
    fun manageTripsClicked() {
        manageTripsNavSubject.onNext(Unit)
    }

    /**
     * From airport button clicked
     */
    fun onFromAirportClicked() {
        // These handlers only emit Unit on PublishSubjects, so a click while nothing is subscribed
        // produces no navigation.
        selectFromAirportNavRequestSubject.onNext(Unit)
    }

    /**
     * To airport button clicked
     */
    fun onToAirportClicked() {
        selectToAirportNavRequestSubject.onNext(Unit)
    }

    /**
     * Airline button clicked
     */
    fun onAirlineClicked() {
        selectAirlineNavRequestSubject.onNext(Unit)
    }
}
