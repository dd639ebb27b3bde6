/*
 * Shows one order's details. It reads the Order from the hosting Activity's intent, wires the
 * toolbar back button and the help button, and hosts a two-page pager whose status and summary
 * views are bound and unbound as pages come and go. bindViewModel subscribes to the orders and
 * location view models, then requests the order's status and summary, and draws the header right
 * away with no delivery location. Summary updates are switch-mapped to a gate lookup so the
 * delivery line can name the delivery gate. All of this view's subscriptions sit in one
 * CompositeDisposable that unbindViewModel disposes.
 */
package com.velbero.ui.orders.views

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.velbero.R
import com.velbero.data.Order
import com.velbero.data.TerminalGate
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.setInvisible
import com.velbero.extensions.setVisible
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.orders.activities.OrderDetailsActivity
import com.velbero.utilities.Errors
import com.velbero.utilities.Truss
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.OrdersViewModel
import com.velbero.viewmodels.SettingsViewModel
import com.bumptech.glide.Glide
import com.squareup.phrase.Phrase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import kotlinx.android.synthetic.main.view_order_details.view.*
import timber.log.Timber

class OrderDetailsView : LinearLayout, ReactiveView {

    private val ordersViewModel: OrdersViewModel = Dependencies.get().obtain(OrdersViewModel::class)
    private val locationViewModel: LocationViewModel = Dependencies.get().obtain(LocationViewModel::class)
    private val settingsViewModel = Dependencies.get().obtain(SettingsViewModel::class)
    /**
     * Null until the first bind, then replaced on each bindViewModel, because a disposed
     * CompositeDisposable cannot take new subscriptions.
     */
    private var compositeDisposable: CompositeDisposable? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    private fun setUpView() {
        // Inflates into this layout, so the synthetic view references used below resolve only
        // after this call.
        View.inflate(context, R.layout.view_order_details, this)

        // The cast needs the view's context to be the Activity itself; a wrapped context would
        // throw ClassCastException.
        val isActive = (context as Activity).intent.getBooleanExtra(OrderDetailsActivity.EXTRA_ORDER_IS_ACTIVE, false)
        if (isActive) {
            toolbar.setNavigationOnClickListener {
                ordersViewModel.goToOrdersList()
            }
        } else {
            toolbar.setNavigationOnClickListener {
                ordersViewModel.onUpNavigationClicked()
            }
        }
        // The !! throws if the intent was started without the order extra.
        val order = (context as Activity).intent.getParcelableExtra<Order>(OrderDetailsActivity.EXTRA_ORDER)!!
        helpButton.setOnClickListener {
            settingsViewModel.onHelpClicked(order.orderIdDisplay.toString())
        };
        setUpViewPager()
    }

    private fun setUpViewPager() {
        // Tabs are built from the adapter when it is set. The adapter supplies no page titles, so
        // tab texts are filled in afterwards, and the safe calls make a missing tab a no-op.
        tabs.setupWithViewPager(viewPager)
        val adapter = OrderStatusPagerAdapter(context)
        viewPager.adapter = adapter
        // With only two pages, a limit of 1 keeps both pages instantiated, and so bound, whatever
        // the current page.
        viewPager.offscreenPageLimit = 1
        tabs.setTabTextColors(
            ContextCompat.getColor(context, R.color.gray),
            ContextCompat.getColor(context, R.color.brandLight)
        )

        tabs.getTabAt(0)?.text = context.getString(R.string.status)
        tabs.getTabAt(1)?.text = context.getString(R.string.summary)
    }


    private class OrderStatusPagerAdapter(context: Context) : PagerAdapter() {

        /**
         * Each page view is inflated once here, with no parent, and reused; the cast requires each
         * layout root to implement ReactiveView.
         */
        private val views = ArrayList<ReactiveView>()

        init {
            views.clear()
            views.add(View.inflate(context, R.layout.view_order_status, null) as ReactiveView)
            views.add(View.inflate(context, R.layout.view_order_summary, null) as ReactiveView)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as its key, so a view matches only when
            // it is that same object.
            return obj is View && obj == view
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = views[position]
            // Binding on add and unbinding in destroyItem ties each page's subscriptions to the
            // pager's lifecycle.
            view.bindViewModel()
            container.addView(view as View)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            if (obj is ReactiveView)
                obj.unbindViewModel()
            container.removeView(obj as View)
        }

    }

    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()
        ordersViewModel.subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { Errors.showGenericError(this, it) },
                { Timber.e(it, "Failed to update message to user.") }
            ).addTo(compositeDisposable!!)

        val order = (context as Activity).intent.getParcelableExtra<Order>(OrderDetailsActivity.EXTRA_ORDER)!!
        locationViewModel.refreshGateMap(order.retailerAirportIataCode)

        locationViewModel.getGateForId(order.retailerLocationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { updateLocation(it) },
                { Timber.e(it, "Failed to update order gate.") }
            ).addTo(compositeDisposable!!)

        // switchMap drops a pending gate lookup when a newer summary arrives, so the delivery line
        // shows the gate of the latest summary.
        ordersViewModel.subscribeForOrderSummary()
            .switchMap {
                locationViewModel.getGateForId(it.internal.deliveryLocation).toObservable()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The order drawn is still the one from the intent; only the gate name comes
                    // from the summary stream.
                    updateOrderUi(order, it.gateDisplayName)
                },
                { Timber.e(it, "Failed to update order summary.") }
            ).addTo(compositeDisposable!!)

        ordersViewModel.getOrderStatus(order.orderId)
        ordersViewModel.getOrderSummary(order.orderId)

        // Draws the screen at once with a null location, so the delivery line has no "at" part
        // until a summary gate arrives.
        updateOrderUi(order, null)
    }

    fun updateLocation(gate: TerminalGate) {
        retailerDetails.text = Phrase.from(context.getString(R.string.retailer_location_details))
            .put("retailer_airport", gate.airportIataCode)
            .put("retailer_gate", gate.locationDisplayName)
            .format()
    }

    fun updateOrderUi(order: Order, deliveryLodation:String? = null) {
        // Produces a two-line title: the "order" label at 60% size, then the display id.
        toolbarTitle.text = Truss()
                .pushSpan(RelativeSizeSpan(0.6f))
                .append(context.getString(R.string.order))
                .popSpan()
                .append("\n")
                .append(order.orderIdDisplay)
                .build()

        Glide.with(context as Activity)
            .load(order.retailerImageLogo)
            .into(retailerThumb)

            // A fullfillmentType of "d" picks the delivery-time label; any other value, "p"
            // included, picks the pickup-time label. The ETA range follows in bold, padded with
            // spaces.
            val truss = Truss().append(
                if (order.fullfillmentType == "d") {
                    context.getString(R.string.order_delivery_time)
                } else {
                    context.getString(R.string.order_pickup_time)
                }
            )
                .pushSpan(StyleSpan(Typeface.BOLD))
                .append(" ${order.etaRangeEstimateDisplay} ")
                .popSpan()


            // For "d" with a non-null location, " at " and the location are appended in bold,
            // giving: delivery label, bold ETA, " at ", bold location.
            if( order.fullfillmentType == "d" && deliveryLodation != null) {
                truss.append(" at ").pushSpan(StyleSpan(Typeface.BOLD))
                    .append(deliveryLodation)
                    .popSpan()
            }

        if( order.fullfillmentType == "p") {
            please_go_through.setVisible()
        } else {
            please_go_through.setInvisible()
        }

        deliveryDetails.text = truss.build()

        retailerName.text = order.retailerName
    }

    override fun unbindViewModel() {
        // The safe call makes unbinding before any bind a no-op.
        compositeDisposable?.dispose()
    }
}
