/*
 * Supplies the main pager's pages from a list built once at construction, in the same order
 * MainActivity adds its bottom tabs. It records which page the pager last made primary, so the tab
 * listener can hide and show it.
 */
package com.velbero.ui.main.activities

import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velbero.business.AccountManager
import com.velbero.ui.home.views.HomeFragment
import com.velbero.ui.main.fragments.BaseTabFragment
import com.velbero.ui.main.fragments.CartFragment
import com.velbero.ui.main.fragments.MoreFragment
import com.velbero.ui.main.fragments.OrdersFragment

class ViewPagerAdapter(fm: FragmentManager?, manager: AccountManager) : FragmentPagerAdapter(fm!!) {

    private val fragments = ArrayList<BaseTabFragment>()

    var currentFragment: BaseTabFragment? = null
        private set

    /**
     * The Orders page is added only for a full-access check-in with an email. With no check-in
     * response, Home, Cart and More make three pages, and each page gets its position through
     * newInstance.
     */
    init {
        fragments.clear()
        fragments.add(HomeFragment().newInstance(0))
        fragments.add(CartFragment().newInstance(1))

        if (manager.checkInResponse == null) {
            fragments.add(MoreFragment().newInstance(2))
        } else if (manager.checkInResponse?.newSessionHasFullAccess!! && !TextUtils.isEmpty(
                manager.checkInResponse?.email
            )
        ) {
            fragments.add(OrdersFragment().newInstance(2))
            fragments.add(MoreFragment().newInstance(3))
        } else {
            fragments.add(MoreFragment().newInstance(2))
        }
    }

    override fun getItem(position: Int): BaseTabFragment {
        // Returns the prebuilt instance. FragmentPagerAdapter asks for it only when the fragment
        // for that position is not already in the FragmentManager.
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // The pager calls this for the page it shows, and MainActivity reads the stored value
        // after each page switch.
        if (currentFragment != obj) {
            currentFragment = obj as BaseTabFragment?
        }
        super.setPrimaryItem(container, position, obj)

    }

}
