package com.velbero.ui.cart.epoxy

import android.view.View
import android.widget.TextView

import com.airbnb.epoxy.EpoxyModel
import com.facebook.R

/**
 * Binds the row shown for a retailer that cannot take the order; the view must contain a TextView
 * with id message.
 */
abstract class RetailerUnavailableViewModel : EpoxyModel<View>() {

    override fun bind(view: View) {
        val messageTextView = view.findViewById<TextView>(R.id.message)
    }
}
