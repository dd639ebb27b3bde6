/*
 * Holds one curated entry's display strings and flags, together with the CuratedElement it came
 * from, all as mutable properties.
 */
package com.velbero.ui.home

import com.velbero.data.CuratedElement

/**
 * Only itemPriceDisplay may be null; every other field must be given a value.
 */
data class CuratedItemUiModel(
   var id:String,
   var title:String,
   var subTitle:String,
   var locationName:String,
   var pickupDeliveryMessage:String,
   var itemPriceDisplay:String?,
   var logoUrl:String,
   var orderButtonIsActive:Boolean,
   var buttonText:String,
   var curatedElement:CuratedElement,
   var curatedItemType:String,
   var orderNowLoading:Boolean,
   var spotlightIconURL : String,
   var spotlightText : String
)
