/*
 * Pager adapter that serves fragments from a list the caller fills. The page count and each page
 * are whatever fragments holds when the pager asks.
 */
package com.velbero.ui.cart.views

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class FullFillmentAdapter(
    val context: Context,
    fm: FragmentManager
) :
    FragmentStatePagerAdapter( fm) {


    /**
     * After this list changes, the pager reads the new size only once notifyDataSetChanged is
     * called.
     */
    var fragments: ArrayList<Fragment> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }


}
