/*
 * Makes a ViewPager take the height of its tallest current page whenever its parent lets it choose
 * its height, and keeps its adapter so it can be restored on reattach. onMeasure runs the normal
 * pass first, then measures each child without a height limit. A second pass then fixes the height
 * at the tallest child plus padding.
 */
package com.velbero.ui.utilities

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose height wraps its tallest page (a plain ViewPager fills its parent), for pagers
 * placed in scrolling lists.
 */
class WrapContentHeightViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * The adapter given to storeAdapter; it is put back if the pager lost it while detached.
     */
    var storedAdapter: PagerAdapter? = null
        private set

    /**
     * Use this rather than setting adapter directly, so onAttachedToWindow can restore the adapter
     * later.
     */
    fun storeAdapter(adapter: PagerAdapter) {
        storedAdapter = adapter
        this.adapter = adapter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only fills an empty adapter slot; an adapter that is still set is left alone.
        if (adapter == null && storedAdapter != null) {
            adapter = storedAdapter
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first pass lets the pager add its pages (it populates while measuring).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // An exact height from the parent wins; only AT_MOST or UNSPECIFIED heights are wrapped.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return
        }
        var height = 0
        // Pages are measured with an unbounded height, so each reports the height it wants.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Only pages currently held as children count, so the height can change as swiping
            // brings in pages of other heights.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            if (child.measuredHeight > height) {
                height = child.measuredHeight
            }
        }
        // With no children, or only zero-height ones, the first pass's measurement stands.
        if (height > 0) {
            // Padding is added because child heights exclude it: a tallest page of 300 px with 16
            // px top and bottom padding gives 332 px.
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height + paddingTop + paddingBottom, MeasureSpec.EXACTLY)
            )
        }
    }
}
