/*
 * Base for tab fragments that builds fresh tab instances carrying an index argument and fades a
 * given container view in or out.
 */
package com.velbero.ui.main.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils

import androidx.fragment.app.Fragment

import com.velbero.R

abstract class BaseTabFragment : Fragment() {
    abstract fun createFragment(): Fragment

    private val INDEX = "index"

    /**
     * Works on any instance: it asks createFragment for a new fragment, which must itself be a
     * BaseTabFragment, and stores the index under the "index" key.
     */
    fun newInstance(index: Int): BaseTabFragment {
        val fragment = createFragment() as BaseTabFragment
        val b = Bundle()
        b.putInt(INDEX, index)
        fragment.arguments = b
        return fragment
    }

    fun refresh() {
    }

    val containerView: View?
        get() = view

    open fun displayFragment(fragmentContainer: View?) {
        // A null container gets no animation; the fragment must be attached, since activity is
        // cast to Context.
        fragmentContainer?.startAnimation(
            AnimationUtils.loadAnimation(
                activity as Context, R.anim.fade_in
            )
        )
    }

    open fun hideFragment(fragmentContainer: View?) {
        fragmentContainer?.startAnimation(
            AnimationUtils.loadAnimation(
                activity as Context, R.anim.fade_out
            )
        )
    }
}
