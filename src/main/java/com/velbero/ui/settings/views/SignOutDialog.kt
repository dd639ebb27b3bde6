/*
 * Shows a dialog with no title bar that asks the user to confirm signing out. The sign-out button
 * only reports to the listener given through setSignOutDialogListener, which must be set before
 * the button is tapped, while cancel just dismisses. showLoading and hideLoading swap the button
 * label for a progress bar while the caller works, and they rely on the content view that onCreate
 * sets.
 */
package com.velbero.ui.settings.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window

import com.velbero.R

import kotlinx.android.synthetic.main.dialog_sign_out.*

class SignOutDialog(context: Context) : Dialog(context) {
    private var signOutClickListener: SignOutDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_sign_out)

        setUpView()
    }

    private fun setUpView() {
        signOut.setOnClickListener {
            signOutClickListener!!.onSignOutClicked()
        }

        cancel.setOnClickListener {
            dismiss()
        }
    }

    fun setSignOutDialogListener(signOutClickListener: SignOutDialogListener) {
        this.signOutClickListener = signOutClickListener
    }

    interface SignOutDialogListener {
        fun onSignOutClicked()
    }

    fun showLoading() {
        signOutText.visibility = View.GONE
        signOutProgressBar.visibility = View.VISIBLE
    }

    fun hideLoading() {
        signOutProgressBar.visibility = View.GONE
        signOutText.visibility = View.VISIBLE
    }
}
