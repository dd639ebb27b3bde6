/*
 * Draws an inline drawable vertically centred between its line's top and bottom instead of on the
 * baseline, then shifted by a fixed pixel offset.
 */
package com.velbero.utilities

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

/**
 * An inline drawable, centred on the text line and moved down by verticalOffset pixels (negative
 * moves it up).
 */
class CustomImageSpan @JvmOverloads constructor(
    context: Context,
    @DrawableRes resourceId: Int,
    private val verticalOffset: Int = 0
) : ImageSpan(context, resourceId) {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val image = drawable
        // Save and restore keep the translation from affecting the text drawn after this span.
        canvas.save()
        // A line from top 10 to bottom 60 with a 20 px image and offset 3 gives 10 + (50 - 20) / 2
        // + 3 = 28; odd gaps round down.
        val transY = top + (bottom - top - image.bounds.height()) / 2 + verticalOffset
        canvas.translate(x, transY.toFloat())
        image.draw(canvas)
        canvas.restore()
    }
}
