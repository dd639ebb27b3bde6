package com.velbero.providers

import android.content.Intent
import android.os.Bundle

/**
 * This assists with context passing between Activities.
 */
interface BaseNavigator {

    /**
     * Start an Activity, with no result set.
     */
    fun startActivity(intent: Intent)

    /**
     * Start an Activity, with no result set.
     */
    fun startActivity(cls: Class<*>)

    /**
     * Start an Activity, with no result set.
     */
    fun startActivity(cls: Class<*>, extras: Bundle, flags: Int)

    /**
     * Start an Activity with extras
     */
    fun startActivity(cls: Class<*>, extras: Bundle)

    /**
     * Start an Activity with flags.
     */
    fun startActivity(cls: Class<*>, flags: Int)

    /**
     * Start an Activity with flags and extras.
     */
    fun startActivity(cls: Class<*>, flags: Int, extras: Bundle)

    /**
     * Starts the target for a result, carrying one string extra under extraKey. The result comes
     * back to the calling Activity under requestCode.
     */
    fun startActivityForResultWithExtra(cls: Class<*>, requestCode: Int, extraKey: String, extraValue: String)

    /**
     * Start an activity to return a result.
     */
    fun startActivityForResult(cls: Class<*>, requestCode: Int)

    /**
     * Finish the current activity with a result
     */
    fun finishActivityWithResult(resultCode: Int)

    /**
     * Finish the activity
     */
    fun finishActivity()
}
