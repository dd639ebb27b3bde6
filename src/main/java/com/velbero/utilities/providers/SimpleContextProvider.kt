/*
 * Implements ContextProvider by forwarding each call straight to one wrapped Context, so it lives
 * as long as that Context.
 */
package com.velbero.utilities.providers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

class SimpleContextProvider(private val context: Context) : ContextProvider {
    override fun startActivity(intent: Intent) = context.startActivity(intent)
    override fun startActivity(intent: Intent, bundle: Bundle) = context.startActivity(intent, bundle)
    override fun getString(@StringRes resId: Int): String = context.getString(resId)
    override fun getString(@StringRes resId: Int, vararg objects: Any): String = context.getString(resId, *objects)
    /**
     * ContextCompat returns the color even on API levels below 23, where Context.getColor is
     * unavailable.
     */
    override fun getColor(@ColorRes resId: Int) = ContextCompat.getColor(context, resId)
}
