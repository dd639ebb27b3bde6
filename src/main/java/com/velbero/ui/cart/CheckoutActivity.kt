/*
 * Shows the checkout screen from its layout and records a screen view. It holds the checkout and
 * payments view models taken from the shared dependency container, and resets state in both when
 * it is destroyed.
 */
package com.velbero.ui.cart

import android.os.Bundle

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.data.FulfillmentType
import com.velbero.di.Dependencies
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.viewmodels.CheckOutViewModel
import com.velbero.viewmodels.PaymentsViewModel

class CheckoutActivity : BaseActivity() {

    private val checkOutViewModel = Dependencies.get().obtain(CheckOutViewModel::class)
    private val paymentsViewModel = Dependencies.get().obtain(PaymentsViewModel::class)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        Analytics.trackScreen("Checkout")

    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting here means a later checkout starts with delivery preselected and no leftover
        // delivery comments.
        paymentsViewModel.lastPreferenceSelection = FulfillmentType.DELIVERY
        checkOutViewModel.clearDeliveryComments()
    }

    companion object {
        const val EXTRA_AIRPORT_IATA_CODE = "iata_code"
        const val EXTRA_AIRPORT_RETAILER = "retailer"
    }

}
