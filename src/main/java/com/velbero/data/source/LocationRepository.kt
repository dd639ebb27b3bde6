/*
 * Implements LocationDataSource on top of a local store and a remote service. Apart from the two
 * refresh methods and saveAirportGateMap, every call delegates to localDataSource, so queries see
 * only what has been stored. refreshAndStoreGateMap moves data from remote to local, while
 * saveAirportGateMap writes locally first and then pushes to the remote service.
 */
package com.velbero.data.source

import com.velbero.data.TerminalGate
import com.velbero.data.extension.Concourse
import com.velbero.data.source.local.LocationLocalDataSource
import com.velbero.data.source.remote.LocationRemoteDataSource

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class LocationRepository(private val localDataSource: LocationLocalDataSource,
                         private val remoteDataSource: LocationRemoteDataSource
)
    : LocationDataSource {
    /**
     * Returns the remote gate map without saving it. refreshAndStoreGateMap is the variant that stores it
     * locally.
     */
    override fun refreshGateMap(airportIataCode: String): Flowable<List<TerminalGate>> {
       return remoteDataSource.getAirportGateMap(airportIataCode)
    }
    
    override fun refreshAndStoreGateMap(airportIataCode: String): Completable {
        // Fetches on the io scheduler and saves each emitted list through flatMapCompletable. The
        // Completable finishes only after the remote flowable completes and every save has
        // finished, and an error from either the fetch or a save ends it with that error.
        return remoteDataSource.getAirportGateMap(airportIataCode)
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { resultList ->
                localDataSource.saveAirportGateMap(resultList)
            }
    }
    override fun deleteGateMap(airportIataCode: String): Completable {
        // Removes local data only and leaves the remote gate map untouched.
        return localDataSource.deleteGateMap(airportIataCode)
    }
    
    override fun deleteTerminalGate(gateId: String): Completable {
          return localDataSource.deleteTerminalGate(gateId)
    }
    
    override fun saveAirportGateMap(gateMap: List<TerminalGate>): Completable {
        // Completable.defer delays the call to remoteDataSource.saveAirportGateMap until the local
        // save completes, so if the local save fails the remote call is never made.
        return localDataSource.saveAirportGateMap(gateMap).andThen(Completable.defer { remoteDataSource.saveAirportGateMap(gateMap) })
    }
    
    override  fun getAirportGateMap(airportIataCode: String): Flowable<List<TerminalGate>>{
        return localDataSource.getAirportGateMap(airportIataCode)
    }
    
    override fun hasAirportConcourse(airportIataCode: String):Flowable<Int> {
      return localDataSource.hasAirportConcourse(airportIataCode)
    }
    
    /**
     * Returns nothing, so callers get no completion or error signal for the selection.
     */
    override fun selectDeliveryGate(deliveryGate: TerminalGate) {
        localDataSource.selectDeliveryGate(deliveryGate)
    }
    
    override fun clearDeliveryGate(){
        localDataSource.clearDeliveryGate()
    }

    override  fun getDeliveryGate(): Flowable<TerminalGate>{
     return localDataSource.getDeliveryGate()
    }

    override fun getGateForId(gateId: String): Flowable<TerminalGate>{
        return localDataSource.getGateForId(gateId)
    }

    override fun getTerminalGates(terminalName: String, airportIataCode: String): Flowable<List<TerminalGate>> {
        return localDataSource.getTerminalGates(terminalName, airportIataCode)
    }
    
    override fun loadDistinctConcourseTerminals(terminalName: String, airportIataCode: String): Flowable<List<Concourse>>{
        return localDataSource.loadDistinctConcourseTerminals(terminalName, airportIataCode)
    }
    
    override fun loadConcourseGates(terminalName: String, concourse: String, airportIataCode: String): Flowable<List<TerminalGate>>{
        return localDataSource.loadConcourseGates(terminalName, concourse, airportIataCode)
    }
    
    override fun hasAirportTerminals(airportIataCode: String): Flowable<Int>{
       return localDataSource.hasAirportTerminals(airportIataCode)
    }
    
    override fun getConcourseTerminalDetails(concourseName: String, terminalName: String, gate: String, airportIataCode: String): Flowable<List<TerminalGate>> {
        return localDataSource.getConcourseTerminalDetails(concourseName, terminalName, gate, airportIataCode)
    }
    
    override fun isPickOrder(gateId: String): Flowable<Boolean>{
        return localDataSource.isPickOrder(gateId)
    }
    
}
