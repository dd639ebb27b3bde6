/*
 * Active-orders adapter with one row per order plus a trailing footer, showing each order's own
 * status. Three orders give four rows, with the footer at position 3.
 */
package com.velbero.ui.orders.adapters

import android.content.Context
import com.velbero.data.Order

class OrdersAdapter(
    context: Context
) : BaseOrdersAdapter(context) {

    // The last position holds the order history footer
    override fun getViewType(position: Int): Int {
        if (position == itemCount - 1) {
            return TYPE_FOOTER
        } else {
            return TYPE_ITEM
        }
    }

    override fun getItemCountForType(): Int = ordersList.size + 1

    override fun getOrderStatus(order: Order): String = order.orderStatus

}
