/*
 * Shows the active-orders tab. View models and the context provider are obtained from Dependencies
 * when the fragment is constructed, and the orders navigator and OrdersView are set up once the
 * view exists. super.onResume binds the OrdersView through bindView before the navigator is bound,
 * and onPause unbinds them in the same order.
 */
package com.velbero.ui.main.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.orders.navigator.OrdersNavigator
import com.velbero.ui.orders.views.OrdersView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.OrdersViewModel
import com.velbero.viewmodels.SettingsViewModel

class OrdersFragment : MainTabFragment() {

    private val contextProvider = Dependencies.get().obtain(ContextProvider::class)
    private val ordersViewModel = Dependencies.get().obtain(OrdersViewModel::class)
    private val settingsViewModel = Dependencies.get().obtain(SettingsViewModel::class)

    /**
     * A private field, separate from the fragment's own view. It stays null until onViewCreated,
     * which keeps bindView from binding or tracking the screen early.
     */
    private var view: ReactiveView? = null
    private lateinit var navigator: ReactiveNavigator

    override fun createFragment(): OrdersFragment {
        return OrdersFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's context rather than the passed inflater. attachToRoot is
        // false because the fragment manager attaches the returned view.
        return LayoutInflater.from(context).inflate(R.layout.fragment_orders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navigator = OrdersNavigator(
            contextProvider,
            Navigator(activity as Activity),
            ordersViewModel
        )

        val view: OrdersView = requireView().findViewById(R.id.ordersView)
        this.view = view
    }

    public override fun bindView() {
        view?.bindViewModel()

        if (view != null) {
            Analytics.trackScreen("Active orders")
        }
    }

    override fun unbindView() {
        view?.unbindViewModel()
    }

    override fun onResume() {
        super.onResume()

        navigator.bindViewModel()
    }

    override fun onPause() {
        super.onPause()

        navigator.unbindViewModel()
    }
}
