/*
 * Shows an option category as radio buttons inside a RadioGroup, which setUpView rebuilds from
 * scratch each time. Each button's state is mirrored into its Option and passed to the listener.
 */
package com.velbero.ui.retailers.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.velbero.R
import com.velbero.data.Option
import kotlinx.android.synthetic.main.radio_button.view.*
import kotlinx.android.synthetic.main.view_options_list.view.*

class SingleChoiceOptionListView : OptionsListView {

    private lateinit var radioGroup: RadioGroup

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun setUpView() {
        optionsListLL.removeAllViews()
        createRadioGroup(data.options)
    }

    private fun createRadioGroup(optionsList: List<Option>) {
        radioGroup = RadioGroup(context)
        radioGroup.orientation = RadioGroup.VERTICAL
        for (option in optionsList) {
            val radioButton = inflate(context, R.layout.radio_button, radioGroup)
                .radioButton as AppCompatRadioButton
            // Replacing the layout id lets the next lookup by that id reach the newly inflated
            // button, and it gives each button a distinct id within the group.
            radioButton.id = optionsList.indexOf(option)
            radioButton.text = getOptionName(option)
            radioButton.isChecked = option.checked
            // Attached after the initial check state is set, so building the list fires no
            // callbacks. It reports unchecking as well as checking, so option.checked follows each
            // button in both directions.
            radioButton.setOnCheckedChangeListener { _, isChecked ->
                listener?.onOptionChecked(option, isChecked)
                option.checked = isChecked
            }
        }
        optionsListLL.addView(radioGroup)
    }
}
