/*
 * Epoxy model for one retailer row on the home screen. bind fills the row from a RetailerUiModel:
 * it alternates the background by list position, loads the logo with Glide, and builds a two-line
 * styled title. It also shows the pickup/delivery and location text, colours the pickup text by
 * its wording, and forwards taps anywhere on the row to a listener.
 */
package com.velbero.ui.home.epoxy

import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.ui.home.RetailerUiModel
import com.velbero.utilities.Truss
import com.bumptech.glide.Glide

@EpoxyModelClass(layout = R.layout.item_home_retailer)
abstract class HomeScreenRetailerViewModel : EpoxyModel<View>() {
    @EpoxyAttribute
    var position: Int = 0

    @EpoxyAttribute
    lateinit var retailerUiModel: RetailerUiModel

    @EpoxyAttribute
    lateinit var retailerClickListener: OnRetailerClickedListener

    override fun bind(view: View) {
        super.bind(view)

        // Alternate row backgrounds by position
        if (position % 2 == 0) {
            // Even positions get white and odd ones get the item background colour, so position 0
            // is white and position 3 uses the item colour.
            view.findViewById<ConstraintLayout>(R.id.content)
                .setBackgroundColor(ContextCompat.getColor(view.context, android.R.color.white))
        } else {
            view.findViewById<ConstraintLayout>(R.id.content)
                .setBackgroundColor(ContextCompat.getColor(view.context, R.color.home_item_background))
        }

        Glide.with(view.context)
            .load(retailerUiModel.logoUrl)
            .centerCrop()
            .fitCenter()
            .into(view.findViewById<ImageView>(R.id.retailerLogo))

        val storeTitle = view.findViewById<TextView>(R.id.curatedItemTitle)

        // The title goes on the first line. The size and colour spans are pushed only after the
        // line break, so they are meant to style the subtitle, drawn at 0.75 of the base size in
        // grayBlue.
        val displayTitle = Truss()
            .append(retailerUiModel.title)
            .append("\n")
            .pushSpan(RelativeSizeSpan(0.75f))
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.grayBlue)))
            .append(retailerUiModel.subTitle)
            .build()

        storeTitle.text = displayTitle

        val pickupTime = view.findViewById<TextView>(R.id.pickupDeliveryTime)
        pickupTime.text = retailerUiModel.pickupDeliveryMessage

        val retailerLocation = view.findViewById<TextView>(R.id.retailerLocation)
        retailerLocation.text = retailerUiModel.locationName

        view.setOnClickListener {
            retailerClickListener.onRetailerClicked()
        }

        // The colour is chosen by matching localised phrases in the message. Delivery is checked
        // first, so a message with both phrases turns green. A message with neither phrase keeps
        // whatever colour the TextView already had.
        if (retailerUiModel.pickupDeliveryMessage.contains(
                view.context.getString(R.string.delivery_in))
        ) {
            pickupTime.setTextColor(ContextCompat.getColor(view.context, R.color.green))
        } else if (retailerUiModel.pickupDeliveryMessage.contains(
                view.context.getString(R.string.pickup_in)
            )
        ) {
            pickupTime.setTextColor(ContextCompat.getColor(view.context, R.color.black))
        }
    }

    interface OnRetailerClickedListener {
        fun onRetailerClicked()
    }
}
