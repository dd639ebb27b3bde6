/*
 * Shows one order's summary in an Epoxy list: cart items, a divider, the service rows each
 * followed by a divider, then a payment row. The builder is registered once after inflation and
 * produces nothing until bindViewModel stores an OrderSummary and requests a rebuild. The
 * subscription works on the io scheduler and delivers on the main thread, so orderSummaryData is
 * written and read on the UI thread. unbindViewModel disposes it, and each bind creates a fresh
 * CompositeDisposable.
 */
package com.velbero.ui.orders.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.airbnb.epoxy.EpoxyRecyclerView
import com.velbero.R
import com.velbero.data.OrderSummary
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.cart.epoxy.CartItemViewModel_
import com.velbero.ui.cart.epoxy.PaymentViewModel_
import com.velbero.ui.cart.epoxy.ServiceItemViewModel_
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.Divider_
import com.velbero.viewmodels.OrdersViewModel
import com.squareup.phrase.Phrase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber
import java.util.Locale

class OrderSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ReactiveView {

    private val ordersViewModel: OrdersViewModel
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Latest summary from the view model; while it is null, every model build returns early and
     * the list stays empty.
     */
    private var orderSummaryData: OrderSummary? = null

    init {
        ordersViewModel = Dependencies.get().obtain(OrdersViewModel::class)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    /**
     * Only registers the builder lambda, which runs on each requestModelBuild and reads whatever
     * orderSummaryData holds at that moment.
     */
    fun setUpView() {
        findViewById<EpoxyRecyclerView>(R.id.orderSummaryView).withModels {
            val summary = orderSummaryData ?: return@withModels
            summary.items?.let { items ->
                for (item in items) {
                    add(CartItemViewModel_().apply {
                        id(item.itemOrderId)
                        data(item)
                    })
                }
            }

            add(Divider_().apply {
                id("divider1")
            })

            // Service rows are sorted by displaySequence, so sequences 3, 1, 2 render as 1, 2, 3;
            // each row and its divider take their ids from that sequence, and the "dividerorder"
            // prefix keeps them apart from "divider1".
            for (orderData in summary.orderData.sortedBy { it.displaySequence }) {
                add(ServiceItemViewModel_().apply {
                    id(orderData.displaySequence)
                    data(orderData)
                })
                add(Divider_().apply {
                    id("dividerorder${orderData.displaySequence}")
                })
            }

            add(PaymentViewModel_().apply {
                id("payment")
                // The submit timestamp is in epoch seconds (UTC), shown in the device's zone
                val dateTime = ZonedDateTime.ofInstant(Instant.ofEpochSecond(summary.internal.orderSubmitTimestampUTC.toLong()),
                        ZoneId.systemDefault())
                // With a timestamp of 0 and a UTC device zone the pattern gives "01 Jan, 12:00 AM
                // UTC"; Locale.US keeps month and AM/PM text in English, and the result fills the
                // "time" key of payment_time.
                val paymentTime = Phrase.from(this@OrderSummaryView.context.getString(R.string.payment_time))
                        .put("time", dateTime.format(DateTimeFormatter.ofPattern("dd MMM, h:mm a zzz", Locale.US)))
                        .format()
                paymentMethodTitle(paymentTime.toString())
                paymentMethodSubtitle("**** **** **** ${summary.payment.paymentTypeId}")
                paymentMethodIconUrl(summary.payment.paymentTypeIconUrl)
            })
        }
    }

    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()
        ordersViewModel.subscribeForOrderSummary()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            orderSummaryData = it
                            // Reruns the builder registered in setUpView so the list reflects the
                            // new summary.
                            findViewById<EpoxyRecyclerView>(R.id.orderSummaryView).requestModelBuild()
                        },
                        {
                            // An error ends this subscription; it is only logged, and the list
                            // keeps its last models.
                            Timber.e(it, "Failed to update order summary.")
                        })
                .addTo(compositeDisposable!!)
    }

    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }
}
