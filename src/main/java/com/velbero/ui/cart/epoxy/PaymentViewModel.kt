/*
 * Shows a payment method row: Glide loads the icon from its URL scaled to fit inside the image
 * view, and a styled two-line label shows the title and subtitle. A tap on the row is passed to
 * the optional onClick callback.
 */
package com.velbero.ui.cart.epoxy

import android.graphics.Color
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.utilities.Truss
import com.bumptech.glide.Glide

@EpoxyModelClass(layout = R.layout.item_payment)
abstract class PaymentViewModel : EpoxyModel<View>() {

    @EpoxyAttribute lateinit var paymentMethodIconUrl: String
    @EpoxyAttribute lateinit var paymentMethodTitle: String
    @EpoxyAttribute lateinit var paymentMethodSubtitle: String
    @EpoxyAttribute var onClick: ((View) -> Unit)? = null


    override fun bind(view: View) {

        Glide.with(view)
            .load(paymentMethodIconUrl)
            .centerInside()
            .into(view.findViewById<ImageView>(R.id.paymentTypeIcon))
        // The title is bold and its span is closed before the newline; the light-gray span then
        // covers the newline and the subtitle, so only the second line is gray.
        val text = Truss()
            .pushSpan(StyleSpan(Typeface.BOLD))
            .append(paymentMethodTitle)
            .popSpan()
            .pushSpan(ForegroundColorSpan(Color.LTGRAY))
            .append('\n')
            .append(paymentMethodSubtitle)
        view.findViewById<TextView>(R.id.paymentType).text = text.build()
        // A new listener is set on every bind and reads onClick at tap time; if onClick is null,
        // the tap does nothing.
        view.setOnClickListener {

                onClick?.invoke(view)
        }
    }}
