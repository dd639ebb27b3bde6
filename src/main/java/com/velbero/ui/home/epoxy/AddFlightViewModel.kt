/*
 * Epoxy model for the add-flight row. Binding wires the row's button to a listener supplied by the
 * caller.
 */
package com.velbero.ui.home.epoxy

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.ui.common.widgets.SherpaButton

@EpoxyModelClass(layout = R.layout.item_add_flight)
abstract class AddFlightViewModel : EpoxyModel<View>() {

    @EpoxyAttribute
    lateinit var addFlightClickListener: OnAddFlightClickListener

    override fun bind(view: View) {
        // addFlightClickListener is lateinit, so it has to be set on the model before a click
        // reads it, or the read throws.
        view.findViewById<SherpaButton>(R.id.addFlightButton).setOnClickListener {
            addFlightClickListener.onAddFlightClicked()
        }
    }

    override fun unbind(view: View) {
        super.unbind(view)
    }

    interface OnAddFlightClickListener {
        fun onAddFlightClicked()
    }
}
