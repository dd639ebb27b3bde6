/*
 * Contract for airport data: look up an airport by code synchronously (the result may be null) or
 * as a stream, stream the full list, and insert or refresh the list as Completables.
 */
package com.velbero.data.source

import com.velbero.data.Airport

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable

interface AirportDataSource {
    fun getAirportById(airportCode: String): Airport?
    fun getAirports(): Observable<List<Airport>>
    fun getAirportsFlow(): Flowable<List<Airport>>
    fun getAirportByIdAsObserverAble(airportCode: String): Observable<Airport>?
    fun insertAirports(airports:List<Airport>): Completable
    fun refreshAirports(): Completable
}
