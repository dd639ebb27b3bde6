/*
 * Contract for airport gate-map data: fetch a map remotely, store or delete it, query terminals,
 * concourses and gates, and track a selected delivery gate. Most reads return Flowables and writes
 * return Completables, while the methods that set and clear the delivery gate return nothing.
 */
package com.velbero.data.source

import com.velbero.data.TerminalGate
import com.velbero.data.extension.Concourse

import io.reactivex.Completable
import io.reactivex.Flowable

interface LocationDataSource {
    fun refreshGateMap(airportIataCode: String): Flowable<List<TerminalGate>>
    /**
     * By default this fetches and stores nothing and completes at once, so implementations that
     * persist a refreshed map must override it.
     */
    fun refreshAndStoreGateMap(airportIataCode: String):Completable{
        return Completable.complete()
    }
    fun deleteGateMap(airportIataCode: String):Completable
    fun deleteTerminalGate(gateId: String): Completable
    fun saveAirportGateMap(gateMap: List<TerminalGate>):Completable
    fun getAirportGateMap(airportIataCode: String): Flowable<List<TerminalGate>>
    fun hasAirportConcourse(airportIataCode: String):Flowable<Int>
    /**
     * selectDeliveryGate, clearDeliveryGate and getDeliveryGate all work on the same selected
     * delivery gate.
     */
    fun selectDeliveryGate(deliveryGate: TerminalGate)
    fun clearDeliveryGate()
    fun getDeliveryGate(): Flowable<TerminalGate>
    fun getGateForId(gateId: String): Flowable<TerminalGate>
    fun getTerminalGates(terminalName: String, airportIataCode: String): Flowable<List<TerminalGate>>
    fun loadDistinctConcourseTerminals(terminalName: String, airportIataCode: String): Flowable<List<Concourse>>
    fun loadConcourseGates(terminalName: String, concourse: String, airportIataCode: String): Flowable<List<TerminalGate>>
    fun hasAirportTerminals(airportIataCode: String):Flowable<Int>
    fun getConcourseTerminalDetails(concourseName: String, terminalName: String, gate: String, airportIataCode: String): Flowable<List<TerminalGate>>
    fun isPickOrder(gateId: String): Flowable<Boolean>
}
