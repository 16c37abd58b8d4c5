/*
 * Shows one URL in a WebView with a toolbar title, a back button and a progress bar that is
 * visible while a page loads. The companion's builders put the address, the title and the
 * link-handling flag into the intent that onCreate reads. The WebViewClient keeps http and https
 * links in the view only when that flag is set; every other link goes out as an ACTION_VIEW
 * intent. Back steps through the view's history before it closes the screen, and onDestroy
 * releases the view.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.velrotor.reader.R

/**
 * A web page in its own screen. Links in the page load in the same screen when the intent says the
 * web view handles them, and open in another app otherwise.
 */
class WebActivity : Hilt_WebActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_activity)

        val toolbar: Toolbar = findViewById(R.id.web_toolbar)
        toolbar.title = intent.getStringExtra(EXTRA_TITLE)
        toolbar.setNavigationIcon(R.drawable.ic_navigation_back)
        toolbar.setNavigationOnClickListener { finish() }

        val progressBar: ProgressBar = findViewById(R.id.web_progress_bar)
        // Defaults to false, so intents built by createIntent or openUrl send every link to
        // another app.
        val handlesLinks = intent.getBooleanExtra(EXTRA_WEB_VIEW_HANDLES_LINKS, false)
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView load the link itself. Other schemes, such as
                // mailto: or tel:, always fall through to an outside app, even with the flag set.
                if (handlesLinks && (url.startsWith("http://") || url.startsWith("https://"))) {
                    return false
                }
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    // No app can open the link: a short error toast appears and the page stays as
                    // it was.
                    Toast.makeText(this@WebActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }
                // true tells the WebView not to load the URL, also when the outside app could not
                // be started.
                return true
            }
        }
        // Without a URL extra nothing is loaded and the view stays blank.
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // webView is lateinit; it is destroyed only if onCreate got as far as assigning it, since
        // reading it unassigned would throw.
        if (::webView.isInitialized) {
            webView.destroy()
        }
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "com.velrotor.reader.url"
        const val EXTRA_TITLE = "com.velrotor.reader.title"
        const val EXTRA_WEB_VIEW_HANDLES_LINKS = "com.velrotor.reader.web_view_handles_links"

        @JvmStatic
        fun createIntent(context: Context, url: String?, title: String?): Intent =
            Intent(context, WebActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)

        /**
         * Shows [url] in the web screen; from a context that is not an activity it starts a new task.
         */
        @JvmStatic
        fun openUrl(context: Context, url: String) {
            val intent = createIntent(context, url, "")
            if (context !is Activity) {
                // A start from a context that is not an activity, such as the application, needs a
                // new task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context?, url: String?) {
            // A null context or a null URL does nothing.
            if (context != null && url != null) {
                openUrl(context, url)
            }
        }

        /**
         * Shows [url] under [title]; [webViewHandlesLinks] keeps the page's links in the web screen.
         */
        @JvmStatic
        fun startWebActivity(webViewHandlesLinks: Boolean, activity: FragmentActivity?, url: String, title: String) {
            activity?.startActivity(
                createIntent(activity, url, title).putExtra(EXTRA_WEB_VIEW_HANDLES_LINKS, webViewHandlesLinks)
            )
        }
    }
}
