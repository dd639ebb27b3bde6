/*
 * Feeds a RecyclerView with order rows and possibly a footer row, while subclasses decide the row
 * count, the type of each position and the status text. onCreateViewHolder inflates an order row
 * or a footer according to the type, and onBindViewHolder fills it. updateOrdersList refills the
 * backing list in place and refreshes every row. The click listeners are read only when a click
 * happens, so they can be set after binding.
 */
package com.velbero.ui.orders.adapters

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velbero.R
import com.velbero.data.Order
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.orders.views.BaseOrdersView
import com.velbero.utilities.Truss
import com.bumptech.glide.Glide
import com.squareup.phrase.Phrase

abstract class BaseOrdersAdapter(
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getViewType. Any type other than TYPE_ITEM is built as a footer.
     */
    protected val TYPE_ITEM = 101
    protected val TYPE_FOOTER = 102

    var orderHistoryClickListener: BaseOrdersView.OrderHistoryClickListener? = null
    var orderClickListener: BaseOrdersView.OrderClickListener? = null

    /**
     * Positions typed TYPE_ITEM index straight into this list, so subclasses must keep those
     * positions below its size.
     */
    var ordersList: MutableList<Order> = ArrayList()

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ITEM) {
            val view = inflater.inflate(R.layout.item_order, parent, false)
            return OrderViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_active_orders_footer, parent, false)
            return FooterViewHolder(view)
        }
    }

    override fun getItemCount(): Int = getItemCountForType()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Example: with two orders and a footer, positions 0 and 1 bind ordersList[0] and
        // ordersList[1], and position 2 binds the footer without reading the list.
        if (getItemViewType(position) == TYPE_ITEM) {
            (holder as OrderViewHolder).bind(ordersList[position])
        } else {
            (holder as FooterViewHolder).bind()
        }
    }

    override fun getItemViewType(position: Int): Int = getViewType(position)

    abstract fun getItemCountForType(): Int
    abstract fun getOrderStatus(order: Order): String
    abstract fun getViewType(position: Int): Int

    fun updateOrdersList(ordersList: List<Order>) {
        // The same list object is refilled, and notifyDataSetChanged then rebinds every row
        // because no finer change set is computed.
        this.ordersList.clear()
        this.ordersList.addAll(ordersList)
        notifyDataSetChanged()
    }

    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(order: Order) {
            Glide.with(context).load(order.retailerImageLogo)
                .into(itemView.findViewById<ImageView>(R.id.retailerThumb))

            // Two spans are pushed and both are popped before the newline, so only the retailer
            // name is 1.4x larger and black, and the order id line is unstyled.
            val sequence = Truss()
                .pushSpan(RelativeSizeSpan(1.4f))
                .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)))
                .append(order.retailerName)
                .popSpan().popSpan()
                .append("\n")
                .append(
                    Phrase.from(context.getString(R.string.order_id))
                        .put("order_id", order.orderIdDisplay)
                        .format()
                ).build()

            itemView.findViewById<TextView>(R.id.orderDetails).text = sequence

            // The delivery wording is used only when fullfillmentType is exactly "d"; every other
            // value gets the pickup wording.
            itemView.findViewById<TextView>(R.id.orderDeliveryTime).text = Truss()
                .append(
                    if (order.fullfillmentType == "d") context.getString(R.string.order_delivery_by)
                    else context.getString(R.string.order_pickup_by)
                )
                .append(" ${order.etaRangeEstimateDisplay} ").build()
            itemView.findViewById<TextView>(R.id.orderStatus).text = getOrderStatus(order)

            itemView.setOnClickListener {
                orderClickListener?.onOrderClicked(order)
            }
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            val viewOrderHistoryButton =  itemView.findViewById<SherpaButton>(R.id.viewOrderHistoryButton)
            viewOrderHistoryButton.setOnClickListener {
                orderHistoryClickListener?.onOrderHistoryCLicked()
            }
        }
    }

}
