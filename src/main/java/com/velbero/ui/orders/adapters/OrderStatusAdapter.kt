/*
 * Lists an order's tracking checkpoints one row each, showing a time, a status label and a dot.
 * updateOrderStatusInfo copies a new checkpoint list into the adapter's own list and refreshes all
 * rows. bind colours each row green or gray from the checkpoint's timestamp.
 */
package com.velbero.ui.orders.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velbero.R
import com.velbero.data.OrderStatusCheckPoint

class OrderStatusAdapter(val context: Context) : RecyclerView.Adapter<OrderStatusAdapter.StatusViewHolder>() {

    private var orderStatusList = mutableListOf<OrderStatusCheckPoint>()
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val view = inflater.inflate(R.layout.item_order_status, parent, false)
        return StatusViewHolder(view)
    }

    /**
     * Zero until updateOrderStatusInfo is first called, since the list starts empty.
     */
    override fun getItemCount(): Int = orderStatusList.size

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        holder.bind(orderStatusList[position])
    }

    /**
     * The checkpoints are copied, so later changes to the caller's list do not reach the adapter
     * until this is called again.
     */
    fun updateOrderStatusInfo(orderStatusList: List<OrderStatusCheckPoint>) {
        this.orderStatusList.clear()
        this.orderStatusList.addAll(orderStatusList)
        notifyDataSetChanged()
    }

    inner class StatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Rows are recycled, so both branches set the dot and the text colour explicitly;
         * otherwise a gray row could keep an earlier green styling.
         */
        fun bind(status: OrderStatusCheckPoint) {
            itemView.findViewById<TextView>(R.id.time).text = status.lastUpdateAirportTime
            itemView.findViewById<TextView>(R.id.status).text = status.status
            // A zero timestamp marks a checkpoint that has not been reached yet
            if (status.lastUpdateTimestampUTC == 0L) {
                itemView.findViewById<ImageView>(R.id.dot)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gray_dot))
                itemView.findViewById<TextView>(R.id.status)
                    .setTextColor(ContextCompat.getColor(context, R.color.gray))
            } else {
                itemView.findViewById<ImageView>(R.id.dot)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.green_dot))
                itemView.findViewById<TextView>(R.id.status)
                    .setTextColor(ContextCompat.getColor(context, R.color.green))
            }
        }
    }

}
