/*
 * Turns three navigation streams from the airport-info view model into screen changes. Going up
 * finishes the current activity, the select-airport event opens the supported-airport picker, and
 * the retailers event opens the retailer list. Each subscription is added to the inherited
 * disposables collection, so it lives only as long as that collection holds it.
 */
package com.velbero.ui.main.navigator

import androidx.core.os.bundleOf

import com.velbero.extensions.addTo
import com.velbero.providers.Navigator
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.navigator.subscribeNav
import com.velbero.ui.retailers.activities.RetailersListActivity
import com.velbero.ui.trips.activities.SelectSupportedAirportActivity
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AirportInfoViewModel

class AirportInfoNavigator(
  val contextProvider: ContextProvider,
  val navigator: Navigator,
  val airportInfoViewModel: AirportInfoViewModel
) : ReactiveNavigator() {

  override fun subscribeForNavEvents() {
    airportInfoViewModel
      .subscribeForUpNavigationSubject()
      .subscribeNav { goToParent() }
      .addTo(
        disposables
      )

    airportInfoViewModel
      .subscribeForSelectAirportNav()
      .subscribeNav { goToSelectAirport() }
      .addTo(
        disposables
      )

    // Each event is a pair: the first value is the airport IATA code and the second is the
    // retailer type, passed in that order.
    airportInfoViewModel
      .subscribeForAirportRetailersNavSubject()
      .subscribeNav { goToRetailersList(it.first, it.second) }
      .addTo(
        disposables
      )
  }

  private fun goToParent() {
    navigator.finishActivity()
  }

  private fun goToSelectAirport() {
    navigator.startActivity(
      cls = SelectSupportedAirportActivity::class.java
    )
  }

  private fun goToRetailersList(
    airportIataCode: String,
    retailerType: String
  ) {
    // Both values go into the extras under the list screen's own key constants, so that screen can
    // read them back with the same keys.
    navigator.startActivity(
      cls = RetailersListActivity::class.java,
      extras = bundleOf(
        RetailersListActivity.EXTRA_AIRPORT_IATA_CODE to airportIataCode,
        RetailersListActivity.EXTRA_RETAILER_TYPE to retailerType
      )
    )
  }
}
