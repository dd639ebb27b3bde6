/*
 * A custom layout that inflates its own toolbar and web view and shows one titled page. Toolbar
 * back taps are reported to the settings view model. It joins the ReactiveView bind cycle only
 * formally. showPage needs the children that onFinishInflate creates, so it must be called after
 * this view has been inflated from XML.
 */
package com.velbero.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.ui.common.views.ReactiveView
import com.velbero.viewmodels.SettingsViewModel

/**
 * Description: Legal view, a titled page showing one URL in a WebView
 */

class LegalView : LinearLayout, ReactiveView {

    private val settingsViewModel = Dependencies.get().obtain(SettingsViewModel::class)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Children are added only here, once XML inflation of this view has finished; before that,
     * showPage finds no toolbar or web view.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    private fun setUpView() {
        // Inflated into this LinearLayout itself, so the toolbar and web view become its direct
        // children.
        View.inflate(context, R.layout.view_legal, this)
        // Back taps are only reported to the view model; this view changes nothing itself.
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { settingsViewModel.onUpNavigationClicked() }
        // Keeps every link of the page inside this WebView, as RetailerWebActivity does.
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
    }

    /**
     * Sets the toolbar title and loads the page; nothing is loaded when url is null.
     */
    fun showPage(url: String?, title: String?) {
        findViewById<Toolbar>(R.id.toolbar).title = title
        url?.let { findViewById<WebView>(R.id.webView).loadUrl(it) }
    }

    // The page subscribes to nothing.
    override fun bindViewModel() {}

    override fun unbindViewModel() {}
}
