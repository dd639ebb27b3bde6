/*
 * Extends RecyclerView so a list can scroll to a position and then line up that item's start,
 * middle or end with the list's padded leading edge. A snap call stores the orientation, target
 * and snap type, raises a flag and calls scrollToPosition. The scroll listener added in every
 * constructor then handles the next onScrolled: it stops the scroll, clears the flag, measures the
 * item's offset from the padded edge and scrolls by it. onSizeChanged pads the top and bottom by
 * half the height, so on the vertical axis the padded edge is the list's centre.
 */
package com.velbero.ui.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The adjustments being made for proper snapping:
 *  - setClipToPadding()
 *  - addOnScrollListener()
 *  - setPadding()
 *  - scrollToPositionWithHorizontalSnap() / scrollToPositionWithVerticalSnap()
 */
class SnappingRecyclerView : RecyclerView {
    /**
     * Set by each snap call and cleared by the first onScrolled after it, so the alignment runs
     * once per call.
     */
    private var isSnappingScroll = false
    private var snappingScrollPosition = 0
    private var snappingType = SNAP_TO_MIDDLE
    /**
     * Any value other than HORIZONTAL takes the vertical branch in the listener.
     */
    private var orientationScroll = HORIZONTAL

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        initView()
    }

    private fun initView() {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isSnappingScroll) {
                    // The flag is cleared before scrollBy so the onScrolled that scrollBy itself
                    // triggers does not align again.
                    stopScroll()
                    isSnappingScroll = false

                    // If the target view is not laid out yet, the snap is dropped, because the
                    // flag is already cleared.
                    layoutManager?.findViewByPosition(snappingScrollPosition)?.let {
                        val viewLocation = IntArray(2).also { array ->
                            it.getLocationOnScreen(array)
                        }
                        val parentLocation = IntArray(2).also { array ->
                            getLocationOnScreen(array)
                        }
                        // Example: item top at screen y 900, list top at 100 and paddingTop 400
                        // give scrollByY 400; a middle snap on an 80-pixel item scrolls 440,
                        // putting the item's centre at y 500.
                        val scrollByX =
                            viewLocation[0] - parentLocation[0] - paddingLeft
                        val scrollByY =
                            viewLocation[1] - parentLocation[1] - paddingTop
                        when (orientationScroll) {
                            HORIZONTAL -> {
                                when (snappingType) {
                                    SNAP_TO_START -> scrollBy(scrollByX, 0)
                                    // A snapType other than the three constants matches no branch,
                                    // so no alignment scroll happens.
                                    SNAP_TO_MIDDLE -> scrollBy(
                                        scrollByX + it.getWidth() / 2, 0
                                    )
                                    SNAP_TO_END -> scrollBy(
                                        scrollByX + it.getWidth(), 0
                                    )
                                }
                            }
                            else -> {
                                when (snappingType) {
                                    SNAP_TO_START -> scrollBy(0, scrollByY)
                                    SNAP_TO_MIDDLE -> scrollBy(
                                        0, scrollByY + it.getHeight() / 2
                                    )
                                    SNAP_TO_END -> scrollBy(
                                        0, scrollByY + it.getHeight()
                                    )
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // put padding equal to half of length => first and last elements can
        // completely reach the middle of the screen
        setPadding(0, h / 2, 0, h / 2)
        // Without this, rows inside the padding would be clipped, and the first and last items
        // could not be shown at the centre.
        clipToPadding = false
    }

    fun scrollToPositionWithHorizontalSnap(position: Int, snapType: Int) {
        orientationScroll = HORIZONTAL
        isSnappingScroll = true
        snappingScrollPosition = position
        snappingType = snapType
        scrollToPosition(position)
    }

    fun scrollToPositionWithVerticalSnap(position: Int, snapType: Int) {
        orientationScroll = VERTICAL
        isSnappingScroll = true
        snappingScrollPosition = position
        snappingType = snapType
        scrollToPosition(position)
    }

    /**
     * These values are only compared with one another, to pick the axis and the alignment point.
     */
    companion object {
        val HORIZONTAL = 50
        val VERTICAL = 51

        val SNAP_TO_START = 100
        val SNAP_TO_MIDDLE = 101
        val SNAP_TO_END = 102
    }
}
