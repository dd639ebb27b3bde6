/*
 * Supplies the add-flight pages from a list of fragments built once at construction. It titles
 * each page from AddFlightTabResources by position and records whichever page the pager currently
 * shows.
 */
package com.velbero.ui.trips.activities

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.velbero.ui.main.fragments.BaseTabFragment
import com.velbero.ui.trips.fragments.AFByAirportFragment
import com.velbero.ui.trips.fragments.AFByFlightFragment
import com.velbero.ui.trips.resources.AddFlightTabResources

/**
 * A null fragment manager throws NullPointerException here because of the non-null assertion.
 */
class AddFlightVPAdapter(
    val context: Context,
    fm: FragmentManager?
) : FragmentPagerAdapter(fm!!) {

    private var fragments: ArrayList<BaseTabFragment> = arrayListOf()

    var currentFragment: BaseTabFragment? = null
        private set

    init {
        fragments.clear()
        fragments.add(AFByAirportFragment().newInstance(0))
        fragments.add(AFByFlightFragment().newInstance(1))
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast holds because getItem only hands out BaseTabFragment instances from the list.
        if (currentFragment != obj) {
            currentFragment = obj as BaseTabFragment
        }
        super.setPrimaryItem(container, position, obj)
    }

    override fun getPageTitle(position: Int): CharSequence {
        // The enum is indexed by page position, so its entries must follow the order of the
        // fragments list, and a position past its last entry throws.
        return context.getString(AddFlightTabResources.values()[position].titleResId)
    }
}
