/*
 * View extensions that use the view's context for toasts, colors and strings, set or test
 * visibility, and inflate layouts.
 */
package com.velbero.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun View.toast(string: String, length: Int = Toast.LENGTH_SHORT) =
  Toast.makeText(context, string, length).show()

fun View.getColor(@ColorRes colorResId: Int) =
  ContextCompat.getColor(context, colorResId)

fun View.getString(@StringRes stringRes: Int): String =
  context.getString(stringRes)

fun View.getStringArray(@ArrayRes arrayRes: Int): Array<String> =
  context.resources.getStringArray(arrayRes)

fun View.getString(@StringRes stringRes: Int, vararg formatArgs: Any): String = context.getString(stringRes, *formatArgs)

/**
 * INVISIBLE keeps the view's layout space; GONE, below, removes it.
 */
fun View.setInvisible() {
  visibility = View.INVISIBLE
}

fun View.setVisible() {
  visibility = View.VISIBLE
}

fun View.setGone() {
  visibility = View.GONE
}

/**
 * Each check matches one exact state, so an INVISIBLE view is neither visible nor gone.
 */
fun View.isVisible() =
  visibility == View.VISIBLE

fun View.isInvisible() =
  visibility == View.INVISIBLE

fun View.isGone() =
  visibility == View.GONE

/**
 * Inflating with attachToRoot false still takes LayoutParams from root, then addView attaches it.
 * The inflated view itself is returned, not root. With a null root it stays detached.
 */
fun inflateDetached(context: Context, @LayoutRes layoutResId: Int, root: ViewGroup?): View =
  LayoutInflater.from(context).inflate(layoutResId, root, false).apply {
    root?.addView(this)
  }
