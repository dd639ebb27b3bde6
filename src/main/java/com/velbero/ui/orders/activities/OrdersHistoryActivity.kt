/*
 * Hosts the past-orders screen. It builds an orders navigator over the shared orders view model at
 * construction and finds the OrdersHistoryView in onCreate. It binds both in onResume and unbinds
 * them in onPause.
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
import com.velbero.ui.orders.views.OrdersHistoryView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.OrdersViewModel

class OrdersHistoryActivity : BaseActivity() {
    private lateinit var view: ReactiveView
    private val navigator: ReactiveNavigator

    init {
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        val ordersViewModel = Dependencies.get().obtain(OrdersViewModel::class)
        navigator = OrdersNavigator(contextProvider, Navigator(this), ordersViewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_orders_history)
        // onResume reads this lateinit view, which works because onCreate always runs before
        // onResume.
        view = findViewById<OrdersHistoryView>(R.id.ordersHistoryView) as OrdersHistoryView

        Analytics.trackScreen("Order history")
    }

    override fun onResume() {
        super.onResume()
        view.bindViewModel()
        navigator.bindViewModel()
    }

    /**
     * Mirrors onResume, so the view and the navigator stop following the view model while the
     * screen is paused.
     */
    override fun onPause() {
        super.onPause()
        view.unbindViewModel()
        navigator.unbindViewModel()
    }
}
