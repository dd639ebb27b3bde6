/*
 * Shows an order's status entries in a list, with a loading indicator. setUpView runs after
 * inflation and attaches a vertical layout manager and an OrderStatusAdapter to the list.
 * bindViewModel subscribes to status updates, which are handed to the adapter, and to a loading
 * flag that swaps the indicator and the list. Both subscriptions live in a CompositeDisposable
 * that is created per bind and disposed by unbindViewModel.
 */
package com.velbero.ui.orders.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.orders.adapters.OrderStatusAdapter
import com.velbero.viewmodels.OrdersViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_order_status.view.*
import timber.log.Timber

class OrderStatusView : FrameLayout, ReactiveView {

    /**
     * Assigned in setUpView. A status update arriving before inflation has finished would hit an
     * uninitialized property and throw.
     */
    private lateinit var adapter: OrderStatusAdapter

    private val ordersViewModel: OrdersViewModel = Dependencies.get().obtain(OrdersViewModel::class)
    private var compositeDisposable: CompositeDisposable? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children declared in XML exist only once inflation finishes, so the list setup waits
        // until here.
        setUpView()
    }

    fun setUpView() {
        val lnrLayout = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = OrderStatusAdapter(context)
        orderStatusListView.layoutManager = lnrLayout
        orderStatusListView.adapter = adapter
    }

    override fun bindViewModel() {
        // A new container is needed on each bind, because a disposed CompositeDisposable
        // immediately disposes anything added to it.
        compositeDisposable = CompositeDisposable()

        ordersViewModel.subscribeForOrderStatusUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { adapter.updateOrderStatusInfo(it) },
                { Timber.e(it, "Failed to update order status.") }
            ).addTo(compositeDisposable!!)

        ordersViewModel.subscribeForOrderStatusLoading()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { updateLoading(it) },
                { Timber.e(it, "Failed to update order loading status.") }
            ).addTo(compositeDisposable!!)
    }

    /**
     * Exactly one of the two views is shown. GONE also removes the hidden one from layout, so the
     * list takes no space while loading.
     */
    private fun updateLoading(isLoading: Boolean) {
        if (isLoading) {
            statusLoading.visibility = View.VISIBLE
            orderStatusListView.visibility = View.GONE
        } else {
            statusLoading.visibility = View.GONE
            orderStatusListView.visibility = View.VISIBLE
        }
    }

    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }
}
