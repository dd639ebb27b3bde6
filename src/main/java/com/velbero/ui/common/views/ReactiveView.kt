/*
 * Declares the bind and unbind calls that views backed by a view model must provide, plus two
 * default helpers. One shows a ConfirmationDialog built from a string resource and passes control
 * back to the caller through the dialog's animation listener. The other forwards a loading flag to
 * a SherpaButton.
 */
package com.velbero.ui.common.views

import android.content.Context
import com.velbero.ui.common.widgets.ConfirmationDialog
import com.velbero.ui.common.widgets.SherpaButton

interface ReactiveView {
    fun bindViewModel()

    fun unbindViewModel()

    /**
     * Shows a confirmation dialog and invokes [dismissCallback] once its animation has ended.
     * Usage: view.showConfirmationDialog(context, R.string.label) {
     *
     * }
     */
    fun showConfirmationDialog(
            context: Context,
            confirmationMessage: Int,
            dismissCallback: () -> Unit
    ) {
        //show dialog
        val listener = object : ConfirmationDialog.DialogAnimationListener {
            override fun onDialogAnimationEnded() {
                dismissCallback.invoke()
            }
        }
        // confirmationMessage is a string resource id, resolved here; an unknown id makes
        // getString throw.
        val confirmationString = context.getString(confirmationMessage)
        val dialog = ConfirmationDialog(
            context,
            confirmationString,
            listener
        )
        dialog.show()
    }

    /**
     * Update loading indicator on button.
     */
    fun updateLoadingIndicator(button: SherpaButton, isLoading: Boolean) {
        button.updateLoadingIndicator(isLoading)
    }

}
