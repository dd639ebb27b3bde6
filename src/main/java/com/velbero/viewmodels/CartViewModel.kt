/*
 * Holds the state behind the item-detail, cart and checkout screens and sends every result to the
 * UI through Rx subjects. The subjects are exposed as read-only observables. One mutable CartItem
 * collects the chosen menu item, quantity, options and comment, and the add-to-cart, update and
 * clear-cart requests send it. activeOrderInfo is the open order that most calls act on. It is
 * filled by getOpenOrder, getOrderSummary or clearCart, and the methods that read it with !! need
 * one of those to have run first. Network work subscribes on the io scheduler and is observed on
 * the Android main thread, and each method starts its own subscription.
 */
package com.velbero.viewmodels

import com.velbero.R
import com.velbero.business.OrdersManager
import com.velbero.business.RetailerManager
import com.velbero.data.CartItem
import com.velbero.data.FulfillmentData
import com.velbero.data.FulfillmentType
import com.velbero.data.Order
import com.velbero.data.OrderInfo
import com.velbero.data.OrderSummary
import com.velbero.data.OrderSummaryItem
import com.velbero.data.Retailer
import com.velbero.data.RetailerMenuItem
import com.velbero.data.RetailerPing
import com.velbero.data.SelectedOption
import com.velbero.data.ValidationAlert
import com.velbero.data.source.RetailersRepository
import com.velbero.di.Dependencies
import com.velbero.service.response.ApiException
import com.velbero.service.response.CartItemCountResponse
import com.velbero.service.response.SubmitResponse
import com.velbero.utilities.providers.ContextProvider
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class CartViewModel(
    contextProvider: ContextProvider,
    private val ordersManager: OrdersManager,
    private val retailerManager: RetailerManager,
    private val retailersRepository: RetailersRepository
) : ViewModel(contextProvider) {

    /**
     * Edited in place by the item-detail methods and sent as a whole by addToCart, so every change
     * stays in it until the default* methods reset it.
     */
    private var cartItem = CartItem()
    /**
     * Reused buffer that serializeOptions clears and refills on each call, so it only ever holds
     * the options of the latest request.
     */
    private val selectedOptionsList = mutableListOf<SelectedOption>()
    /**
     * Options ticked on the item screen, in tick order. It feeds both the price in getTotalPrice
     * and the options JSON in serializeOptions.
     */
    var checkedItemsList: MutableList<com.velbero.data.Option> = mutableListOf()
    /**
     * Gson comes from the Dependencies service locator, not from the constructor.
     */
    private val gson = Dependencies.get().obtain(Gson::class)
    /**
     * PublishSubjects only deliver events that happen after a view subscribes, so screens must
     * subscribe before they trigger an action.
     */
    private val toggleAddToCartButtonSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val toggleAddToCartButtonErrorSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val addToCartLoadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val clearCartDialogSubject: PublishSubject<Unit> = PublishSubject.create()
    private val clearCartSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val addItemToCartSuccessAnimSubject: PublishSubject<Unit> = PublishSubject.create()
    private val updateItemToCartSuccessAnimSubject: PublishSubject<Unit> = PublishSubject.create()
    private val dialogLoadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val totalPriceUpdatesSubject: PublishSubject<Double> = PublishSubject.create()
    private val retailerUnavailableSubject: PublishSubject<RetailerPing> = PublishSubject.create()
    private val orderSummarySubject: PublishSubject<OrderSummary> = PublishSubject.create()
    /**
     * A BehaviorSubject, so a screen that subscribes late still gets the last fulfillment quote.
     */
    private val fulfillmentSubject = BehaviorSubject.create<FulfillmentData>()
    private val applyCouponLoadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val applyCouponSubject: PublishSubject<Pair<Boolean, String>> = PublishSubject.create()
    private val removeCouponSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val cartLoadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val cartLoadingErrorSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * A BehaviorSubject, so the cart badge gets the last known count as soon as it subscribes.
     */
    private val cartItemCountUpdatesSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    private val cartNavSubject: PublishSubject<Unit> = PublishSubject.create()
    private val trackOrderSubject: PublishSubject<Order> = PublishSubject.create()
    private val notBlockingDialogSubject: PublishSubject<List<ValidationAlert>> =
        PublishSubject.create()
    private val blockingDialogSubject: PublishSubject<List<ValidationAlert>> =
        PublishSubject.create()
    private val placeOrderLoadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val trackOrderNavSubject: PublishSubject<SubmitResponse> = PublishSubject.create()
    private val fulfillmentInfoLoading: PublishSubject<Boolean> = PublishSubject.create()
    private val fulfillmentInfoErrorLoading: PublishSubject<Boolean> = PublishSubject.create()
    private val discountErrorsSubject: PublishSubject<Unit> = PublishSubject.create()
    private val discountCheckSubject: PublishSubject<Pair<String, Boolean>> = PublishSubject.create()
    private val retailerNavSubject: PublishSubject<Retailer> = PublishSubject.create()
    private val retailerSubject: PublishSubject<Retailer> = PublishSubject.create()
    private val retailerErrorSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val retailerLoadingSubject: PublishSubject<Boolean> = PublishSubject.create()


    /**
     * The open order that delete, coupon, checkout and clear-cart requests act on. It stays null
     * until one of the open-order lookups emits.
     */
    private var activeOrderInfo: OrderInfo? = null
    /**
     * lateinit: getTotalPrice reads it, so openPreviousOrder or getOpenOrder must run before
     * quantity or option changes.
     */
    private lateinit var currentItem: RetailerMenuItem
    /**
     * Compared with activeOrderInfo.retailerId to decide whether an add needs the clear-cart
     * dialog, and used as the retailer for a new order in clearCart.
     */
    private lateinit var currentRetailerId: String
    private var orderSummaryData: OrderSummary? = null
    var currentRetailer : Retailer? = null
    var testCondition : Boolean = false

    init {
        // Seeds the count with 0 so badge observers have a value before the network answers.
        cartItemCountUpdatesSubject.onNext(0)
        // Looks up the open order at startup and refreshes the badge count. Failures are only
        // logged.
        checkOpenOrder()
            .switchMap { orderInfo ->
                updateCartItemCount(orderInfo.orderId)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { },
                { e -> Timber.e(e, "Failed to initialize") }
            )
    }

    /**
     * Each accessor returns hide(), so callers can only observe and cannot cast back to the
     * subject to emit.
     */
    fun subscribeRetailerLoading(): Observable<Boolean> = retailerLoadingSubject.hide()

    fun subscribeRetailerErrorSubject(): Observable<Boolean> = retailerErrorSubject.hide()

    fun subscribeForToggleAddToCartButton(): Observable<Boolean> =
        toggleAddToCartButtonSubject.hide()

    fun subscribeForAddToCartLoading(): Observable<Boolean> = addToCartLoadingSubject.hide()

    fun subscribeForClearCartDialog(): Observable<Unit> = clearCartDialogSubject.hide()

    fun subscribeForClearCart(): Observable<Boolean> = clearCartSubject.hide()

    fun subscribeForAddItemToCartSuccessAnim(): Observable<Unit> =
        addItemToCartSuccessAnimSubject.hide()

    fun subscribeForUpdateItemToCartSuccessAnim(): Observable<Unit> =
        updateItemToCartSuccessAnimSubject.hide()

    fun subscribeForDialogLoading(): Observable<Boolean> = dialogLoadingSubject.hide()

    fun subscribeForTotalPriceUpdates(): Observable<Double> = totalPriceUpdatesSubject.hide()

    fun subscribeForRetailerUnavailable(): Observable<RetailerPing> = retailerUnavailableSubject.hide()

    fun subscribeForOrderSummary(): Observable<OrderSummary> = orderSummarySubject.hide()

    fun subscribeForFulfillmentInfo(): Observable<FulfillmentData> = fulfillmentSubject.hide()

    fun subscribeForApplyCouponLoading(): Observable<Boolean> = applyCouponLoadingSubject.hide()

    fun subscribeForApplyCoupon(): Observable<Pair<Boolean, String>> = applyCouponSubject.hide()

    fun subscribeForRemoveCoupon(): Observable<Boolean> = removeCouponSubject.hide()

    fun subscribeForCartLoading(): Observable<Boolean> = cartLoadingSubject.hide()

    fun subscribeForCartItemCountUpdates(): Observable<Int> = cartItemCountUpdatesSubject.hide()

    fun subscribeForCartNav(): Observable<Unit> = cartNavSubject.hide()

    fun subscribeForTrackOrder(): Observable<Order> = trackOrderSubject.hide()

    fun subscribeForNotBlockingDialog(): Observable<List<ValidationAlert>> =
        notBlockingDialogSubject.hide()

    fun subscribeForDiscountErrors(): Observable<Unit> = discountErrorsSubject.hide()


    fun subscribeForBlockingDialog(): Observable<List<ValidationAlert>> =
        blockingDialogSubject.hide()

    fun subscribeForPlaceOrderLoading(): Observable<Boolean> = placeOrderLoadingSubject.hide()

    fun subscribeForTrackOrderNav(): Observable<SubmitResponse> = trackOrderNavSubject.hide()

    fun subscribeForFulfillmentInfoLoading(): Observable<Boolean> =
        fulfillmentInfoLoading.hide()

    fun fulfillmentInfoErrorLoading(): Observable<Boolean> = fulfillmentInfoErrorLoading.hide()

    fun subscribeForDiscountChecked(): Observable<Pair<String, Boolean>> = discountCheckSubject.hide()

    fun subscribeForRetailerNav(): Observable<Retailer> = retailerNavSubject.hide()

    fun toggleAddToCartButtonErrorSubject(): Observable<Boolean> =
        toggleAddToCartButtonErrorSubject.hide()

    fun cartLoadingErrorSubject(): Observable<Boolean> = cartLoadingErrorSubject.hide()


    /**
     * Sets up the detail screen to edit an item that is already in the cart. Unlike getOpenOrder
     * it makes no network call and relies on activeOrderInfo already being set, because
     * updateItemDetails reads it with !!.
     */
    fun openPreviousOrder(
        menuItem: RetailerMenuItem,
        retailerId: String,
        orderSummaryItem: OrderSummaryItem
    ) {
        currentItem = menuItem
        currentRetailerId = retailerId
        updateItemDetails(menuItem)
        // A non-"0" orderItemId makes onAddToCartClicked treat the next submit as an update of
        // this line.
        this.cartItem.orderItemId = orderSummaryItem.itemOrderId
    }


    fun getOpenOrder(
        menuItem: RetailerMenuItem,
        retailerId: String
    ) {
        currentItem = menuItem
        currentRetailerId = retailerId

        // The retailer ping comes first, so the UI learns about availability before the order
        // lookup.
        retailerManager.getRetailerPing(retailerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { retailerUnavailableSubject.onNext(it) }
            .switchMap { checkOpenOrder() }
            .switchMap { orderInfo ->
                if (orderInfo.orderId.isEmpty() && orderInfo.retailerId.isEmpty()) {
                    ordersManager.initiateOrder(retailerId)
                        .map { initiateInfo -> initiateInfo.toOrderInfo(currentRetailerId) }
                } else {
                    Observable.just(orderInfo)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { toggleAddToCartButtonSubject.onNext(false) }
            .doOnNext { orderInfo ->
                activeOrderInfo = orderInfo
                toggleAddToCartButtonErrorSubject.onNext(false)
                toggleAddToCartButtonSubject.onNext(true)
                // Runs after activeOrderInfo is assigned, because updateItemDetails copies its
                // orderId into cartItem.
                updateItemDetails(menuItem)
            }
            .doOnError { e ->
                toggleAddToCartButtonErrorSubject.onNext(true)
                val default = getString(R.string.error_get_open_order)
                // Prefers the server message from an ApiException and falls back to the local
                // string for any other error type.
                errorMessage((e as? ApiException)?.messageOrFallback(default) ?: default)
            }
            .subscribe(
                { },
                { }
            )
    }

    private fun checkOpenOrder(): Observable<OrderInfo> = ordersManager.getOpenOrder()

    /**
     * Reloads the cart. It fetches the open order, then its summary, then pings that order's
     * retailer, and the loading flag wraps the whole chain.
     */
    fun getOrderSummary() {
        Timber.d(CartViewModel::class.java.simpleName,"summery init")

        ordersManager.getOpenOrder()
            .filter { it.orderId.isNotEmpty() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .switchMap { orderInfo ->
                activeOrderInfo = orderInfo
                Timber.d(CartViewModel::class.java.simpleName,"summery start")
                ordersManager.getOrderSummary(orderInfo.orderId)
            }
            .doOnNext { orderSummary ->
                orderSummary.items?.forEach {
                    it.retailerId = orderSummary.internal.retailerUniqueId
                }
                Timber.d(CartViewModel::class.java.simpleName,"retailerId update")
                // Cached in orderSummaryData as well as emitted.
                orderSummaryData = orderSummary
                orderSummarySubject.onNext(orderSummary)
            }
            .switchMap {
                // Reads activeOrderInfo as set in the first switchMap of this same chain, so it is
                // non-null here.
                retailerManager.getRetailerPing(activeOrderInfo?.retailerId!!)
            }
            .doOnNext {
                retailerUnavailableSubject.onNext(it)
                Timber.d(CartViewModel::class.java.simpleName,"retailerUnavailableSubject ")
            }
            .doOnSubscribe {
                cartLoadingSubject.onNext(true)
                Timber.d(CartViewModel::class.java.simpleName,"loading true")
            }
            .doOnTerminate {
                // doOnTerminate fires on both completion and error, so the spinner is always
                // cleared.
                cartLoadingSubject.onNext(false)
                Timber.d(CartViewModel::class.java.simpleName,"loading false")
            }
            .subscribe(
                {
                    Timber.d("Loaded order summary: $it")
                    cartLoadingErrorSubject.onNext(false)
                    Timber.d(CartViewModel::class.java.simpleName,"summery end")
                },
                { e ->
                    Timber.d(CartViewModel::class.java.simpleName,"error getOrderSummary")

                    if (e == null){
                        Timber.d(CartViewModel::class.java.simpleName,"error null")

                    }else{
                        Timber.d(CartViewModel::class.java.simpleName, e.toString())

                    }

                    cartLoadingErrorSubject.onNext(true)
                    Timber.e(e, "Something went wrong")
                }
            )


    }

    /**
     * A different retailer than the open order's, including no open order at all because null
     * never equals the id, asks the user to clear the cart instead of adding.
     */
    fun onAddToCartClicked() {
        if (activeOrderInfo?.retailerId != currentRetailerId) {
            clearCartDialogSubject.onNext(Unit)
        } else {
            // Options must be written into cartItem before the request, because addToCart sends
            // the whole object.
            serializeOptions()
            ordersManager.addToCart(cartItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { addToCartLoadingSubject.onNext(true) }
                .switchMap { updateCartItemCount(cartItem.orderId) }
                .doOnNext {
                    // orderItemId "0" marks a new line, set by defaultItemQuantity, and plays the
                    // add animation. Any other id is an edit from openPreviousOrder, which plays
                    // the update animation and clears the ticked options.
                    if (cartItem.orderItemId == "0") {
                        addItemToCartSuccessAnimSubject.onNext(Unit)
                    } else {
                        updateItemToCartSuccessAnimSubject.onNext(Unit)
                        checkedItemsList.clear()
                    }
                }
                .doOnError { e ->
                    Timber.e(e, "Failed to add item to cart")
                    val default = getString(R.string.error_add_to_cart)
                    errorMessage(
                        ((e as? ApiException)?.messageOrFallback(default)
                            ?: default)
                    )
                }
                .doOnTerminate { addToCartLoadingSubject.onNext(false) }
                .subscribe( { },{})
        }
    }

    /**
     * The order is closed when the last item is removed, and only after that is the summary
     * reloaded.
     */
    fun deleteCartItem(cartItem: OrderSummaryItem) {
        // Steps run in a fixed order: delete the line, refetch the count, close the order only
        // when the count reaches zero, then reload the summary.
        ordersManager.deleteItemfromCart(activeOrderInfo?.orderId!!, cartItem.itemOrderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .switchMap { updateCartItemCount(activeOrderInfo?.orderId!!) }
            .flatMapCompletable { count ->
                if (count == 0) {
                    // The cart is now empty so close the order.
                    ordersManager.closeOrder(activeOrderInfo?.orderId!!)
                        .ignoreElements()
                } else {
                    // Items remain, so the order stays open and the chain goes straight to the
                    // summary reload.
                    Completable.complete()
                }
            }
            .andThen(Completable.fromAction { getOrderSummary() })
            .doOnError { e ->
                val default = getString(R.string.error_delete_cart_item)
                errorMessage((e as? ApiException)?.messageOrFallback(default)
                    ?: default)
            }
            .subscribe({},{})
    }

    /**
     * Returns a count stream and, as a side effect, pushes every count to the badge subject. An
     * empty order id gives 0 with no network call.
     */
    private fun updateCartItemCount(orderId: String): Observable<Int> {
        return Observable.just(orderId)
            .switchMap {
                if (it.isEmpty()) Observable.just(CartItemCountResponse(0))
                else ordersManager.getCartItemCount(it)
            }
            .map(CartItemCountResponse::count)
            .doOnNext(cartItemCountUpdatesSubject::onNext)
    }

    /**
     * Refreshes the badge from whatever order is open. Errors are swallowed.
     */
    fun getCartItemCount() {
        ordersManager.getOpenOrder()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .switchMap { updateCartItemCount(it.orderId) }
            .subscribe(
                {
                },
                {
                }
            )
    }

    /**
     * Turns the ticked options into a JSON array of SelectedOption in cartItem.options. With no
     * ticks it writes "0" instead.
     */
    private fun serializeOptions() {
        selectedOptionsList.clear()
        selectedOptionsList += checkedItemsList.map(com.velbero.data.Option::toSelectedOption)
        if (selectedOptionsList.isNotEmpty()) {
            val jsonString = gson.toJson(selectedOptionsList)
            cartItem.options = jsonString
        } else {
            cartItem.options = "0"
        }
    }

    /**
     * Replaces the current order with a new one for currentRetailerId and adds the pending
     * cartItem to it. This is the path the clear-cart dialog leads to after onAddToCartClicked
     * refuses a cross-retailer add.
     */
    fun clearCart() {
        ordersManager.closeOrder(activeOrderInfo?.orderId!!)
            .switchMap {
                ordersManager.initiateOrder(currentRetailerId)
                    .switchMap { result ->
                        serializeOptions()
                        // activeOrderInfo and cartItem.orderId are updated before the add, so the
                        // add and the later count refresh use the new order id.
                        val orderInfo: OrderInfo = result.toOrderInfo(currentRetailerId)
                        activeOrderInfo = orderInfo
                        cartItem.orderId = orderInfo.orderId
                        ordersManager.addToCart(cartItem)
                    }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { dialogLoadingSubject.onNext(true) }
            .switchMap { updateCartItemCount(cartItem.orderId) }
            .doOnNext { addItemToCartSuccessAnimSubject.onNext(Unit) }
            .doOnError { e ->
                val default = getString(R.string.clear_cart)
                errorMessage(
                    (e as? ApiException)?.messageOrFallback(default)
                        ?: default
                )
            }
            .doOnTerminate { dialogLoadingSubject.onNext(false) }
            .subscribe( { },{})

    }

    /**
     * Points cartItem at the active order and the given menu item. activeOrderInfo must be
     * non-null at this point.
     */
    private fun updateItemDetails(menuItem: RetailerMenuItem) {
        cartItem.orderId = activeOrderInfo?.orderId!!
        cartItem.item = menuItem
    }

    fun updateItemQuantity(quantity: Int) {
        // Stored as a string. getTotalPrice parses it back with toInt.
        cartItem.itemQuantity = quantity.toString()
        totalPriceUpdatesSubject.onNext(getTotalPrice())

    }

    /**
     * Ticking appends the option. Unticking removes one matching entry if present. Either way the
     * price is recomputed.
     */
    fun updateCheckedOptions(option: com.velbero.data.Option, checked: Boolean) {
        if (checked) {
            checkedItemsList.add(option)
        } else {
            if (checkedItemsList.contains(option)) {
                checkedItemsList.remove(option)
            }
        }
        totalPriceUpdatesSubject.onNext(getTotalPrice())
    }

    fun updateSpecialInstructions(specialInstructions: String) {
        // An empty string is stored as "0". Whitespace-only text is kept as it is.
        cartItem.itemComment = if (specialInstructions == "") "0" else specialInstructions
    }

    /**
     * Computes (base price plus the pricePerUnit of each ticked option) × quantity in integer
     * hundredths, then divides by 100. For example, a base of 1250 with options of 150 and 100 and
     * a quantity of 2 gives 1500 × 2 = 3000, which returns 30.0.
     */
    private fun getTotalPrice(): Double {
        var itemPriceMin = currentItem.itemPrice
        var totalPrice = 0
        var quantity: Int = 0
        if (checkedItemsList.isEmpty()) {
            Timber.d(CartViewModel::class.java.simpleName,"395")
            // itemQuantity must hold a decimal integer string, as written by updateItemQuantity or
            // defaultItemQuantity.
            quantity = cartItem.itemQuantity.toInt()
            totalPrice = itemPriceMin * quantity
        } else {
            for (option in checkedItemsList) {
                itemPriceMin += option.pricePerUnit
            }
            Timber.d(CartViewModel::class.java.simpleName,"400")
            quantity = cartItem.itemQuantity.toInt()
            totalPrice = itemPriceMin * quantity
        }
        return totalPrice.toDouble() / 100
    }

    /**
     * applied == 1 is success: it emits true with the server comments and reloads the summary so
     * the totals show the coupon. Any other value shows the comments as an error and emits false.
     */
    fun applyCoupon(coupon: String) {
        ordersManager.applyCoupon(activeOrderInfo?.orderId!!, coupon)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { applyCouponLoadingSubject.onNext(true) }
            .doOnNext { response ->
                if (response.applied == 1) {
                    applyCouponSubject.onNext(Pair(true, response.comments))
                    getOrderSummary()
                } else {
                    errorMessage(
                        response.comments
                    )
                    applyCouponSubject.onNext(Pair(false, response.comments))
                }
            }
            .doOnError { e ->
                var default = getString(R.string.error_add_coupon_code)
                // The shown message and the false result carry the same text, taken from the
                // server when it is available.
                default = (e as? ApiException)?.messageOrFallback(default)
                    ?: default
                errorMessage(default)
                applyCouponSubject.onNext(Pair(false, default))
            }
            .subscribe({},
                { e ->
                    Timber.e(e, "Failed to apply coupon.")
                }
            )

    }

    /**
     * Same applied == 1 rule as applyCoupon. On success the summary is reloaded, and on failure or
     * error the coupon state is reported as false.
     */
    fun removeCoupon() {
        ordersManager.removeCoupon(activeOrderInfo?.orderId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { response ->
                if (response.applied == 1) {
                    removeCouponSubject.onNext(true)
                    getOrderSummary()
                } else {
                    errorMessage(
                        response.comments
                    )
                    removeCouponSubject.onNext(false)
                }
            }
            .doOnError { e ->
                val default = getString(R.string.error_remove_coupon_code)
                errorMessage(
                    (e as? ApiException)?.messageOrFallback(default)
                        ?: default
                )
                removeCouponSubject.onNext(false)
            }
            .subscribe( { },
                { e ->
                    Timber.e(e, "Failed to remove coupon.")
                }
            )
    }


    /**
     * Asks for a checkout quote for the active order, using the current time as the delivery time.
     * The result goes to the replaying fulfillment subject.
     */
    fun requestFulfillmentQuote(
        deliveryLocation: String,
        applyTipAs: String,
        applyTipValue: Int,
    ) {
        // With no active order, the error flag is raised and no request is made.
        if (activeOrderInfo == null) {
            fulfillmentInfoErrorLoading.onNext(true)
        } else {
            val deliveryDate = System.currentTimeMillis()
            ordersManager.orderCheckOut(
                activeOrderInfo?.orderId!!,
                deliveryLocation,
                deliveryDate,
                applyTipAs,
                applyTipValue
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { fulfillmentInfoLoading.onNext(true) }
                .doOnNext { fulfillmentData ->
                    fulfillmentSubject.onNext(fulfillmentData)
                }
                .doOnError { e ->
                    val default = getString(R.string.error_update_order_summary)
                    errorMessage(
                        (e as? ApiException)?.messageOrFallback(default)
                            ?: default
                    )
                    fulfillmentInfoErrorLoading.onNext(true)
                }
                .doOnTerminate {
                    fulfillmentInfoLoading.onNext(false)
                    fulfillmentInfoErrorLoading.onNext(false)
                }
                .subscribe(
                    { },
                    { e ->
                        Timber.e(e, "Failed to update order quote")
                    }
                )
        }
    }

    /**
     * Validates the order, then submits it. Validation and submission run only when a payment
     * token is present or no payment is allowed.
     */
    fun validate(
        fulfillmentType: FulfillmentType,
        deliveryLocation: String,
        deliveryInstructions: String,
        paymentToken: String,
        allowNonePayment: Boolean
    ) {

        if (paymentToken.isEmpty() && !allowNonePayment) {
            errorMessage(
                context.getString(R.string.error_select_payment_method)
            )
        } else {
            // DELIVERY is sent as "d" and any other type as "p". The same mapping and fixed 0
            // argument are used by submitOrder.
            ordersManager.validate(
                activeOrderInfo?.orderId!!, if (fulfillmentType == FulfillmentType.DELIVERY) {
                    "d"
                } else {
                    "p"
                }, deliveryLocation, deliveryInstructions, 0, paymentToken
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { e ->
                    val default = getString(R.string.error_validate_order)
                    errorMessage(
                        (e as? ApiException)?.messageOrFallback(default)
                            ?: default
                    )
                }
                .switchMap { response ->
                    if (response.alerts.isEmpty()) {
                        submitOrder(fulfillmentType, deliveryLocation, deliveryInstructions, paymentToken)
                    } else {
                        val blockingAlerts = response.alerts.filter { !it.allowUserToContinue }
                        val nonBlockingAlerts = response.alerts.filter { it.allowUserToContinue }
                        // Blocking alerts take priority. Non-blocking ones are shown only when
                        // none of the alerts blocks.
                        if (blockingAlerts.isNotEmpty()) {
                            blockingDialogSubject.onNext(blockingAlerts)
                        } else {
                            notBlockingDialogSubject.onNext(nonBlockingAlerts)
                        }
                        // Ending the chain with an error stops the submit. The subscriber logs it
                        // and placeOrderLoading is cleared.
                        Observable.error(RuntimeException("Fix alerts"))
                    }
                }
                .doOnSubscribe { placeOrderLoadingSubject.onNext(true) }
                .doOnTerminate { placeOrderLoadingSubject.onNext(false) }
                .subscribe( { },
                    { e ->
                        Timber.e(e, "Failed to validate and submit order")
                    }
                )
        }


    }

    /**
     * Returns an unsubscribed observable. Nothing is sent until a caller such as validate
     * subscribes to it.
     */
    fun submitOrder(
        fulfillmentType: FulfillmentType,
        deliveryLocation: String,
        deliveryInstructions: String,
        paymentToken: String,
    ): Observable<SubmitResponse> {
        return ordersManager.submit(
            activeOrderInfo?.orderId!!, if (fulfillmentType == FulfillmentType.DELIVERY) {
                "d"
            } else {
                "p"
            }, deliveryLocation, deliveryInstructions, 0, paymentToken
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { placeOrderLoadingSubject.onNext(true) }
            .doOnNext {
                Timber.d(CartViewModel::class.java.simpleName,"retailerId update 2")

                // An empty OrderSummary clears the cart screen once the order is placed. The
                // submit response then drives navigation to tracking.
                orderSummarySubject.onNext(OrderSummary())
                trackOrderNavSubject.onNext(it)
            }
            .doOnTerminate { placeOrderLoadingSubject.onNext(false) }
            .doOnError { e ->
                val default = getString(R.string.error_submit_order)
                errorMessage(
                    (e as? ApiException)?.messageOrFallback(default)
                        ?: default
                )
            }
    }

    fun onCartClicked() {
        cartNavSubject.onNext(Unit)
    }

    /**
     * Loads the orders list with the "a" filter and picks the order with a matching id. first
     * throws when none matches, and that error, like any load error, triggers the inherited up
     * navigation.
     */
    fun onTrackOrderClicked(orderId: String) {
        ordersManager.getOrdersList("a")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .switchMap {
                val order = it.first { order -> order.orderId == orderId }
                Observable.just(order)
            }
            .subscribe(
                {
                    trackOrderSubject.onNext(it)
                },
                {
                    upNavigationSubject.onNext(Unit)
                }
            )
    }

    fun defaultCheckedItems() {
        checkedItemsList.clear()
    }

    /**
     * Resets the line to quantity 1 with orderItemId "0", so the next add counts as a new item.
     */
    fun defaultItemQuantity() {
        cartItem.itemQuantity = "1"
        cartItem.orderItemId = "0"
    }

    fun applyDiscount(
        discountToggleEndpoint: String,
        orderId: String,
        isChecked : Boolean
    ){
        // A successful toggle reloads the summary to pick up the new totals. Any error only
        // signals discountErrors.
        ordersManager.applyDiscount(
            discountToggleEndpoint,orderId,isChecked
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                getOrderSummary()
            },{
                discountErrorsSubject.onNext(Unit)
            })

    }

    /**
     * Looks up the retailer and emits it for navigation. Lookup errors are ignored.
     */
    fun onAddMoreClicked(retailerId: String) {
        retailersRepository.getRetailerForId(retailerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
              retailerNavSubject.onNext(it)
            },{})
    }

    fun getRetailerForId(retailerId: String) {
        // The loading flag is raised before the request and is cleared in the success branch.
        retailerLoadingSubject.onNext(true)
        retailersRepository.getRetailerForId(retailerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Cached in currentRetailer for callers that read the public field.
                currentRetailer = it
                retailerSubject.onNext(it)
                retailerErrorSubject.onNext(false)
                retailerLoadingSubject.onNext(false)
            }, { e ->
                retailerErrorSubject.onNext(true)
                Timber.d(CartViewModel::class.java.simpleName,"error getRetailerForId")

                if (e == null){
                    Timber.d(CartViewModel::class.java.simpleName,"error null")

                }else{
                    Timber.d(CartViewModel::class.java.simpleName, e.toString())

                }

            })
    }

}
