/*
 * Shows a web page in an in-app WebView. It loads the URL passed under PARAM_AIRPORT and closes
 * when the done button is tapped.
 */
package com.velbero.ui.retailers.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.velbero.R
import com.velbero.ui.common.widgets.SherpaButton

class RetailerWebActivity : AppCompatActivity() {

    companion object {

        var PARAM_AIRPORT = "airport_url"

    }

    // Keeps every navigation inside this WebView
    private class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Returning false lets the WebView load the requested URL itself instead of handing it
            // to the app.
            return false
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retailer_web)

        val wv = findViewById<View>(com.velbero.R.id.webView) as WebView
        wv.webViewClient = MyWebViewClient()
        // The URL extra is required. If the extras or the string are missing, !! throws and the
        // activity fails to open.
        wv.loadUrl(intent.extras?.getString(PARAM_AIRPORT)!!)
        findViewById<SherpaButton>(R.id.done).setOnClickListener {
            finish()
        }
    }
}
