package com.velbero.ui.cart.dialogs

import com.velbero.R

/**
 * Tells the user that this retailer needs delivery instructions before a delivery order can be placed
 * (CheckoutFragment shows it when Place order is tapped without them).
 */
class DeliveryInstructionDialog : OkDialog(R.layout.dialog_delivery_instruction)
