/*
 * Runs the checkout screen. It renders the order summary, fulfillment options and payment card in
 * an Epoxy list, and sends the order through CartViewModel. onResume rebuilds the list, subscribes
 * to the view model streams and registers a local broadcast receiver; onPause clears the
 * subscriptions and unregisters the receiver. The streams fill orderSummaryData, fulfillmentData,
 * deliveryLocation and the shared payment list, and each one asks for a model rebuild. Placing an
 * order goes through validate. Validation alerts come back as chained dialogs, and the last
 * confirmation submits the order directly. Broadcasts from the list rows open the gate picker,
 * apply a tip or record delivery instructions.
 */
package com.velbero.ui.cart.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.airbnb.epoxy.EpoxyRecyclerView
import com.velbero.R
import com.velbero.data.FulfillmentData
import com.velbero.data.FulfillmentType
import com.velbero.data.OrderSummary
import com.velbero.data.Retailer
import com.velbero.data.TerminalGate
import com.velbero.data.ValidationAlert
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.service.response.Payment
import com.velbero.ui.cart.dialogs.DeliverNotAvailableDialog
import com.velbero.ui.cart.dialogs.DeliveryInstructionDialog
import com.velbero.ui.cart.epoxy.FulfillmentViewModel_
import com.velbero.ui.cart.epoxy.RetailerUnavailableViewModel_
import com.velbero.ui.cart.epoxy.RetailerViewModel_
import com.velbero.ui.common.actvities.LocationPickerActivity
import com.velbero.ui.common.widgets.CommonDialog
import com.velbero.ui.common.widgets.Divider_
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.orders.activities.TrackOrderActivity
import com.velbero.utilities.Errors
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.CheckOutViewModel
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.PaymentsViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt
import timber.log.Timber

class CheckoutFragment : Fragment() {

    private val checkOutViewModel =
        Dependencies.get().obtain(CheckOutViewModel::class)
    private val cartViewModel =
        Dependencies.get().obtain(CartViewModel::class)
    private val locationViewModel =
        Dependencies.get().obtain(LocationViewModel::class)
    private val paymentsViewModel =
        Dependencies.get().obtain(PaymentsViewModel::class)


    /**
     * Both fields are filled only by the subscriptions in subscribe(). The fulfillment section is
     * built only once both are non-null.
     */
    private var orderSummaryData: OrderSummary? = null
    private var fulfillmentData: FulfillmentData? = null

    private val disposables = CompositeDisposable()

    /**
     * Can change on page swipes, on fulfillment info arriving and at each model build; submitOrder
     * reads it.
     */
    private var selectedFulfillment: FulfillmentType = FulfillmentType.DELIVERY
    /**
     * Set from the location stream in subscribe(). Its objectId is sent with quotes, validation
     * and submission, or "" when no location is known.
     */
    internal var deliveryLocation: TerminalGate? = null
    /**
     * Read once from the activity's "retailer" extra while still empty, so a later view recreation
     * keeps the first value.
     */
    private var retailerDisplayLocation = ""
    /**
     * Registered in onResume and unregistered in onPause, so it is only registered while the
     * fragment is resumed.
     */
    private var onClickBroadCast: OnClickBroadCast = OnClickBroadCast()
    private lateinit var airportIataCode: String
    // "0" stands for no delivery instruction entered yet
    private var deliveryInstruction = "0"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_checkout, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must carry an "iata_code" extra; the !! throws if it is missing. The
        // code is later used for gate lookups and the track order screen.
        airportIataCode = (context as Activity).intent.getStringExtra("iata_code")!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        Timber.d(CheckoutFragment::class.java.simpleName,"create")

        if(TextUtils.isEmpty(retailerDisplayLocation)){
            // The !! requires the activity to carry a "retailer" parcelable with a location;
            // otherwise the view creation throws.
            retailerDisplayLocation = activity?.intent
                ?.extras
                ?.getParcelable<Retailer>("retailer")
                ?.location?.locationDisplayName!!
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activity?.finish()
            // Resets the shared page preference, so the next checkout build starts on delivery.
            paymentsViewModel.lastPreferenceSelection = FulfillmentType.DELIVERY
        }

        modelSet()

        requireView().findViewById<SherpaButton>(R.id.placeOrderButton).setOnClickListener {

          // True only when the flag exists and is true; a null flag counts as not required.
          val requiresInstructions =
                fulfillmentData?.fullfillmentDelivery?.requiresDeliveryInstructions != null &&
                        fulfillmentData?.fullfillmentDelivery?.requiresDeliveryInstructions!!

            // For required deliveries, an instruction of "" or "0" counts as none entered. The
            // dialog is shown instead of submitting; the text itself arrives later through the
            // "onTextChanged" broadcast.
            if(requiresInstructions && selectedFulfillment ==FulfillmentType.DELIVERY){
                if(!TextUtils.isEmpty(deliveryInstruction) && deliveryInstruction.compareTo("0") !=0){
                    submitOrder()
                }else{
                    val deliveryInstructionDialog = DeliveryInstructionDialog()
                    deliveryInstructionDialog.show(
                        parentFragmentManager,
                        ""
                    )
                }
            }else{
                // In every other case an empty instruction is turned back into "0" before
                // validating, so the submitted value is never empty. For example, a pickup with ""
                // submits "0".
                if(TextUtils.isEmpty(deliveryInstruction)){
                    deliveryInstruction = "0"
                }
                submitOrder()
            }
        }

        requireView().findViewById<SherpaButton>(R.id.refresh).setOnClickListener {
            // The error stream in subscribe() later switches these views back, depending on
            // whether the reload fails.
            requireView().findViewById<SherpaButton>(R.id.refresh).visibility =View.GONE
            requireView().findViewById<View>(R.id.progress).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.error_connect).visibility = View.GONE
            cartViewModel.getOrderSummary()
        }

    }

    fun modelSet(){
        // Registers the build closure; Epoxy runs it again on each requestModelBuild. onResume
        // clears the models and calls this again.
        requireView().findViewById<EpoxyRecyclerView>(R.id.checkoutSummary).withModels {

            if (context == null) return@withModels

            // Every build overwrites the local choice with the shared last preference. A selection
            // therefore lasts across rebuilds only if it is stored in paymentsViewModel too, as
            // the page listener does.
            selectedFulfillment = paymentsViewModel.lastPreferenceSelection

            orderSummaryData?.let {
                RetailerViewModel_()
                    .id(it.internal.retailerUniqueId)
                    .data(it.internal)
                    .retailerDisplayLocation(retailerDisplayLocation)
                    .addTo(this)
            }

            if(fulfillmentData != null && orderSummaryData != null) {
                val data = fulfillmentData as FulfillmentData
                val summary = orderSummaryData as OrderSummary
                // The unavailable banner shows only when neither pickup nor delivery is available.
                // Both parts must be present, or the !! throws.
                if (!data.fullfillmentPickup?.isAvailable!! &&
                    !data.fullfillmentDelivery?.isAvailable!!
                ) {
                    RetailerUnavailableViewModel_()
                        .id("retailerUnavailableView")
                        .addTo(this)
                }

                Divider_()
                    .id("divider1")
                    .addTo(this)

                var paymentTitle = ""
                var paymentSubtitle = ""
                var paymentIcon = ""

                // The card shown is the primary one if any, else the first. For example, for cards
                // [A, B] with no primary flag, A is shown. With no cards the three strings stay
                // empty and hasNoPaymentCard is true.
                if (paymentsViewModel.paymentMethods.size > 0) {

                    val primaryPayment =
                        paymentsViewModel.paymentMethods.filter { paymentMethod -> paymentMethod.primary }
                    val payment: Payment =
                        if (primaryPayment.isEmpty()) {
                            Timber.d(PaymentsViewModel::class.java.simpleName,"filtered Items " + paymentsViewModel.paymentMethods.first().paymentTypeId)
                            paymentsViewModel.paymentMethods.first().copy()
                        } else {
                            Timber.d(PaymentsViewModel::class.java.simpleName,"filtered Items " + primaryPayment.first().paymentTypeId)
                            primaryPayment.first().copy()
                        }
                    // Only the stored paymentTypeId is shown after the masked groups.
                    paymentTitle = "**** **** **** " + payment.paymentTypeId
                    paymentSubtitle = payment.paymentTypeName.toString()
                    paymentIcon = payment.paymentTypeIconUrl.toString()
                }

                FulfillmentViewModel_()
                    .id("fulfillment")
                    .data(data)
                    .selectedFulfillmentType(selectedFulfillment)
                    .fulfillmentType {
                        selectedFulfillment = it
                    }
                    .pageSelectedListener(object : ViewPager.OnPageChangeListener {

                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        // Page 0 is delivery and every other page is pickup. The choice is stored
                        // both locally and in the shared preference so the next build keeps it.
                        override fun onPageSelected(position: Int) {
                            if (position == 0) {
                                paymentsViewModel.lastPreferenceSelection = FulfillmentType.DELIVERY
                                selectedFulfillment = FulfillmentType.DELIVERY
                            } else {
                                selectedFulfillment = FulfillmentType.PICKUP
                                paymentsViewModel.lastPreferenceSelection = FulfillmentType.PICKUP
                            }

                            // The place order button is disabled when the option on the current
                            // page is unavailable, and enabled with the brand color otherwise.
                            // Pages above 1 always enable it.
                            if (position == 0 && !data.fullfillmentDelivery?.isAvailable!!) {
                                requireView().findViewById<SherpaButton>(R.id.placeOrderButton)
                                    .disableButton()
                                requireView().findViewById<SherpaButton>(R.id.placeOrderButton)
                                    .setCustomBGColor(
                                        ContextCompat.getColor(
                                            context!!,
                                            R.color.disable_color
                                        )
                                    )
                            } else if (position == 1 && !data.fullfillmentPickup?.isAvailable!!) {
                                requireView().findViewById<SherpaButton>(R.id.placeOrderButton)
                                    .disableButton()
                                requireView().findViewById<SherpaButton>(R.id.placeOrderButton)
                                    .setCustomBGColor(
                                        ContextCompat.getColor(
                                            context!!,
                                            R.color.disable_color
                                        )
                                    )
                            } else {
                                requireView().findViewById<SherpaButton>(R.id.placeOrderButton)
                                    .enableButton()
                                requireView().findViewById<SherpaButton>(R.id.placeOrderButton)
                                    .setCustomBGColor(
                                        ContextCompat.getColor(
                                            context!!,
                                            R.color.brandLight
                                        )
                                    )
                            }
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                        }
                    })
                    .summery(summary.internal)
                    .retailerDisplayLocation(deliveryLocation?.locationDisplayName ?: "")
                    .fragmentManager(parentFragmentManager)
                    .hasNoPaymentCard(paymentsViewModel.paymentMethods.isEmpty())
                    .methodTitle(paymentTitle)
                    .subtitle(paymentSubtitle)
                    .methodIconUrl(paymentIcon)
                    .addTo(this)
            }
        }
    }

    /**
     * The primary card's token, else the first card's, or "" when there is no card.
     */
    private fun primaryPaymentToken() = paymentsViewModel.paymentMethods.let { methods ->
        (methods.firstOrNull { it.primary } ?: methods.firstOrNull())?.token ?: ""
    }

    /**
     * Picks the payment token and the allow-without-card flag, then hands off to
     * cartViewModel.validate. It reads fullfillmentDelivery.allowWithoutCreditCard with !!, so
     * fulfillment info with a delivery part must already be loaded. For example, a pickup with a
     * primary card B among [A, B] sends B's token and the delivery flag. A delivery whose flag is
     * true sends an empty token even when cards exist.
     */
    fun submitOrder(){

        var token =""
        var addComment = true

        // For delivery with at least one card, a token is attached only when ordering without a
        // card is not allowed. Every other case just takes the flag.
        if(selectedFulfillment == FulfillmentType.DELIVERY &&
            paymentsViewModel.paymentMethods.size >0) {
            addComment = fulfillmentData?.fullfillmentDelivery?.allowWithoutCreditCard!!
            if (!addComment) {
                token = primaryPaymentToken()
            }
        }else{
            addComment = fulfillmentData?.fullfillmentDelivery?.allowWithoutCreditCard!!
            if(!addComment) {
                Timber.d("Please add payment card")
            }
        }

        // Pickup with cards always attaches the primary or first token. Delivery leaves the token
        // from the block above unchanged.
        if(selectedFulfillment == FulfillmentType.PICKUP &&
            paymentsViewModel.paymentMethods.size >0) {
            token = primaryPaymentToken()
        }else{
            Timber.d("Please add payment card")
        }

        val objectId = deliveryLocation?.objectId?:""
        cartViewModel.validate(selectedFulfillment,
            objectId,
            deliveryInstruction,token,addComment)
    }

    /**
     * Shows one non-blocking validation alert. placeOrderButton marks the last alert in the chain,
     * which gets a place order button instead of continue. The callback's Boolean tells the caller
     * whether to show the next alert.
     */
    private fun showNonBlockingDialog(
        placeOrderButton: Boolean,
        title: String,
        message: String,
        callback: (Boolean) -> Unit
    ) {
        val builder = CommonDialog.Builder(requireContext())
        builder.setTitleString(title)
        builder.setMessageString(message)
        builder.setLeftBtnStringRes(R.string.cancel)
        builder.setRightBtnStringRes(
            if (placeOrderButton) {
                R.string.place_order_text
            } else {
                R.string.continue_text
            }
        )
        val dialog = builder.build()
        dialog.setDialogListener(object : CommonDialog.DialogClickListener {
            override fun onLeftButtonClick() {
                // Cancel passes false, so the chain of alerts stops and nothing is submitted.
                callback.invoke(false)
            }

            override fun onRightButtonClick() {
                dialog.dismiss()
                if (placeOrderButton) {
                    val objectId = deliveryLocation?.objectId?:""
                    val selectedFulfillmentType = selectedFulfillment
                    // Submits with "0" as the instruction and the primary payment token, else the
                    // first, bypassing the instruction rule in submitOrder. An empty token is
                    // sent if there are no payment methods.
                    cartViewModel.submitOrder(selectedFulfillmentType,objectId,"0",primaryPaymentToken())
                        .subscribe({
                        }, {
                        })
                    // false here because the order has already been submitted, so no further alert
                    // is shown.
                    callback.invoke(false)
                } else {
                    callback.invoke(true)
                }
            }
        })

        dialog.show()
    }

    /**
     * Shows a blocking alert with the given button texts. Only the right button runs the callback;
     * the left one just dismisses, which ends the chain in showBlockingList.
     */
    fun showBlocking(title: String, message: String,ok:String,cancel: String, callback: () -> Unit) {

        val builder = CommonDialog.Builder(requireContext())
        builder.setTitleString(title)
        builder.setMessageString(message)
        builder.setLeftBtnString(cancel)
        builder.setRightBtnString(ok)
        val dialog = builder.build()
        dialog.setDialogListener(object : CommonDialog.DialogClickListener {
            override fun onLeftButtonClick() {
                dialog.dismiss()
            }

            override fun onRightButtonClick() {
                dialog.dismiss()
                callback.invoke()
            }
        })
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Clearing the models before modelSet makes the list rebuild from scratch with the current
        // field values on every resume.
        requireView().findViewById<EpoxyRecyclerView>(R.id.checkoutSummary).clear()
        modelSet()
        subscribe()
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(onClickBroadCast, IntentFilter("Click"))
    }

    override fun onPause() {
        super.onPause()
        unsubscribe()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(onClickBroadCast)

    }

    private fun subscribe() {
        // Clears earlier subscriptions first, so repeated resumes never leave duplicate observers
        // on the same streams.
        disposables.clear()

        // Subscribe to messages and show them to the user if there are any
        cartViewModel.subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The check skips messages that arrive while the fragment has no view, since
                // requireView would throw then.
                if (view != null) {
                    Errors.showGenericError(requireView(), it)
                }
            }, {
                Timber.e(it, "Failed to update message to user.")
            }).addTo(disposables)

        cartViewModel.subscribeForOrderSummary()
            // The empty summary pushed once the order is placed only clears the cart; the checkout
            // is not rebuilt from it.
            .filter { it.internal.orderId.isNotEmpty() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Timber.d(CheckoutFragment::class.java.simpleName,"Order Summary called 1 ")
                orderSummaryData = it
                requireView().findViewById<EpoxyRecyclerView>(R.id.checkoutSummary).requestModelBuild()
            }.addTo(disposables)

        cartViewModel.subscribeForFulfillmentInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                fulfillmentData = it
                // When delivery is unavailable the local choice switches to pickup. The !! throws
                // when the delivery part is absent. The following model build then re-reads the
                // shared preference.
                if(!fulfillmentData?.fullfillmentDelivery?.isAvailable!!){
                    selectedFulfillment = FulfillmentType.PICKUP
                }
                requireView().findViewById<EpoxyRecyclerView>(R.id.checkoutSummary).requestModelBuild()
            }.addTo(disposables)

        cartViewModel.subscribeForFulfillmentInfoLoading()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Any loading change resets the instruction to the "0" marker, so instructions
                // must be entered again after each new quote.
                deliveryInstruction = "0"
                if (it) {
                    requireView().findViewById<SherpaButton>(R.id.placeOrderButton).disableButton()
                    requireView().findViewById<SherpaButton>(R.id.placeOrderButton)
                        .setCustomBGColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.disable_color
                            )
                        )
                    requireView().findViewById<View>(R.id.checkOutprogress).visibility =
                        View.VISIBLE
                    requireView().findViewById<EpoxyRecyclerView>(R.id.checkoutSummary).visibility =
                        View.GONE

                } else {
                    requireView().findViewById<SherpaButton>(R.id.placeOrderButton).enableButton()
                    requireView().findViewById<View>(R.id.checkOutprogress).visibility =
                        View.GONE
                    requireView().findViewById<EpoxyRecyclerView>(R.id.checkoutSummary).visibility =
                        View.VISIBLE

                    requireView().findViewById<SherpaButton>(R.id.placeOrderButton)
                        .setCustomBGColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.brandLight
                            )
                        )
                        // Once loading ends, the dialog opens only when delivery is missing at the
                        // chosen location and pickup is offered. When both are unavailable, no
                        // dialog is shown.
                        if (fulfillmentData?.fullfillmentDelivery != null &&
                            !fulfillmentData?.fullfillmentDelivery?.isAvailableAtDeliveryLocation!!
                        ) {
                            if (fulfillmentData?.fullfillmentPickup?.isAvailable!!) {
                                val deliverNotAvailableDialog = DeliverNotAvailableDialog()
                                    deliverNotAvailableDialog.show(
                                        childFragmentManager,
                                        ""
                                    )
                                }
                            }
                }
            }.addTo(disposables)

        paymentsViewModel.subscribeForPayments()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The shared list is filled here only while it is empty (list() usually fills it
                // first); the summary is rebuilt on every emission so the cards show.
                if (paymentsViewModel.paymentMethods.isEmpty()) {
                    paymentsViewModel.paymentMethods.addAll(it)
                }
                requireView().findViewById<EpoxyRecyclerView>(R.id.checkoutSummary).requestModelBuild()
            }.addTo(disposables)

        cartViewModel.subscribeForPlaceOrderLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                requireView().findViewById<SherpaButton>(R.id.placeOrderButton)
                    .updateLoadingIndicator(it)
            }, {
                Timber.e(it, "Failed to update loading indicator.")
            }).addTo(disposables)

        cartViewModel.subscribeForBlockingDialog()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A mutable copy is passed because the list methods consume alerts by removing the
                // head as each one is confirmed.
                showBlockingList(it.toMutableList())
            }, {
                Timber.e(it, "Failed to show continue dialog.")
            })
            .addTo(disposables)

        cartViewModel.subscribeForNotBlockingDialog()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showNonBlockingList(it.toMutableList())
            }, {
                Timber.e(it, "Failed to show continue dialog.")
            })
            .addTo(disposables)

        cartViewModel.fulfillmentInfoErrorLoading()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // true shows the refresh button and connection error and hides the content and
                // spinner. false restores the content. The refresh click handler undoes the first
                // state before reloading.
                if (it) {
                    requireView().findViewById<SherpaButton>(R.id.refresh).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.container).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.progress).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.error_connect).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<SherpaButton>(R.id.refresh).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.container).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.progress).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.error_connect).visibility = View.GONE
                }
            }, {
                Timber.e(it, "Failed to load fulfillmentInfo message.")
            }).addTo(disposables)

        // Subscribe for track order navigation change
        cartViewModel.subscribeForTrackOrderNav()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (context == null) return@subscribe
                // Delivery comments are cleared before leaving for tracking, so a later checkout
                // starts without the placed order's comments.
                checkOutViewModel.setDeliveryComments("")
                val intent = Intent(context, TrackOrderActivity::class.java)
                intent.putExtra(TrackOrderActivity.EXTRA_ORDER_INFO, response)
                intent.putExtra(TrackOrderActivity.EXTRA_ORDER_AIRPORT_CODE, airportIataCode)
                startActivity(intent)
            }, {
                Timber.e(it, "Failed to navigate to track order.")
            }).addTo(disposables)

        // Subscribe for location picker navigation
        locationViewModel.subscribeForLocationPickerNav()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                if (context == null) return@subscribe
                // The picker receives the IATA code carried by the emission, not the fragment's
                // own field.
                showLocationPicker(it.airportIataCode)
            }.addTo(disposables)

        locationViewModel.refreshGateMap(airportIataCode)
        locationViewModel.getDeliveryLocation(airportIataCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                deliveryLocation = it
                if(it != null && !TextUtils.isEmpty(it.locationDisplayName)){
                    deliveryLocation?.locationDisplayName = it.locationDisplayName
                }
                requireView().findViewById<EpoxyRecyclerView>(R.id.checkoutSummary).requestModelBuild()
                // Each location emission requests a new quote for that location with the "default"
                // option and a 0 value. This triggers the fulfillment and loading streams above
                // again.
                cartViewModel.requestFulfillmentQuote(deliveryLocation?.objectId?:"", "default", 0)
            }.addTo(disposables)

        cartViewModel.subscribeForCartLoading()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                // Only the end of cart loading hides the spinner; the start does not show it here.
                if (!it) {
                    requireView().findViewById<View>(R.id.progress).visibility = View.GONE
                }
            }, {
                Timber.e(it, "Failed to update loading state.")
            }).addTo(disposables)

        // These loads start after every subscription is in place, so their results reach the
        // handlers above.
        cartViewModel.getOrderSummary()
        paymentsViewModel.list()
    }

    /**
     * Works through blocking alerts one at a time, always on the head of the list. Confirming
     * removes the head and shows the next alert; after the last confirmation the order is
     * submitted with "0" as the instruction. Cancelling at any point ends the chain without
     * submitting. For example, with two alerts, OK on the first shows the second, and OK on the
     * second submits.
     */
    internal fun showBlockingList(items: MutableList<ValidationAlert>) {
        if (items.isNotEmpty()) {
            val alert = items.first()

            // Button texts that are empty or the literal "null" are replaced in the alert object
            // itself: OK becomes "Ok" and cancel becomes an empty label.
            if(TextUtils.isEmpty(alert.alertOkText) || alert.alertOkText.compareTo("null") ==0){
                alert.alertOkText =  "Ok"
            }

            if(TextUtils.isEmpty(alert.alertCancelText) || alert.alertCancelText.compareTo("null") ==0){
                alert.alertCancelText =  ""
            }

            showBlocking(alert.alertTitle, alert.alertMessage,alert.alertOkText,alert.alertCancelText) {
                items.removeAt(0)
                showBlockingList(items)
                // The recursive call above does nothing once the list is empty, so this check sees
                // the same empty list and submits exactly once.
                if(items.isEmpty()){
                    val objectId = deliveryLocation?.objectId?:""
                    val selectedFulfillmentType = selectedFulfillment
                    // Uses the primary payment method, else the first, and sends an empty
                    // token when paymentMethods is empty.
                    cartViewModel.submitOrder(selectedFulfillmentType, objectId,"0",primaryPaymentToken())
                        .subscribe({
                        }, {
                        })
                }
            }
        }
    }


    /**
     * Chains non-blocking alerts. Only the alert shown when one item remains gets the place order
     * button. For example, with three alerts the first two show continue and the third shows place
     * order. The head is removed in every case, but the chain continues only when the callback
     * passes true.
     */
    internal fun showNonBlockingList(items: MutableList<ValidationAlert>) {
        if (items.isNotEmpty()) {
            val alert = items.first()
            showNonBlockingDialog(items.size == 1, alert.alertTitle, alert.alertMessage) {
                items.removeAt(0)
                if (it) {
                    showNonBlockingList(items)
                }
            }
        }
    }

    private fun showLocationPicker(iataCode: String) {
        val extras = Bundle()
        extras.putString(LocationPickerActivity.EXTRA_AIRPORT_IATA_CODE, iataCode)
        extras.putBoolean(LocationPickerActivity.EXTRA_IS_CLOSEABLE, true)
        // The same extra key carries either an empty string or the TerminalGate parcelable,
        // depending on whether a delivery location is known.
        if (deliveryLocation == null) {
            extras.putString(LocationPickerActivity.EXTRA_LOCATION_ID, "")
        } else {
            extras.putParcelable(LocationPickerActivity.EXTRA_LOCATION_ID, deliveryLocation)
        }
        val intent = Intent(context, LocationPickerActivity::class.java)
        intent.putExtras(extras)
        startActivity(intent)
    }

    private fun unsubscribe() {
        disposables.clear()
    }

    /**
     * Handles "Click" broadcasts from the checkout rows. An intent with a "type" extra is either a
     * gate selection or a tip; one without it may carry instruction text under "onTextChanged".
     * The intent and its extras must be non-null, or the !! throws.
     */
    inner class OnClickBroadCast: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if(intent!!.extras!!.containsKey("type")){
                val type = intent.getStringExtra("type")
                if(type =="GateSelect")
                // Only this one line is governed by the "GateSelect" check.
                locationViewModel.showLocationPicker(airportIataCode)

                val applyTip = intent.getStringExtra("type")
                if(applyTip =="ApplyTip") {
                    val applyTipAs = intent.getStringExtra("applyTipAs")
                    // The tip value arrives as text and is rounded to a whole number; for example
                    // "2.5" becomes 3 and "12.4" becomes 12. Both tip extras must be present, or
                    // the !! below throws.
                    val applyTipValue = intent.getStringExtra("applyTipValue")?.toFloat()?.roundToInt()
                    cartViewModel.requestFulfillmentQuote(deliveryLocation?.objectId?:"", applyTipAs!!, applyTipValue!!)
                }

            }else{
                if(intent.extras!!.containsKey("onTextChanged")){
                    val type = intent.getStringExtra("onTextChanged")
                    // The latest text replaces the instruction, so the place order check sees it
                    // as entered unless it is "" or "0".
                    deliveryInstruction = type!!
                }

            }
        }
    }
}
