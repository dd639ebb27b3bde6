/*
 * Serves airport reads from the local source and refreshes them from the remote source. Every read
 * delegates straight to localDataSource, while the refresh methods fetch from remoteDataSource and
 * write the result into the local store. refreshAirPorts reports its progress through two
 * PublishSubjects, which replay nothing, so observers must subscribe before calling it.
 */
package com.velbero.data.source

import com.velbero.data.Airport
import com.velbero.data.source.local.AirportLocalDataSource
import com.velbero.data.source.remote.AirportRemoteDataSource

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

class AirportRepository constructor(val localDataSource: AirportLocalDataSource, private val remoteDataSource: AirportRemoteDataSource
){
	/**
	 * Emits true when refreshAirPorts starts and false when it finishes, whether it succeeds or
	 * fails.
	 */
	val locationLoadingSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
	/**
	 * Emits false after a successful store and true after a failed fetch.
	 */
	val errorLoadingSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

	fun getAirPorts(): Observable<List<Airport>> {
		return localDataSource.getAirports()
	}

	fun getAirportById(airportCode: String): Airport? {
		return localDataSource.getAirportById(airportCode)
	}

	fun getAirPortByIdAsObserverAble(airportCode: String): Observable<Airport>? {
		return localDataSource.getAirportByIdAsObserverAble(airportCode)
	}

	// Does not store anything; completes immediately.
	fun insertAirPorts(airports:List<Airport>): Completable{
		return Completable.complete()
	}

	fun refreshAirPortsFlow(): Flowable<List<Airport>> {

		val items = remoteDataSource.getAirportsFlow()
		// blockingSingle blocks the calling thread until the remote flowable completes, and throws
		// if it emitted zero lists or more than one.
		localDataSource.insertAirports(items.blockingSingle())
		return items
	}

	fun refreshAirPorts() {
		// Emitted synchronously on the caller's thread, before the fetch is subscribed.
		locationLoadingSubject.onNext(true)
		remoteDataSource.getAirports()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				{ resultList ->

					// Store the list off the main thread.
					object : Thread() {
						override fun run() {
							super.run()
							localDataSource.insertAirports(resultList)
							// Both flags are cleared only after the insert returns, so observers
							// see false once the list has been written.
							locationLoadingSubject.onNext(false)
							errorLoadingSubject.onNext(false)
						}
					}.start()
				},
				{ error ->
					locationLoadingSubject.onNext(false)
					errorLoadingSubject.onNext(true)
					Timber.e(error, "Failed to update airports list.")
				}
			)
	}
}
