/*
 * Binds a large retailer card from the base class's curatedItemUiModel. It loads the logo and
 * spotlight icon with Glide and fills the title, location, pickup time, price and spotlight text.
 * A tap on order-now is forwarded to orderNowClickListener with the item's element and type. The
 * button's enabled look and loading indicator both follow flags on the model.
 */
package com.velbero.ui.home.epoxy

import android.text.style.RelativeSizeSpan
import android.view.View
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.utilities.Truss
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.view_large_retailer.view.*

@EpoxyModelClass(layout = R.layout.view_large_retailer)
abstract class LargeRetailerViewModel : BaseCuratedItemViewModel() {
    override fun bind(view: View) {
        super.bind(view)
        Glide.with(view.context).load(curatedItemUiModel.logoUrl).centerInside().into(view.retailerLogo)
        view.curatedItemTitle.text = curatedItemTitle
        view.retailerLocation.text = curatedItemUiModel.locationName
        // The item's curatedElement and curatedItemType are passed, so the listener can tell which
        // item was tapped without holding the card.
        view.orderNowButton.setOnClickListener{
            orderNowClickListener.onOrderNowClicked(curatedItemUiModel.curatedElement, curatedItemUiModel.curatedItemType)
        }
        view.pickupDeliveryTime.text = curatedItemUiModel.pickupDeliveryMessage
        view.priceDetails.text = curatedItemUiModel.itemPriceDisplay
        // The logo and price view are handed to the same helper as the button, so all three change
        // together when ordering is inactive.
        if(curatedItemUiModel.orderButtonIsActive.not()) {
            disableButton(view.orderNowButton, view.retailerLogo, view.priceDetails)
        } else {
            enableButton(view.orderNowButton, view.retailerLogo, view.priceDetails)
        }
        // Applied after the enabled state, so a loading item still shows its indicator.
        view.orderNowButton.updateLoadingIndicator(curatedItemUiModel.orderNowLoading)
        view.spotlightText.text = curatedItemUiModel.spotlightText
        Glide.with(view.context).load(curatedItemUiModel.spotlightIconURL).centerInside().into(view.spotlightIcon)
    }

    // Title alone, or title with a smaller subtitle on the next line
    private val curatedItemTitle: CharSequence
        get() {
            // An empty subtitle returns the plain title with no spans or line break.
            if(curatedItemUiModel.subTitle.isEmpty()) {
                return curatedItemUiModel.title
            }

            // Title "Cafe" with subtitle "Gate B" gives "Cafe", a newline, then "Gate B" drawn at
            // 60% of the title's text size.
            val builder = Truss()
                .append(curatedItemUiModel.title).append("\n")
                .pushSpan(RelativeSizeSpan(0.6f))
                .append(curatedItemUiModel.subTitle)
                .build()

            return builder
        }
}
