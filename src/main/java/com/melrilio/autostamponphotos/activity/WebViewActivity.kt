/*
 * Shows the page at the URL stored under PRIVACY_URL in a WebView with JavaScript enabled. When
 * the device is offline, it swaps the page for a no-internet layout with a retry button. The same
 * check-then-load step runs in three places: when the screen is created, when retry is tapped, and
 * when the inherited connectivity callback reports a change. A progress bar is shown only while
 * loading is partly done. The toolbar's up button goes back.
 */
package com.melrilio.autostamponphotos.activity

import android.content.BroadcastReceiver
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.Utils

class WebViewActivity : BaseActivity() {
    /**
     * This field is not assigned anywhere in this class. unregisterNetworkChanges passes along
     * whatever value it holds.
     */
    private var mNetworkReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before Utils.isNetworkAvailable(activity) and the retry listener read it.
        activity = this
        setContentView(R.layout.activity_webview)
        val toolbar: Toolbar = findViewById(R.id.toolBarWebView)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""

        findViewById<AppCompatButton>(R.id.button_retry_webView).setOnClickListener {
            // Offline taps leave the no-internet layout showing. Online taps reload the page and
            // hide both that layout and the progress bar.
            if (Utils.isNetworkAvailable(activity)) {
                loadStringInWebView("")
                findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.VISIBLE
            }
        }

        //Check Internet connection and load data in WebView
        findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
        if (Utils.isNetworkAvailable(activity)) {
            loadStringInWebView("")
            findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.VISIBLE
        }
    }

    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        // Reload the page or show the no-internet layout depending on connectivity
        if (isConnected) {
            // findViewById returns null before the layout is set, so these checks skip UI updates
            // in that case.
            if (findViewById<LinearLayout>(R.id.layout_empty_webView) != null) {
                loadStringInWebView("")
                findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
            }
        } else {
            if (findViewById<LinearLayout>(R.id.layout_empty_webView) != null) {
                // Update the UI of No Internet
                findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.VISIBLE
            }
        }
    }

    private fun unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That exception is caught so that onDestroy still reaches
            // super.onDestroy().
            unregisterReceiver(mNetworkReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        unregisterNetworkChanges()
        super.onDestroy()
    }

    /**
     * The argument is not read; the URL always comes from PRIVACY_URL.
     */
    private fun loadStringInWebView(data: String) {
        val webSettings: WebSettings = findViewById<WebView>(R.id.webViewPrivacy).settings
        // JavaScript is turned on before loadUrl, so the first load already runs scripts.
        webSettings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webViewPrivacy).loadUrl(
            storeUserData.getString(
                Constant.PRIVACY_URL
            )
        )
        // Each call installs a new client, replacing the one set by a previous load.
        findViewById<WebView>(R.id.webViewPrivacy).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The bar shows only between 6 and 84 inclusive. For example, progress 3 hides it,
                // 50 shows it and 90 hides it.
                if (newProgress < 6 || newProgress > 84) {
                    findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like the system back button.
            android.R.id.home ->
                onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating anything, so the options menu is enabled but has no
        // items.
        return true
    }
}
