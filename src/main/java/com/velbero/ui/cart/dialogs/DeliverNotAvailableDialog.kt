package com.velbero.ui.cart.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.velbero.R

/**
 * Tells the user that delivery cannot reach the chosen location while pickup is open (CheckoutFragment
 * shows it after a fulfillment quote says so).
 */
class DeliverNotAvailableDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_deliver_not_available, container, false)
        view.findViewById<View>(R.id.ok).setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Stretch the dialog to full width, height wrapping its content
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
