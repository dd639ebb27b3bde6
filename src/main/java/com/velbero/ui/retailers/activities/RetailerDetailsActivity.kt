/*
 * Shows one retailer's details. onCreate inflates the layout, obtains five dependencies, builds a
 * RetailerNavigator over the view models and tracks the screen in Analytics. The view and the
 * navigator are bound in onResume and unbound in onPause, in the same order both times.
 */
package com.velbero.ui.retailers.activities

import android.os.Bundle
import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.retailers.navigator.RetailerNavigator
import com.velbero.ui.retailers.views.RetailerDetailsView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.HomeViewModel
import com.velbero.viewmodels.RetailerDetailsViewModel
import com.velbero.viewmodels.RetailerViewModel

class RetailerDetailsActivity : BaseActivity() {
    /**
     * Fully qualified types are used here because ReactiveNavigator and ReactiveView are not
     * imported in this file.
     */
    private lateinit var navigator: com.velbero.ui.common.navigator.ReactiveNavigator
    private lateinit var view: com.velbero.ui.common.views.ReactiveView

    companion object {
        /**
         * This key is not read anywhere in this class.
         */
        val EXTRA_RETAILER = "extra_retailer"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retailer_details)

        // The cast throws a ClassCastException if the layout's retailerDetailsView is not a
        // RetailerDetailsView. The field keeps only the ReactiveView type, which is all that
        // binding needs.
        view = findViewById(R.id.retailerDetailsView) as RetailerDetailsView
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        val retailerViewModel = Dependencies.get().obtain(RetailerViewModel::class)
        val retailerDetailsViewModel = Dependencies.get().obtain(RetailerDetailsViewModel::class)
        val cartViewModel = Dependencies.get().obtain(CartViewModel::class)
        val homeViewModel = Dependencies.get().obtain(HomeViewModel::class)
        navigator = RetailerNavigator(contextProvider, Navigator(this), retailerViewModel, retailerDetailsViewModel, cartViewModel, homeViewModel)
        Analytics.trackScreen("Retailer details")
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
