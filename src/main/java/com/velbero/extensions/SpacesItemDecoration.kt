/*
 * Gives every RecyclerView item the same inset on all four sides, so two neighbours end up
 * separated by the sum of their insets.
 */
package com.velbero.extensions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts half of spacing (pixels) on every side of each item, so neighbouring items are spacing
 * apart.
 */
class SpacesItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Integer division drops an odd pixel: spacing 15 gives 7 per side, so neighbours sit 14
        // apart and the list edges get 7.
        val half = spacing / 2
        outRect.set(half, half, half, half)
    }
}
