/*
 * Turns navigation events from the retailer, retailer-details, cart and home view models into
 * screen changes. subscribeForNavEvents subscribes once to each event stream and adds every
 * subscription to the inherited disposables. Each emission goes to a private helper, which either
 * finishes the current activity or packs its data into a Bundle and asks Navigator to start the
 * target activity. Retailer screens get their retailer, menu item, retailer id or airport code as
 * extras, while cart and more reopen MainActivity as a fresh task.
 */
package com.velbero.ui.retailers.navigator

import android.content.Intent
import android.os.Bundle

import com.velbero.data.Retailer
import com.velbero.data.RetailerMenuItem
import com.velbero.extensions.addTo
import com.velbero.providers.Navigator
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.navigator.subscribeNav
import com.velbero.ui.main.activities.MainActivity
import com.velbero.ui.retailers.activities.MenuItemDetailsActivity
import com.velbero.ui.retailers.activities.RetailerDetailsActivity
import com.velbero.ui.retailers.activities.RetailersListActivity
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.HomeViewModel
import com.velbero.viewmodels.RetailerDetailsViewModel
import com.velbero.viewmodels.RetailerViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Holds no state of its own beyond the injected collaborators, so every route depends only on the
 * value carried by the event.
 */
class RetailerNavigator(
        val contextProvider: ContextProvider,
        val navigator: Navigator,
        val retailerViewModel: RetailerViewModel,
        val retailerDetailsViewModel: RetailerDetailsViewModel,
        val cartViewModel: CartViewModel,
        val homeViewModel: HomeViewModel
) : ReactiveNavigator() {

    override fun subscribeForNavEvents() {

        retailerViewModel.subscribeForUpNavigationSubject()
                .subscribeNav { goToParent() }
                .addTo(disposables)

        // These streams are subscribed on the computation scheduler and observed on the main
        // thread, so startActivity always runs on the main thread. A failure is logged through
        // Timber instead of crashing, but under RxJava's onError contract that subscription then
        // ends and later events on it are not delivered.
        retailerViewModel.subscribeForRetailerDetailsNav()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ goToRetailerDetails(it) }, { Timber.e(it, "Failed to navigate.") })
                .addTo(disposables)

        // The event is a Pair whose first element is the menu item and whose second is the
        // retailer id.
        retailerDetailsViewModel.subscribeForAddToCartNav()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({goToAddToCart(it.first, it.second) }, { Timber.e(it, "Failed to navigate.") })
                .addTo(disposables)

        // Uses the same Pair shape as add-to-cart, and editCartItem builds the same extras for the
        // same screen.
        retailerDetailsViewModel.subscribeForEditCartNav()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ editCartItem(it.first, it.second) }, { Timber.e(it, "Failed to navigate.") })
                .addTo(disposables)

        retailerDetailsViewModel.subscribeForRetailerDetailsNav()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ goToRetailerDetails(it) }, { Timber.e(it, "Failed to navigate.") })
                .addTo(disposables)

        retailerDetailsViewModel.subscribeForUpNavigationSubject()
                .subscribeNav { goToParent() }
                .addTo(disposables)

        cartViewModel.subscribeForUpNavigationSubject()
                .subscribeNav { goToParent() }
                .addTo(disposables)

        cartViewModel.subscribeForCartNav()
                .subscribeNav { goToCart() }
                .addTo(disposables)

        // Retailer events from cart, home and both retailer view models all end in
        // goToRetailerDetails.
        cartViewModel.subscribeForRetailerNav()
                .subscribeNav { goToRetailerDetails(it) }
                .addTo(disposables)

        // This event carries an airport code string, not a Retailer, and it is forwarded unchanged
        // to the list screen.
        homeViewModel.subscribeForRetailersNav()
                .subscribeNav { goToRetailersList(it) }
                .addTo(disposables)

        homeViewModel.subscribeForRetailerNav()
                .subscribeNav { goToRetailerDetails(it) }
                .addTo(disposables)

        homeViewModel.subscribeForMoreNav()
                .subscribeNav { goToMore() }
                .addTo(disposables)

        homeViewModel.subscribeForCartNav()
                .subscribeNav { goToCart() }
                .addTo(disposables)
    }

    /**
     * Shared by the up-navigation streams of three view models, and it only closes the current
     * activity.
     */
    private fun goToParent() {
        navigator.finishActivity()
    }

    private fun goToRetailerDetails(retailer: Retailer) {
        val bundle = Bundle()
        bundle.putParcelable(RetailerDetailsActivity.EXTRA_RETAILER, retailer)
        navigator.startActivity(RetailerDetailsActivity::class.java, bundle)
    }

    private fun goToAddToCart(menuItem: RetailerMenuItem, retailerId: String) {
        val bundle = Bundle()
        bundle.putParcelable(MenuItemDetailsActivity.EXTRA_MENU_ITEM, menuItem)
        bundle.putString(MenuItemDetailsActivity.EXTRA_RETAILER_ID, retailerId)
        navigator.startActivity(MenuItemDetailsActivity::class.java, bundle)
    }

    private fun editCartItem(menuItem: RetailerMenuItem, retailerId: String) {
        val bundle = Bundle()
        bundle.putParcelable(MenuItemDetailsActivity.EXTRA_MENU_ITEM, menuItem)
        bundle.putString(MenuItemDetailsActivity.EXTRA_RETAILER_ID, retailerId)
        navigator.startActivity(MenuItemDetailsActivity::class.java, bundle)
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the existing back stack, so Back from the reopened
     * MainActivity cannot return to retailer screens. The nav_target extra carries which section
     * is requested.
     */
    private fun goToCart() {
        val bundle = Bundle()
        bundle.putString("nav_target", "nav_target_cart")
        navigator.startActivity(MainActivity::class.java, bundle, Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Uses the same flags and key as goToCart, and only the nav_target value differs.
     */
    private fun goToMore() {
        val bundle = Bundle()
        bundle.putString("nav_target", "nav_target_more")
        navigator.startActivity(MainActivity::class.java, bundle, Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    private fun goToRetailersList(airportIataCode: String) {
        val bundle = Bundle()
        bundle.putString(RetailersListActivity.EXTRA_AIRPORT_IATA_CODE, airportIataCode)
        navigator.startActivity(RetailersListActivity::class.java, bundle)
    }
}
