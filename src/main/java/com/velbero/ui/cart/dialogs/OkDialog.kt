/*
 * Provides a dialog fragment that shows one fixed layout and closes when its ok view is tapped;
 * subclasses only choose the layout.
 */
package com.velbero.ui.cart.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

import com.velbero.R

/**
 * Shows one message layout, closed by its ok button.
 */
open class OkDialog(@LayoutRes private val layout: Int) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the fragment attaches the returned view itself.
        val view = inflater.inflate(layout, container, false)
        // Every layout given to this class must contain a view with id ok, or this lookup returns
        // null and the call throws.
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
