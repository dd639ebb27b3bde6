/*
 * Binds the empty-cart row. While isCartLoading is true only the loading view shows, and otherwise
 * only the empty-cart title and message show.
 */
package com.velbero.ui.cart.epoxy

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible

@EpoxyModelClass(layout = R.layout.item_empty_next_order_v2)
abstract class EmptyOrdersViewModel : EpoxyModel<View>() {
  @EpoxyAttribute open var isCartLoading: Boolean = false

  override fun bind(view: View) {
    // Both branches set all three views, because a recycled row otherwise keeps the visibility
    // from its previous bind, for example a loading view that never hides after loading ends.
    if (isCartLoading) {
      view.findViewById<FrameLayout>(R.id.cartLoadingView).setVisible()
      view.findViewById<TextView>(R.id.cartEmptyTitle).setGone()
      view.findViewById<TextView>(R.id.cartEmptyMessage).setGone()
    } else {
      view.findViewById<FrameLayout>(R.id.cartLoadingView).setGone()
      view.findViewById<TextView>(R.id.cartEmptyTitle).setVisible()
      view.findViewById<TextView>(R.id.cartEmptyMessage).setVisible()
    }
  }
}
