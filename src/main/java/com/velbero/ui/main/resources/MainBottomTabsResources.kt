/*
 * A fixed table of the four main bottom tabs, pairing each tab's title string, selector icon and
 * colour resource. The order of the constants is the declaration order, which values() returns.
 */
package com.velbero.ui.main.resources

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.velbero.R

enum class MainBottomTabsResources(
  @StringRes val titleStringResId: Int,
  @DrawableRes val iconResId: Int,
  @ColorRes val colorResId: Int
) {
  /**
   * All four tabs share the same colour resource, so only the title and the icon tell them apart.
   */
  MAIN_PAGE_ONE(
    titleStringResId = R.string.trips,
    iconResId = R.drawable.tab_trips_selector,
    colorResId = R.color.brandLight
  ),
  MAIN_PAGE_TWO(
    titleStringResId = R.string.cart,
    iconResId = R.drawable.tab_checkout_selector,
    colorResId = R.color.brandLight
  ),
  MAIN_PAGE_THREE(
    titleStringResId = R.string.orders,
    iconResId = R.drawable.tab_orders_selector,
    colorResId = R.color.brandLight
  ),
  MAIN_PAGE_FOUR(
    titleStringResId = R.string.more,
    iconResId = R.drawable.tab_more_selector,
    colorResId = R.color.brandLight
  )
}
