/*
 * Feeds order screens through Rx subjects: views listen via the subscribe-for getters, action
 * methods fetch from OrdersManager on the io scheduler, and results are pushed into the subjects
 * on the main thread. List and status fetches bracket their work with loading flags, while status
 * and summary failures also become user messages through errorMessage. Click handlers only emit
 * navigation events. PublishSubject emissions reach only views already subscribed, so a view must
 * subscribe before triggering an action; only the status and summary subjects replay their latest
 * value.
 */
package com.velbero.viewmodels

import com.velbero.R
import com.velbero.business.OrdersManager
import com.velbero.data.Order
import com.velbero.data.OrderStatus
import com.velbero.data.OrderStatusCheckPoint
import com.velbero.data.OrderSummary
import com.velbero.service.response.ApiException
import com.velbero.utilities.providers.ContextProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

class OrdersViewModel(contextProvider: ContextProvider,
                      private val ordersManager: OrdersManager)
    : ViewModel(contextProvider) {

    /**
     * Gets true when updateOrdersList subscribes and false when it completes or fails.
     */
    private val ordersLoadingSubject = PublishSubject.create<Boolean>()
    private val ordersListUpdatesSubject = PublishSubject.create<List<Order>>()
    private val ordersHistoryNavSubject = PublishSubject.create<Unit>()
    /**
     * The Boolean is the isActive flag passed to onOrderClicked.
     */
    private val orderDetailsNavSubject = PublishSubject.create<Pair<Order, Boolean>>()
    // Replays the last checkpoints: the status page of OrderDetailsView subscribes when its pager lays
    // out, which can come after getOrderStatus has answered.
    private val orderStatusUpdatesSubject = BehaviorSubject.create<List<OrderStatusCheckPoint>>()
    private val orderStatusLoadingSubject = PublishSubject.create<Boolean>()
    /**
     * Both goToOrdersList and onCloseTrackOrderClicked emit here, so a listener cannot tell which
     * one fired.
     */
    private var ordersListNavSubject = PublishSubject.create<Unit>()
    /**
     * BehaviorSubject replays the latest summary to late subscribers, unlike most PublishSubjects
     * here, which only reach current listeners.
     */
    private var orderSummarySubject = BehaviorSubject.create<OrderSummary>()
    /**
     * Each value is the size of the list just pushed to ordersListUpdatesSubject, e.g. 3 for a
     * three-order list.
     */
    private var ordersCountSubject = PublishSubject.create<Int>()

    //GETTERS
    fun subscribeForOrdersLoading(): Observable<Boolean> {
        // hide() keeps callers from casting back to the subject and emitting into it.
        return ordersLoadingSubject.hide()
    }

    fun subscribeForOrdersListUpdates(): Observable<List<Order>> {
        return ordersListUpdatesSubject.hide()
    }

    fun subscribeForOrdersHistoryNav(): Observable<Unit> {
        return ordersHistoryNavSubject.hide()
    }

    fun subscribeForOrderDetailsNav(): Observable<Pair<Order, Boolean>> {
        return orderDetailsNavSubject.hide()
    }

    fun subscribeForOrderStatusUpdates(): Observable<List<OrderStatusCheckPoint>> {
        return orderStatusUpdatesSubject.hide()
    }

    fun subscribeForOrderStatusLoading(): Observable<Boolean> {
        return orderStatusLoadingSubject.hide()
    }

    fun subscribeForOrdersListNav(): Observable<Unit> {
        return ordersListNavSubject.hide()
    }

    fun subscribeForOrderSummary(): Observable<OrderSummary> {
        return orderSummarySubject.hide()
    }

    fun subscribeForOrdersCount(): Observable<Int> {
        return ordersCountSubject.hide()
    }

    //ACTIONS
    fun updateOrdersList(type: String) {
        // The subscription's Disposable is not kept, and the empty error consumer stops Rx from
        // raising an unhandled-error exception once doOnError has logged.
        ordersManager.getOrdersList(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { ordersLoadingSubject.onNext(true) }
                .doOnNext { ordersList ->
                    ordersListUpdatesSubject.onNext(ordersList)
                    // If getOrdersList emits more than once, the list and count subjects follow
                    // the latest emission.
                    ordersCountSubject.onNext(ordersList.size)
                }
                .doOnError { error ->
                    Timber.e(error, "Failed to update orders list.")
                }
                .doOnTerminate { ordersLoadingSubject.onNext(false) }
                .subscribe({},{})
    }

    /**
     * A new result replaces the replayed checkpoint list; earlier lists are not merged.
     */
    fun getOrderStatus(orderId : String){
        ordersManager.getOrderStatus(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe{orderStatusLoadingSubject.onNext(true)}
                .doOnNext{orderStatus ->
                    orderStatusUpdatesSubject.onNext(orderStatus.status)
                }
                .doOnError{error ->
                    Timber.e(error, "Failed to update order status.")
                    val fallback = getString(R.string.error_update_order_status)
                    // An ApiException's message is shown when messageOrFallback provides one,
                    // otherwise this screen's generic text; any other error type always gets the
                    // generic text.
                    errorMessage(if (error is ApiException) error.messageOrFallback(fallback) else fallback)
                }
                .doOnTerminate{orderStatusLoadingSubject.onNext(false)}
                .subscribe({}, {})
    }

    /**
     * Unlike the list and status fetches, no loading flag is sent for the summary.
     */
    fun getOrderSummary(orderId : String){
        ordersManager.getOrderSummary(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext{orderSummary ->
                    orderSummarySubject.onNext(orderSummary)
                }
                .doOnError{error ->
                    Timber.e(error, "Failed to update order summary.")
                    val fallback = getString(R.string.error_update_order_summary)
                    errorMessage(if (error is ApiException) error.messageOrFallback(fallback) else fallback)
                }
                .subscribe({}, {})
    }

    /**
     * The following handlers only emit navigation events; views do the navigating.
     */
    fun onOrdersHistoryClicked() {
        ordersHistoryNavSubject.onNext(Unit)
    }

    fun onOrderClicked(order: Order, isActive: Boolean) {
        orderDetailsNavSubject.onNext(Pair(order, isActive))
    }

    fun goToOrdersList(){
        ordersListNavSubject.onNext(Unit)
    }

    fun onCloseTrackOrderClicked(){
        ordersListNavSubject.onNext(Unit)
    }


}
