/*
 * Asks for a custom tip amount in a dialog prefilled with the given TipData's value. Pressing OK
 * with an empty field shows a message dialog and keeps this one open. With text, OK hides the
 * keyboard, stores the parsed number, marks the input valid and dismisses. The number reaches
 * tipsInputCallBack only in onDestroy, while Cancel calls onCancel right after dismissing. The
 * caller must set the callback before the dialog finishes, or nothing is reported.
 */
package com.velbero.ui.cart.dialogs

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.DialogFragment

import com.velbero.R
import com.velbero.data.TipData
import com.velbero.ui.cart.adapter.TipsAdapter
import com.velbero.ui.common.widgets.CommonDialog
import com.google.android.material.textfield.TextInputEditText

import timber.log.Timber

class CustomTipDialog(var tipData: TipData) : DialogFragment() {

    interface TipsInputCallBack {

        fun onTipInputFinished(value: Float)

        fun onCancel()

    }

    var tipsInputCallBack: TipsInputCallBack? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout is inflated without a parent, so its root layout params are dropped; the size
        // is set in onResume instead.
        var view = inflater.inflate(R.layout.dialog_custom_tips, null)

        var textInputEditText = view.findViewById<TextInputEditText>(R.id.tipValue)

        if (!TextUtils.isEmpty(tipData.value)) {

            textInputEditText.setText(tipData.value)

        }


        view.findViewById<View>(R.id.ok).setOnClickListener {

            var editText = view.findViewById<TextInputEditText>(R.id.tipValue)
            if (TextUtils.isEmpty(editText.text)) {
                val commonDialog = CommonDialog.Builder(requireContext())
                    .setTitleString(requireContext().resources.getString(R.string.tips_value_message))
                    .setMessageString(requireContext().resources.getString(R.string.tips_value_required_message))
                    .setRightBtnStringRes(R.string.ok)
                    .build()
                commonDialog.setDialogListener(object : CommonDialog.DialogClickListener {
                    override fun onRightButtonClick() {
                        commonDialog.dismiss()
                    }

                    override fun onLeftButtonClick() {
                        commonDialog.dismiss()
                    }
                })
                commonDialog.show()
            } else {
                hideSoftKeyboard(editText)
                // Parses the typed text, so "4.5" becomes 4.5f. Text that is not a number makes
                // toFloat throw.
                floatValue = editText.text.toString().toFloat()
                // This flag lets onDestroy tell a confirmed entry apart from Cancel or any other
                // kind of dismissal.
                validInput = true
                dismiss()
                Timber.d(TipsAdapter::class.java.simpleName,"Dialog Dismiss")
            }
        }

        view.findViewById<View>(R.id.cancel).setOnClickListener {
            dismiss()
            tipsInputCallBack?.onCancel()
        }

        return view
    }


    override fun onResume() {
        super.onResume()
        // Stretch the dialog to full width, height wrapping its content
        val attributes = dialog?.window?.attributes!!
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = attributes
    }

    override fun onStop() {
        super.onStop()

        Timber.d(TipsAdapter::class.java.simpleName,"Dialog Stop")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d(TipsAdapter::class.java.simpleName,"Dialog Destroy")

        // Because the report happens here rather than in the OK handler, the callback runs once
        // the fragment is being destroyed. Clearing the flag means one entry is reported once.
        if (validInput) {
            tipsInputCallBack?.onTipInputFinished(floatValue)
            validInput = false
        }

    }


    private var validInput: Boolean = false
    var floatValue: Float = 0f

    private fun hideSoftKeyboard(view: View) {
        // If the fragment has no context, the null result cannot be cast, so this throws.
        val methodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        methodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
