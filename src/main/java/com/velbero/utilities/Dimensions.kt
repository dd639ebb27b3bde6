/*
 * Converts dp to pixels, truncating the fraction: 0.5 dp at density 1.5 gives 0.75, which becomes
 * 0.
 */
package com.velbero.utilities

import android.content.Context
import android.util.TypedValue

/**
 * Converts dp to whole pixels for this context's screen density.
 */
fun Context.dp(value: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

/**
 * The same conversion, written with the value as receiver.
 */
fun Float.dpToPx(context: Context): Int = context.dp(this)
