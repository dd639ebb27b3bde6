/*
 * Recolors a progress bar's indeterminate drawable from a color resource; SRC_IN keeps its shape.
 */
package com.velbero.extensions

import android.graphics.PorterDuff
import android.widget.ProgressBar

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun ProgressBar.setTint(@ColorRes tintColor: Int) {
  indeterminateDrawable.setColorFilter(
    ContextCompat.getColor(context, tintColor),
    PorterDuff.Mode.SRC_IN
  )
}
