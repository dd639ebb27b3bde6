/*
 * Shows the retailers list and wires it to two navigators. A RetailerNavigator works over the
 * retailer, details, cart and home view models, and a TripsNavigator works over the trips and
 * location view models. Both navigators and the list view are bound in onResume and unbound in
 * onPause, in the same order, so all three stay bound only between those two callbacks.
 */
package com.velbero.ui.retailers.activities

import android.os.Bundle
import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.retailers.navigator.RetailerNavigator
import com.velbero.ui.retailers.views.RetailersListView
import com.velbero.ui.trips.navigator.TripsNavigator
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.GateMapViewModel
import com.velbero.viewmodels.HomeViewModel
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.RetailerDetailsViewModel
import com.velbero.viewmodels.RetailerViewModel
import com.velbero.viewmodels.TripsViewModel

class RetailersListActivity : BaseActivity() {

    private lateinit var retailersNavigator: ReactiveNavigator
    private lateinit var tripsNavigator: ReactiveNavigator
    private lateinit var view: ReactiveView
    /**
     * This is obtained at construction, unlike the other dependencies, and is used only in
     * onCreate, where TripsNavigator receives it as its gate map view model.
     */
    private val locationViewModel = Dependencies.get().obtain(LocationViewModel::class)

    companion object {
        val EXTRA_AIRPORT_IATA_CODE = "extra_airport_iata_code"
        // Neither key in this companion is read by this class.
        val EXTRA_RETAILER_TYPE = "extra_retailer_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retailers_list)

        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        val retailerViewModel = Dependencies.get().obtain(RetailerViewModel::class)
        val retailerDetailsViewModel = Dependencies.get().obtain(RetailerDetailsViewModel::class)
        val tripsViewModel = Dependencies.get().obtain(TripsViewModel::class)
        val cartViewModel = Dependencies.get().obtain(CartViewModel::class)
        val homeViewModel = Dependencies.get().obtain(HomeViewModel::class)


        // The cast throws a ClassCastException if retailersRecyclerView in the layout is not a
        // RetailersListView.
        view = findViewById(R.id.retailersRecyclerView) as RetailersListView
        retailersNavigator = RetailerNavigator(contextProvider, Navigator(this), retailerViewModel, retailerDetailsViewModel, cartViewModel, homeViewModel)
        // The cast requires the LocationViewModel instance to also be a GateMapViewModel. If it is
        // not, a ClassCastException is thrown while the activity is being created.
        tripsNavigator = TripsNavigator(contextProvider, Navigator(this), tripsViewModel, locationViewModel as GateMapViewModel)

        Analytics.trackScreen("Retailers list")
    }

    override fun onResume() {
        super.onResume()
        // The navigators are bound before the view here, and onPause unbinds them in the same
        // order.
        retailersNavigator.bindViewModel()
        tripsNavigator.bindViewModel()
        view.bindViewModel()
    }

    override fun onPause() {
        super.onPause()
        retailersNavigator.unbindViewModel()
        tripsNavigator.unbindViewModel()
        view.unbindViewModel()
    }
}
