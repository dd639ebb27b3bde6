/*
 * Implements CuratedListsDataSource by passing every call to the remote source with its arguments
 * unchanged and in the same order. Nothing is cached or stored locally, so each subscription's
 * results come entirely from the remote source.
 */
package com.velbero.data.source

import com.velbero.data.CuratedList
import com.velbero.data.CuratedLists
import com.velbero.data.source.remote.CuratedListsRemoteDataSource

import io.reactivex.Flowable

class CuratedListsRepository(val remoteDataSource: CuratedListsRemoteDataSource) : CuratedListsDataSource {
    override fun getCuratedRetailersLists(airportIataCode: String,
                                          deliveryLocationId: String,
                                          flightId: String,
                                          fulfillmentTimestamp: Long): Flowable<CuratedLists> {
        // No scheduler is set here, so threading is whatever the remote flowable uses or the
        // caller applies.
        return remoteDataSource.getCuratedRetailersLists(airportIataCode, deliveryLocationId, flightId, fulfillmentTimestamp)
    }

    override fun getCuratedRetailersListById(airportIataCode: String,
                                             deliveryLocationId: String,
                                             flightId: String,
                                             fulfillmentTimestamp: Long,
                                             listId: String): Flowable<CuratedList> {
        return remoteDataSource.getCuratedRetailersListById(airportIataCode, deliveryLocationId, flightId, fulfillmentTimestamp, listId)
    }
}
