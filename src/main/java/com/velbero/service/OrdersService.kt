/*
 * Declares the Retrofit endpoints for the cart and order lifecycle: starting an order for a
 * retailer, adding and deleting items, coupons and discounts, quotes, checkout, validation,
 * submission, status, summary, listing and closing. Most calls after initiateOrder identify the
 * order by an orderId string, either as a path segment or as a form field. Each call starts its
 * path with the API key, epoch and session token, and wraps its result in ApiResponse inside an
 * Observable.
 */
package com.velbero.service

import com.velbero.data.FulfillmentData
import com.velbero.data.InitiateOrderInfo
import com.velbero.data.Order
import com.velbero.data.OrderInfo
import com.velbero.data.OrderStatus
import com.velbero.data.OrderSummary
import com.velbero.service.response.AddItemResponse
import com.velbero.service.response.ApiResponse
import com.velbero.service.response.ApplyCouponResponse
import com.velbero.service.response.ApplyDiscountResponse
import com.velbero.service.response.CartItemCountResponse
import com.velbero.service.response.DeleteCartItemResponse
import com.velbero.service.response.OrderCloseResponse
import com.velbero.service.response.SubmitResponse
import com.velbero.service.response.ValidationResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface OrdersService {

    /**
     * The retailer id is the only input beyond the common segments, so an order is tied to one
     * retailer when it starts.
     */
    @GET("/order/initiate/a/{apiKey}/e/{epoch}/u/{sessionToken}/retailerId/{retailerId}")
    fun initiateOrder(@Path("apiKey") apiKey: String,
                      @Path("epoch") epoch: Long,
                      @Path("sessionToken") sessionToken: String,
                      @Path("retailerId") retailerId: String): Observable<ApiResponse<InitiateOrderInfo>>

    /**
     * The path ends in a literal code segment of 0, so this sends exactly the request that
     * applyCoupon would send with code "0".
     */
    @GET("/order/coupon/a/{apiKey}/e/{epoch}/u/{sessionToken}/orderId/{orderId}/code/0")
    fun removeCoupon(@Path("apiKey") apiKey: String,
                     @Path("epoch") epoch: Long,
                     @Path("sessionToken") sessionToken: String,
                     @Path("orderId") orderId: String): Observable<ApiResponse<ApplyCouponResponse>>

    /**
     * The code is percent-encoded into the last path segment.
     */
    @GET("/order/coupon/a/{apiKey}/e/{epoch}/u/{sessionToken}/orderId/{orderId}/code/{code}")
    fun applyCoupon(@Path("apiKey") apiKey: String,
                    @Path("epoch") epoch: Long,
                    @Path("sessionToken") sessionToken: String,
                    @Path("orderId") orderId: String,
                    @Path("code") code: String): Observable<ApiResponse<ApplyCouponResponse>>

    /**
     * The first path segment is chosen by the caller, so one method serves several discount
     * endpoints. The Int flag is written in decimal into the apply segment; for example, 1 gives
     * /apply/1.
     */
    @GET("/order/discount/{discountToggleEndpoint}/a/{apiKey}/e/{epoch}/u/{sessionToken}/orderId/{orderId}/apply/{apply}")
    fun applyDiscount(@Path("discountToggleEndpoint") discountToggleEndpoint: String,
                      @Path("apiKey") apiKey: String,
                      @Path("epoch") epoch: Long,
                      @Path("sessionToken") sessionToken: String,
                      @Path("orderId") orderId: String,
                      @Path("apply") enabled: Int): Observable<ApiResponse<ApplyDiscountResponse>>

    /**
     * Reads the item count for one order without fetching its contents.
     */
    @GET("/order/count/a/{apiKey}/e/{epoch}/u/{sessionToken}/orderId/{orderId}")
    fun getCartItemCount(@Path("apiKey") apiKey: String,
                         @Path("epoch") epoch: Long,
                         @Path("sessionToken") sessionToken: String,
                         @Path("orderId") orderId: String): Observable<ApiResponse<CartItemCountResponse>>

    /**
     * Uses the statusFull path and returns an OrderStatus for the given order.
     */
    @GET("/order/statusFull/a/{apiKey}/e/{epoch}/u/{sessionToken}/orderId/{orderId}")
    fun getOrderStatus(@Path("apiKey") apiKey: String,
                       @Path("epoch") epoch: Long,
                       @Path("sessionToken") sessionToken: String,
                       @Path("orderId") orderId: String): Observable<ApiResponse<OrderStatus>>

    /**
     * Returns an OrderSummary for the order named in the path.
     */
    @GET("/order/summarize/a/{apiKey}/e/{epoch}/u/{sessionToken}/orderId/{orderId}")
    fun getOrderSummary(@Path("apiKey") apiKey: String,
                        @Path("epoch") epoch: Long,
                        @Path("sessionToken") sessionToken: String,
                        @Path("orderId") orderId: String): Observable<ApiResponse<OrderSummary>>

    /**
     * The type segment selects which orders are listed; no orderId is needed.
     */
    @GET("/order/list/a/{apiKey}/e/{epoch}/u/{sessionToken}/type/{type}")
    fun getOrdersList(@Path("apiKey") apiKey: String,
                      @Path("epoch") epoch: Long,
                      @Path("sessionToken") sessionToken: String,
                      @Path("type") type: String): Observable<ApiResponse<List<Order>>>

    /**
     * Takes no orderId and returns an OrderInfo, so it can be used when the client does not yet
     * know an order id.
     */
    @GET("/order/getOpenOrder/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun getOpenOrder(@Path("apiKey") apiKey: String,
                     @Path("epoch") epoch: Long,
                     @Path("sessionToken") sessionToken: String): Observable<ApiResponse<OrderInfo>>

    /**
     * Sends the order id to the close path and returns an OrderCloseResponse.
     */
    @GET("/order/close/a/{apiKey}/e/{epoch}/u/{sessionToken}/orderId/{orderId}")
    fun closeOrder(@Path("apiKey") apiKey: String,
                   @Path("epoch") epoch: Long,
                   @Path("sessionToken") sessionToken: String,
                   @Path("orderId") orderId: String): Observable<ApiResponse<OrderCloseResponse>>

    /**
     * All cart fields, including quantity and options, are sent as strings in the form body. The
     * caller must serialise options itself.
     */
    @FormUrlEncoded
    @POST("/order/add2Cart/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun addItemToCart(@Path("apiKey") apiKey: String,
                      @Path("epoch") epoch: Long,
                      @Path("sessionToken") sessionToken: String,
                      @Field("orderId") orderId: String,
                      @Field("orderItemId") orderItemId: String,
                      @Field("uniqueRetailerItemId") uniqueRetailerItemId: String,
                      @Field("itemQuantity") itemQuantity: String,
                      @Field("itemComment") itemComment: String,
                      @Field("options") options: String): Observable<ApiResponse<AddItemResponse>>

    /**
     * Takes the same arguments as validate and differs only in path and response type. The form
     * field names are the wire names, so they must stay exactly as written even if the Kotlin
     * parameters are renamed.
     */
    @FormUrlEncoded
    @POST("/order/submit/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun submit(@Path("apiKey") apiKey: String,
               @Path("epoch") epoch: Long,
               @Path("sessionToken") sessionToken: String,
               @Field("orderId") orderId: String,
               @Field("fullfillmentType") fullfillmentType: String,
               @Field("deliveryLocation") deliveryLocation: String,
               @Field("deliveryInstructions") deliveryInstructions: String,
               @Field("requestedFullFillmentTimestamp") requestedFullFillmentTimestamp: Long,
               @Field("paymentToken") paymentToken: String): Observable<ApiResponse<SubmitResponse>>

    /**
     * Posts to the validation sub-path with the same fields as submit and returns a
     * ValidationResponse instead of a SubmitResponse.
     */
    @FormUrlEncoded
    @POST("/order/submit/validation/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun validate(@Path("apiKey") apiKey: String,
                 @Path("epoch") epoch: Long,
                 @Path("sessionToken") sessionToken: String,
                 @Field("orderId") orderId: String,
                 @Field("fullfillmentType") fullfillmentType: String,
                 @Field("deliveryLocation") deliveryLocation: String,
                 @Field("deliveryInstructions") deliveryInstructions: String,
                 @Field("requestedFullFillmentTimestamp") requestedFullFillmentTimestamp: Long,
                 @Field("paymentToken") paymentToken: String): Observable<ApiResponse<ValidationResponse>>

    /**
     * A GET that names both the order and the item in the path.
     */
    @GET("/order/deleteItem/a/{apiKey}/e/{epoch}/u/{sessionToken}/orderId/{orderId}/orderItemId/{orderItemId}")
    fun deleteItem(@Path("apiKey") apiKey: String,
                   @Path("epoch") epoch: Long,
                   @Path("sessionToken") sessionToken: String,
                   @Path("orderId") orderId: String,
                   @Path("orderItemId") orderItemId: String): Observable<ApiResponse<DeleteCartItemResponse>>

    /**
     * The parameter named fillfillmentTimestamp fills the requestedFullFillmentTimestamp field.
     * The tip is sent as a mode string plus an integer value.
     */
    @FormUrlEncoded
    @POST("/order/checkout/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun orderCheckOut(@Path("apiKey") apiKey: String,
                      @Path("epoch") epoch: Long,
                      @Path("sessionToken") sessionToken: String,
                      @Field("orderId") orderId: String,
                      @Field("deliveryLocation") deliveryLocation: String,
                      @Field("requestedFullFillmentTimestamp") fillfillmentTimestamp: Long,
                      @Field("applyTipAs") applyTipAs: String,
                      @Field("applyTipValue") applyTipValue: Int): Observable<ApiResponse<FulfillmentData>>

    /**
     * Returns the same FulfillmentData type as orderCheckOut but uses GET, so the delivery
     * location and timestamp go into the URL and Retrofit percent-encodes them.
     */
    @GET("/order/getFullfillmentQuote/a/{apiKey}/e/{epoch}/u/{sessionToken}/orderId/{orderId}/deliveryLocation/{deliveryLocation}/requestedFullFillmentTimestamp/{requestedFullFillmentTimestamp}")
    fun getFullfillmentQuote(@Path("apiKey") apiKey: String,
                             @Path("epoch") epoch: Long,
                             @Path("sessionToken") sessionToken: String,
                             @Path("orderId") orderId: String,
                             @Path("deliveryLocation") deliveryLocation: String,
                             @Path("requestedFullFillmentTimestamp") fillfillmentTimestamp: Long): Observable<ApiResponse<FulfillmentData>>
}
