/*
 * Hosts an AddFlightByAirportView inside a tab fragment and ties its view-model binding to the
 * fragment lifecycle. The view is looked up once after inflation, then bound on each resume and
 * unbound on each pause, so it listens only while the fragment is in the foreground.
 */
package com.velbero.ui.trips.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velbero.R
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.main.fragments.BaseTabFragment
import com.velbero.ui.trips.views.AddFlightByAirportView

class AFByAirportFragment : BaseTabFragment() {

    private lateinit var addFlightByAirportView: ReactiveView

    override fun createFragment(): AFByAirportFragment {
        return AFByAirportFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_af_by_airport, container,
            false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onViewCreated runs before onResume in the fragment lifecycle, so this lateinit field is
        // set before bindViewModel reads it.
        addFlightByAirportView = this.view?.findViewById<AddFlightByAirportView>(R.id.afByAirportView) as AddFlightByAirportView
    }

    override fun onResume() {
        super.onResume()

        addFlightByAirportView.bindViewModel()
    }

    override fun onPause() {
        super.onPause()

        addFlightByAirportView.unbindViewModel()
    }
}
