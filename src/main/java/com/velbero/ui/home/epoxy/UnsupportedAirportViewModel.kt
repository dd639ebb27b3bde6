/*
 * Epoxy row for an unsupported airport; binding wires its button to pass taps on to the listener
 * attribute.
 */
package com.velbero.ui.home.epoxy

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.ui.common.widgets.SherpaButton

@EpoxyModelClass(layout = R.layout.item_unsupport_airport)
abstract class UnsupportedAirportViewModel : EpoxyModel<View>() {
    @EpoxyAttribute lateinit var selectAirportClickListener: SelectAirportClickListener

    interface SelectAirportClickListener {
        fun onSelectAirportClicked()
    }

    /**
     * Each bind sets a new click listener; the lateinit listener is read at tap time, so it must
     * be assigned before any tap.
     */
    override fun bind(view: View) {
        view.findViewById<SherpaButton>(R.id.selectAirportButton)
            .setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    selectAirportClickListener.onSelectAirportClicked()
                }
            })
    }
}
