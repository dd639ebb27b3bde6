/*
 * Defines the Epoxy model for one supported-airport row. The annotation processor generates
 * SupportedAirportViewModel_ and its builder from this abstract class, and bind fills the row from
 * airportData.
 */
package com.velbero.ui.trips.epoxy

import android.view.View
import android.widget.TextView
import androidx.annotation.Nullable
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.data.Airport

@EpoxyModelClass(layout = R.layout.item_supported_airport)
abstract class SupportedAirportViewModel : EpoxyModel<View>() {

    /**
     * Set through the generated builder; it must be set before bind or access throws.
     */
    @EpoxyAttribute
    lateinit var airportData: Airport

    @EpoxyAttribute
    @JvmField
    @Nullable
    var onClick: ((View) -> Unit)? = null

    override fun bind(view: View) {
        // The listener reads onClick only when tapped, so it uses the handler current at that
        // moment; with null, a tap does nothing.
        view.setOnClickListener {
            onClick?.invoke(it)
        }

        view.findViewById<TextView>(R.id.airportName).text = airportData.airportName
        view.findViewById<TextView>(R.id.airportIataCode).text = airportData.airportIataCode
    }
}
