/*
 * Serves airport gate data from the local database and keeps the chosen delivery gate in memory.
 * Reads hand back the DAO's Flowables unchanged. Writes wrap a DAO call in a Completable that runs
 * only when subscribed, and the two refresh calls do no work at all. The delivery gate lives only
 * in a BehaviorSubject, not in the DAO, so it is gone once this instance is.
 */
package com.velbero.data.source.local

import android.text.TextUtils
import com.velbero.data.TerminalGate
import com.velbero.data.extension.Concourse
import com.velbero.data.source.LocationDataSource
import com.velbero.data.source.local.room.LocationDao
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

class LocationLocalDataSource constructor(val dao: LocationDao) : LocationDataSource {

    /**
     * Replays its latest gate to each new subscriber and starts with a default TerminalGate, so
     * getDeliveryGate emits at once even before any selection. It is a var because
     * clearDeliveryGate swaps in a new subject.
     */
    private var deliveryLocationSubject: BehaviorSubject<TerminalGate>  = BehaviorSubject.createDefault(TerminalGate())

    /**
     * The DAO delete runs only when the Completable is subscribed, on the subscriber's thread. It
     * runs again for each new subscription.
     */
    override fun deleteTerminalGate(gateId: String): Completable {
        return Completable.fromAction { dao.deleteTerminalGate(gateId) }
    }

    /**
     * Completes without emitting a list and never reads the DAO.
     */
    override fun refreshGateMap(airportIataCode: String): Flowable<List<TerminalGate>> {
        return Flowable.empty()
    }

    /**
     * Completes at once without storing anything.
     */
    override fun refreshAndStoreGateMap(airportIataCode: String): Completable {
        return Completable.complete()
    }

    override fun deleteGateMap(airportIataCode: String): Completable {
        return Completable.fromAction { dao.deleteGateMapForAirport(airportIataCode) }
    }

    override fun saveAirportGateMap(gateMap: List<TerminalGate>): Completable {
        return Completable.fromAction { dao.insertAll(gateMap) }
    }

    override fun getAirportGateMap(airportIataCode: String): Flowable<List<TerminalGate>> {
        return dao.getAllForAirport(airportIataCode)
    }

    override fun hasAirportConcourse(airportIataCode: String): Flowable<Int> {
        return dao.hasAirportConcourse(airportIataCode)
    }

    override fun selectDeliveryGate(deliveryGate: TerminalGate)  {
        // Goes only to the current subject, so subscribers left on a subject replaced by
        // clearDeliveryGate do not receive it.
        deliveryLocationSubject.onNext(deliveryGate)
    }

    override fun clearDeliveryGate() {
        // Replaces the subject instead of emitting a default, so Flowables taken earlier from
        // getDeliveryGate keep their last gate and receive nothing more. Only later calls to
        // getDeliveryGate see the fresh default.
        deliveryLocationSubject = BehaviorSubject.createDefault(TerminalGate())
    }

    override fun getDeliveryGate(): Flowable<TerminalGate> {
        // hide() stops callers from casting back to the subject, and LATEST drops all but the
        // newest gate when a subscriber falls behind.
        return deliveryLocationSubject.hide().toFlowable(BackpressureStrategy.LATEST)
    }

    override fun getGateForId(gateId: String): Flowable<TerminalGate> {
        return dao.getGateForId(gateId)
    }

    override fun getTerminalGates(terminalName: String, airportIataCode: String): Flowable<List<TerminalGate>> {
        return dao.getTerminalGates(terminalName, airportIataCode)
    }

    override fun loadDistinctConcourseTerminals(terminalName: String, airportIataCode: String): Flowable<List<Concourse>> {
        return dao.loadDistinctConcourse(terminalName, airportIataCode)

    }

    override fun loadConcourseGates(terminalName: String, concourse: String, airportIataCode: String): Flowable<List<TerminalGate>> {
        return dao.loadConcourseGates(terminalName, concourse, airportIataCode)

    }

    override fun hasAirportTerminals(airportIataCode: String): Flowable<Int> {
        return dao.hasAirportTerminals(airportIataCode)
    }

    override fun getConcourseTerminalDetails(concourseName: String, terminalName: String, gate: String, airportIataCode: String): Flowable<List<TerminalGate>> {
        // An empty concourse picks the query without a concourse filter. For example, ("", "T1",
        // "12", code) calls getTerminalDetails, while ("B", "T1", "12", code) calls
        // getConcourseTerminalDetails.
        if (TextUtils.isEmpty(concourseName)) {
            return dao.getTerminalDetails(terminalName, gate, airportIataCode)
        } else {
            return dao.getConcourseTerminalDetails(concourseName, terminalName, gate, airportIataCode)
        }
    }

    override fun isPickOrder(gateId: String): Flowable<Boolean> {
        return dao.isPickOrder(gateId)
    }


}
