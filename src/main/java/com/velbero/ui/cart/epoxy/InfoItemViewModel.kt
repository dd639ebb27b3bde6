/*
 * Binds an OrderInfoDisplay into a title and an optional body text view. The title is always set,
 * and the body is shown only when it has text.
 */
package com.velbero.ui.cart.epoxy

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.data.OrderInfoDisplay

@EpoxyModelClass(layout = R.layout.item_info)
abstract class InfoItemViewModel : EpoxyModel<View>(){

    @EpoxyAttribute lateinit var data : OrderInfoDisplay

    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.infoTitle).text = data.infoTitleDisplay
        // Visibility is set in both branches, so a recycled view never keeps the state from its
        // previous item.
        if(data.infoTextDispay!= null){
            view.findViewById<TextView>(R.id.infoText).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.infoText).text = data.infoTextDispay
        }else{
            view.findViewById<TextView>(R.id.infoText).visibility = View.GONE
        }

    }
}
