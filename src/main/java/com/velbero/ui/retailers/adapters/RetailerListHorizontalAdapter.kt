/*
 * Binds a list of retailers to rows that show only the retailer name and report taps.
 * updateRetailerList copies the given list into the adapter's own list and redraws every row. Each
 * holder reads the listener field when tapped, so a listener set after binding still takes effect.
 */
package com.velbero.ui.retailers.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbero.R
import com.velbero.data.Retailer
import com.velbero.ui.retailers.views.BaseRetailersListView

class RetailerListHorizontalAdapter(val context: Context) : RecyclerView.Adapter<RetailerListHorizontalAdapter.RetailerViewHolder>() {


    private val retailerList = mutableListOf<Retailer>()

    /**
     * Invoked with the row's retailer when a row is tapped.
     */
    private var retailerClickListener: BaseRetailersListView.RetailerClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RetailerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_retailer_horizontal, parent, false)
        return RetailerViewHolder(view)
    }

    override fun getItemCount() = retailerList.size

    override fun onBindViewHolder(holder: RetailerViewHolder, position: Int) {
        holder.bind(retailerList[position])
    }

    /**
     * Clearing before adding makes the held list match the argument exactly; later changes to the
     * caller's list are not seen until the next call.
     */
    fun updateRetailerList(retailerList: List<Retailer>) {
        this.retailerList.clear()
        this.retailerList += retailerList
        notifyDataSetChanged()
    }

    fun setOnRetailerClickListener(retailerClickListener: BaseRetailersListView.RetailerClickListener){
        this.retailerClickListener = retailerClickListener
    }

    /**
     * Inner class so bind can reach the adapter's click listener.
     */
    inner class RetailerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(retailer: Retailer) {
            itemView.findViewById<TextView>(R.id.curatedItemTitle).text = retailer.retailerName
            // Captures this row's retailer, so a recycled holder reports the retailer from its
            // latest bind.
            itemView.setOnClickListener { retailerClickListener?.onRetailerClicked(retailer) }

        }
    }
}
