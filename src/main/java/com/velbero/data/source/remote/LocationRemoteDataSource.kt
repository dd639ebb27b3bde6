/*
 * Network-backed LocationDataSource whose only request fetches the gate map of an airport from
 * LocationService, signed with an epoch key and the session token. Selecting a delivery gate,
 * refreshing, saving and deleting are not done here. Those methods do nothing, return an empty
 * Flowable, or complete at once.
 */
package com.velbero.data.source.remote

import com.velbero.business.AccountManager
import com.velbero.crypto.CryptoFly
import com.velbero.data.TerminalGate
import com.velbero.data.extension.Concourse
import com.velbero.data.source.LocationDataSource
import com.velbero.service.LocationService
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch
import io.reactivex.Completable
import io.reactivex.Flowable

class LocationRemoteDataSource(
    private val cryptoFly: CryptoFly,
    private val accountManager: AccountManager,
    private val api: LocationService
) : LocationDataSource {


    /**
     * An empty Flowable completes without emitting, so subscribers see no gate and no error.
     */
    override fun getDeliveryGate(): Flowable<TerminalGate> {
        return Flowable.empty()
    }

    /**
     * The selection is not kept on this side; the call has no effect.
     */
    override fun selectDeliveryGate(deliveryGate: TerminalGate) {

    }

    override fun clearDeliveryGate() {

    }

    /**
     * Completes without a list, so this method refreshes nothing from the server.
     */
    override fun refreshGateMap(airportIataCode: String): Flowable<List<TerminalGate>> {
        return Flowable.empty()
    }

    /**
     * These Completables finish at once without contacting the server.
     */
    override fun refreshAndStoreGateMap(airportIataCode: String): Completable {
        return Completable.complete()
    }

    override fun deleteGateMap(airportIataCode: String): Completable {
        return Completable.complete()
    }

    override fun deleteTerminalGate(gateId: String): Completable {
        return Completable.complete()
    }

    override fun saveAirportGateMap(gateMap: List<TerminalGate>): Completable {
        return Completable.complete()
    }

    override fun getAirportGateMap(airportIataCode: String): Flowable<List<TerminalGate>> {
        // One Epoch.next() value serves as both the key input and the window argument, so both
        // refer to the same window.
        val epochTimeWindow = Epoch.next()
        return api.getNewAirportGateMap(
            cryptoFly.epochKey(epoch = epochTimeWindow),
            epochTimeWindow,
            accountManager.getSessionToken(),
            airportIataCode
        ).transformToResponse()
    }


    override fun hasAirportConcourse(airportIataCode: String): Flowable<Int> {
        TODO("Not yet implemented")
    }

    /**
     * Like getDeliveryGate, this completes without emitting an item.
     */
    override fun getGateForId(gateId: String): Flowable<TerminalGate> {
        return Flowable.empty()
    }

    override fun getTerminalGates(terminalName: String, airportIataCode: String): Flowable<List<TerminalGate>> {
        TODO("Not yet implemented")
    }

    override fun loadDistinctConcourseTerminals(terminalName: String, airportIataCode: String): Flowable<List<Concourse>> {
        TODO("Not yet implemented")
    }

    override fun loadConcourseGates(terminalName: String, gate: String,  airportIataCode: String): Flowable<List<TerminalGate>> {
        TODO("Not yet implemented")
    }

    override fun hasAirportTerminals(airportIataCode: String): Flowable<Int> {
        TODO("Not yet implemented")
    }

    override fun getConcourseTerminalDetails(concourseName: String , terminalName: String, gate: String, airportIataCode: String): Flowable<List<TerminalGate>> {
        TODO("Not yet implemented")
    }

    override fun isPickOrder(gateId: String): Flowable<Boolean> {
        TODO("Not yet implemented")
    }


}
