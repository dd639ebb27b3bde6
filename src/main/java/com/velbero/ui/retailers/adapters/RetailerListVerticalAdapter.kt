/*
 * Binds retailers to cards showing background and logo images loaded with Glide, the name, a line
 * with category, a map marker icon and gate, and pickup and delivery estimates in minutes.
 * updateRetailerList replaces the held list and redraws every row, and onBindViewHolder hands each
 * retailer to its holder, which sets every view again on each bind. estimateString builds the
 * styled estimate text for both pickup and delivery, and taps go to the listener set by
 * setOnRetailerClickedListener.
 */
package com.velbero.ui.retailers.adapters

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.velbero.R
import com.velbero.data.Retailer
import com.velbero.ui.retailers.views.BaseRetailersListView
import com.velbero.utilities.CustomImageSpan
import com.velbero.utilities.Truss
import com.bumptech.glide.Glide

class RetailerListVerticalAdapter(val context: Context) : RecyclerView.Adapter<RetailerListVerticalAdapter.RetailerViewHolder>() {


    private val retailerList = mutableListOf<Retailer>()

    private var retailerClickListener: BaseRetailersListView.RetailerClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RetailerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_retailer, parent, false)
        return RetailerViewHolder(view)
    }

    override fun getItemCount() = retailerList.size

    override fun onBindViewHolder(holder: RetailerViewHolder, position: Int) {
        holder.bind(retailerList[position])
    }

    fun updateRetailerList(retailerList: List<Retailer>) {
        this.retailerList.clear()
        this.retailerList += retailerList
        notifyDataSetChanged()
    }

    /**
     * The singular string is used only for exactly 1, so 0 or 2 take the plural; base is appended
     * before the black colour span is pushed, so it keeps the default style while the space,
     * number and unit carry the span.
     */
    private fun estimateString(base: String, estimate: Int): CharSequence {
        val stringId = if (estimate == 1)R.string.minute else R.string.minutes
        val gateString = context.getString(stringId)
        return Truss()
            .append(base)
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)))
            .append(" ")
            .append(estimate)
            .append(' ')
            .append(gateString)
            .build()
    }

    inner class RetailerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(retailer: Retailer) {

            itemView.setOnClickListener { retailerClickListener?.onRetailerClicked(retailer) }

            // Category, three spaces, the text "marker" carrying the map marker span, a space,
            // then the gate's display name.
            val retailerDetailsBuilder = Truss().append(retailer.retailerCategory.retailerCategory)
                .append("   ")
                .pushSpan(CustomImageSpan(context, R.drawable.map_marker_small))
                .append("marker")
                .popSpan()
                .append(' ')
                .append("${retailer.location.gateDisplayName}")
            // Both images are loaded again on every bind, so a recycled holder gets this
            // retailer's images.
            Glide.with(context).load(retailer.imageBackground).into(itemView.findViewById<ImageView>(R.id.headerThumb))
            Glide.with(context).load(retailer.imageLogo).into(itemView.findViewById<ImageView>(R.id.retailerThumb))
            itemView.findViewById<TextView>(R.id.curatedItemTitle).text = retailer.retailerName
            itemView.findViewById<TextView>(R.id.retailerDetails).text = retailerDetailsBuilder.build()
            // The ?. chain gives null when the fulfillment data or its pickup or delivery part is
            // missing.
            val pickupETA = retailer.fulfillmentData?.fullfillmentPickup?.fullfillmentTime
            val deliveryETA = retailer.fulfillmentData?.fullfillmentDelivery?.fullfillmentTime
            // Null or non-positive ETAs clear the estimate view, so a recycled holder shows no
            // estimate for that retailer.
            if (pickupETA != null && pickupETA > 0) {
                // The ETA is divided by 60 and rounded up, so 61 gives ceil(1.0167) = 2 minutes,
                // while 60 gives 1 and the singular string.
                val minutes = Math.ceil(pickupETA / 60.0).toInt()
                val pickupInString = context.getString(R.string.pickup_in)
                itemView.findViewById<TextView>(R.id.pickupEstimate)
                    .text = estimateString(pickupInString, minutes)
            } else {
                itemView.findViewById<TextView>(R.id.pickupEstimate).text = ""
            }
            if (deliveryETA != null && deliveryETA > 0) {
                val minutes = Math.ceil(deliveryETA / 60.0).toInt()
                val deliveryInString = context.getString(R.string.delivery_in)

                itemView.findViewById<TextView>(R.id.deliveryEstimate)
                    .text = estimateString(deliveryInString, minutes)
            } else {
                itemView.findViewById<TextView>(R.id.deliveryEstimate).text = ""
            }
        }
    }

    /**
     * Only one listener is held; holders read it at tap time, so setting it after binding still
     * applies.
     */
    fun setOnRetailerClickedListener(retailerClickListener: BaseRetailersListView.RetailerClickListener){
        this.retailerClickListener = retailerClickListener
    }
}
