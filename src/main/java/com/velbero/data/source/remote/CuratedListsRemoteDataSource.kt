/*
 * Fetches curated retailer lists from RetailerService for an airport, delivery location, flight
 * and fulfillment time, either all lists or one list by id. Both calls work in the same order:
 * read one epoch window, derive its key through CryptoFly, and add the session token from
 * AccountManager. They then pass the request parameters and convert the reply with
 * transformToResponse.
 */
package com.velbero.data.source.remote

import android.annotation.SuppressLint
import com.velbero.business.AccountManager
import com.velbero.crypto.CryptoFly
import com.velbero.data.CuratedList
import com.velbero.data.CuratedLists
import com.velbero.data.source.CuratedListsDataSource
import com.velbero.service.RetailerService
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch
import io.reactivex.Flowable

class CuratedListsRemoteDataSource(
    private val cryptoFly: CryptoFly,
    private val accountManager: AccountManager,
    private val api: RetailerService
) : CuratedListsDataSource {

    @SuppressLint("CheckResult")
    override fun getCuratedRetailersLists(
        airportIataCode: String,
        deliveryLocationId: String,
        flightId: String,
        fulfillmentTimestamp: Long
    ): Flowable<CuratedLists> {

        // The window is read once, so the key and the window sent beside it match.
        val epochTimeWindow = Epoch.next()
        return api.getCuratedRetailerLists(
            cryptoFly.epochKey(epoch = epochTimeWindow),
            epochTimeWindow,
            accountManager.getSessionToken(),
            airportIataCode,
            deliveryLocationId,
            flightId,
            fulfillmentTimestamp
        ).transformToResponse()
    }

    /**
     * Sends the same request as getCuratedRetailersLists, with listId added to select a single
     * list.
     */
    override fun getCuratedRetailersListById(
        airportIataCode: String,
        deliveryLocationId: String,
        flightId: String,
        fulfillmentTimestamp: Long,
        listId: String
    ): Flowable<CuratedList> {

        val epochTimeWindow = Epoch.next()

        return api.getCuratedRetailerListById(
            cryptoFly.epochKey(epoch = epochTimeWindow),
            epochTimeWindow,
            accountManager.getSessionToken(),
            airportIataCode,
            deliveryLocationId,
            flightId,
            fulfillmentTimestamp,
            listId
        ).transformToResponse()
    }
}
