/*
 * Implements the final tour page. Its start button sends a sign-up request through the base class.
 * setResources shows the page icon and headline title, but no description. The layout must contain
 * startButton, icon and tabTitle, because each findViewById result is dereferenced directly.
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
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.onboarding.resources.TourTabResources

class LastTourStepView : BaseTourPageView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setUpView() {
        // Runs from onFinishInflate, so startButton must already be among the inflated children.
        findViewById<SherpaButton>(R.id.startButton).setOnClickListener {
            goToSignUp()
        }
    }

    override fun setResources(tabResources: TourTabResources) {
        findViewById<ImageView>(R.id.icon).setImageDrawable(ContextCompat.getDrawable(context, tabResources.iconResId))
        findViewById<TextView>(R.id.tabTitle).text = getString(tabResources.titleStringResId).asHeadline()
    }
}
