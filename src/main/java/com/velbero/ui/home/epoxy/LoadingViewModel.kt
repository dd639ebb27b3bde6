/*
 * Shows the loading layout; it has no attributes, and bind only defers to the base model.
 */
package com.velbero.ui.home.epoxy

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R

@EpoxyModelClass(layout = R.layout.view_loading)
abstract class LoadingViewModel : EpoxyModel<View>() {

    override fun bind(view: View) {
        super.bind(view)
    }
}
