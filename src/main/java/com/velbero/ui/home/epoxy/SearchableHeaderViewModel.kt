/*
 * Extends the category header so its action button forwards taps to optionButtonClickListener. The
 * base class binds first, then the listener is set and setupActionButton is applied to the same
 * button.
 */
package com.velbero.ui.home.epoxy

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import kotlinx.android.synthetic.main.view_category_header.view.*

@EpoxyModelClass(layout = R.layout.view_category_header)
abstract class SearchableHeaderViewModel : CategoryHeaderViewModel() {

    @EpoxyAttribute
    lateinit var optionButtonClickListener: OptionButtonClickListener

    override fun bind(view: View) {
        super.bind(view)
        view.actionButton.setOnClickListener {
            optionButtonClickListener.onButtonClicked()
        }
        setupActionButton(view.actionButton)
    }
}
