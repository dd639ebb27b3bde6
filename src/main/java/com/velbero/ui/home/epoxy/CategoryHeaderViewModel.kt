/*
 * Epoxy model for a category header row. It sets an optional title and prepares an action button,
 * which by default is hidden by clearing its icons and text.
 */
package com.velbero.ui.home.epoxy

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R

@EpoxyModelClass(layout = R.layout.view_category_header)
abstract class CategoryHeaderViewModel : EpoxyModel<View>() {

    @EpoxyAttribute
    var headerTitleString: String? = null

    override fun bind(view: View) {
        super.bind(view)

        // A null title leaves the TextView's existing text in place, which on a reused view may be
        // an earlier header's title.
        headerTitleString?.let {
            view.findViewById<TextView>(R.id.headerTitle).text = it
        }

        val actionButton = view.findViewById<TextView>(R.id.actionButton)
        setupActionButton(actionButton)
    }

    override fun unbind(view: View) {
        super.unbind(view)
    }

    open fun setupActionButton(actionButton: TextView) {
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        actionButton.text = ""
    }

    interface OptionButtonClickListener {
        fun onButtonClicked()
    }
}
