/*
 * Shows the confirmation for a submitted order: styled description text, a delivery or pickup
 * location line, a close button and a track-order button. It reads the order and airport code from
 * the hosting Activity's intent, so it must sit in an Activity context. The layout is inflated in
 * onFinishInflate, and every later findViewById depends on that. bindViewModel starts the work: it
 * subscribes to the cart's track-order stream, works out whether the fulfilment location is a
 * pickup, fills the location line from either the retailer or a gate lookup, and then calls
 * setUpView.
 */
package com.velbero.ui.orders.views

import android.app.Activity
import android.content.Context
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velbero.R
import com.velbero.data.TerminalGate
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.service.response.SubmitResponse
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.orders.activities.TrackOrderActivity
import com.velbero.utilities.Truss
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.OrdersViewModel
import com.squareup.phrase.Phrase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class TrackOrderView : FrameLayout, ReactiveView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var orderInfo: SubmitResponse? = null
    private val ordersViewModel: OrdersViewModel = Dependencies.get().obtain(OrdersViewModel::class)
    private val cartViewModel: CartViewModel = Dependencies.get().obtain(CartViewModel::class)

    private val locationViewModel: LocationViewModel = Dependencies.get().obtain(LocationViewModel::class)

    private var compositeDisposable: CompositeDisposable? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflate(context, R.layout.view_track_order, this)
    }

    fun setUpView(orderInfo: SubmitResponse) {
        this.orderInfo = orderInfo
        // Only the exact value "p" selects the pickup wording and shows the note; any other value,
        // null included, gets the delivery wording.
        val deliveryTimeRes = if (orderInfo.fullfillmentTypeDisplay == "p") R.string.track_order_text_3_pickup else R.string.track_order_text_3_delivery
        if (orderInfo.fullfillmentTypeDisplay == "p") {
            findViewById<TextView>(R.id.note).visibility = View.VISIBLE
        }
        // Truss nests spans by push and pop: text_1 is drawn 1.7x and green, text_2 gray at normal
        // size, the formatted time 1.7x, and text_4 gray.
        val description = Truss()
            .pushSpan(RelativeSizeSpan(1.7f))
            .pushSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.green
                    )
                )
            )
            .append(context.getString(R.string.track_order_text_1))
            .popSpan()
            .popSpan()
            .pushSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.gray
                    )
                )
            )
            .append(context.getString(R.string.track_order_text_2))
            .popSpan()
            .pushSpan(RelativeSizeSpan(1.7f))
            .append(
                Phrase
                    .from(context.getString(deliveryTimeRes))
                    .put("delivery_time", orderInfo.fullfillmentTimeRangeEstimateDisplay)
                    .format()
            )
            .popSpan()
            .pushSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.gray
                    )
                )
            )
            .append(context.getString(R.string.track_order_text_4))
            .build()
        findViewById<TextView>(R.id.orderDescription).text = description

        // The track button takes its order id from the intent extra read here, not from the method
        // parameter.
        val orderInfo = (context as Activity).intent.getParcelableExtra<SubmitResponse>(TrackOrderActivity.EXTRA_ORDER_INFO)
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            ordersViewModel.onCloseTrackOrderClicked()
        }
        // The tracked order does not come back from this call; it arrives on the
        // subscribeForTrackOrder stream subscribed in bindViewModel, which then opens it through
        // ordersViewModel.
        findViewById<SherpaButton>(R.id.trackOrderButton).setOnClickListener {
            val orderId = orderInfo?.orderId
            cartViewModel.onTrackOrderClicked(orderId!!)
        }

    }

    /**
     * Fills the shared track_order_text_5 template with the retailer name, the gate's display name
     * and its IATA code. The same template is used with the retailer's own location when the order
     * is not a pickup.
     */
    fun updateDeliveryLocation(gate: TerminalGate){
        findViewById<TextView>(R.id.deliveryLocation).text = Phrase
            .from(context.getString(R.string.track_order_text_5))
            .put("retailer_name", cartViewModel.currentRetailer?.retailerName)
            .put("delivery_gate", gate.locationDisplayName)
            .put("airport_code", gate.airportIataCode)
            .format()
    }

    /**
     * The container must exist before the first addTo below, and each bind creates a fresh one.
     */
    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()
        // The stream is subscribed on the computation scheduler, and results are delivered on the
        // main thread because the handler navigates to the order.
        val disposable = cartViewModel.subscribeForTrackOrder()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ order ->
                ordersViewModel.onOrderClicked(order, true)
            }) { error ->
                Timber.e(error, "Failed to track order")
            }
        disposable.addTo(compositeDisposable!!)

        val orderInfo = (context as Activity).intent.getParcelableExtra<SubmitResponse>(TrackOrderActivity.EXTRA_ORDER_INFO)
        val airportCode = (context as Activity).intent.getStringExtra(TrackOrderActivity.EXTRA_ORDER_AIRPORT_CODE)

        // The airport's gate map is refreshed before the fulfilment location is checked or looked
        // up as a gate.
        locationViewModel.refreshGateMap(airportCode!!)
        locationViewModel.isPickOrder(orderInfo!!.fullfillmentLocation!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( { isPickup ->
                // Not a pickup: show the retailer's own location instead of a gate
                if(isPickup == false) {
                    findViewById<TextView>(R.id.deliveryLocation).text = Phrase
                        .from(context.getString(R.string.track_order_text_5))
                        .put("retailer_name", cartViewModel.currentRetailer?.retailerName)
                        .put("delivery_gate", cartViewModel.currentRetailer?.location?.locationDisplayName)
                        .put("airport_code", airportCode)
                        .format()
                } else {
                    // When the order is a pickup, the location id is resolved to a gate off the
                    // main thread. The result is then rendered by updateDeliveryLocation.
                    locationViewModel.getGateForId(orderInfo.fullfillmentLocation)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { gate -> updateDeliveryLocation(gate) },
                            { error -> Timber.e(error, "Failed to get airport gatemap.") }
                        )
                }
            },{ error ->
                Timber.e(error, "Failed to get airport gatemap.")
            })

        // This runs right after the subscriptions start. Location results, posted through the
        // main-thread scheduler, fill the location line after this method returns.
        setUpView(
            orderInfo
        )
    }

    /**
     * Disposes whatever was added to the container. A later bindViewModel replaces it with a new
     * one.
     */
    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }
}
