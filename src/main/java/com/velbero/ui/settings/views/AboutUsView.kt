/*
 * Shows the About Us screen and forwards its taps to the settings view model. Inflation and click
 * wiring run in onFinishInflate, covering the toolbar's up arrow and four social-link text views.
 * bindViewModel creates an empty disposable container, which unbindViewModel disposes.
 */
package com.velbero.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.ui.common.views.ReactiveView
import com.velbero.viewmodels.SettingsViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Description: About Us view
 */

class AboutUsView : LinearLayout, ReactiveView {

    private val settingsViewModel = Dependencies.get().obtain(SettingsViewModel::class)

    private var compositeDisposable: CompositeDisposable? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    private fun setUpView() {
        // Inflates into this view itself, so the findViewById calls below search its new children
        // and must follow this line.
        View.inflate(context, R.layout.view_about_us, this)
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { settingsViewModel.onUpNavigationClicked() }

        findViewById<TextView>(R.id.facebook).setOnClickListener { settingsViewModel.facebookLinkClicked() }
        findViewById<TextView>(R.id.linkedIn).setOnClickListener { settingsViewModel.linkedInLinkClicked() }
        findViewById<TextView>(R.id.twitter).setOnClickListener { settingsViewModel.twitterLinkClicked() }
        findViewById<TextView>(R.id.instagram).setOnClickListener { settingsViewModel.instagramLinkClicked() }
    }

    /**
     * No stream is subscribed here, so the container stays empty until unbindViewModel disposes
     * it.
     */
    override fun bindViewModel() {
      compositeDisposable = CompositeDisposable()

    }

    /**
     * The ?. skips disposal when bind never ran and the field is still null.
     */
    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }
}
