/*
 * A LinearLayout used as a tab that fills its icon and label from arguments. The three
 * constructors only forward to LinearLayout, so the view can be built in code or inflated from
 * XML.
 */
package com.velbero.ui.main.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velbero.R

class TripTabView : LinearLayout {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  /**
   * Looks up the tabIcon and tabText children by id on every call, so they must already be inside
   * this view. It returns this so the call can be chained.
   */
  fun setTitle(tabTitle: String, iconRes: Int): TripTabView {
    val drawable = ContextCompat.getDrawable(context, iconRes)
    findViewById<ImageView>(R.id.tabIcon).setImageDrawable(drawable)
    findViewById<TextView>(R.id.tabText).text = tabTitle
    return this
  }
}
