/*
 * Reuses the service item row to show a discount switch. The switch is shown, set to
 * isDiscountChecked, and each user toggle is reported to discountSwitchListener.
 */
package com.velbero.ui.cart.epoxy

import androidx.appcompat.widget.SwitchCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.data.OrderData
import com.velbero.extensions.setVisible

@EpoxyModelClass(layout = R.layout.item_service)
abstract class DiscountViewModel : ServiceItemViewModel() {
  @EpoxyAttribute open var isDiscountChecked: Boolean = false
  @EpoxyAttribute var discountSwitchListener: DiscountSwitchListener? = null

  override fun setUpDiscountSwitch(discountSwitch: SwitchCompat, data: OrderData) {
    discountSwitch.setVisible()
    discountSwitch.isChecked = isDiscountChecked
    // The listener is attached after isChecked is assigned, so that assignment is not reported
    // through this model's listener; with a null listener, toggles are ignored.
    discountSwitch.setOnCheckedChangeListener { button, isChecked ->
      discountSwitchListener?.onCheckedChanged(isChecked)
    }
  }

  interface DiscountSwitchListener {
    fun onCheckedChanged(isChecked: Boolean)
  }
}
