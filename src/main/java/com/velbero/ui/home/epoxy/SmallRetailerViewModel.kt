/*
 * Binds a small retailer card from the base class's curatedItemUiModel. Unlike the large card, it
 * crops the logo to fill its view and puts the subtitle in its own view. It also hides the
 * subtitle and price card when they have no content. The order-now tap, enabled look and loading
 * indicator follow the same flags as the large card.
 */
package com.velbero.ui.home.epoxy

import android.view.View
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.view_small_retailer.view.*

@EpoxyModelClass(layout = R.layout.view_small_retailer)
abstract class SmallRetailerViewModel: BaseCuratedItemViewModel() {
    override fun bind(view: View) {
        super.bind(view)
        Glide.with(view.context).load(curatedItemUiModel.logoUrl).centerCrop().into(view.retailerLogo)
        view.curatedItemTitle.text = curatedItemUiModel.title
        // An empty subtitle removes its view entirely, so the layout does not keep a blank line.
        if(curatedItemUiModel.subTitle.isEmpty()){
            view.curatedItemSubtitle.setGone()
        }else{
            // Views are recycled between items, so a subtitle hidden for an earlier item must be
            // made visible again here.
            view.curatedItemSubtitle.setVisible()
            view.curatedItemSubtitle.text = curatedItemUiModel.subTitle
        }

        view.orderNowButton.setOnClickListener{
            orderNowClickListener.onOrderNowClicked(curatedItemUiModel.curatedElement, curatedItemUiModel.curatedItemType)
        }
        view.pickupDeliveryTime.text = curatedItemUiModel.pickupDeliveryMessage
        if(curatedItemUiModel.orderButtonIsActive.not()) {
            // The price text, not the whole price card, is dimmed along with the button and logo.
            disableButton(view.orderNowButton, view.retailerLogo, view.itemPrice)
        } else {
            enableButton(view.orderNowButton, view.retailerLogo, view.itemPrice)
        }
        view.orderNowButton.updateLoadingIndicator(curatedItemUiModel.orderNowLoading)

        // A null price hides the whole card. For example, a null itemPriceDisplay makes
        // itemPriceCard gone, while "$4.50" shows the card with that text.
        if(curatedItemUiModel.itemPriceDisplay != null) {
            // The card is made visible explicitly because a recycled view may still be gone from
            // an item without a price.
            view.itemPriceCard.setVisible()
            view.itemPrice.text = curatedItemUiModel.itemPriceDisplay
        } else {
            view.itemPriceCard.setGone ()
        }
    }

    override fun unbind(view: View) {
        super.unbind(view)
    }
}
