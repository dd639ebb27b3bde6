/*
 * Epoxy model that shows the item_retailer_unavailable layout as one cart row; it has no
 * attributes, so every instance binds the same way.
 */
package com.velbero.ui.cart.epoxy

import android.view.View
import android.widget.TextView

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R

@EpoxyModelClass(layout = R.layout.item_retailer_unavailable)
abstract class RetailerUnavailableViewModel : EpoxyModel<View>() {

    override fun bind(view: View) {
        val messageTextView = view.findViewById<TextView>(R.id.message)
    }
}
