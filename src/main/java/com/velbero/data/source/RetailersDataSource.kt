/*
 * Declares the retailer data contract. Reads return Flowable streams of retailers or of a menu.
 * Refresh, save and delete operations return a Completable, which signals only that the work
 * finished or failed.
 */
package com.velbero.data.source

import com.velbero.data.Retailer
import com.velbero.data.RetailerMenu

import io.reactivex.Completable
import io.reactivex.Flowable

interface RetailersDataSource {
  fun getAllRetailers(): Flowable<List<Retailer>>
  fun getAllRetailersForAirport(airportIataCode: String, retailerType: String): Flowable<List<Retailer>>
  fun getRetailerForId(retailerId: String): Flowable<Retailer>
  fun getRetailerMenu(retailerId: String): Flowable<RetailerMenu>

  fun refreshRetailersList(airportIataCode: String, retailerType: String): Completable
  fun deleteRetailer(retailer: Retailer): Completable
  fun deleteAllRetailers(): Completable
  fun saveRetailersList(retailersList: List<Retailer>): Completable

}
