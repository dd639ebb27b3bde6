/*
 * Binds the home screen's location header from a HomeUiModel. It shows the airport IATA code and a
 * line made of the localized "your location" label followed by the gate in bold. Taps on either
 * view are forwarded to the OnLocationClickListener.
 */
package com.velbero.ui.home.epoxy

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.data.TerminalGate
import com.velbero.extensions.getString
import com.velbero.ui.home.HomeUiModel
import com.velbero.utilities.Truss
import kotlinx.android.synthetic.main.view_location.view.*

@EpoxyModelClass(layout = R.layout.view_location)
abstract class LocationViewModel : EpoxyModel<View>() {

    @EpoxyAttribute
    lateinit var locationClickListener: OnLocationClickListener

    @EpoxyAttribute
    lateinit var data: HomeUiModel

    override fun bind(view: View) {
        view.airportIataCode.text = data.location.airportIataCode
        // For gate "B12" the text is the your_location string, a space, then "B12" in bold.
        view.locationGate.setCustomText(Truss()
            .pushSpan(StyleSpan(Typeface.NORMAL))
            .append(view.getString(R.string.your_location))
            .popSpan()
            .append(" ")
            .pushSpan(StyleSpan(Typeface.BOLD))
            .append(data.location.gate)
            .build())
        view.airportIataCode.setOnClickListener { locationClickListener.onAirportClicked() }
        // The listener receives the structured terminalGate rather than the gate text shown on
        // screen.
        view.locationGate.setOnClickListener { locationClickListener.onGateClicked(data.location.terminalGate) }
    }

    override fun unbind(view: View) {
        super.unbind(view)
    }

    // Callbacks for taps on the airport code and the gate line.
    interface OnLocationClickListener {
        fun onAirportClicked()
        fun onGateClicked(terminalGate: TerminalGate)
    }
}
