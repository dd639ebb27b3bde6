/*
 * Epoxy model whose view is a plain coloured bar used as a separator, sized in dp along one axis
 * and stretched along the other.
 */
package com.velbero.ui.common.widgets

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithView
import com.velbero.R
import com.velbero.utilities.dp

@EpoxyModelClass
abstract class Divider : EpoxyModelWithView<View>() {

    /**
     * Null falls back to the background_gray colour resource.
     */
    @EpoxyAttribute
    var color: Int? = null

    @EpoxyAttribute
    var size: Float = 16f

    /**
     * The default 0 equals LinearLayout.HORIZONTAL, giving a full-width bar size dp tall; any
     * other value, such as VERTICAL, gives a full-height bar size dp wide.
     */
    @EpoxyAttribute
    var orientation: Int = 0

    override fun buildView(parent: ViewGroup): View {
        val view = View(parent.context)
        val layout = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (orientation != LinearLayout.HORIZONTAL) {
            layout.width = parent.context.dp(size)
            layout.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT
            layout.height = parent.context.dp(size)
        }
        view.layoutParams = layout
        view.setBackgroundColor(color ?: ContextCompat.getColor(parent.context, R.color.background_gray))
        return view
    }
}
