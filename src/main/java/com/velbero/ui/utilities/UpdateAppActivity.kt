/*
 * Hosts only a two-button dialog that asks the user to update. Cancel sends the task to the
 * background, and Update opens the app's store listing. Any dismissal of the dialog finishes the
 * activity, so the activity never stays open without it.
 */
package com.velbero.ui.utilities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.widgets.CommonDialog

class UpdateAppActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val dialog = CommonDialog.Builder(this).apply {
            setTitleString(context.getString(R.string.update_required))
            setMessageString(context.getString(R.string.update_text))
            setLeftBtnStringRes(R.string.cancel)
            setRightBtnStringRes(R.string.update)
        }.build()

        dialog.setDialogListener(object : CommonDialog.DialogClickListener {
            override fun onLeftButtonClick() {
                dialog.dismiss()
                moveTaskToBack(true)
            }

            override fun onRightButtonClick() {
                val appPackageName = packageName
                try {
                    // The market scheme is tried first; if no installed app handles it, the
                    // ActivityNotFoundException falls back to the web listing for the same package
                    // name.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                }

                dialog.dismiss()
            }
        })

        // Fires on every dismissal, including those from both button handlers, so finishing is
        // handled in one place.
        dialog.setOnDismissListener { finish() }
        dialog.show()

        Analytics.trackScreen("Update app")
    }
}
