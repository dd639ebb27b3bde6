/*
 * Abstract Epoxy base for curated item rows. It carries the item's UI model and its order-now
 * listener, and offers helpers that switch a row's button, image and optional price between an
 * enabled look and a greyed-out look. disableButton and enableButton set the same fields in
 * opposite directions, so calling one undoes the other on a reused view.
 */
package com.velbero.ui.home.epoxy

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.data.CuratedElement
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.home.CuratedItemUiModel

@EpoxyModelClass(layout = R.layout.view_large_retailer)
abstract class BaseCuratedItemViewModel : EpoxyModel<View>() {

    @EpoxyAttribute
    lateinit var curatedItemUiModel: CuratedItemUiModel

    @EpoxyAttribute
    lateinit var orderNowClickListener: OrderNowClickListener

    override fun bind(view: View) {
        super.bind(view)
    }

    override fun unbind(view: View) {
        super.unbind(view)
    }

    fun disableButton(
        button: SherpaButton,
        imageView: ImageView,
        priceView: TextView? = null
    ) {
        button.isEnabled = false
        button.isClickable = false
        button.setCustomTextColor(R.color.grayMid)

        // A null priceView, which is the default, leaves the price text colour untouched.
        priceView?.let {
            it.setTextColor(ContextCompat.getColor(it.context, R.color.grayMid))
        }
        // Greys the image out. enableButton undoes this by applying a fully transparent colour
        // filter, which leaves the image as it is.
        imageView.setColorFilter(ContextCompat.getColor(imageView.context, R.color.grayTransparent))
    }

    fun enableButton(
        button: SherpaButton,
        imageView: ImageView,
        priceView: TextView? = null
    ) {
        button.isEnabled = true
        button.isClickable = true
        button.setCustomTextColor(R.color.colorPrimary)

        priceView?.let {
            it.setTextColor(ContextCompat.getColor(it.context, R.color.colorAccent))
        }
        imageView.setColorFilter(
            ContextCompat.getColor(
                imageView.context,
                android.R.color.transparent
            )
        )
    }

    interface OrderNowClickListener {
        fun onOrderNowClicked(curatedElement: CuratedElement, curateItemType: String)
    }
}
