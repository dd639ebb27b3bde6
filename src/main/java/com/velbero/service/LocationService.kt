/*
 * Declares the Retrofit endpoint that returns the terminal gate map for one airport, selected by
 * its IATA code in the path. It is exposed twice, once as an Observable and once as a Flowable,
 * after the common API key, epoch and session token segments.
 */
package com.velbero.service

import com.velbero.data.TerminalGate
import com.velbero.service.response.ApiResponse

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

interface LocationService {

    @GET("/info/gatemap/a/{apiKey}/e/{epoch}/u/{sessionToken}/airportIataCode/{airportIataCode}")
    fun getAirportGateMap(@Path("apiKey") apiKey: String,
                          @Path("epoch") epoch: Long,
                          @Path("sessionToken") sessionToken: String,
                          @Path("airportIataCode") airportIataCode: String): Observable<ApiResponse<List<TerminalGate>>>

    /**
     * Same URL as getAirportGateMap; only the RxJava return type differs, and Flowable adds
     * backpressure support for the caller.
     */
    @GET("/info/gatemap/a/{apiKey}/e/{epoch}/u/{sessionToken}/airportIataCode/{airportIataCode}")
    fun getNewAirportGateMap(@Path("apiKey") apiKey: String,
                             @Path("epoch") epoch: Long,
                             @Path("sessionToken") sessionToken: String,
                             @Path("airportIataCode") airportIataCode: String): Flowable<ApiResponse<List<TerminalGate>>>
}
