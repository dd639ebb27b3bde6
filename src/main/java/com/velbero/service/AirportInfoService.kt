/*
 * Declares Retrofit GET endpoints that return airline and airport lists, each wrapped in
 * ApiResponse. Every call puts the API key, epoch and session token into path segments, so callers
 * must supply all three.
 */
package com.velbero.service

import com.velbero.data.Airline
import com.velbero.data.Airport
import com.velbero.service.response.ApiResponse

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

interface AirportInfoService {

    @GET("/info/airlines/list/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun getAirlineList(@Path("apiKey") apiKey: String,
                       @Path("epoch") epoch: Long,
                       @Path("sessionToken") sessionToken: String): Observable<ApiResponse<List<Airline>>>

    @GET("/info/airports/list/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun getAirportList(@Path("apiKey") apiKey: String,
                       @Path("epoch") epoch: Long,
                       @Path("sessionToken") sessionToken: String): Observable<ApiResponse<List<Airport>>>

    /**
     * Requests the same path as getAirportList but returns an RxJava Flowable, which supports
     * backpressure, instead of an Observable.
     */
    @GET("/info/airports/list/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun getAirportListFlow(@Path("apiKey") apiKey: String,
                           @Path("epoch") epoch: Long,
                           @Path("sessionToken") sessionToken: String): Flowable<ApiResponse<List<Airport>>>
}
