/*
 * Wraps Android Context operations, which are starting activities and resolving string and color
 * resources, behind an interface so callers such as view models can be handed any implementation.
 */
package com.velbero.utilities.providers

import android.content.Intent
import android.os.Bundle
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes

interface ContextProvider {
    fun startActivity(intent: Intent)
    fun startActivity(intent: Intent, bundle: Bundle)
    fun getString(@StringRes resId: Int): String
    fun getString(@StringRes resId: Int, vararg objects: Any): String
    @ColorInt
    fun getColor(@ColorRes resId: Int): Int
}
