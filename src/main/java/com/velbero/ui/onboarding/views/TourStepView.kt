/*
 * Implements a regular tour page. setResources fills the icon, the headline title and the detail
 * text from one TourTabResources entry. setUpView does nothing, so no listeners are wired on
 * inflation.
 */
package com.velbero.ui.onboarding.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velbero.R
import com.velbero.extensions.asHeadline
import com.velbero.extensions.getString
import com.velbero.ui.onboarding.resources.TourTabResources

class TourStepView : BaseTourPageView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setUpView() {
    }

    override fun setResources(tabResources: TourTabResources) {
        findViewById<ImageView>(R.id.icon).setImageDrawable(ContextCompat.getDrawable(context, tabResources.iconResId))
        findViewById<TextView>(R.id.tabTitle).text = getString(tabResources.titleStringResId).asHeadline()
        // setText with a resource id resolves the string itself; an id of 0, as TOUR_PAGE_FIVE
        // carries, throws Resources.NotFoundException, so that entry must go to LastTourStepView.
        findViewById<TextView>(R.id.tabDetails).setText(tabResources.descriptionStringResId)
    }
}
