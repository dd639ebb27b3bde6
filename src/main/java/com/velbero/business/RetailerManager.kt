/*
 * Fetches retailer data from RetailerService as Observables. Each call is signed with the value
 * cryptoFly.epochKey returns for a fresh Epoch.next() value, plus the session token.
 * getRetailersList sends two requests, the retailer list and the fulfillment info, each with its
 * own epoch. It zips them, keeps only retailers that offer delivery or pickup and answer pings,
 * and attaches each one's fulfillment data. getMenuItem sorts option categories by display
 * sequence, and the other calls return the unwrapped response as it is.
 */
package com.velbero.business

import com.velbero.crypto.CryptoFly
import com.velbero.data.OptionCategoryList
import com.velbero.data.Retailer
import com.velbero.data.RetailerMenu
import com.velbero.data.RetailerPing
import com.velbero.data.RetailerType
import com.velbero.data.RetailerFulfillmentList
import com.velbero.service.RetailerService
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class RetailerManager(
    private val cryptoFly: CryptoFly,
    private val accountManager: AccountManager,
    private val api: RetailerService
) {

    fun exploreRetailers(airportIataCode: String, retailerType: String): Observable<List<Retailer>> {
        val epoch = Epoch.next()
        return api.exploreAirportRetailers(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.sessionToken,
            airportIataCode,
            retailerType)
            .transformToResponse()
    }

    fun getRetailersList(airportIataCode: String, retailerType: String, deliveryLocationId: String): Observable<List<Retailer>> {
        val epoch1 = Epoch.next()
        // Both epochs are taken before either request is built, and each request is signed with
        // its own epoch and key.
        val epoch2 = Epoch.next()
        val airportRetailers = api.getRetailersList(
            cryptoFly.epochKey(epoch1),
            epoch1,
            accountManager.sessionToken,
            airportIataCode,
            retailerType)
            .transformToResponse()

        val retailerFulfillment = api.getFulfillmentInfo(
            cryptoFly.epochKey(epoch2),
            epoch2,
            accountManager.sessionToken,
            airportIataCode,
            deliveryLocationId)
            .transformToResponse()
        // zip waits until both requests have emitted, then pairs their first emissions; an error
        // from either request ends the result with that error.
        return Observable.zip(airportRetailers, retailerFulfillment, BiFunction {
            airportRetailerList: List<Retailer>, fulfillmentList: RetailerFulfillmentList ->

            val supportingDelivery = fulfillmentList.retailersFulfillment.filter { retailerFulfillment ->
                retailerFulfillment.fulfillmentData.fullfillmentDelivery.isAvailable || retailerFulfillment.fulfillmentData.fullfillmentPickup.isAvailable
            }
            // A null pingInfo counts as no ping and drops the entry. For fulfillments A (delivery,
            // ping true), B (pickup, pingInfo null) and C (neither), only A is left.
            val supportingPing = supportingDelivery.filter { retailerFulfillment -> retailerFulfillment.fulfillmentData.pingInfo?.ping ?: false }
            // The output follows the order of the fulfillment list, not the retailer list.
            // Fulfillments with no retailer of matching uniqueId are dropped, and if two retailers
            // share an id, find uses only the first.
            val retailers = supportingPing.mapNotNull { fulfillment ->
                val supportingRetailer = airportRetailerList.find { it.uniqueId == fulfillment.uniqueRetailerId }
                // apply sets fulfillmentData on the retailer object taken from the list itself, so
                // the Retailer emitted here is that same object, changed in place.
                supportingRetailer?.run { apply { fulfillmentData = fulfillment.fulfillmentData } }
            }
            retailers
        })
    }

    fun getRetailerTypes(): Observable<List<RetailerType>> {
        val epoch = Epoch.next()
        return api.getRetailerTypes(cryptoFly.epochKey(epoch),
            epoch,
            accountManager.sessionToken)
            .transformToResponse()
    }

    fun getRetailerMenu(retailerId: String): Observable<RetailerMenu> {
        val epoch = Epoch.next()
        return api.getRetailerMenu(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.sessionToken,
            retailerId)
            .transformToResponse()
    }

    fun getRetailerPing(retailerId: String): Observable<RetailerPing> {
        val epoch = Epoch.next()
        return api.getRetailerPing(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.sessionToken,
            retailerId)
            .transformToResponse()
    }

    fun getMenuItem(retailerId: String, itemId: String): Observable<OptionCategoryList> {
        val epoch = Epoch.next()
        return api.getMenuItem(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.sessionToken,
            retailerId,
            itemId)
            .transformToResponse()
            .map { item ->
                val sortedCategories = item.optionCategoryList.sortedBy {
                    it.displaySequence
                }
                // copy builds a new item holding the sorted list, so the decoded item keeps its
                // original list.
                item.copy(optionCategoryList = sortedCategories)
            }
    }

}
