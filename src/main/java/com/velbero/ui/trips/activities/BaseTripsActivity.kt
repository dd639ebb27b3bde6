/*
 * Base for trip screens. Subclasses assign view and navigator in init, which runs from
 * onPostCreate after their onCreate has set the layout; both are then bound while the screen is
 * resumed and unbound on pause.
 */
package com.velbero.ui.trips.activities

import android.os.Bundle

import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.trips.navigator.TripsNavigator

abstract class BaseTripsActivity : BaseActivity() {

    lateinit var view: ReactiveView
    lateinit var navigator: TripsNavigator

    abstract fun init()

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        init()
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
