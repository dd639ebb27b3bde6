/*
 * Network-backed RetailersDataSource that reads the retailers of an airport, a single retailer and
 * its menu from RetailerService. Each request reads one epoch window, derives its key with
 * CryptoFly, adds the session token from AccountManager and converts the reply with
 * transformToResponse. The refresh, save and delete methods store nothing and complete at once,
 * and getAllRetailers emits nothing, so retailers can only be fetched per airport.
 */
package com.velbero.data.source.remote

import com.velbero.business.AccountManager
import com.velbero.crypto.CryptoFly
import com.velbero.data.Retailer
import com.velbero.data.RetailerMenu
import com.velbero.data.source.RetailersDataSource
import com.velbero.service.RetailerService
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch
import io.reactivex.Completable
import io.reactivex.Flowable

class RetailersRemoteDataSource(
        private val cryptoFly: CryptoFly,
        private val accountManager: AccountManager,
        private val api: RetailerService
) : RetailersDataSource {


    /**
     * Completes immediately, and no refresh request is sent.
     */
    override fun refreshRetailersList(airportIataCode: String, retailerType: String): Completable {

        return Completable.complete()
    }

    override fun deleteRetailer(retailer: Retailer): Completable {
        return Completable.complete()
    }

    override fun deleteAllRetailers(): Completable {
        return Completable.complete()
    }

    override fun saveRetailersList(retailersList: List<Retailer>): Completable {
        return Completable.complete()
    }

    /**
     * Returns an empty Flowable that completes without a list; server data comes from
     * getAllRetailersForAirport.
     */
    override fun getAllRetailers(): Flowable<List<Retailer>> {
        return Flowable.empty()
    }


    /**
     * retailerType goes to the service unchanged, together with the airport code.
     */
    override fun getAllRetailersForAirport(airportIataCode: String, retailerType: String): Flowable<List<Retailer>> {
        // The window is read when the method is called and is used for both the key and the window
        // argument.
        val epochTimeWindow = Epoch.next()
        return api.newGetRetailersList(
                cryptoFly.epochKey(epoch = epochTimeWindow),
                epochTimeWindow,
                accountManager.getSessionToken(),
                airportIataCode,
                retailerType).transformToResponse()

    }

    /**
     * Looks up one retailer by id through getRetailerInfo, signed the same way as the list call.
     */
    override fun getRetailerForId(retailerId: String): Flowable<Retailer> {

        val epochTimeWindow = Epoch.next()
        return  api.getRetailerInfo(
                cryptoFly.epochKey(epoch = epochTimeWindow),
                epochTimeWindow,
                accountManager.getSessionToken(),
                retailerId).transformToResponse()
    }

    /**
     * Fetches the menu of one retailer id, and reads its own epoch window for its key.
     */
    override fun getRetailerMenu(retailerId: String): Flowable<RetailerMenu> {
        val epochTimeWindow = Epoch.next()
        return api.getRetailerMenuFlowable(
                cryptoFly.epochKey(epoch = epochTimeWindow),
                epochTimeWindow,
                accountManager.getSessionToken(),
                retailerId).transformToResponse()
    }

}
