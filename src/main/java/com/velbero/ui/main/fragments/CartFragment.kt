/*
 * Shows the shopping cart as an Epoxy list and drives checkout, coupons, discounts and item
 * deletion from it. bindView subscribes to the CartViewModel and LocationViewModel streams and
 * then requests an order summary. Each emission updates fields such as orderSummaryData,
 * couponState, discountStateMap, isLoading and the continue button's tag, then asks the list to
 * rebuild. updateSummary installs the single model-building block that turns those fields into
 * rows. Deletions arrive either from a left swipe confirmed in a dialog or from a local broadcast
 * that is registered in onResume and unregistered in onPause.
 */
package com.velbero.ui.main.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.airbnb.epoxy.EpoxyTouchHelper
import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.data.OrderData
import com.velbero.data.OrderSummary
import com.velbero.data.OrderSummaryItem
import com.velbero.data.PhoneNav
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.ui.cart.CheckoutActivity
import com.velbero.ui.cart.epoxy.CartItemViewModel
import com.velbero.ui.cart.epoxy.CouponCodeViewModel.CouponState
import com.velbero.ui.cart.epoxy.CouponCodeViewModel.CouponState.APPLY_ERROR
import com.velbero.ui.cart.epoxy.CouponCodeViewModel.CouponState.DEFAULT
import com.velbero.ui.cart.epoxy.CouponCodeViewModel.CouponState.LOADING
import com.velbero.ui.cart.epoxy.CouponCodeViewModel.CouponState.REMOVE_ERROR
import com.velbero.ui.cart.epoxy.CouponCodeViewModel.CouponState.SET
import com.velbero.ui.cart.epoxy.DiscountViewModel
import com.velbero.ui.cart.epoxy.cartItemView
import com.velbero.ui.cart.epoxy.couponCodeView
import com.velbero.ui.cart.epoxy.discountView
import com.velbero.ui.cart.epoxy.emptyOrdersView
import com.velbero.ui.cart.epoxy.retailerUnavailableView
import com.velbero.ui.cart.epoxy.retailerView
import com.velbero.ui.cart.epoxy.serviceItemView
import com.velbero.ui.common.widgets.CommonDialog
import com.velbero.ui.common.widgets.ConfirmationDialog
import com.velbero.ui.common.widgets.divider
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.LocationViewModel

import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_cart.*

import timber.log.Timber

/**
 * Cart screen inside the main tabs; its state lives in the fields below and is read again on every
 * model rebuild.
 */
class CartFragment : MainTabFragment() {

    /**
     * Latest summary received from cartViewModel. It is null until the first emission, and while
     * it is null the list shows only the empty-cart row.
     */
    var orderSummaryData: OrderSummary? = null

    @JvmField
    val cartViewModel: CartViewModel = Dependencies.get().obtain(CartViewModel::class)
    /**
     * Used to resolve the retailer's location as soon as each summary arrives.
     */
    private val locationViewModel: LocationViewModel = Dependencies.get().obtain(LocationViewModel::class)
    /**
     * Holds every subscription made in bindView so it can be cleared on rebind, unbind and view
     * destruction.
     */
    private val disposables = CompositeDisposable()
    /**
     * Stays empty until the retailer finishes loading. It is filled once from currentRetailer and
     * then kept for later rebuilds.
     */
    private var retailerDisplayLocation = ""
    /**
     * Passed to the coupon row. It is reset to DEFAULT on every resume and changed by the coupon
     * loading, apply and remove streams.
     */
    var couponState = CouponState.DEFAULT
    private var couponCode = ""
    /**
     * Shared by the cart-loading and retailer-loading streams; the empty-cart row reads it to show
     * its loading form.
     */
    private var isLoading = false
    /**
     * Starts true so the unavailable banner stays hidden until a ping reports otherwise.
     */
    private var retailerIsAccepting = true
    private var retailerIsAvailable = false
    /**
     * Switch state of each discount, keyed by its textDisplay, so two discounts with the same text
     * share one entry. It is seeded from each summary's applied flags and updated when a switch is
     * toggled.
     */
    var discountStateMap = HashMap<String, Boolean>()
    var authViewModel: AuthViewModel = Dependencies.get().obtain(AuthViewModel::class)

    /**
     * creating fragment for cart
     */
    override fun createFragment() = CartFragment()

    /**
     * inflating view of cart
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LayoutInflater.from(context).inflate(R.layout.fragment_cart, container, false)

    /**
     * Registered with LocalBroadcastManager in onResume and removed in onPause, so deletions are
     * only handled while the fragment is resumed.
     */
    private var cartItemDeleteBroadCast = CartItemDeleteBroadCast()

    /**
     * on view created callback
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Installs the model builder and swipe handling first, so later requestModelBuild calls
        // from the streams have a builder to run.
        updateSummary()
        // The click has three outcomes. A session with full access and a non-empty email opens
        // checkout. A missing session or one without full access asks the user to sign in. Full
        // access without an email asks for a name and email.
        continueButton.setOnClickListener {
            val sessionData = authViewModel.getCheckInResponse()
            if (sessionData != null && sessionData.newSessionHasFullAccess && !TextUtils.isEmpty(sessionData.email)) {
                // Without a loaded summary there is no airport code or retailer to pass, so the
                // click does nothing.
                val data = orderSummaryData ?: return@setOnClickListener
                val iataCode = data.internal.retailerAirportIataCode
                val intent = Intent(context, CheckoutActivity::class.java)
                intent.putExtra("iata_code", iataCode)
                // CheckoutActivity receives the airport code and the current retailer as extras
                // under these keys.
                intent.putExtra("retailer", cartViewModel.currentRetailer as Parcelable?)
                startActivity(intent)
            } else {
                // Reached either when there is no session or no full access, or when there is full
                // access but an empty email; only the first case asks for sign-in.
                if (sessionData == null || !sessionData.newSessionHasFullAccess) {

                        val dialog = CommonDialog.Builder(requireContext()).apply {
                            titleString = context.getString(R.string.sign_in)
                            messageString = context.getString(R.string.please_sign)
                            leftBtnStringRes = R.string.cancel
                            rightBtnStringRes = R.string.sure
                        }.build()

                        dialog.setDialogListener(object : CommonDialog.DialogClickListener {
                            override fun onLeftButtonClick() {
                                dialog.dismiss()
                            }

                            override fun onRightButtonClick() {
                                dialog.dismiss()
                                // A session with no phone number goes to phone entry. Otherwise
                                // the user goes to phone confirmation with a forced resend.
                                if (TextUtils.isEmpty(sessionData?.phoneNumber)) { //fresh session
                                    authViewModel.navigateToPhoneInput(2)
                                } else {
                                    authViewModel.navigateToPhoneConfirm(
                                        PhoneNav().apply {
                                            navigation = 6
                                            forceResend = true
                                        }
                                    )

                                }
                            }
                        })
                    dialog.show()
                } else {
                     // Full access but an empty email: ask for a name and email before checkout.
                     val dialog = CommonDialog.Builder(requireContext()).apply {
                         titleString = context.getString(R.string.add_name_and_email)
                         messageString = context.getString(R.string.we_need_your_name)
                         leftBtnStringRes = R.string.cancel
                         rightBtnStringRes = R.string.sure
                     }.build()

                     dialog.setDialogListener(object : CommonDialog.DialogClickListener {
                         override fun onLeftButtonClick() {
                             dialog.dismiss()

                         }

                         override fun onRightButtonClick() {
                            dialog.dismiss()
                            authViewModel.navigateToSignUpName(2)
                         }
                     })
                     dialog.show()
                }
            }
        }

        // Retry after a load error: hide the retry button and error text, show progress, and
        // request the summary again. The error streams in bindView then decide what is shown.
        refresh.setOnClickListener {
            refresh.visibility = View.GONE
            progress.visibility = View.VISIBLE
            cant_connect.visibility = View.GONE
            cartViewModel.getOrderSummary()
        }
    }

    /**
     * Subscriptions touch this fragment's views, so they are dropped with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    /**
     * on resume of cart fragment
     */
    override fun onResume() {
        super.onResume()
        // Any loading or error coupon state from a previous visit is cleared, and the list is
        // rebuilt to show it.
        couponState = DEFAULT
        orderSummary.requestModelBuild()

        // used to update cart item through broadcast
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            cartItemDeleteBroadCast, IntentFilter(
                requireContext().getString(R.string.BROADCAST_ITEM_DELETE)
            )
        )
    }

    /**
     * on cart view pause
     */
    override fun onPause() {
        // Must stay paired with the registration in onResume; the receiver is unregistered here so
        // it is never registered twice.
        super.onPause()

        // used to unregister cart item delete broadcast.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(cartItemDeleteBroadCast)
    }

    /**
     * update cart fragment
     */
    fun updateSummary() {
        // This block runs on every requestModelBuild and rebuilds all rows from the fields. Row
        // order is: retailer, optional unavailable banner, divider, cart items, divider, then the
        // order-data rows sorted by displaySequence. Before each total row, the coupon, eligible
        // discounts and a divider are inserted. For example, sequences 3, 1, 2 with 2 as the total
        // give: 1, then coupon, discounts and divider, then 2, then 3.
        orderSummary.withModels {
            // Needs a summary with at least one item; a null or empty items list falls through to
            // the empty-cart row.
            if (orderSummaryData != null && !orderSummaryData?.items.isNullOrEmpty()) {
                ll_bottom_items?.setVisible()
                val data = orderSummaryData as OrderSummary
                retailerView {
                    id(data.internal.retailerUniqueId)
                    data(data.internal)
                    retailerDisplayLocation(retailerDisplayLocation)
                }
                // Based only on the isAccepting flag from the last ping.
                if (!retailerIsAccepting) {
                    retailerUnavailableView {
                        id("retailerUnavailableView")
                    }
                }
                divider {
                    id("divider1")
                }

                data.items?.forEach { item ->
                    cartItemView {
                        id(item.itemOrderId)
                        data(item)
                    }
                }

                divider {
                    id("divider2")
                }
                // Sorting gives display order no matter what order the summary lists them in.
                val dataList: List<OrderData> =
                    data.orderData.sortedBy { it.displaySequence }
                for (orderData in dataList) {
                    if (orderData.isTotalIndicator) {
                        couponCodeView {
                            id("coupon")
                            data(data.internal)
                            couponCode(couponCode)
                            state(couponState)
                            onCouponChanged { code -> cartViewModel.applyCoupon(code) }
                            onDeleteClicked { cartViewModel.removeCoupon() }
                            authViewModel(authViewModel)
                        }

                        // Discounts are shown in displaySequence order, and only those whose rules
                        // mark them eligible.
                        val sortedDiscounts = data.discounts.sortedWith(Comparator { o1, o2 ->
                            compareValues(o1.displaySequence, o2.displaySequence)
                        })

                        sortedDiscounts.forEach { discountData ->
                            if (discountData.fieldDisplayRules.eligible) {
                                // A discount missing from the map is drawn unchecked.
                                val isDiscountChecked = discountStateMap[discountData.textDisplay] ?: false
                                discountView {
                                    id("discount${discountData.displaySequence}")
                                    data(discountData)
                                    isDiscountChecked(isDiscountChecked)
                                    discountSwitchListener(object : DiscountViewModel.DiscountSwitchListener {
                                        override fun onCheckedChanged(isChecked: Boolean) {
                                            // The discount is only sent when the switch differs
                                            // from the stored state; this also filters callbacks
                                            // caused by rebinding. A key missing from the map
                                            // compares as null, so the first toggle always sends.
                                            // The map is updated before rebuilding so the redrawn
                                            // switch keeps the new value.
                                            if (isChecked != discountStateMap[discountData.textDisplay]) {
                                                cartViewModel.applyDiscount(
                                                    discountData.fieldDisplayRules.discountToggleEndpoint,
                                                    data.internal.orderId,
                                                    isChecked
                                                )
                                                discountStateMap[discountData.textDisplay] = isChecked
                                                this@withModels.requestModelBuild()
                                            }
                                        }
                                    })
                                }
                            }
                        }
                        divider {
                            id("dividerordertotal")
                        }
                    }

                    serviceItemView {
                        id(orderData.displaySequence)
                        data(orderData)
                    }
                }
            } else {
                // Shown both for an empty cart and before data arrives; isLoading lets it show its
                // loading form.
                emptyOrdersView {
                    id("emptyCartView")
                    isCartLoading(isLoading)
                }
                // Safe-call because the synthetic view may be null here.
                ll_bottom_items?.setGone()
            }
        }

        // Only cart item rows can be swiped, and only to the left. The row is removed only after
        // the dialog confirms.
        EpoxyTouchHelper.initSwiping(orderSummary)
            .left()
            .withTarget(CartItemViewModel::class.java)
            .andCallbacks(object : EpoxyTouchHelper.SwipeCallbacks<CartItemViewModel>() {
                override fun onSwipeProgressChanged(
                    model: CartItemViewModel, itemView: View, swipeProgress: Float, canvas: Canvas
                ) {
                    // Paint a red background whose opacity follows the swipe progress
                    val alphaFull = 255
                    val backgroundColor = Paint()
                    // The alpha follows the size of the progress whatever its sign. For example, a
                    // progress of -0.5 gives abs(-127.5).toInt() = 127, and a full swipe gives
                    // 255.
                    backgroundColor.color = Color.argb(Math.abs(swipeProgress * alphaFull).toInt(), 191, 58, 49)
                    backgroundColor.style = Paint.Style.FILL
                    // Fills the swiped row's own bounds, from its y to y plus height, across the
                    // full width.
                    canvas.drawRect(0f, itemView.y, itemView.width.toFloat(), itemView.y + itemView.height, backgroundColor)
                }

                override fun onSwipeCompleted(model: CartItemViewModel, itemView: View?, position: Int, direction: Int) {

                    val dialog = CommonDialog.Builder(context!!).apply {
                        titleString = context.getString(R.string.delete_item_dialog_title)
                        messageString = context.getString(R.string.delete_item_dialog_message)
                        leftBtnStringRes = R.string.delete_item_dialog_left
                        rightBtnStringRes = R.string.delete_item_dialog_right
                        rightBtnTextColorRes = R.color.red
                    }.build()
                    // The user must choose a button, so the swiped row is always either restored
                    // or deleted.
                    dialog.setCanceledOnTouchOutside(false)

                    dialog.setDialogListener(object : CommonDialog.DialogClickListener {
                        // Cancel rebuilds the list through updateSummary, which brings the swiped
                        // row back.
                        override fun onLeftButtonClick() {
                            dialog.dismiss()
                            updateSummary()
                        }

                        override fun onRightButtonClick() {
                            dialog.dismiss()
                            // Asks the view model to delete the item and also removes it from the
                            // held summary, so the rebuild drops the row without waiting for a new
                            // summary. Nothing is removed locally when items is null.
                            cartViewModel.deleteCartItem(model.data)
                            (orderSummaryData?.items as? MutableList<OrderSummaryItem>)?.remove(model.data)
                            orderSummary.requestModelBuild()
                        }
                    })
                    dialog.show()
                }
            })
    }

    /**
     * bind view of cart
     */
    override fun bindView() {
        // Called whenever the tab is bound. Old subscriptions are cleared first so a rebind does
        // not duplicate every handler.
        Timber.d(CartFragment::class.java.simpleName, "Cart bindView ")
        disposables.clear()
        // Screen tracking only happens once the fragment has a view and a context.
        if (view != null && context != null) {
            Analytics.trackScreen("Cart")
        }

        // Messages from either view model are shown as a generic error on this fragment's view.
        cartViewModel.subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(mainThread())
            .subscribe({message ->
                Errors.showGenericError(requireView(), message)
            },{error ->
                Timber.e(error, "Failed to update message to user.")
            }).addTo(disposables)

        locationViewModel.subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(mainThread())
            .subscribe({message ->
                Errors.showGenericError(requireView(), message)
            },{error ->
                Timber.e(error, "Failed to update message to user.")
            }).addTo(disposables)

        Timber.d(CartFragment::class.java.simpleName, "Order Summary called 2-C")
        // doOnNext starts the retailer location lookup for each summary before the subscriber
        // below stores it.
        cartViewModel.subscribeForOrderSummary()
            .observeOn(mainThread())
            .doOnNext {
                Timber.d(CartFragment::class.java.simpleName, "Order Summary called 2-A")
                locationViewModel.getRetailerLocationForId(it.internal.retailerAirportIataCode, it.internal.retailerLocation)
            }
            .subscribe(
            {
                // The add-more listener is replaced on every summary, so it always uses the newest
                // retailer id.
                setUpAddMoreClickListener(it)

                // Each new summary overwrites the switch states with the server's applied flags.
                it.discounts.forEach { discountData ->
                    discountStateMap[discountData.textDisplay] = discountData.fieldDisplayRules.applied
                }
                // Null option lists are replaced with empty lists before the rows bind the items.
                it.items?.forEach { item ->
                    if (item.options == null) {
                        item.options = ArrayList()
                    }
                }
                orderSummaryData = it
                Timber.d(CartFragment::class.java.simpleName, "Order Summary called 2-B")
                orderSummary.requestModelBuild()
            }
        ).addTo(disposables)

        // Each retailer ping refreshes the retailer when a summary is already held. It also
        // records whether checkout may proceed and rebuilds for the unavailable banner.
        cartViewModel.subscribeForRetailerUnavailable()
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread())
            .doOnNext { pingResponse ->
                val summary = orderSummaryData
                val reatilerId = summary?.internal?.retailerUniqueId
                // A ping that arrives before any order summary has no retailer id, so no retailer
                // is requested for it.
                reatilerId?.let { cartViewModel.getRetailerForId(it) }
                // tag 1 marks that the retailer can take orders
                if (pingResponse.isAccepting && pingResponse.available) {
                    // The tag is read when retailer loading finishes. The button is only enabled
                    // when the tag is 1, which needs the retailer to be both accepting and
                    // available. A tag that was never set (null) also leaves the button disabled.
                    continueButton.tag = 1
                } else {
                    continueButton.tag = -1
                }

                retailerIsAccepting = pingResponse.isAccepting
                retailerIsAvailable = pingResponse.available
                orderSummary.requestModelBuild()
            }
            .subscribe({
                // the ping is handled in doOnNext
            }, {
                // errors are ignored here
            }).addTo(disposables)

        // Only a true value changes the coupon state, to LOADING. A false value just rebuilds and
        // leaves the final state to the apply-result stream.
        cartViewModel.subscribeForApplyCouponLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(mainThread())
            .subscribe({ loading: Boolean ->
                if (loading) {
                    couponState = LOADING
                }
                orderSummary.requestModelBuild()
            }, { error ->
                Timber.e(error, "Failed to update button loading state.")
            }).addTo(disposables)

        // The pair holds a success flag and, on success, a confirmation message.
        cartViewModel.subscribeForApplyCoupon()
            .observeOn(mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ pair ->
                 // true if successful , false otherwise
                if (pair.first) {
                    // On success, SET is stored and the keyboard is hidden only after the
                    // confirmation dialog's animation ends.
                    showConfirmationDialog(requireContext(), pair.second) {
                        couponState = SET
                        val inputMgr = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMgr.hideSoftInputFromWindow(this@CartFragment.requireView().windowToken, 0)
                    }
                } else {
                    // A failed apply shows the error state in the coupon row on this rebuild.
                    couponState = APPLY_ERROR
                }
                orderSummary.requestModelBuild()
            }, { error ->
                Timber.e(error, "Failed to apply coupon code.")
            }).addTo(disposables)

        // Only stores the new state; it is drawn on the next rebuild.
        cartViewModel.subscribeForRemoveCoupon()
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread())
            .subscribe({ successful ->
                couponState = if (successful) DEFAULT else REMOVE_ERROR
            }, { error ->
                Timber.e(error, "Failed to remove coupon code.")
            }).addTo(disposables)

        // Stores the flag for the empty-cart row, switches progress and content, and rebuilds.
        cartViewModel.subscribeForCartLoading()
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread())
            .subscribe({loading: Boolean ->
                Timber.d(CartViewModel::class.java.simpleName, "CartFragment loading $loading")
                this.isLoading = loading
                updateCartLoadingState(loading)
                orderSummary.requestModelBuild()
            }, { error ->
                Timber.e(error, "Failed to update loading state.")
            }).addTo(disposables)

        // updateCartLoadingState(false) enables the continue button, but the tag check that
        // follows may disable it again. The last value written decides the button's state.
        cartViewModel.subscribeRetailerLoading()
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread())
            .subscribe({loading: Boolean ->
                this.isLoading = loading
                updateCartLoadingState(loading)
                if (!loading) {
                    Timber.d(CartFragment::class.java.simpleName, "Retailer Loading Done")
                    // Filled only while still empty, so the first loaded retailer's display name
                    // is kept.
                    if (TextUtils.isEmpty(retailerDisplayLocation) && cartViewModel.currentRetailer != null) {
                        retailerDisplayLocation = cartViewModel.currentRetailer?.location
                            ?.locationDisplayName!!
                    }
                    if (continueButton.tag == 1) {
                        continueButton.enableButton()
                        continueButton.isClickable = true
                        continueButton.setCustomBGColor(ContextCompat.getColor(requireContext(), R.color.brandLight))
                    } else {
                        continueButton.disableButton()
                        continueButton.setCustomBGColor(ContextCompat.getColor(requireContext(), R.color.disable_color))
                        continueButton.isClickable = false
                    }

                    orderSummary.requestModelBuild()
                }
            }, { error ->
                Timber.e(error, "Failed to update loading state.")
            }).addTo(disposables)

        // True switches to the retry and can't-connect layout; false restores the content.
        cartViewModel.subscribeRetailerErrorSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread())
            .subscribe({ emittedValue: Boolean ->
                if (emittedValue) { //emitted true when error happens
                    refresh.visibility = View.VISIBLE
                    container.visibility = View.GONE
                    progress.visibility = View.GONE
                    cant_connect.visibility = View.VISIBLE
                } else {
                    refresh.visibility = View.GONE
                    container.visibility = View.VISIBLE
                    progress.visibility = View.GONE
                    cant_connect.visibility = View.GONE
                }
            }, { error ->
                Timber.e(error, "Failed to update loading state.")
            }).addTo(disposables)

        // Rebuilds so the discount rows are redrawn from the current state.
        cartViewModel.subscribeForDiscountErrors()
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread())
            .subscribe({
                orderSummary.requestModelBuild()
            }, { error ->
                Timber.e(error, "Failed to update discount data.")
            }).addTo(disposables)

        // Same layout switch as the retailer error stream, driven by cart loading errors.
        cartViewModel.cartLoadingErrorSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread())
            .subscribe({
                if (it) { //emitted true when error happens
                    refresh.setVisible()
                    container.setGone()
                    progress.setGone()
                    cant_connect.setVisible()
                } else {
                    refresh.setGone()
                    container.setVisible()
                    progress.setGone()
                    cant_connect.setGone()
                }
            }, { error ->
                Timber.e(error, "Failed to show retailerUnavailable message.")
            }).addTo(disposables)

        // Requested only after every subscription is in place, so its results reach the handlers
        // above.
        cartViewModel.getOrderSummary()
    }

    /**
     * While loading, only the progress bar is visible and checkout is disabled. When loading ends,
     * the content and the continue button come back. Refresh and the error text are not shown
     * again here; that is left to the error streams.
     */
    private fun updateCartLoadingState(isLoading: Boolean) {
        if (isLoading) {
            //set visible progress bar...
            container.setGone()
            refresh.setGone()
            progress.setVisible()
            cant_connect.setGone()
            continueButton.disableButton()
        } else {
            //set gone progress bar...
            container.setVisible()
            progress.setGone()
            continueButton.enableButton()
        }
    }

    /**
     * show confirmation dialog
     */
    fun showConfirmationDialog(context: Context, confirmationMessage: String, dismissCallback: () -> Unit) {
        // The callback runs when the dialog's animation ends, not when the dialog is shown.
        val confirmDialog = ConfirmationDialog(context, confirmationMessage, object : ConfirmationDialog.DialogAnimationListener {
            override fun onDialogAnimationEnded() {
                dismissCallback()
            }
        })
        confirmDialog.show()
    }

    /**
     * set add more button click listener
     */
    private fun setUpAddMoreClickListener(orderSummaryData: OrderSummary) {
        // Captures the summary passed in, so each new summary replaces the listener with its own
        // retailer id.
        addMoreButton.setOnClickListener {
            cartViewModel.onAddMoreClicked(orderSummaryData.internal.retailerUniqueId)
        }
    }

    /**
     * un bind cart fragment
     */
    override fun unbindView() {
        // Drops all subscriptions so no handler runs while the tab is unbound.
        disposables.clear()
    }

    /**
     * on cart item delete broadcast
     */
    inner class CartItemDeleteBroadCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent is expected to carry the deleted OrderSummaryItem as a parcelable under
            // "item".
            val item = intent!!.extras?.getParcelable<OrderSummaryItem>("item")
            // The deletion goes to the view model, and the item is also removed from the held
            // summary so the rebuild drops its row right away.
            cartViewModel.deleteCartItem(item!!)
            (orderSummaryData?.items as? MutableList<OrderSummaryItem>)?.remove(item)
            orderSummary.requestModelBuild()
        }
    }
}
