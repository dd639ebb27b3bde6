/*
 * Room DAO over the GateMaps table of terminal gates. It inherits the writes from RoomDao and adds
 * per-airport deletes and Flowable queries that filter by terminal, concourse and gate. Each
 * Flowable query emits again whenever the table changes, so anything subscribed to it sees new
 * results after a gate map is deleted or saved again.
 */
package com.velbero.data.source.local.room

import androidx.room.Dao
import androidx.room.Query
import com.velbero.data.TerminalGate
import com.velbero.data.extension.Concourse
import io.reactivex.Flowable

@Dao
abstract class LocationDao : RoomDao<TerminalGate>() {

    @Query("DELETE FROM $TABLE_NAME")
    abstract override fun deleteAll()

    @Query("delete from $TABLE_NAME where airport_terminal_gate_id = :gateId")
    abstract fun deleteTerminalGate(gateId: String)

    /**
     * Removes the whole gate map of one airport and leaves the rows of other airports in place.
     */
    @Query("DELETE FROM $TABLE_NAME WHERE airport_iata_code = :airportIataCode")
    abstract fun deleteGateMapForAirport(airportIataCode: String)

    @Query("SELECT * FROM $TABLE_NAME")
    abstract override fun getAll(): Flowable<List<TerminalGate>>

    @Query("SELECT * FROM $TABLE_NAME WHERE airport_iata_code = :airportIataCode")
    abstract fun getAllForAirport(airportIataCode: String): Flowable<List<TerminalGate>>

    /**
     * Returns a count, not a flag: COUNT(DISTINCT) skips NULL concourses, so an airport whose
     * gates have no concourse yields 0.
     */
    @Query("SELECT count(distinct airport_concourse) FROM $TABLE_NAME WHERE airport_iata_code = :airportIataCode")
    abstract fun hasAirportConcourse(airportIataCode: String): Flowable<Int>

    @Query("SELECT distinct airport_concourse FROM $TABLE_NAME WHERE airport_terminal = :terminalName and airport_iata_code = :airportIataCode")
    abstract fun loadDistinctConcourse(
        terminalName: String,
        airportIataCode: String
    ): Flowable<List<Concourse>>

    /**
     * Room binds parameters by name, so the Kotlin order (terminal, concourse, airport) does not
     * need to match the order in the WHERE clause.
     */
    @Query("SELECT * FROM $TABLE_NAME WHERE airport_iata_code = :airportIataCode and airport_concourse = :concourse and airport_terminal = :terminalName")
    abstract fun loadConcourseGates(
        terminalName: String,
        concourse: String,
        airportIataCode: String
    ): Flowable<List<TerminalGate>>


    @Query("SELECT count(distinct airport_terminal) FROM $TABLE_NAME WHERE airport_iata_code = :airportIataCode")
    abstract fun hasAirportTerminals(airportIataCode: String): Flowable<Int>


    /**
     * While no row has this id, Room emits nothing on this Flowable; it does not emit null.
     */
    @Query("SELECT * FROM $TABLE_NAME WHERE airport_terminal_gate_id = :gateId")
    abstract fun getGateForId(gateId: String): Flowable<TerminalGate>


    /**
     * Returns every gate in one terminal of one airport, whatever its concourse.
     */
    @Query("SELECT * FROM $TABLE_NAME WHERE airport_terminal = :terminalName and airport_iata_code = :airportIataCode")
    abstract fun getTerminalGates(terminalName: String , airportIataCode: String):Flowable<List<TerminalGate>>

    // 'ALL' matches every terminal or gate
    @Query("SELECT * FROM $TABLE_NAME WHERE (:terminalName = 'ALL' or (airport_terminal = :terminalName)) and (:gate = 'ALL' or (concourse_gate = :gate)) and airport_iata_code = :airportIataCode")
    abstract fun getTerminalDetails(
        terminalName: String,
        gate: String,
        airportIataCode: String
    ): Flowable<List<TerminalGate>>

    /**
     * Unlike getTerminalDetails, 'ALL' has no special meaning here, so each argument must equal
     * the stored value exactly.
     */
    @Query("SELECT * FROM $TABLE_NAME WHERE airport_concourse = :concourseName and airport_terminal = :terminalName and concourse_gate = :gate and airport_iata_code = :airportIataCode")
    abstract fun getConcourseTerminalDetails(
        concourseName: String,
        terminalName: String,
        gate: String,
        airportIataCode: String
    ): Flowable<List<TerminalGate>>

    /**
     * Reads the pick_up column of a single gate; Room maps the integer SQLite stores to false for
     * 0 and true otherwise.
     */
    @Query("Select pick_up from $TABLE_NAME where airport_terminal_gate_id = :gateId ")
   abstract fun isPickOrder(gateId: String): Flowable<Boolean>

    companion object {
        const val TABLE_NAME = "GateMaps"
    }


}
