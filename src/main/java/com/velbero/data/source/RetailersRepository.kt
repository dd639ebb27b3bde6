/*
 * Routes retailer calls between two sources. List queries, saves and deletes use the local store,
 * while single retailers and menus come straight from the remote source and are not cached.
 * Refreshing pulls a remote airport list into the local store.
 */
package com.velbero.data.source

import com.velbero.data.Retailer
import com.velbero.data.RetailerMenu
import com.velbero.data.source.local.RetailersLocalDataSource
import com.velbero.data.source.remote.RetailersRemoteDataSource

import io.reactivex.Completable
import io.reactivex.Flowable

class RetailersRepository(private val localDataSource: RetailersLocalDataSource,
                          private val remoteDataSource: RetailersRemoteDataSource) : RetailersDataSource {
  override fun getRetailerMenu(retailerId: String): Flowable<RetailerMenu> {
    return remoteDataSource.getRetailerMenu(retailerId)
  }

  /**
   * Each list the remote stream emits is saved locally. The Completable finishes once the remote
   * stream completes and every save has finished, and it fails on the first error from either
   * side.
   */
  override fun refreshRetailersList(airportIataCode: String, retailerType: String): Completable {
    return remoteDataSource.getAllRetailersForAirport(airportIataCode, retailerType)
      .flatMapCompletable{
        localDataSource.saveRetailersList(it)
      }
  }

  override fun deleteRetailer(retailer: Retailer): Completable {
    return localDataSource.deleteRetailer(retailer)
  }

  override fun deleteAllRetailers(): Completable {
    return localDataSource.deleteAllRetailers()
  }

  override fun saveRetailersList(retailersList: List<Retailer>): Completable {
    return localDataSource.saveRetailersList(retailersList)
  }

  override fun getAllRetailers(): Flowable<List<Retailer>> {
    return localDataSource.getAllRetailers()
  }

  override fun getAllRetailersForAirport(airportIataCode: String, retailerType: String): Flowable<List<Retailer>> {
    return localDataSource.getAllRetailersForAirport(airportIataCode, retailerType)
  }

  override fun getRetailerForId(retailerId: String): Flowable<Retailer> {
    return remoteDataSource.getRetailerForId(retailerId)
  }
}
