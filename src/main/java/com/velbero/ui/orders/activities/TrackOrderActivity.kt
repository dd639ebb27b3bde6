/*
 * Hosts the order tracking screen with a TrackOrderView and an orders navigator over the shared
 * orders view model, binding both only while resumed. Back presses go to the view model instead of
 * finishing the activity here.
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
import com.velbero.ui.orders.views.TrackOrderView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.OrdersViewModel

class TrackOrderActivity : BaseActivity() {
    /**
     * Intent extra keys for the order info and the airport code.
     */
    companion object {
        val EXTRA_ORDER_INFO = "extra_order_info"
        val EXTRA_ORDER_AIRPORT_CODE = "extra_airport_code"
    }

    private lateinit var view: ReactiveView
    private val contextProvider =
        Dependencies.get().obtain(ContextProvider::class)
    private val ordersViewModel = Dependencies.get().obtain(OrdersViewModel::class)
    /**
     * Null until onCreate creates it, hence the safe calls in onResume and onPause.
     */
    private var navigator: ReactiveNavigator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track_order)
        view = findViewById<TrackOrderView>(R.id.trackOrderView) as TrackOrderView
        navigator = OrdersNavigator(contextProvider, Navigator(this), ordersViewModel)

        Analytics.trackScreen("Track order")
    }

    override fun onResume() {
        super.onResume()
        view.bindViewModel()
        navigator?.bindViewModel()
    }

    override fun onPause() {
        super.onPause()
        view.unbindViewModel()
        navigator?.unbindViewModel()
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so whether this screen closes depends on how the view
        // model handles the close event.
        ordersViewModel.onCloseTrackOrderClicked()
    }

}
