/*
 * Hosts the add-flight screen: a toolbar whose navigation button closes the screen, and a tab
 * strip tied to a ViewPager that pages between two fragments supplied by AddFlightVPAdapter. A
 * TripsNavigator is built from shared dependencies when the instance is constructed. It is bound
 * to its view model in onResume and unbound in onPause, so it only listens while the screen is in
 * front.
 */
package com.velbero.ui.trips.activities

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.trips.navigator.TripsNavigator
import com.velbero.ui.trips.resources.AddFlightTabResources
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.TripsViewModel
import com.google.android.material.tabs.TabLayout

class AddFlightActivity : BaseActivity() {

    val navigator: ReactiveNavigator

    /**
     * Runs at construction, before onCreate, so every instance of the activity, including one the
     * system recreates, builds its own navigator and records a screen view.
     */
    init {
        val context = Dependencies.get().obtain(ContextProvider::class)
        val tripsVM = Dependencies.get().obtain(TripsViewModel::class)
        val locationVM = Dependencies.get().obtain(LocationViewModel::class)
        val tNav = Navigator(this)
        navigator = TripsNavigator(
            context, tNav, tripsVM,
            locationVM
        )
        Analytics.trackScreen("Add flight")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_flight)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        val tabs = findViewById<TabLayout>(R.id.tabs)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        tabs.setTabTextColors(
            ContextCompat.getColor(this, R.color.gray),
            ContextCompat.getColor(this, R.color.brandLight)
        )
        tabs.setupWithViewPager(viewPager)
        viewPager.adapter =
            AddFlightVPAdapter(
                this,
                supportFragmentManager
            )
        // Pages within this distance of the current one are kept alive instead of being destroyed,
        // so with the adapter's two pages any limit of one or more keeps both retained.
        viewPager.offscreenPageLimit = AddFlightTabResources.values().size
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
