/*
 * Declares the Retrofit GET endpoints for payments: fetching a client token, listing stored
 * payment methods and deleting one by its token. Each call carries the API key, epoch and session
 * token as path segments.
 */
package com.velbero.service

import com.velbero.service.response.ApiResponse
import com.velbero.service.response.DeletePaymentResponse
import com.velbero.service.response.PaymentResponse
import com.velbero.service.response.PaymentToken

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

interface PaymentsService {

    /**
     * Needs only the common segments and returns a PaymentToken wrapped in ApiResponse.
     */
    @GET("/payment/token/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun getClientToken(@Path("apiKey") apiKey: String,
                       @Path("epoch") epoch: Long,
                       @Path("sessionToken") sessionToken: String): Observable<ApiResponse<PaymentToken>>

    @GET("/payment/list/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun getPaymentMethods(@Path("apiKey") apiKey: String,
                          @Path("epoch") epoch: Long,
                          @Path("sessionToken") sessionToken: String): Observable<ApiResponse<PaymentResponse>>

    /**
     * Deletes the payment method named by the token in the final path segment, which Retrofit
     * percent-encodes.
     */
    @GET("/payment/delete/a/{apiKey}/e/{epoch}/u/{sessionToken}/token/{token}")
    fun deletePayment(@Path("apiKey") apiKey: String,
                      @Path("epoch") epoch: Long,
                      @Path("sessionToken") sessionToken: String,
                      @Path("token") token: String): Observable<ApiResponse<DeletePaymentResponse>>

}
