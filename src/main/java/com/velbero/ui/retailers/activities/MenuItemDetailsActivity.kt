/*
 * Shows the details of one menu item. onCreate inflates the layout, obtains the view models from
 * Dependencies, builds a RetailerNavigator over them, may clear CartViewModel's checked items, and
 * records an analytics screen view. onResume binds the view and the navigator to their view
 * models, and onPause unbinds them.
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
import com.velbero.ui.retailers.views.MenuItemDetailsView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.HomeViewModel
import com.velbero.viewmodels.RetailerDetailsViewModel
import com.velbero.viewmodels.RetailerViewModel

class MenuItemDetailsActivity : BaseActivity() {
    private lateinit var navigator: ReactiveNavigator
    private lateinit var view: ReactiveView
    companion object {
        val EXTRA_MENU_ITEM = "extra_menu_item"
        val EXTRA_RETAILER_ID = "extra_retailer_id"
        /**
         * Only whether this key is present is checked below. Its value is never read in this
         * class.
         */
        val EXTRA_PREVIOUS_SELECION = "extra_previous_selection"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_item_details)
        view = findViewById(R.id.menuItemDetailsView) as MenuItemDetailsView
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        val retailerViewModel = Dependencies.get().obtain(RetailerViewModel::class)
        val retailerDetailsViewModel = Dependencies.get().obtain(RetailerDetailsViewModel::class)
        val cartViewModel = Dependencies.get().obtain(CartViewModel::class)
        val homeViewModel = Dependencies.get().obtain(HomeViewModel::class)
        navigator = RetailerNavigator(contextProvider, Navigator(this), retailerViewModel, retailerDetailsViewModel, cartViewModel, homeViewModel)
        // Start from an empty selection when a previous one is passed in
        if (intent.extras?.containsKey(EXTRA_PREVIOUS_SELECION)!!) {
            cartViewModel.checkedItemsList.clear()
        }
        // This runs once per onCreate, so recreating the activity after a configuration change
        // logs the screen again.
        Analytics.trackScreen("Item details")
    }


    override fun onResume() {
        super.onResume()
        // Binding repeats on every resume and is paired with the unbind in onPause, so returning
        // from another screen binds again.
        view.bindViewModel()
        navigator.bindViewModel()
    }

    override fun onPause() {
        super.onPause()
        view.unbindViewModel()
        navigator.unbindViewModel()
    }
}
