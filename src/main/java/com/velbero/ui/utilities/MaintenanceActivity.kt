/*
 * Shows a message screen whose text comes from the EXTRA_MESSAGE string extra, or a default error
 * string when that extra is missing. Tapping OK sends the whole task to the background instead of
 * finishing the activity.
 */
package com.velbero.ui.utilities

import android.os.Bundle
import android.widget.TextView
import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.common.actvities.BaseActivity

class MaintenanceActivity : BaseActivity() {

    companion object {
        const val EXTRA_MESSAGE = "extra_message"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_api_unavailable)

        val message = findViewById<TextView>(R.id.message)
        val msg = intent.extras?.getString(MaintenanceActivity.EXTRA_MESSAGE) ?:
                getString(R.string.api_error_message)
        message.text = msg

        findViewById<SherpaButton>(R.id.okButton).setOnClickListener {
            // The activity is not finished, so it is still on top when the user comes back to the
            // task.
            moveTaskToBack(true)
        }

        Analytics.trackScreen("Maintenance")
    }
}
