/*
 * Activity that hosts the location picker view and wires it to a TripsNavigator built from shared
 * view models. The navigator and the view bind to their view models in onResume and unbind in
 * onPause, so they react only while the screen is in front. Location permission results go to
 * LocationViewModel. Back presses are swallowed when the launching intent marks the screen as not
 * closeable.
 */
package com.velbero.ui.common.actvities

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.business.LocationProvider
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.views.LocationPickerView
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.trips.navigator.TripsNavigator
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.TripsViewModel

class LocationPickerActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra keys. Of these, only EXTRA_IS_CLOSEABLE is read in this class.
         */
        val EXTRA_LOCATION_ID = "location_Id"
        val EXTRA_AIRPORT_IATA_CODE = "airport_iata_code"
        val EXTRA_IS_CLOSEABLE = "is_closeable"
    }

    val locationViewModel : LocationViewModel
    val navigator: ReactiveNavigator
    lateinit var view: ReactiveView

    /**
     * Runs when the activity object is constructed, before onCreate. Because a recreated activity
     * is a new instance, the screen is tracked again after a configuration change.
     */
    init {
        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        val tripsViewModel = Dependencies.get().obtain(TripsViewModel::class)
        locationViewModel = Dependencies.get().obtain(LocationViewModel::class)

        navigator = TripsNavigator(contextProvider, Navigator(this), tripsViewModel, locationViewModel)

        Analytics.trackScreen("Location picker")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_picker)
        // The cast throws ClassCastException if that id is not a LocationPickerView. The lateinit
        // view is first set here, so onResume relies on onCreate having run.
        view = findViewById<View>(R.id.locationPickerView) as LocationPickerView
    }

    override fun onResume() {
        super.onResume()
        this.navigator.bindViewModel()
        this.view.bindViewModel()
    }

    override fun onPause() {
        super.onPause()
        this.navigator.unbindViewModel()
        this.view.unbindViewModel()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            LocationProvider.REQUEST_CODE_ASK_PERMISSIONS -> {
                // An empty grantResults, which Android delivers when the request is cancelled,
                // counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationViewModel.onLocationPermissionGranted(true)

                } else
                    locationViewModel.onLocationPermissionGranted(false)
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }

    override fun onBackPressed() {
        // Defaults to true, so back closes the screen unless the launcher passed false; with
        // false, the press is ignored.
        val isCloseable = this.intent.getBooleanExtra(EXTRA_IS_CLOSEABLE,true)

        if(isCloseable)
            super.onBackPressed()
    }
}
