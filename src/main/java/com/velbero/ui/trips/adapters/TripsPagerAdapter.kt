/*
 * Gives a two-page pager its departure-airport and arrival-airport fragments, in that order. Both
 * fragments are created once when the adapter is built, and getItem hands back those same
 * instances. Page titles come from AddFlightTabResources by position, so the order of that enum
 * must match the order of the fragments list.
 */
package com.velbero.ui.trips.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velbero.ui.main.fragments.BaseTabFragment
import com.velbero.ui.trips.fragments.ArrivalAirportFragment
import com.velbero.ui.trips.fragments.DepartureAirportFragment
import com.velbero.ui.trips.resources.AddFlightTabResources

class TripsPagerAdapter(val context: Context, fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

    private var currentFragment: BaseTabFragment? = null
    private var fragments = arrayListOf<BaseTabFragment>()

    init {
        fragments.clear()
        fragments.add(DepartureAirportFragment().newInstance(0))
        fragments.add(ArrivalAirportFragment().newInstance(1))
    }

    override fun getItem(position: Int): Fragment = fragments[position]
    override fun getCount() = fragments.size

    /**
     * Remembers the fragment the pager reports as primary, casting it to BaseTabFragment, before
     * the base class handles it.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if (currentFragment != obj) {
            currentFragment = obj as BaseTabFragment
        }
        super.setPrimaryItem(container, position, obj)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return context.getString(AddFlightTabResources.values()[position].titleResId)
    }

}
