/*
 * Epoxy model that binds one retailer row in the cart from an order summary. The row has a bold
 * retailer name, a location line built from a string template, and a logo loaded by Glide. Data is
 * lateinit, so it must be set before bind runs.
 */
package com.velbero.ui.cart.epoxy

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.data.InternalOrderSummary
import com.velbero.utilities.Truss
import com.bumptech.glide.Glide
import com.squareup.phrase.Phrase

@EpoxyModelClass(layout = R.layout.item_cart_retailer)
abstract class RetailerViewModel : EpoxyModel<View>() {

    @EpoxyAttribute
    lateinit var data: InternalOrderSummary

    @EpoxyAttribute
    var retailerDisplayLocation : String = ""

    override fun bind(view: View) {
        val nameTextView = view.findViewById<TextView>(R.id.name)
        nameTextView.text = Truss()
            .pushSpan(StyleSpan(Typeface.BOLD))
            .append(data.retailerName)
            .build()

        val descriptionTextView = view.findViewById<TextView>(R.id.description)
        // The template's retailer_airport and retailer_gate keys are filled from the summary's
        // IATA code and retailerDisplayLocation. Phrase rejects a key that the string lacks and
        // fails on any key left unfilled.
        val message = Phrase.from(view.context.getString(R.string.retailer_location_details))
            .put("retailer_airport", data.retailerAirportIataCode)
            .put("retailer_gate", retailerDisplayLocation)
            .format()
        descriptionTextView.text = message

        val imageView = view.findViewById<ImageView>(R.id.retailerLogo)

        // Glide.with(view) ties this image request to the view's host lifecycle.
        Glide.with(view).load(data.retailerImageLogo).into(imageView)
    }
}
