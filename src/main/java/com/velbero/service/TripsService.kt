package com.velbero.service

import com.velbero.data.Flight
import com.velbero.data.Trip
import com.velbero.service.response.ApiResponse
import com.velbero.service.response.DeleteStatusResponse
import com.velbero.service.response.NextTripResponse

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Web service interface for trips-specific APIs. Each API call takes the
 * apiKey, epoch and sessionToken information as path parameters.
 *
 */
interface TripsService {


    /**
     * Add a flight (or multiple flights) to a pre-existing trip via a flight
     * ID returned by a flight search API (e.g. [searchFlightByAirport]). If
     * the flight ID contains multiple flights (e.g. for a trip with
     * transfers), all flights are added to the pre-existing trip.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @param flightIdPlaceholder
     * ID for a trip to add to your list of trips.
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [Trip] object.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/trip/flight/add/a/{apiKey}/e/{epoch}/u/{sessionToken}/flightId/{flightId}")
    fun addFlight(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("flightId") flightIdPlaceholder: String
    ): Observable<ApiResponse<Trip>>

    /**
     * Delete a specific trip by ID from a user's profile.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @param tripIdPlaceholder
     * This should be substituted by the ID of the trip you wish to delete.
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [DeleteStatusResponse] object.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/trip/delete/a/{apiKey}/e/{epoch}/u/{sessionToken}/tripId/{tripId}")
    fun deleteTrip(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("tripId") tripIdPlaceholder: String
    ): Flowable<ApiResponse<DeleteStatusResponse>>

    /**
     * Get information about a specific flight leg within a trip.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @param flightIdPlaceholder
     * ID of a specific flight leg to retrieve.
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [Flight] object.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/trip/flight/a/{apiKey}/e/{epoch}/u/{sessionToken}/flightId/{flightId}")
    fun getFlightForId(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("flightId") flightIdPlaceholder: String
    ): Observable<ApiResponse<Flight>>

    /**
     * Get the flights of a specific user trip by its ID.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @param tripIdPlaceholder
     * ID of a user trip (with one or more legs) to retrieve.
     *
     * @return a list of [Flight] objects
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/trip/a/{apiKey}/e/{epoch}/u/{sessionToken}/tripId/{tripId}")
    fun getTripForId(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("tripId") tripIdPlaceholder: String
    ): Flowable<ApiResponse<List<Flight>>>

    /**
     * Get next trip for user.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [NextTripResponse] object.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/trip/next/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun getNextTrip(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String
    ): Flowable<ApiResponse<NextTripResponse>>

    /**
     * Get all trips (list order is not guaranteed by this API call). This is a
     * lightweight API call, but still costs a lot of data. Use infrequently
     * and get just a trip based on an ID, or flight if possible to save data!
     * There is a limit to the number of "user trips" which exist on the
     * backend server, so removing specific trips by ID will free up space for
     * additional user trips.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @param refreshPlaceholder
     * If set to TRUE, the API will force a re-fetch of the user's trip
     * (expensive operation). This is typically only used when a user pulls
     * down to refresh
     *
     * @return a list of [Trip] objects
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/trip/list/a/{apiKey}/e/{epoch}/u/{sessionToken}/refresh/{refresh}")
    fun getTripList(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("refresh") refreshPlaceholder: Boolean
    ): Observable<ApiResponse<List<Trip>>>

    /**
     * Search for flights matching a specific flight number. Typically used to
     * search for multiple possible matching flights based on a flight number
     * when the origin and destination are unknown.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @param airlineIataCodePlaceholder
     * two alphabetical letters, withOUT numbers, which identify an airline
     *
     * @param flightNumPlaceholder
     * two to three alphanumeric characters, withOUT letters, which identify a
     * specific airline's flight
     *
     * @param flightYearPlaceholder
     * This should be substituted by the year of the flight
     *
     * @param flightMonthPlaceholder
     * This should be substituted by the month of the flight
     *
     * @param flightDatePlaceholder
     * This should be substituted by day of month of the flight
     *
     * @return a list of [Flight] objects
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/trip/flight/search/a/{apiKey}/e/{epoch}/u/{sessionToken}/airlineIataCode/{airlineIataCode}/flightNum/{flightNum}/flightYear/{flightYear}/flightMonth/{flightMonth}/flightDate/{flightDate}")
    fun searchFlightByFlight(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("airlineIataCode") airlineIataCodePlaceholder: String,
        @Path("flightNum") flightNumPlaceholder: String,
        @Path("flightYear") flightYearPlaceholder: Int,
        @Path("flightMonth") flightMonthPlaceholder: Int,
        @Path("flightDate") flightDatePlaceholder: Int
    ): Observable<ApiResponse<List<Flight>>>

    /**
     * Search for flights of an airline between an origin and a destination
     * airport on a given date.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @param airlineIataCodePlaceholder
     * two alphabetical letters, withOUT numbers, which identify an airline
     *
     * @param fromAirportIataCodePlaceholder
     * This should be substituted by the IataCode to travel from Airport
     *
     * @param toAirportIataCodePlaceholder
     * This should be substituted by the IataCode to travel to Airport
     *
     * @param flightYearPlaceholder
     * This should be substituted by the year of the flight
     *
     * @param flightMonthPlaceholder
     * This should be substituted by the month of the flight
     *
     * @param flightDatePlaceholder
     * This should be substituted by day of month of the flight
     *
     * @return a list of [Flight] objects
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/trip/flight/search/a/{apiKey}/e/{epoch}/u/{sessionToken}/airlineIataCode/{airlineIataCode}/fromAirportIataCode/{fromAirportIataCode}/toAirportIataCode/{toAirportIataCode}/flightYear/{flightYear}/flightMonth/{flightMonth}/flightDate/{flightDate}")
    fun searchFlightByAirport(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("airlineIataCode") airlineIataCodePlaceholder: String,
        @Path("fromAirportIataCode") fromAirportIataCodePlaceholder: String,
        @Path("toAirportIataCode") toAirportIataCodePlaceholder: String,
        @Path("flightYear") flightYearPlaceholder: Int,
        @Path("flightMonth") flightMonthPlaceholder: Int,
        @Path("flightDate") flightDatePlaceholder: Int
    ): Observable<ApiResponse<List<Flight>>>
}
