/*
 * History adapter with one row per order, no footer, and an empty status text on every row.
 */
package com.velbero.ui.orders.adapters

import android.content.Context
import com.velbero.data.Order

class OrdersHistoryAdapter(context: Context) : BaseOrdersAdapter(context) {

    override fun getViewType(position: Int): Int {
        return TYPE_ITEM
    }

    override fun getItemCountForType(): Int = ordersList.size

    override fun getOrderStatus(order: Order): String = ""
}
