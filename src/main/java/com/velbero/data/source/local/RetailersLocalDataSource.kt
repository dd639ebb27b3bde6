/*
 * Adapts a RetailersDao to RetailersDataSource: writes and deletes are wrapped in
 * Completable.fromAction, so each DAO call runs only when subscribed and a thrown exception
 * reaches onError, while reads pass the DAO's Flowable through unchanged.
 */
package com.velbero.data.source.local

import com.velbero.data.Retailer
import com.velbero.data.RetailerMenu
import com.velbero.data.source.RetailersDataSource
import com.velbero.data.source.local.room.RetailersDao

import io.reactivex.Completable
import io.reactivex.Flowable

class RetailersLocalDataSource(val dao: RetailersDao) : RetailersDataSource {

    override fun saveRetailersList(retailersList: List<Retailer>): Completable =
        Completable.fromAction { dao.insertAll(retailersList) }

    override fun getAllRetailers(): Flowable<List<Retailer>> = dao.getAll()

    override fun deleteAllRetailers(): Completable = Completable.fromAction { dao.deleteAll() }


    override fun getAllRetailersForAirport(airportIataCode: String, retailerType: String): Flowable<List<Retailer>> =
        dao.getAllRetailersForAirport(airportIataCode, retailerType)

    override fun deleteRetailer(retailer: Retailer): Completable = Completable.fromAction { dao.delete(retailer) }

    /**
     * Completes at once without touching the DAO; the single-retailer and menu lookups below
     * likewise finish without emitting any item.
     */
    override fun refreshRetailersList(airportIataCode: String, retailerType: String): Completable = Completable.complete()

    override fun getRetailerForId(retailerId: String): Flowable<Retailer> {
        return Flowable.empty()
    }

    override fun getRetailerMenu(retailerId: String): Flowable<RetailerMenu> {
        return Flowable.empty()
    }
}
