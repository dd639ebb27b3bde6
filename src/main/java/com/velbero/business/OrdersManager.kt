/*
 * Wraps the order, cart, coupon, checkout and discount endpoints of OrdersService as RxJava
 * Observables. Every method follows one pattern: it takes a new Epoch.next() value and passes it
 * along with the key cryptoFly derives from it, the account's session token and the caller's
 * arguments, then runs the result through transformToResponse. The epoch, key and token are read
 * when the method is called, not when the Observable is subscribed. addToCart and submit also log
 * Firebase analytics events for each emitted response, and submit runs validation before the
 * actual submission.
 */
package com.velbero.business

import android.os.Bundle
import com.velbero.crypto.CryptoFly
import com.velbero.data.CartItem
import com.velbero.data.FulfillmentData
import com.velbero.data.InitiateOrderInfo
import com.velbero.data.Order
import com.velbero.data.OrderInfo
import com.velbero.data.OrderStatus
import com.velbero.data.OrderSummary
import com.velbero.service.OrdersService
import com.velbero.service.response.AddItemResponse
import com.velbero.service.response.ApplyCouponResponse
import com.velbero.service.response.ApplyDiscountResponse
import com.velbero.service.response.CartItemCountResponse
import com.velbero.service.response.DeleteCartItemResponse
import com.velbero.service.response.OrderCloseResponse
import com.velbero.service.response.SubmitResponse
import com.velbero.service.response.ValidationResponse
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch
import com.velbero.utilities.FacebookParameters
import com.velbero.utilities.FirebaseEvents
import com.velbero.utilities.FirebaseParameters
import com.velbero.viewmodels.CartViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.Observable
import timber.log.Timber

/**
 * accountManager supplies both the session token for every request and the user id used in
 * analytics events.
 */
class OrdersManager(private val cryptoFly: CryptoFly,
                         private val accountManager: AccountManager,
                         private val api: OrdersService,
                         private val firebaseAnalytics: FirebaseAnalytics
) {

    fun getOpenOrder(): Observable<OrderInfo> {
        val epoch = Epoch.next()

        return api.getOpenOrder(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken()
        ).transformToResponse()
    }

    /**
     * retailerId is forwarded unchanged, and this method does not check whether an order is
     * already open.
     */
    fun initiateOrder(retailerId :String): Observable<InitiateOrderInfo> {
        val epoch = Epoch.next()

        return api.initiateOrder(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            retailerId
        ).transformToResponse()
    }

    fun closeOrder(orderId :String): Observable<OrderCloseResponse> {
        val epoch = Epoch.next()

        return api.closeOrder(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            orderId
        ).transformToResponse()
    }

    /**
     * Sends every CartItem field the endpoint takes, including comment and options. ADD_TO_CART is
     * logged only when a response is emitted, so a failed request emits an error and logs nothing.
     */
    fun addToCart(cartItem: CartItem): Observable<AddItemResponse> {
        val epoch = Epoch.next()

        return api.addItemToCart (cryptoFly.epochKey(epoch),
                epoch,
                accountManager.getSessionToken(),
                cartItem.orderId,
                cartItem.orderItemId,
                cartItem.item.itemId,
                cartItem.itemQuantity,
                cartItem.itemComment,
                cartItem.options).transformToResponse()
                .doOnNext {
                    // The bundle carries the item id, name and quantity, each as a string, for the
                    // standard Firebase add-to-cart event.
                    val firebaseParams = Bundle()
                    firebaseParams.putString(FirebaseAnalytics.Param.ITEM_ID, cartItem.item.itemId)
                    firebaseParams.putString(FirebaseAnalytics.Param.ITEM_NAME, cartItem.item.itemName)
                    firebaseParams.putString(FirebaseAnalytics.Param.QUANTITY, cartItem.itemQuantity)
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, firebaseParams)

                    val facebookParams = Bundle()
                    facebookParams.putString(FacebookParameters.OBJECT_ID, accountManager.getCheckInResponse()?.userId)
                }
    }


    /**
     * The line to remove is identified by both orderId and orderItemId.
     */
    fun deleteItemfromCart(orderId :String, orderItemId : String): Observable<DeleteCartItemResponse> {
        val epoch = Epoch.next()

        return api.deleteItem(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            orderId,
            orderItemId
        ).transformToResponse()
    }

    fun getOrderSummary(orderId : String): Observable<OrderSummary> {
        val epoch = Epoch.next()

        val observable = api.getOrderSummary(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            orderId
        ).transformToResponse()
        Timber.d(CartViewModel::class.java.simpleName, "getOrderSummary")
        return observable

    }


    /**
     * type is forwarded unchanged, with no check here on its value.
     */
    fun getOrdersList(type : String): Observable<List<Order>> {
        val epoch = Epoch.next()

        return api.getOrdersList(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            type
        ).transformToResponse()
    }


    fun getOrderStatus(orderId: String): Observable<OrderStatus> {
        val epoch = Epoch.next()

        return api.getOrderStatus(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            orderId
        ).transformToResponse()
    }

    fun applyCoupon(orderId: String, coupon: String): Observable<ApplyCouponResponse> {
        val epoch = Epoch.next()

        return api.applyCoupon(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            orderId,
            coupon
        ).transformToResponse()
    }

    /**
     * Returns the same response type as applyCoupon, so callers can handle both results with one
     * handler.
     */
    fun removeCoupon(orderId: String): Observable<ApplyCouponResponse> {
        val epoch = Epoch.next()

        return api.removeCoupon(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            orderId
        ).transformToResponse()
    }


    /**
     * applyTipAs and applyTipValue are forwarded unchanged, and this method does not interpret
     * them.
     */
    fun orderCheckOut(orderId : String, deliveryLocation: String, currentTimeMillis: Long, applyTipAs: String, applyTipValue: Int ): Observable<FulfillmentData> {
        val epoch = Epoch.next()

        // An empty deliveryLocation yields an Observable that fails with IllegalArgumentException
        // without calling the api. Epoch.next() above has already run even in that case.
        if (deliveryLocation.isEmpty()){
            return Observable.error(IllegalArgumentException("Delivery location can not be empty"))
        }

        return api.orderCheckOut(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            orderId,
            deliveryLocation,
            currentTimeMillis,
            applyTipAs,
            applyTipValue
        ).transformToResponse()
    }

    /**
     * Takes the same arguments as submit and runs only its first stage, so callers can check an
     * order before submitting it.
     */
    fun validate(orderId: String,
                      fulfilmentType: String,
                      deliveryLocation: String,
                      deliveryInstructions: String,
                      currentTimeMillis: Long,
                      paymentToken: String): Observable<ValidationResponse> {
        val epoch = Epoch.next()

        return api.validate(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            orderId,
            fulfilmentType,
            deliveryLocation,
            deliveryInstructions,
            currentTimeMillis,
            paymentToken
        ).transformToResponse()
    }

    /**
     * Runs validation first and switches to the submit request on each validation result. If
     * validation fails, the error passes downstream and submit is never sent.
     */
    fun submit(orderId: String,
                       fulfilmentType: String,
                       deliveryLocation: String,
                       deliveryInstructions: String,
                       currentTimeMillis: Long,
                       paymentToken: String): Observable<SubmitResponse> {
        val epoch = Epoch.next()

        // Both requests use the same epoch and key. The inner call reads the session token again
        // when validation emits. switchMap disposes an in-flight submit if validation emits again.
        return  api.validate(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            orderId,
            fulfilmentType,
            deliveryLocation,
            deliveryInstructions,
            currentTimeMillis,
            paymentToken
        ).transformToResponse().switchMap({api.submit(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            orderId,
            fulfilmentType,
            deliveryLocation,
            deliveryInstructions,
            currentTimeMillis,
            paymentToken
        ).transformToResponse()}).doOnNext({
            // Logs PLACE_ORDER after a successful submit, with the user id from the stored
            // check-in response. The user id is null when there is no check-in response.
            val params = Bundle()
            params.putString(FirebaseParameters.OBJECT_ID, accountManager.getCheckInResponse()?.userId)
            firebaseAnalytics.logEvent(FirebaseEvents.PLACE_ORDER, params)

            val facebookParams = Bundle()
            facebookParams.putString(FacebookParameters.OBJECT_ID, accountManager.getCheckInResponse()?.userId)
            Observable.just(it)
        })
    }

    fun getCartItemCount(orderId: String): Observable<CartItemCountResponse> {
        val epoch = Epoch.next()

        return api.getCartItemCount(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            orderId
        ).transformToResponse()
    }

    /**
     * discountToggleEndpoint is passed as the first api argument, so the caller chooses the
     * endpoint. isChecked is sent as 1 when true and 0 when false.
     */
    fun applyDiscount(discountToggleEndpoint : String, orderId: String, isChecked: Boolean) :Observable<ApplyDiscountResponse> {
        val epoch = Epoch.next()

        return api.applyDiscount(
            discountToggleEndpoint,
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.getSessionToken(),
            orderId,
            if (isChecked) 1 else 0
        ).transformToResponse()
    }

}
