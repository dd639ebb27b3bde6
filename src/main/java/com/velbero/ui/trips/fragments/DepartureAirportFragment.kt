/*
 * Shows a DepartureAirportView in a tab fragment. The fragment inflates
 * fragment_departure_airport, stores the view once it is created, and binds its view model from
 * onResume until onPause.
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
import com.velbero.ui.trips.views.DepartureAirportView

class DepartureAirportFragment : BaseTabFragment() {

    private lateinit var departureView: ReactiveView

    override fun createFragment(): Fragment {
        return DepartureAirportFragment()
    }

    /**
     * The layout is inflated without being attached to container; the fragment system attaches the
     * returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_departure_airport, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        departureView = this.view?.findViewById<DepartureAirportView>(R.id.departureAirportView) as DepartureAirportView
    }

    override fun onResume() {
        super.onResume()

        // This needs departureView from onViewCreated, which the lifecycle runs before onResume.
        departureView.bindViewModel()
    }

    override fun onPause() {
        super.onPause()

        departureView.unbindViewModel()
    }
}
