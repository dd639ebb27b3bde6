/*
 * Sets up the shared orders screen for active orders: an empty-state message with a bold first
 * line, the active-orders title, and the back button hidden. It loads the list by passing "a" to
 * updateOrdersList and builds an OrdersAdapter whose history link calls onOrdersHistoryClicked.
 * Order clicks go to onOrderClicked with true as the second argument, where the history screen
 * passes false.
 */
package com.velbero.ui.orders.views

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.TextView
import com.velbero.R
import com.velbero.data.Order
import com.velbero.ui.orders.adapters.BaseOrdersAdapter
import com.velbero.ui.orders.adapters.OrdersAdapter

class OrdersView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseOrdersView(context, attrs, defStyleAttr) {

    override fun updateUiForOrdersType() {
        val emptyOrdersLabel = SpannableString(context.getString(R.string.empty_orders_message))
        // Bold the first line of the empty-state message
        emptyOrdersLabel.setSpan(StyleSpan(Typeface.BOLD), 0, emptyOrdersLabel.indexOf("\n"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.emptyOrdersText).text = emptyOrdersLabel
        // GONE removes the button from layout, so the toolbar keeps no empty gap where it would
        // sit.
        findViewById<ImageButton>(R.id.ibBack).visibility = GONE
        findViewById<TextView>(R.id.toolbarTitle).text = context.getString(R.string.active_orders)
    }

    override fun loadOrders() {
        ordersViewModel.updateOrdersList("a")
    }

    override fun getAdapterForType(): BaseOrdersAdapter {
        // Assigns the inherited adapter field before attaching both listeners, so the adapter
        // returned already carries them.
        adapter = OrdersAdapter(context)
        adapter.orderHistoryClickListener = object : OrderHistoryClickListener  {
            override fun onOrderHistoryCLicked() {
                ordersViewModel.onOrdersHistoryClicked()
            }
        }
        adapter.orderClickListener = object : OrderClickListener  {
            override fun onOrderClicked(order: Order) {
                ordersViewModel.onOrderClicked(order, true)
            }
        }
        return adapter
    }
}
