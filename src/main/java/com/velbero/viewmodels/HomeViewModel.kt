/*
 * Drives the home screen. getHomeUiModel passes one HomeResponse through a chain of switchMap
 * steps, and each step returns a copy with one more piece added: airport and readiness, next-trip
 * flights, gate map refresh, user gate, delivery location and curated lists. The result is then
 * turned into a HomeUiModel. Loading state goes out on its own progress stream alongside the
 * flowable. Click handlers push navigation events onto PublishSubjects, which the screen observes
 * through the subscribeFor… methods. Retailer sort order and retailer labels both come from the
 * text that getPickupDeliveryString builds.
 */
package com.velbero.viewmodels

import android.text.style.ForegroundColorSpan
import com.velbero.R
import com.velbero.data.Airport
import com.velbero.data.CuratedElement
import com.velbero.data.CuratedList
import com.velbero.data.CuratedLists
import com.velbero.data.Flight
import com.velbero.data.ProgressState
import com.velbero.data.Retailer
import com.velbero.data.TerminalGate
import com.velbero.data.TerminalReference
import com.velbero.data.extension.AirPortNavigation
import com.velbero.data.source.AirportRepository
import com.velbero.data.source.CuratedListsRepository
import com.velbero.data.source.LocationRepository
import com.velbero.data.source.RetailersRepository
import com.velbero.data.source.TripsRepository
import com.velbero.ui.home.CuratedItemUiModel
import com.velbero.ui.home.CuratedItemsUiModel
import com.velbero.ui.home.HomeUiModel
import com.velbero.ui.home.RetailerUiModel
import com.velbero.utilities.Truss
import com.velbero.utilities.providers.ContextProvider
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * contextProvider and locationRepository go to GateMapViewModel. The context, locationRepository,
 * saveLocation, getDeliveryLocation and locationPickerNavSubject used below come from that base
 * class.
 */
class HomeViewModel(
    contextProvider: ContextProvider,
    private val curatedListsRepository: CuratedListsRepository,
    private val tripsRepository: TripsRepository,
    locationRepository: LocationRepository,
    private val retailersRepository: RetailersRepository,
    private val airportRepository: AirportRepository
) : GateMapViewModel(contextProvider, locationRepository) {

    var navigationAiportSelectType = 0

    /**
     * Each subscribeFor… method exposes its subject through hide(), so callers can observe but
     * cannot emit. PublishSubjects replay nothing, so events fired before a subscription are lost
     * to that subscriber.
     */
    fun subscribeForSelectAirportNav(): Observable<AirPortNavigation> = selectAirportNavSubject.hide()

    fun subscribeForSeeAllItemsNav(): Observable<String> = seeAllItemsNavSubject.hide()

    fun subscribeForRetailerNav(): Observable<Retailer> = retailerNavSubject.hide()

    fun subscribeForRetailersNav(): Observable<String> = retailersListNavSubject.hide()

    fun subscribeForMoreNav(): Observable<Boolean> = moreNavSubject.hide()

    fun subscribeForCartNav(): Observable<Boolean> = cartNavSubject.hide()

    /**
     * distinctUntilChanged drops consecutive repeats, so progressEnd sent after several home-model
     * re-emissions in a row reaches observers once until a different state comes in between.
     */
    fun subscribeForHomeUiModelLoading(): Observable<Int> = homeUiModelLoadingSubject.hide().distinctUntilChanged()

    fun getHomeUiModel(): Flowable<HomeUiModel> {
        // progressStart is emitted when this method is called, not when the flowable is
        // subscribed, so the loading stream must already be observed to see it.
        homeUiModelLoadingSubject.onNext(ProgressState.progressStart)
        Timber.d(HomeViewModel::class.java.simpleName, "loading true")
        // Every step uses switchMap. When an upstream stream emits again, for example a new
        // current airport, any later steps still in flight are cancelled and run again from that
        // point.
        val homeUiModelFlowable = Flowable.just(HomeResponse())
            // read the current airport and whether it is ready
            .switchMap { response ->
                airportRepository.refreshAirPortsFlow()
                    .map { airports ->
                        response.copy(airports = airports)
                    }
                // getCurrentAirport emits pairs whose first value is the airport code and second
                // is the readiness flag.
                tripsRepository.getCurrentAirport()
                    .switchMap { airportIsReadyToCurrentAirport ->
                        val airportIsReady = airportIsReadyToCurrentAirport.second
                        val currentAirport = airportIsReadyToCurrentAirport.first
                        Flowable.just(
                            response.copy(
                                airportIsReady = airportIsReady,
                                currentAirport = currentAirport
                            )
                        )
                    }
            }
            .switchMap { response ->
                tripsRepository.getNextTrip()
                    .map { flights ->
                        if (response.currentAirport.isEmpty()) {
                            // When no airport is known yet, the first flight of the next trip is
                            // used to select one. If the list is empty, flights[0] throws, and
                            // that error ends in the onErrorReturn below just like a failure of
                            // getNextTrip.
                            tripsRepository.selectCurrentAirportForTrip(flights[0])
                        }
                        response.copy(flights = flights)
                    }
                    .onErrorReturn {
                        // A trip-loading error falls back to an empty flight list instead of
                        // failing the whole chain, and buildHomeUiModel then sets noFlight to
                        // true.
                        response.copy(flights = listOf())
                    }
            }
            //get gate map
            .switchMap { response ->
                if (response.currentAirport.isNotEmpty() && response.airportIsReady) {
                    Timber.d(HomeViewModel::class.java.simpleName, "GateMap API C")
                    // The gate map refresh is a completable. andThen passes the unchanged response
                    // on only after it completes, and an error there fails the chain into
                    // doOnError below.
                    locationRepository.refreshAndStoreGateMap(response.currentAirport)
                        .andThen(Flowable.just(response))

                } else {
                    Flowable.just(response)
                }
            }
            //get current user location
            .switchMap { response ->
                if (response.flights.isNotEmpty()) { // check if enrty & airport are ready
                    // A null departure location is treated like an empty string, as "no location".
                    val departureFlightDetailsLocation = response.flights[0].departureFlightDetails.location ?: ""
                    // The gate lookup needs both a departure location on the first flight and a
                    // ready airport. Otherwise the response passes through unchanged.
                    if (departureFlightDetailsLocation.isNotEmpty() && response.airportIsReady) {
                        // The gate found is handed to saveLocation with false, and the response
                        // itself is not changed. doOnError only logs, so the error still
                        // propagates.
                        locationRepository.getGateForId(departureFlightDetailsLocation)
                            .doOnError { e -> Timber.e(e, " failed to get gatemap for id + $response") }
                            .map { location ->
                                saveLocation(location, false)
                                response
                            }
                    } else {
                        Flowable.just(response)
                    }
                } else {
                    Flowable.just(response)
                }
            }
            .switchMap { response ->
                if (response.airportIsReady) {
                    // This branch runs only when airportIsReady is true, so getDeliveryLocation
                    // always receives true. The gate it returns is used both for the curated lists
                    // request and for the UI location.
                    getDeliveryLocation(response.currentAirport, response.airportIsReady)
                        .map {
                            response.copy(deliveryLocation = it)
                        }

                } else {
                    Flowable.just(response)
                }

            }
            //get curated lists
            .switchMap { response ->
                if (response.currentAirport.isNotEmpty() && response.airportIsReady) {
                    // With no flights the flight id sent is "0". The fulfillment timestamp is
                    // always 0 here.
                    curatedListsRepository.getCuratedRetailersLists(
                        response.currentAirport,
                        response.deliveryLocation.objectId,
                        if (response.flights.isEmpty()) "0" else response.flights[0].info.uniqueId,
                        0
                    ).map { it ->
                        for (retailer in it.retailers) {
                            // A retailer whose airport code is not found keeps its existing
                            // timeZone.
                            airportRepository.getAirportById(retailer.airportIataCode)
                                ?.let { retailer.timeZone = it.airportTimezone }
                        }
                        // These are three stable sorts, so the last one is the main key: delivery
                        // retailers come first, then pickup, then closed, keeping their earlier
                        // order within each group. Example: A (closed), B (pickup), C (delivery)
                        // becomes C, B, A.
                        it.retailers =
                            it.retailers.sortedWith(compareByDescending<Retailer> { cannotPickUpOrDeliver(it) })
                        it.retailers = it.retailers.sortedWith(compareByDescending { hasPickUp(it) })
                        it.retailers = it.retailers.sortedWith(compareByDescending { hasDelivery(it) })
                        response.copy(curatedLists = it)
                    }
                } else {
                    Flowable.just(response)
                }
            }
            .map { response ->
                buildHomeUiModel(response)
            }
            .doAfterNext {
                // doAfterNext sends progressEnd after each home model has been delivered
                // downstream, so every re-emission also ends with progressEnd.
                homeUiModelLoadingSubject.onNext(ProgressState.progressEnd)
                Timber.d(HomeViewModel::class.java.simpleName, "loading false")
            }
            .doOnError {
                // Any error reaching here, such as a failed gate map or curated list request,
                // reports progressError, and the flowable then terminates.
                homeUiModelLoadingSubject.onNext(ProgressState.progressError)
                Timber.d(HomeViewModel::class.java.simpleName, "loading false error")
            }
        // Apart from progressStart, nothing runs until the caller subscribes.
        return homeUiModelFlowable
    }

    /**
     * These three checks search for a resource string inside the label from
     * getPickupDeliveryString, so they follow its order of precedence. A retailer with both pickup
     * and delivery times gets only the pickup label, so hasDelivery is false for it.
     */
    fun hasDelivery(p: Retailer): Boolean {
        return getPickupDeliveryString(p).toString()
            .contains(context.getString(R.string.delivery_in), ignoreCase = false)
    }

    fun hasPickUp(p: Retailer): Boolean {
        return getPickupDeliveryString(p).toString().contains(context.getString(R.string.pickup_in), ignoreCase = false)
    }

    fun cannotPickUpOrDeliver(p: Retailer): Boolean {
        return getPickupDeliveryString(p).toString()
            .contains(context.getString(R.string.currently_closed), ignoreCase = false)
    }

    /**
     * Location fields are copied from deliveryLocation. When the airport is not ready, that is
     * still the default TerminalGate() from HomeResponse.
     */
    private fun buildHomeUiModel(response: HomeResponse): HomeUiModel {
        val homeUiModel = HomeUiModel()
        homeUiModel.noFlight = response.flights.isEmpty()
        homeUiModel.isReady = response.airportIsReady
        homeUiModel.flights = response.flights
        homeUiModel.currentAirport = response.currentAirport
        homeUiModel.location.terminalGate = response.deliveryLocation
        homeUiModel.location.airportIataCode = response.deliveryLocation.airportIataCode
        homeUiModel.location.gate = response.deliveryLocation.gateDisplayName
        homeUiModel.allRetailers = buildRetailerUiModel(response.curatedLists.retailers)
        homeUiModel.curatedLists = buildCuratedListsUiModel(response.curatedLists)
        return homeUiModel
    }

    /**
     * switchMap over Observable.just emits synchronously, so no list is dropped and order is kept.
     * blockingGet runs on the calling thread, and an empty input gives an empty list.
     */
    fun buildCuratedListsUiModel(curatedLists: CuratedLists): List<CuratedItemsUiModel> {
        return Observable.fromIterable(curatedLists.curatedList)
            .switchMap {
                Observable.just(
                    CuratedItemsUiModel(
                        it.listId,
                        it.name,
                        it.type,
                        it.cardType,
                        buildCuratedItemsUiModel(it)
                    )
                )
            }
            .toList()
            .blockingGet()
    }

    fun buildCuratedItemsUiModel(curatedList: CuratedList): List<CuratedItemUiModel> {
        return Observable.fromIterable(curatedList.elements)
            .switchMap {
                // An element without itemId or itemName falls back to its retailer id or name. The
                // subtitle is the retailer name for items and the description otherwise. Example:
                // an element with itemName set shows its retailerName under it.
                Observable.just(
                    CuratedItemUiModel(
                        it.itemId ?: it.retailerId,
                        it.itemName ?: it.retailerName,
                        if (it.itemName != null) it.retailerName else it.description,
                        it.retailerLocationDisplay,
                        getFulfillmentString(curatedList, it),
                        it.itemPriceDisplay,
                        it.imageURL,
                        it.ping,
                        getButtonText(curatedList, it),
                        it,
                        curatedList.type,
                        false,
                        it.spotlightIconURL,
                        it.spotlight
                    )
                )
            }
            .toList()
            .blockingGet()
    }

    /**
     * When ping is false, item lists show the currently-unavailable text and retailer lists show
     * the currently-closed text. Pinged elements and any other list type use the element's own
     * estimate text.
     */
    private fun getFulfillmentString(curatedList: CuratedList, curatedElement: CuratedElement): String {
        if (curatedList.type == CuratedList.TYPE_ITEM) {
            if (!curatedElement.ping) {
                return context.getString(R.string.currently_unavailable)
            }
        } else if (curatedList.type == CuratedList.TYPE_RETAILER) {
            if (!curatedElement.ping) {
                return context.getString(R.string.currently_closed)
            }
        }
        return curatedElement.fulfillmentEstimateTextDisplay
    }

    /**
     * Same split as getFulfillmentString: an unpinged element reads unavailable in item lists and
     * closed in retailer lists. Everything else gets the order-now text.
     */
    private fun getButtonText(curatedList: CuratedList, curatedElement: CuratedElement): String {
        if (curatedList.type == CuratedList.TYPE_ITEM) {
            if (!curatedElement.ping) {
                return context.getString(R.string.unavailable)
            }
        } else if (curatedList.type == CuratedList.TYPE_RETAILER) {
            if (!curatedElement.ping) {
                return context.getString(R.string.closed)
            }
        }
        return context.getString(R.string.order_now)
    }

    /**
     * Ping defaults to true when fulfillment data or ping info is missing, so such retailers are
     * shown as reachable. The label is flattened with toString, which drops its colour span.
     */
    private fun buildRetailerUiModel(retailers: List<Retailer>): List<RetailerUiModel> {
        return Observable.fromIterable(retailers)
            .switchMap {
                Observable.just(
                    RetailerUiModel(
                        it.uniqueId,
                        it.retailerName,
                        it.retailerCategory.retailerCategory,
                        it.location.locationDisplayName,
                        getPickupDeliveryString(it).toString(),
                        null,
                        it.imageLogo,
                        it.fulfillmentData?.pingInfo?.ping ?: true,
                        it
                    )
                )
            }.toList().blockingGet()
    }

    /**
     * Pickup takes precedence over delivery. A time is divided by 60 and rounded up, so 90 gives
     * 2, 60 gives 1 and 61 gives 2. A null, zero or negative time on both sides gives the
     * currently-closed text.
     */
    private fun getPickupDeliveryString(retailer: Retailer): CharSequence {
        val fulfillmentTimePickup = retailer.fulfillmentData?.fullfillmentPickup?.fullfillmentTime
        val fulfillmentTimeDelivery = retailer.fulfillmentData?.fullfillmentDelivery?.fullfillmentTime

        if (fulfillmentTimePickup != null && fulfillmentTimePickup > 0) {
            val estimateMins = Math.ceil(fulfillmentTimePickup / 60.0).toInt()
            return estimateString(context.getString(R.string.pickup_in), estimateMins)
        } else if (fulfillmentTimeDelivery != null && fulfillmentTimeDelivery > 0) {
            val estimateMins = Math.ceil(fulfillmentTimeDelivery / 60.0).toInt()
            return estimateString(context.getString(R.string.delivery_in), estimateMins)
        } else {
            return context.getString(R.string.currently_closed)
        }
    }

    /**
     * Only an estimate of exactly 1 uses the singular unit. For 2 the text is the base, a space,
     * "2", a space and the plural unit, with the colour span pushed after the base.
     */
    private fun estimateString(base: String, estimate: Int): CharSequence {
        val mins =
            if (estimate == 1) context.getString(R.string.minute) else context.getString(R.string.minutes)
        val baseString = Truss().append(base)
            .pushSpan(ForegroundColorSpan(context.getColor(R.color.dark)))
            .append(" ")
            .append(estimate)
            .append(' ')
            .append(mins)
            .build()
        return baseString

    }

    /**
     * forced becomes isCloseable on the reference sent to the location picker.
     */
    fun onSelectLocationClicked(airportIataCode: String, forced: Boolean, terminalGate: TerminalGate) {
        val terminalReference = TerminalReference().also {
            it.isCloseable = forced
            it.terminal = terminalGate
            it.airportIataCode = airportIataCode
        }
        locationPickerNavSubject.onNext(terminalReference)
    }

    /**
     * This sends navigation 0 with the external link enabled.
     * onSelectAirportClickedFromNoAvailableStore instead sends the caller's type with the link
     * disabled.
     */
    fun onSelectAirportClicked() {
        val airPortNavigation = AirPortNavigation()
        airPortNavigation.navigation = 0
        airPortNavigation.enableExternalLink = true
        selectAirportNavSubject.onNext(airPortNavigation)
    }

    fun onSelectAirportClickedFromNoAvailableStore(type: Int) {
        val airPortNavigation = AirPortNavigation()
        airPortNavigation.enableExternalLink = false
        airPortNavigation.navigation = type
        selectAirportNavSubject.onNext(airPortNavigation)
    }


    fun onSeeAllClicked(
        airportIataCode: String,
        deliveryLocationId: String,
        flightId: String,
        fulfillmentTimestamp: Long,
        listId: String
    ) {
        // The by-id request is fire-and-forget: the result is ignored, any error is only logged,
        // and navigation happens without waiting for it.
        curatedListsRepository.getCuratedRetailersListById(
            airportIataCode,
            deliveryLocationId,
            flightId,
            fulfillmentTimestamp,
            listId
        ).subscribe({ }, { e -> Timber.e(e, "failed to get curated list $listId") })
        seeAllItemsNavSubject.onNext(listId)
    }

    fun onRetailerClicked(retailer: Retailer) {
        retailerNavSubject.onNext(retailer)
    }

    fun onSeeAllRetailersClicked(airportIataCode: String) {
        retailersListNavSubject.onNext(airportIataCode)
    }

    fun onNavigateToMore() {
        moreNavSubject.onNext(true)
    }

    fun onNavigateToCart() {
        cartNavSubject.onNext(true)
    }

    /**
     * Each step of getHomeUiModel returns a copy rather than changing the one it received, so a
     * step that runs again starts from the previous step's value. The defaults (empty flights,
     * default TerminalGate, empty CuratedLists) remain for any step that was skipped.
     */
    data class HomeResponse(
        val flights: List<Flight> = listOf(),
        val airports: List<Airport> = listOf(),
        val deliveryLocation: TerminalGate = TerminalGate(),
        val curatedLists: CuratedLists = CuratedLists(),
        var airportIsReady: Boolean = true,
        var currentAirport: String = "",
        var noFlight: Boolean = true
    )


    /**
     * These subjects are created during construction, in declaration order, even though they are
     * declared after the methods that use them. They hold no past events.
     */
    private val selectAirportNavSubject = PublishSubject.create<AirPortNavigation>()
    private val seeAllItemsNavSubject = PublishSubject.create<String>()
    private val retailerNavSubject = PublishSubject.create<Retailer>()
    private val retailersListNavSubject = PublishSubject.create<String>()
    private val moreNavSubject = PublishSubject.create<Boolean>()
    private val cartNavSubject = PublishSubject.create<Boolean>()
    private val homeUiModelLoadingSubject = PublishSubject.create<Int>()

}
