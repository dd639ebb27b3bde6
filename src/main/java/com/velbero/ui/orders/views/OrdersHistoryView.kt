/*
 * Sets up the shared orders screen as the order history list: an empty-state message with a bold
 * first line, the history title, and a back button that calls onUpNavigationClicked. It loads the
 * list by passing "c" to updateOrdersList and supplies an OrdersHistoryAdapter whose order clicks
 * go to onOrderClicked with false as the second argument.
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
import com.velbero.ui.orders.adapters.OrdersHistoryAdapter

class OrdersHistoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseOrdersView(context, attrs, defStyleAttr) {
    override fun updateUiForOrdersType() {
        // For a message such as "No orders\nBrowse" the span covers indexes 0 to 9, so only the
        // text before the first newline is bold.
        val emptyOrdersLabel = SpannableString(context.getString(R.string.empty_orders_history_message))
        // Bold the first line of the empty-state message
        emptyOrdersLabel.setSpan(StyleSpan(Typeface.BOLD), 0, emptyOrdersLabel.indexOf("\n"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.emptyOrdersText).text = emptyOrdersLabel
        findViewById<TextView>(R.id.toolbarTitle).text = context.getString(R.string.orders_history)
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener { ordersViewModel.onUpNavigationClicked() }
    }

    override fun loadOrders() {
        ordersViewModel.updateOrdersList("c")
    }

    override fun getAdapterForType(): BaseOrdersAdapter {
        // Stores the adapter in the inherited field as well as returning it.
        adapter = OrdersHistoryAdapter(context)
        adapter.orderClickListener = object : OrderClickListener  {
            override fun onOrderClicked(order: Order) {
                ordersViewModel.onOrderClicked(order, false)
            }
        }
        return adapter
    }
}
