/*
 * Epoxy model for the checkout comments row that holds a text-change callback, the comment text
 * and optional fulfillment data; bind leaves the view untouched, so none of them reach it.
 */
package com.velbero.ui.cart.epoxy

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.data.FulfillmentData

@EpoxyModelClass(layout = R.layout.item_checkout_comments)
abstract class CheckoutCommentsViewModel : EpoxyModel<View>() {
    @EpoxyAttribute
    lateinit var onTextChanged: (text: String) -> Unit

    @EpoxyAttribute
    lateinit var comments: String

    @EpoxyAttribute
    var fulfillmentData: FulfillmentData? = null

    override fun bind(view: View) {

    }
}
