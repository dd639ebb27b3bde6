/*
 * Room DAO for the Retailers table. It adds a per-airport query, filtered by retailer type, to the
 * generic writes in RoomDao.
 */
package com.velbero.data.source.local.room

import androidx.room.Dao
import androidx.room.Query
import com.velbero.data.Retailer
import io.reactivex.Flowable

@Dao
abstract class RetailersDao : RoomDao<Retailer>() {

    @Query("DELETE FROM $TABLE_NAME")
    abstract override fun deleteAll()

    @Query("SELECT * FROM $TABLE_NAME")
    abstract override fun getAll(): Flowable<List<Retailer>>

    /**
     * Passing 'ALL' as retailerType drops the type filter, so ("JFK", "ALL") returns every
     * retailer at JFK; any other string must equal retailer_type exactly.
     */
    @Query("SELECT * FROM $TABLE_NAME WHERE (:retailerType = 'ALL' or (:retailerType = retailer_type)) and (:airportIataCode = airport_iata_code)")
    abstract fun getAllRetailersForAirport(airportIataCode: String, retailerType: String): Flowable<List<Retailer>>

    companion object {
        const val TABLE_NAME = "Retailers"
    }
}
