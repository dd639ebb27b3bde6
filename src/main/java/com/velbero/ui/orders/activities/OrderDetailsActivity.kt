/*
 * Shows one order's details screen by wiring an OrderDetailsView to the shared orders view model,
 * an orders navigator and a settings navigator. Dependencies are fetched at construction and the
 * view is found in onCreate. All three are bound in onResume and unbound in onPause, so the
 * bindings last only while the activity is resumed.
 */
package com.velbero.ui.orders.activities

import android.os.Bundle
import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.orders.navigator.OrdersNavigator
import com.velbero.ui.orders.views.OrderDetailsView
import com.velbero.ui.settings.navigator.SettingsNavigator
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.OrdersViewModel
import com.velbero.viewmodels.SettingsViewModel

class OrderDetailsActivity : BaseActivity() {
    /**
     * Intent extra keys; onBackPressed reads EXTRA_ORDER_IS_ACTIVE.
     */
    companion object {
        val EXTRA_ORDER = "order"
        val EXTRA_ORDER_IS_ACTIVE = "order_is_active"
    }

    private lateinit var view: ReactiveView
    private val orderViewModel: OrdersViewModel

    private val ordersNavigator: ReactiveNavigator
    private var settingsNavigator: ReactiveNavigator


    /**
     * Runs at construction, before onCreate, so the view model and both navigators exist before
     * any lifecycle callback uses them.
     */
    init {
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        orderViewModel = Dependencies.get().obtain(OrdersViewModel::class)
        val settingsViewModel =
            Dependencies.get().obtain(SettingsViewModel::class)
        ordersNavigator = OrdersNavigator(contextProvider, Navigator(this), orderViewModel)
        settingsNavigator =
            SettingsNavigator(contextProvider, Navigator(this), settingsViewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_details)
        // Set only after the layout is inflated. onResume relies on this having run, and the
        // non-null cast needs the layout to contain this id.
        view = findViewById<OrderDetailsView>(R.id.orderDetailsView) as OrderDetailsView

        Analytics.trackScreen("Order details")
    }

    override fun onBackPressed() {
        // A missing extra reads as false, which keeps the normal back behaviour; a true value
        // hands navigation to the view model instead.
        if (intent.getBooleanExtra(EXTRA_ORDER_IS_ACTIVE, false)) {
            orderViewModel.goToOrdersList()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        view.bindViewModel()
        ordersNavigator.bindViewModel()
        settingsNavigator.bindViewModel()
    }

    override fun onPause() {
        super.onPause()
        view.unbindViewModel()
        ordersNavigator.unbindViewModel()
        settingsNavigator.unbindViewModel()
    }
}
