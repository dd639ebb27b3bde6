/*
 * Routes navigation requests from OrdersViewModel to screen changes made through Navigator.
 * subscribeForNavEvents subscribes to four view-model streams: orders history, order details, up
 * navigation and the orders list. Each stream maps to one private method that starts or finishes
 * an activity. Every subscription is added to the inherited disposables container.
 */
package com.velbero.ui.orders.navigator

import android.content.Intent
import android.os.Bundle
import com.velbero.data.Order
import com.velbero.extensions.addTo
import com.velbero.providers.Navigator
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.navigator.subscribeNav
import com.velbero.ui.main.activities.MainActivity
import com.velbero.ui.orders.activities.OrderDetailsActivity
import com.velbero.ui.orders.activities.OrdersHistoryActivity
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.OrdersViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrdersNavigator(
        val contextProvider: ContextProvider,
        val navigator: Navigator,
        val ordersViewModel: OrdersViewModel
) : ReactiveNavigator() {

    override fun subscribeForNavEvents() {

        ordersViewModel
                .subscribeForOrdersHistoryNav()
                .subscribeNav {
                    goToOrdersHistory()
                }
                .addTo(disposables)

        // Unlike the other streams, this one sets its schedulers explicitly: upstream work on the
        // computation scheduler, delivery on the main thread where the activity is started. The
        // empty error handler means an error ends this subscription with no action.
        ordersViewModel
                .subscribeForOrderDetailsNav()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Each event is a pair: first is the order, second is passed on as its active
                    // flag.
                    goToOrderDetails(it.first, it.second)
                }, {})
                .addTo(disposables)

        ordersViewModel
                .subscribeForUpNavigationSubject()
                .subscribeNav { goToParent() }
                .addTo(disposables)

        ordersViewModel
                .subscribeForOrdersListNav()
                .subscribeNav {
                    goToOrdersList()
                }
                .addTo(disposables)


    }



    /**
     * go to orders history
     */
    private fun goToOrdersHistory() {
        navigator.startActivity(OrdersHistoryActivity::class.java)
    }

    /**
     * go to past/upcoming order details
     */
    private fun goToOrderDetails(order: Order, isActive: Boolean) {
        // The order goes in as a parcelable and the flag as a boolean, under
        // OrderDetailsActivity's own extra keys, so that activity can read them back.
        val args = Bundle()
        args.putParcelable(OrderDetailsActivity.EXTRA_ORDER, order)
        args.putBoolean(OrderDetailsActivity.EXTRA_ORDER_IS_ACTIVE, isActive)
        navigator.startActivity(
                OrderDetailsActivity::class.java,
                args
        )
    }

    /**
     * go to parent activity
     */
    private fun goToParent() {
        // Going up finishes the current activity rather than starting the parent again.
        navigator.finishActivity()
    }

    /**
     * go to orders list tab
     */
    private fun goToOrdersList() {
        val args = Bundle()
        // The orders target is passed as a string extra so MainActivity can open on the orders
        // list tab.
        args.putString("nav_target", "nav_target_orders")
        // CLEAR_TASK together with NEW_TASK clears the current task, so MainActivity becomes its
        // only activity and Back cannot return to the order screens.
        navigator.startActivity(
                MainActivity::class.java,
                args,
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
    }

}
