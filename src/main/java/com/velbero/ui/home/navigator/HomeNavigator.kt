/*
 * Turns navigation events from the home and location view models into screen changes made through
 * Navigator. subscribeForNavEvents subscribes to four streams, and each subscription is added to
 * the disposables inherited from ReactiveNavigator, so their lifetime follows that container.
 * Up-navigation from either view model finishes the current activity. An airport-selection event
 * first writes its navigation value back onto the home view model, then opens
 * SelectAirportActivity with that same value in the extras.
 */
package com.velbero.ui.home.navigator

import android.os.Bundle
import com.velbero.data.extension.AirPortNavigation
import com.velbero.extensions.addTo
import com.velbero.providers.Navigator
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.navigator.subscribeNav
import com.velbero.ui.home.activities.SelectAirportActivity
import com.velbero.ui.trips.activities.AddFlightActivity
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.HomeViewModel
import com.velbero.viewmodels.LocationViewModel

/*
HomeNavigator
Routes the navigation events of the home and location view models to the matching screens
*/
class HomeNavigator(
        val contextProvider: ContextProvider,
        val navigator: Navigator,
        val homeViewModel: HomeViewModel,
        val locationViewModel: LocationViewModel
) : ReactiveNavigator() {

    override fun subscribeForNavEvents() {
        homeViewModel.subscribeForUpNavigationSubject()
                .subscribeNav { goToParent() }
                .addTo(disposables)

        homeViewModel.subscribeForSelectAirportNav()
                .subscribeNav {
                    // The value is stored on the shared view model before the activity starts, and
                    // it is also passed as the "index" extra in goToSelectAirport.
                    homeViewModel.navigationAiportSelectType = it.navigation
                    goToSelectAirport(it)
                }
                .addTo(disposables)

        homeViewModel.subscribeForSeeAllItemsNav()
                .subscribeNav { goToCuratedItemsList() }
                .addTo(disposables)

        locationViewModel.subscribeForUpNavigationSubject()
                .subscribeNav { goToParent() }
                .addTo(disposables)
    }

    private fun goToSelectAirport(airPortNavigation: AirPortNavigation) {
        val args = Bundle()
        // The receiving screen must read the same "index" and "enableLink" keys; for example,
        // navigation 1 with the link enabled gives index=1 and enableLink=true.
        args.putInt("index", airPortNavigation.navigation)
        args.putBoolean("enableLink", airPortNavigation.enableExternalLink)
        navigator.startActivity(SelectAirportActivity::class.java, args)
    }

    private fun goToCuratedItemsList() {
        //TODO
    }

    private fun goToParent() {
        // Going up ends the current activity, which returns to whatever is beneath it on the back
        // stack, rather than starting a parent screen explicitly.
        navigator.finishActivity()
    }

    private fun goToAddFlight() {
        navigator.startActivity(AddFlightActivity::class.java)
    }
}
