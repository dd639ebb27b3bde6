/*
 * Shows an option category as check boxes, one per option, and caps how many may be checked.
 * setUpView rebuilds the boxes and then counts the options already checked. Each later toggle
 * moves checkCount, updates the Option and notifies the listener, and undoes any check that goes
 * past the maximum.
 */
package com.velbero.ui.retailers.views

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.velbero.R
import com.velbero.data.Option
import kotlinx.android.synthetic.main.checkbox.view.*
import kotlinx.android.synthetic.main.view_options_list.view.*
import timber.log.Timber

class MultipleChoiceOptionListView : OptionsListView {

    /**
     * Recounted on each setUpView, then moved by one on every toggle.
     */
    var checkCount: Int = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun setUpView() {
        optionsListLL.removeAllViews()
        createCheckList(data.options)
        checkCount = data.options.filter { it.checked }.count()
    }

    private fun createCheckList(optionsList: List<Option>) {
        for (option in optionsList) {
            val checkBox = inflate(context, R.layout.checkbox, optionsListLL)
                .checkbox as AppCompatCheckBox
            // Set before the listener is attached, so the initial state neither fires a callback
            // nor changes checkCount.
            checkBox.isChecked = option.checked
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) checkCount++ else checkCount--
                Timber.d("checkCount: ${checkCount}")
                listener?.onOptionChecked(option, isChecked)
                option.checked = isChecked
                // A maxQuantity of 0 means no limit. Example: with max 2 and two boxes checked,
                // checking a third makes the count 3, so that box is unchecked again and the count
                // falls back to 2.
                if ((checkCount > data.maxQuantity) && data.maxQuantity != 0) {
                    // Unchecking re-enters this listener, which decrements the count
                    checkBox.isChecked = false
                    listener?.onOptionChecked(option, false)
                    option.checked = false
                }
            }
            val s = (option.optionName + " " + option.pricePerUnitDisplay)
            val spannable = SpannableString(s)
            spannable.setSpan(
                AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE),
                s.indexOf(" "), s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            checkBox.text = getOptionName(option)
            // Replacing the layout id lets the next iteration's lookup by that id reach the newly
            // inflated box instead of this one.
            checkBox.id = optionsList.indexOf(option)
        }
    }
}
