/*
 * Gives trip detail pages a common shape: setUpView runs once inflation finishes, and view model
 * binding does nothing unless a subclass overrides it.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.velbero.ui.common.views.ReactiveView

/**
 * Base view for trip details page.
 */
abstract class BaseTripPageView : LinearLayout, ReactiveView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    /**
     * Sets up the page's views once inflation has finished.
     */
    abstract fun setUpView()

    override fun bindViewModel() {}
    override fun unbindViewModel() {}
    /**
     * Each page must supply setResources; nothing in this class calls it.
     */
    abstract fun setResources()
}
