package com.velbero.ui.cart.dialogs

import com.velbero.R

/**
 * Tells the user that delivery cannot reach the chosen location while pickup is open (CheckoutFragment
 * shows it after a fulfillment quote says so).
 */
class DeliverNotAvailableDialog : OkDialog(R.layout.dialog_deliver_not_available)
