/*
 * Ties subclass view binding to both lifecycle and tab visibility: bindView runs on resume and
 * when shown, unbindView on pause and when hidden.
 */
package com.velbero.ui.main.fragments

abstract class MainTabFragment : BaseTabFragment() {

    abstract fun bindView()

    abstract fun unbindView()

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Visibility hints can arrive before the view exists, and binding is skipped then.
        if (view == null) {
            return
        }

        if (isVisibleToUser) {
            bindView()
        } else {
            unbindView()
        }
    }

    override fun onResume() {
        super.onResume()
        bindView()
    }

    override fun onPause() {
        super.onPause()

        unbindView()
    }
}
