/*
 * Shows the explore-retailers screen for one airport. onCreate inflates the layout, builds a
 * RetailerNavigator over the retailer, details, cart and home view models, and asks
 * RetailerViewModel to load the list for the airport code passed in the intent. The screen view
 * and the navigator are bound to their view models in onResume and unbound in onPause, so the
 * bindings exist only while the activity is in the foreground.
 */
package com.velbero.ui.retailers.activities

import android.os.Bundle
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.retailers.navigator.RetailerNavigator
import com.velbero.ui.retailers.views.ExploreRetailersView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.HomeViewModel
import com.velbero.viewmodels.RetailerDetailsViewModel
import com.velbero.viewmodels.RetailerViewModel

class ExploreRetailersActivity : BaseActivity() {
    private lateinit var navigator: ReactiveNavigator
    private lateinit var view: ReactiveView
    /**
     * These lookups are property initializers, so they run when the activity object is
     * constructed, before onCreate, and Dependencies has to be usable by then.
     */
    private val contextProvider = Dependencies.get().obtain(ContextProvider::class)
    private val retailerViewModel = Dependencies.get().obtain(RetailerViewModel::class)
    private val retailerDetailsViewModel = Dependencies.get().obtain(RetailerDetailsViewModel::class)
    private val cartViewModel = Dependencies.get().obtain(CartViewModel::class)
    private val homeViewModel = Dependencies.get().obtain(HomeViewModel::class)

    companion object {
        val EXTRA_AIRPORT_IATA_CODE = "extra_airport_iata_code"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_retailers)
        view = findViewById(R.id.exploreRetailersView) as ExploreRetailersView
        navigator = RetailerNavigator(contextProvider, Navigator(this), retailerViewModel, retailerDetailsViewModel, cartViewModel, homeViewModel)
        // The airport code extra is required: if the intent lacks it, !! throws a
        // NullPointerException and the activity fails to start. The load is requested on every
        // onCreate, including when the activity is recreated.
        intent.getStringExtra(EXTRA_AIRPORT_IATA_CODE)!!.apply {
            retailerViewModel.exploreRetailersList (this)
        }
    }

    override fun onResume() {
        super.onResume()
        view.bindViewModel()
        navigator.bindViewModel()
    }

    override fun onPause() {
        super.onPause()
        view.unbindViewModel()
        navigator.unbindViewModel()
    }
}
