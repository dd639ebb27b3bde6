/*
 * Contract for fetching curated retailer lists, either all of them or one by listId, scoped by
 * airport, delivery location, flight and fulfillment timestamp.
 */
package com.velbero.data.source

import com.velbero.data.CuratedList
import com.velbero.data.CuratedLists

import io.reactivex.Flowable

interface CuratedListsDataSource {
	fun getCuratedRetailersLists(airportIataCode: String, deliveryLocationId: String, flightId: String, fulfillmentTimestamp: Long): Flowable<CuratedLists>
	fun getCuratedRetailersListById(airportIataCode: String, deliveryLocationId: String, flightId: String, fulfillmentTimestamp: Long, listId: String): Flowable<CuratedList>
}
