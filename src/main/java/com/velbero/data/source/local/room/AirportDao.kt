/*
 * Room DAO for the Airport table. It inherits the generic writes from RoomDao and adds queries
 * that read all airports or find one by IATA code.
 */
package com.velbero.data.source.local.room

import androidx.room.Dao
import androidx.room.Query
import com.velbero.data.Airport
import io.reactivex.Observable

@Dao
abstract class AirportDao : RoomDao<Airport>() {

    @Query("DELETE FROM $TABLE_NAME")
    abstract override fun deleteAll()

    @Query("SELECT * FROM $TABLE_NAME")
    abstract fun getAirports(): Observable<List<Airport>>

    /**
     * SQLite LIKE compares ASCII letters without regard to case, so "jfk" finds "JFK"; a null
     * result means no row matched.
     */
    @Query("SELECT * FROM $TABLE_NAME WHERE iataCode LIKE :airportCode")
    abstract fun getAirportById(airportCode: String): Airport?

    @Query("SELECT * FROM $TABLE_NAME WHERE iataCode LIKE :airportCode")
    abstract fun getAirportByIdAsObserverAble(airportCode: String): Observable<Airport>

    companion object {
        const val TABLE_NAME = "Airport"
    }
}
