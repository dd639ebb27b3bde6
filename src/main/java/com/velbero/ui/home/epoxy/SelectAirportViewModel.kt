/*
 * Shows a single select-airport button whose taps are passed to selectAirportClickListener.
 * Nothing else in the view is bound, and unbind only defers to the base model.
 */
package com.velbero.ui.home.epoxy

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import kotlinx.android.synthetic.main.view_select_airport.view.*

@EpoxyModelClass(layout = R.layout.view_select_airport)
abstract class SelectAirportViewModel : EpoxyModel<View>() {

    @EpoxyAttribute
    lateinit var selectAirportClickListener: SelectAirportListener

    override fun bind(view: View) {
        view.selectAirportButton.setOnClickListener { selectAirportClickListener.onSelectAirportClicked() }
    }

    override fun unbind(view: View) {
        super.unbind(view)
    }

    // Implemented by the screen that opens airport selection.
    interface SelectAirportListener {
        fun onSelectAirportClicked()
    }
}
