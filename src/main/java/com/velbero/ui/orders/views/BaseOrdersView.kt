/*
 * Provides a base list view for orders, with loading and empty states, fed by OrdersViewModel.
 * After XML inflation it inflates view_orders into itself. It then lets the subclass adjust the UI
 * and supply the RecyclerView adapter. bindViewModel subscribes to loading state, user messages
 * and list updates, delivers them on the main thread, and only then asks the subclass to load
 * orders. unbindViewModel disposes those subscriptions.
 */
package com.velbero.ui.orders.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbero.R
import com.velbero.data.Order
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.orders.adapters.BaseOrdersAdapter
import com.velbero.utilities.Errors
import com.velbero.viewmodels.OrdersViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_orders.view.*
import timber.log.Timber

abstract class BaseOrdersView : LinearLayout, ReactiveView {
    /**
     * Read on every list update, but setUpView never assigns it. A subclass must set it before the
     * first update arrives, or the access throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: BaseOrdersAdapter
    /**
     * Null until the first bindViewModel call, and replaced by a new container on each bind.
     */
    var compositeDisposable: CompositeDisposable? = null
    /**
     * Obtained from Dependencies once, when the view is constructed.
     */
    val ordersViewModel: OrdersViewModel = Dependencies.get().obtain(OrdersViewModel::class)

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    interface OrderClickListener {
        fun onOrderClicked(order: Order)
    }

    interface OrderHistoryClickListener {
        fun onOrderHistoryCLicked()
    }

    /**
     * This callback runs only when the view is inflated from XML. A view built in code does not
     * reach setUpView this way.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    /**
     * setup view
     */
    fun setUpView() {
        // Passing this as the root attaches the layout's children to this view, so the synthetic
        // ids below resolve inside it.
        View.inflate(context, R.layout.view_orders, this)
        updateUiForOrdersType()
        val layoutManager = LinearLayoutManager(context,
                RecyclerView.VERTICAL, false)
        ordersListView.layoutManager = layoutManager
        ordersListView.adapter = getAdapterForType()
        // Builds a two-line HTML message: a bold dark heading, a line break, then lighter grey
        // text.
        emptyOrdersText.text = HtmlCompat.fromHtml(String.format("<b><font color='#555555'> %s </font></b> <br /> <font color='#ABABAB'> %s </font>",
                "Have an upcoming trip?",
                "We will deliver to your gate"),
                HtmlCompat.FROM_HTML_MODE_COMPACT or HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    abstract fun updateUiForOrdersType()

    abstract fun getAdapterForType(): BaseOrdersAdapter

    override fun bindViewModel() {
        // A disposed CompositeDisposable also disposes anything added to it later, so each bind
        // needs a fresh one after an earlier unbind.
        compositeDisposable = CompositeDisposable()
        ordersViewModel
                .subscribeForOrdersLoading()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showLoading(it)
                }, {
                    Timber.e(it, "Failed to update ui for loading state.")
                })
                .addTo(compositeDisposable!!)

        ordersViewModel
                .subscribeForMessages()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Errors.showGenericError(this, it)
                }, {
                    Timber.e(it, "Failed to update message to user.")
                })
                .addTo(compositeDisposable!!)

        ordersViewModel
                .subscribeForOrdersListUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The empty state is set from the same list the adapter receives. An empty
                    // list shows both the text and the icon.
                    showEmpty(it.isEmpty())
                    adapter.updateOrdersList(it)
                }, {
                    Timber.e(it, "Failed to update orders.")
                })
                .addTo(compositeDisposable!!)

        // Loading starts after all three subscriptions exist, so the loading state and results it
        // produces reach the handlers.
        loadOrders()
    }

    /**
     * load orders data
     */
    abstract fun loadOrders()

    /**
     * enable/disable loading ui
     */
    private fun showLoading(isLoading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
        if (isLoading) ordersLoadingView.visibility = View.VISIBLE else ordersLoadingView.visibility = View.GONE
    }

    /**
     * show empty
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            emptyOrdersText.visibility = View.VISIBLE
            emptyOrdersIcon.visibility = View.VISIBLE
        } else {
            emptyOrdersText.visibility = View.GONE
            emptyOrdersIcon.visibility = View.GONE
        }
    }

    override fun unbindViewModel() {
        // The safe call makes unbinding a no-op when the view was never bound.
        compositeDisposable?.dispose()
    }

}
