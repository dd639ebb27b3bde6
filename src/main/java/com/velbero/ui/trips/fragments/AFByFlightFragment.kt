/*
 * Hosts an AddFlightByFlightView in a tab fragment, inflating fragment_af_by_flight and keeping
 * the view's view model bound only between onResume and onPause.
 */
package com.velbero.ui.trips.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velbero.R
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.main.fragments.BaseTabFragment
import com.velbero.ui.trips.views.AddFlightByFlightView

class AFByFlightFragment : BaseTabFragment() {

    /**
     * Typed as ReactiveView because only bindViewModel and unbindViewModel are called on it; it is
     * assigned in onViewCreated, and reading it earlier throws.
     */
    private lateinit var addFlightByFlightView: ReactiveView

    override fun createFragment(): AFByFlightFragment {
        return AFByFlightFragment()
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_af_by_flight, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addFlightByFlightView = this.view?.findViewById<AddFlightByFlightView>(R.id.afByFlightView) as AddFlightByFlightView
    }

    override fun onResume() {
        super.onResume()

        addFlightByFlightView.bindViewModel()
    }

    /**
     * This unbind pairs with the bind in onResume, so each resume starts one fresh binding.
     */
    override fun onPause() {
        super.onPause()

        addFlightByFlightView.unbindViewModel()
    }
}
