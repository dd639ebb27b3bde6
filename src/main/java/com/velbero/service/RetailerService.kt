package com.velbero.service

import com.velbero.data.CuratedList
import com.velbero.data.CuratedLists
import com.velbero.data.OptionCategoryList
import com.velbero.data.Retailer
import com.velbero.data.RetailerFulfillmentList
import com.velbero.data.RetailerMenu
import com.velbero.data.RetailerPing
import com.velbero.data.RetailerType
import com.velbero.service.response.ApiResponse

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Web service interface for retailer-specific APIs. Each API call takes the
 * apiKey, epoch and sessionToken information as path parameters.
 *
 */
interface RetailerService {


    /**
     * Get detailed retailer information given a valid user session.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identify this application to the server.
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
     * @param retailerIdPlaceholder
     * This should be substituted by the ID of the retailer for which you wish
     * to retrieve information.
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [Retailer] object. Note that this
     * call will always return a retailer object matching the given retailer
     * ID.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/retailer/info/a/{apiKey}/e/{epoch}/u/{sessionToken}/retailerId/{retailerId}")
    fun getRetailerInfo(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("retailerId") retailerIdPlaceholder: String
    ): Flowable<ApiResponse<Retailer>>

    /**
     * Get a list of retailers based on gate, airport, etc.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identify this application to the server.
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
     * @param airportIataCodePlaceholder
     * This should be substituted by the IATA airport code if searching or list
     * OR the location filter API (/retailer/filter/..)
     *
     * @param retailerTypePlaceholder
     * The of retailer to explore
     *
     *
     */
    @GET("/retailer/list/a/{apiKey}/e/{epoch}/u/{sessionToken}/airportIataCode/{airportIataCode}/retailerType/{retailerType}")
    fun getRetailersList(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("airportIataCode") airportIataCodePlaceholder: String,
        @Path("retailerType") retailerTypePlaceholder: String
    ): Observable<ApiResponse<List<Retailer>>>

    /**
     * Newer version of getRetailersList
     */
    @GET("/retailer/list/a/{apiKey}/e/{epoch}/u/{sessionToken}/airportIataCode/{airportIataCode}/retailerType/{retailerType}")
    fun newGetRetailersList(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("airportIataCode") airportIataCodePlaceholder: String,
        @Path("retailerType") retailerTypePlaceholder: String
    ): Flowable<ApiResponse<List<Retailer>>>

    /**
     * Get the location where an order would ship to for a particular delivery
     * location in an airport.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identify this application to the server.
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
     * @param airportIataCodePlaceholder
     * This should be substituted by the IATA airport code
     *
     * @param locationIdPlaceholder
     * This (per airport) is a code which maps to a set of gates (e.g. T1, T2,
     * etc.) for a given airport. This is returned by the location API but also
     * can be provided as input (e.g. for getting fulfillment info)
     *
     */
    @GET("/retailer/fullfillmentInfo/a/{apiKey}/e/{epoch}/u/{sessionToken}/airportIataCode/{airportIataCode}/locationId/{locationId}")
    fun getFulfillmentInfo(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("airportIataCode") airportIataCodePlaceholder: String,
        @Path("locationId") locationIdPlaceholder: String
    ): Observable<ApiResponse<RetailerFulfillmentList>>

    /**
     * Newer version of getFulfillmentInfo
     */
    @GET("/retailer/fullfillmentInfo/a/{apiKey}/e/{epoch}/u/{sessionToken}/airportIataCode/{airportIataCode}/locationId/{locationId}")
    fun newGetFulfillmentInfo(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("airportIataCode") airportIataCodePlaceholder: String,
        @Path("locationId") locationIdPlaceholder: String
    ): Flowable<ApiResponse<RetailerFulfillmentList>>

    /**
     * Constrain the retailers returned by the API by a specific filter
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identify this application to the server.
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
     * @param filterIdPlaceholder
     * The ID of a filter which describes which retailers to include in the
     * response
     *
     * @return a list of [Retailer] objects, each of which can be used to
     * query for detailed retailer information (e.g .
     * [getRetailerInfo]
     */
    @GET("/retailer/filtered/a/{apiKey}/e/{epoch}/u/{sessionToken}/filterId/{filterId}")
    fun filterRetailers(
        @Path("apiKey") apiKeyPlaceholder: String, @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("filterId") filterIdPlaceholder: String
    ): Observable<ApiResponse<List<Retailer>>>

    /**
     * Get a single curated list of retailers by its ID, given the context
     * such as airport, delivery location, flight and fulfillment time.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identify this application to the server.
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
     * @param airportIataCodePlaceholder (String)
     * the iata code of the flight location details
     *
     * @param deliveryLocationIdPlaceholder (String)
     * Finer detail of where the delivery user is at (if not on a flight)
     * This is STRING so that we can pass "null"
     *
     * @param flightIdPlaceholder (String)
     * The flight id if the user is on a flight
     * This is STRING so that we can pass "null"
     *
     * @param fulfillmentTimestampPlaceholder (Long)
     * The requested delivery time
     *
     * @param listIdPlaceholder (String)
     * The ID of the curated list to retrieve
     *
     * @return an [ApiResponse] object containing the requested [CuratedList]
     */



    @GET("retailer/curatedLists/a/{apiKey}/e/{epoch}/u/{sessionToken}/airportIataCode/{airportIataCode}/deliveryLocationId/{deliveryLocationId}/flightId/{flightId}/requestedFullFillmentTimestamp/{requestedFullFillmentTimestamp}/listId/{listId}")
    fun getCuratedRetailerListById(
            @Path("apiKey") apiKeyPlaceholder: String,
            @Path("epoch") epochPlaceholder: Long,
            @Path("sessionToken") sessionTokenPlaceholder: String,
            @Path("airportIataCode") airportIataCodePlaceholder: String,
            @Path("deliveryLocationId") deliveryLocationIdPlaceholder: String,
            @Path("flightId") flightIdPlaceholder: String,
            @Path("requestedFullFillmentTimestamp") fulfillmentTimestampPlaceholder: Long,
            @Path("listId") listIdPlaceholder: String): Flowable<ApiResponse<CuratedList>>

    @GET("retailer/curatedLists/a/{apiKey}/e/{epoch}/u/{sessionToken}/airportIataCode/{airportIataCode}/deliveryLocationId/{deliveryLocationId}/flightId/{flightId}/requestedFullFillmentTimestamp/{requestedFullFillmentTimestamp}")
    fun getCuratedRetailerLists(
            @Path("apiKey") apiKeyPlaceholder: String,
            @Path("epoch") epochPlaceholder: Long,
            @Path("sessionToken") sessionTokenPlaceholder: String,
            @Path("airportIataCode") airportIataCodePlaceholder: String,
            @Path("deliveryLocationId") deliveryLocationIdPlaceholder: String,
            @Path("flightId") flightIdPlaceholder: String,
            @Path("requestedFullFillmentTimestamp") fulfillmentTimestampPlaceholder: Long
            ): Flowable<ApiResponse<CuratedLists>>

    /**
     * Get the retailer types known to the server. The call takes only the apiKey, epoch and
     * sessionToken segments that every call here shares, so it needs no airport or retailer
     * context. Each RetailerType in the returned list can supply the retailerType segment for
     * getRetailersList, newGetRetailersList or exploreAirportRetailers. The result is an
     * Observable, and like every call in this interface it only makes the request when subscribed,
     * once for each subscription.
     */
    @GET("/retailer/type/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun getRetailerTypes(
            @Path("apiKey") apiKeyPlaceholder: String,
            @Path("epoch") epochPlaceholder: Long,
            @Path("sessionToken") sessionTokenPlaceholder: String
    ): Observable<ApiResponse<List<RetailerType>>>

    /**
     * Get details of a specific menu item from a {@link Retailer}
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identify this application to the server.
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
     * @param retailerIdPlaceholder
     * This should be substituted by the ID of the retailer for which you wish
     * to retrieve information.
     *
     * @param itemIdPlaceholder
     * This should be substituted by ID of the menu item that the user wishes
     * to explore.
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [OptionCategoryList] object. Note that this
     * call will always return a OptionCategoryList object matching the given retailer
     * ID.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/retailer/menu/a/{apiKey}/e/{epoch}/u/{sessionToken}/retailerId/{retailerId}/itemId/{itemId}")
    fun getMenuItem(
            @Path("apiKey") apiKeyPlaceholder: String, @Path("epoch") epochPlaceholder: Long,
            @Path("sessionToken") sessionTokenPlaceholder: String,
            @Path("retailerId") retailerIdPlaceholder: String,
            @Path("itemId") itemIdPlaceholder: String
    ): Observable<ApiResponse<OptionCategoryList>>

    /**
     * Get a full/partial menu from a {@link Retailer} given a valid user session.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identify this application to the server.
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
     * @param retailerIdPlaceholder
     * This should be substituted by the ID of the retailer for which you wish
     * to retrieve information.
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [RetailerMenu] object. Note that this
     * call will always return a retailer object matching the given retailer
     * ID.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/retailer/menu/a/{apiKey}/e/{epoch}/u/{sessionToken}/retailerId/{retailerId}")
    fun getRetailerMenu(
        @Path("apiKey") apiKeyPlaceholder: String, @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("retailerId") retailerIdPlaceholder: String
    ): Observable<ApiResponse<RetailerMenu>>

    /**
     * Get a full/partial menu from a {@link Retailer} as a [Flowable]; same
     * endpoint as [getRetailerMenu].
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identify this application to the server.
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
     * @param retailerIdPlaceholder
     * This should be substituted by the ID of the retailer for which you wish
     * to retrieve the menu.
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [RetailerMenu] object.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/retailer/menu/a/{apiKey}/e/{epoch}/u/{sessionToken}/retailerId/{retailerId}")
    fun getRetailerMenuFlowable(
            @Path("apiKey") apiKeyPlaceholder: String, @Path("epoch") epochPlaceholder: Long,
            @Path("sessionToken") sessionTokenPlaceholder: String,
            @Path("retailerId") retailerIdPlaceholder: String
    ): Flowable<ApiResponse<RetailerMenu>>

    /**
     * Ping a {@link Retailer} to see if you can resolve their status.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identify this application to the server.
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
     * @param retailerIdPlaceholder
     * This should be substituted by the ID of the retailer for which you wish
     * to retrieve your ping result.
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [RetailerPing] object. This will be a confirmation of success or failure.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/retailer/ping/a/{apiKey}/e/{epoch}/u/{sessionToken}/retailerId/{retailerId}")
    fun getRetailerPing(
        @Path("apiKey") apiKeyPlaceholder: String, @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("retailerId") retailerIdPlaceholder: String
    ): Observable<ApiResponse<RetailerPing>>

    /**
     * Get a list of retailers based on gate, airport, etc.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identify this application to the server.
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
     * @param airportIataCodePlaceholder
     * This should be substituted by the IataCode of the Airport whose Retailers you wish to fetch
     *
     * @param retailerTypePlaceholder
     * This should be substituted by the Type of Retailer whose information you wish to fetch
     *
     * @return a list of [Retailer] objects which can be used to
     * query for detailed retailer information (e.g .
     * [getRetailersList]
     */
    @GET("/retailer/explore/a/{apiKey}/e/{epoch}/u/{sessionToken}/airportIataCode/{airportIataCode}/retailerType/{retailerType}")
    fun exploreAirportRetailers(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("airportIataCode") airportIataCodePlaceholder: String,
        @Path("retailerType") retailerTypePlaceholder: String): Observable<ApiResponse<List<Retailer>>>
}
