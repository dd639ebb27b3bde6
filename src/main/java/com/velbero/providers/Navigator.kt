/*
 * Holds one Activity through a weak reference and starts or finishes Activities for it. Each start
 * method builds an explicit Intent with the held Activity as context, adds any extras or flags,
 * and launches it from that same Activity. If the Activity has already been collected, the call
 * returns without doing anything.
 */
package com.velbero.providers

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import java.lang.ref.WeakReference

import timber.log.Timber

/**
 * This class is a passing-through utility between Activities.
 * Defaults construction is by Activity weak-reference only.
 */
open class Navigator(activity: Activity) : BaseNavigator {

    /**
     * Held weakly so a Navigator that outlives its screen does not keep the Activity alive. Every
     * use must go through get() and accept null.
     */
    protected val activity: WeakReference<Activity> = WeakReference(activity)

    override fun startActivity(cls: Class<*>, extras: Bundle, flags: Int) {
        // The Activity is read twice, once to build the Intent and once to launch it. The second
        // safe call skips the launch if the Activity was collected in between.
        val intent = Intent(activity.get() ?: return, cls)
        intent.putExtras(extras)
        intent.addFlags(flags)
        activity.get()?.startActivity(intent)
    }

    override fun startActivity(cls: Class<*>, extras: Bundle) {
        val intent = Intent(activity.get() ?: return, cls)
        intent.putExtras(extras)
        activity.get()?.startActivity(intent)
    }

    /**
     * Behaves the same as the extras-then-flags overload; only the argument order differs.
     */
    override fun startActivity(cls: Class<*>, flags: Int, extras: Bundle) {
        val intent = Intent(activity.get() ?: return, cls)
        intent.putExtras(extras)
        intent.addFlags(flags)
        activity.get()?.startActivity(intent)
    }

    override fun finishActivity() {
        activity.get()?.finish()
    }

    override fun finishActivityWithResult(resultCode: Int) {
        // The result code is set before finish so that it is delivered to the Activity that asked
        // for a result.
        activity.get()?.setResult(resultCode)
        activity.get()?.finish()
    }

    override fun startActivity(cls: Class<*>) {
        if (activity.get() == null) {
            Timber.d(Navigator::class.java.simpleName, "startActivity - Activity context is null")
            return
        }
        val intent = Intent(activity.get(), cls)
        activity.get()?.startActivity(intent)
    }

    override fun startActivity(cls: Class<*>, flags: Int) {
        val intent = Intent(activity.get() ?: return, cls)
        intent.addFlags(flags)
        activity.get()?.startActivity(intent)
    }

    override fun startActivityForResult(cls: Class<*>, requestCode: Int) {
        val intent = Intent(activity.get() ?: return, cls)
        activity.get()?.startActivityForResult(intent, requestCode)
    }

    override fun startActivityForResultWithExtra(cls: Class<*>, requestCode: Int, extraKey: String, extraValue: String) {
        val intent = Intent(activity.get() ?: return, cls)
        intent.putExtra(extraKey, extraValue)
        activity.get()?.startActivityForResult(intent, requestCode)
    }

    override fun startActivity(intent: Intent) {
        // The given Intent is launched unchanged, and nothing happens if the Activity is gone.
        activity.get()?.startActivity(intent)
    }
}
