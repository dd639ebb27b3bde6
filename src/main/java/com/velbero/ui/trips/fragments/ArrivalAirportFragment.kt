/*
 * Shows an ArrivalAirportView in a tab fragment and keeps its view-model binding active only while
 * the fragment is resumed.
 */
package com.velbero.ui.trips.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velbero.R
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.main.fragments.BaseTabFragment
import com.velbero.ui.trips.views.ArrivalAirportView

class ArrivalAirportFragment : BaseTabFragment() {

    private lateinit var arrivalView: ReactiveView

    /**
     * Returns a new ArrivalAirportFragment typed as a plain Fragment, while the add-flight
     * fragments return their own type.
     */
    override fun createFragment(): Fragment {
        return ArrivalAirportFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_arrival_airport, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view found in the inflated layout is stored once here, and onResume and onPause then
        // reuse it.
        arrivalView = this.view?.findViewById<ArrivalAirportView>(R.id.arrivalAirportView) as ArrivalAirportView
    }

    override fun onResume() {
        super.onResume()

        arrivalView.bindViewModel()
    }

    override fun onPause() {
        super.onPause()

        arrivalView.unbindViewModel()
    }
}
