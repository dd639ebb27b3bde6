/*
 * Supplies a flight's two detail tabs to a pager: departure at position 0 and arrival at position
 * 1. Both fragments are built once in init from the same flight bundle. getItem returns those
 * prebuilt instances, and page titles come from AddFlightTabResources by position. setPrimaryItem
 * records which fragment is currently shown.
 */
package com.velbero.ui.home.views

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velbero.data.Flight
import com.velbero.ui.trips.resources.AddFlightTabResources

class FlightPagerAdapter(
        val context: Context,
        val flight: Flight,
        fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

    private val fragments = ArrayList<BaseFlightDetailsFragment>()
    private var currentFragment: BaseFlightDetailsFragment? = null

    init {
        val args = Bundle()
        args.putParcelable(BaseFlightDetailsFragment.KEY_FLIGHT, flight)

        fragments.clear()
        // newInstance is called on throwaway instances; the fragments it returns are the ones kept
        // in the list.
        fragments.add(DepartureFlightDetailsFragment().newInstance(0, args))
        fragments.add(ArrivalFlightDetailsFragment().newInstance(1, args))
    }

    /**
     * Position must be 0 or 1; any other value throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if (currentFragment != obj) {
            // The cast throws if the pager ever hands back an object that is not a
            // BaseFlightDetailsFragment.
            currentFragment = obj as BaseFlightDetailsFragment
        }
        super.setPrimaryItem(container, position, obj)
    }

    /**
     * The enum's declaration order must match the fragment order, and it needs at least getCount
     * entries.
     */
    override fun getPageTitle(position: Int): CharSequence = context.getString(AddFlightTabResources.values()[position].titleResId)
}
