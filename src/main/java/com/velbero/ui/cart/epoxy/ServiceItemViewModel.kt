/*
 * Epoxy model that binds one service line of an order. The line has a colored bold label, an
 * optional info icon that opens a dialog, a price, and an optional italic category. Each color
 * comes from a hex string in OrderData and falls back to a gray resource when that string is
 * empty. bind calls setUpDiscountSwitch last, which lets subclasses fill in the discount switch.
 */
package com.velbero.ui.cart.epoxy

import android.graphics.Color
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.data.OrderData
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.ui.cart.dialogs.InfoDialog
import com.velbero.utilities.CustomImageSpan
import com.velbero.utilities.Truss

@EpoxyModelClass(layout = R.layout.item_service)
abstract class ServiceItemViewModel : EpoxyModel<View>() {

    @EpoxyAttribute
    lateinit var data: OrderData

    /**
     * Read when a tap happens, not when bind runs, so a null value makes taps on the row do
     * nothing.
     */
    @EpoxyAttribute
    @JvmField
    var onClick: ((View) -> Unit)? = null

    override fun bind(view: View) {
        // The listener is set again on every bind because a recycled view may still hold one from
        // another model.
        view.setOnClickListener {
            onClick?.invoke(it)
        }

        // Color.parseColor throws IllegalArgumentException for any non-empty hex value it cannot
        // parse, so bad colors from the data crash bind.
        val truss = Truss()
            .pushSpan(
                ForegroundColorSpan(
                    if (data.textDisplayHexColor.isEmpty())
                        ContextCompat.getColor(view.context, R.color.gray)
                    else Color.parseColor(data.textDisplayHexColor)
                )
            )
            .pushSpan(StyleSpan(Typeface.BOLD))
            .append(data.textDisplay)

        // The text click listener is only set when infoDisplay is non-empty, and is cleared
        // otherwise so a recycled view does not keep a listener from an earlier bind.
        if(data.infoDisplay.isNotEmpty()){
            val context = view.context

                // Info icon after the text; tapping the text opens the details dialog
                truss.append("   ")
                    .pushSpan(CustomImageSpan(context, R.drawable.ic_info_circle))
                    .append("image")
                view.findViewById<TextView>(R.id.text).setOnClickListener {
                    InfoDialog(context, data.textDisplay,data.infoDisplay).show()
                }
            } else {
                view.findViewById<TextView>(R.id.text).setOnClickListener(null)
                view.findViewById<TextView>(R.id.text).isClickable = false
            }

        view.findViewById<TextView>(R.id.text).text = truss.build()
        view.findViewById<TextView>(R.id.priceDetails).text = data.valueDisplay

        // Only the visibility depends on the category being empty; the text and color below are
        // set either way.
        if (data.categoryDisplay.isEmpty())
            view.findViewById<TextView>(R.id.category).setGone() else view.findViewById<TextView>(R.id.category).setVisible()

        view.findViewById<TextView>(R.id.category).text = Truss()
            .pushSpan(StyleSpan(Typeface.ITALIC))
            .append(data.categoryDisplay)
            .build()

        // The price and category fall back to grayMid, while the label above falls back to gray.
        view.findViewById<TextView>(R.id.priceDetails).setTextColor(
            if (data.valueDisplayHexColor.isEmpty())
                ContextCompat.getColor(view.context, R.color.grayMid)
            else Color.parseColor(data.valueDisplayHexColor)
        )

        view.findViewById<TextView>(R.id.category).setTextColor(
            if (data.categoryDisplayHexColor.isEmpty())
                ContextCompat.getColor(view.context, R.color.grayMid)
            else Color.parseColor(data.categoryDisplayHexColor)
        )

        // Runs after every other view is bound. The base method does nothing, so unless a subclass
        // overrides it, the switch keeps whatever state the layout or an earlier bind left it in.
        setUpDiscountSwitch(view.findViewById<SwitchCompat>(R.id.discountSwitch), data)

    }

    /**
     * Override point for subclasses; it gets the same OrderData that bind used.
     */
    open fun setUpDiscountSwitch(discountSwitch: SwitchCompat, data: OrderData) {}
}
