/*
 * Shows a help page in a WebView with a toolbar title and a progress bar. onCreateView sets up the
 * WebView and attaches a chrome client that writes page progress into the bar, plus a view client
 * that shows the bar while a page loads and hides it afterwards. It then takes the help URL from
 * the fragment arguments or from a resource default. A connectivity observer loads the help URL
 * whenever data is available and a fallback URL otherwise, so each connectivity change triggers a
 * load. onStart starts the connectivity manager's observation and onDestroy stops it.
 */
package dk.velrotor.news_modules.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.webkit.SafeBrowsingResponseCompat
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.velrotor.reader.Application
import com.velrotor.reader.R as ReaderR
import com.velrotor.reader.base.utils.ConnectivityManager
import dk.velrotor.news_modules.R

class HelpTabBarFragment : HiltModuleUiFragment() {

    /**
     * Must be assigned before onCreateView runs, because its connected value is observed there.
     * onStart and onDestroy also start and stop observation with this fragment.
     */
    lateinit var connectivityManager: ConnectivityManager
    lateinit var helpWebview: WebView
    /**
     * Nullable because the safe cast gives null when the view with this id is not a ProgressBar.
     * In that case onCreateView throws at the !! when it builds the clients.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Read from a resource in onCreateView. It is loaded whenever there is no connection or
     * helpUrl is empty.
     */
    protected lateinit var mFallbackUrl: String

    /**
     * Only this class sets it, in onCreateView, before the connectivity observer first reads it.
     */
    var helpUrl: String = ""
        private set

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_help, container, false)

        val toolbar: Toolbar = view.findViewById(R.id.help_toolbar_menu)
        helpWebview = view.findViewById(R.id.help_webView)
        progressBar = view.findViewById<View>(R.id.help_progress_bar) as? ProgressBar

        val settings: WebSettings = helpWebview.settings
        settings.javaScriptEnabled = true
        // Pinch zoom is on without on-screen buttons. Wide viewport with overview mode lays a page
        // out at its own width and then fits it to the screen.
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true

        // Both clients share one ProgressBar: the chrome client sets its value and the view client
        // sets its visibility.
        helpWebview.webChromeClient = HelpProgressChromeClient(progressBar!!)
        helpWebview.webViewClient = HelpLoadingWebViewClient(this, progressBar!!)
        // Non-blocking; call early in a lifecycle.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            WebViewCompat.startSafeBrowsing(requireContext(), HelpSafeBrowsingCallback)
        }
        // Force dark support is queried but not applied
        WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)
        val res = Application.getAppResources()
        // The key must match the one newInstance writes. An empty value falls back to the help_url
        // resource.
        helpUrl = arguments?.getString("com.velrotor.reader.url.help").toString()
        if (helpUrl.isEmpty()) {
            helpUrl = res.getString(ReaderR.string.help_url)
        }
        mFallbackUrl = res.getString(ReaderR.string.help_fallback_url)
        toolbar.title = res.getString(R.string.help_title)
        // Runs for each connectivity value while the view exists. Going offline switches to the
        // fallback page, and coming back online reloads helpUrl.
        connectivityManager.connected.observe(viewLifecycleOwner) { dataAvailable ->
            if (dataAvailable && helpUrl!!.isNotEmpty()) {
                helpWebview.loadUrl(helpUrl!!)
            } else {
                helpWebview.loadUrl(mFallbackUrl!!)
            }
        }
        return view
    }

    override fun onDestroy() {
        helpWebview.destroy()
        super.onDestroy()
        // observe runs on every onStart, but stopObserving runs only here, once.
        connectivityManager.stopObserving(this)
    }

    override fun onStart() {
        super.onStart()
        connectivityManager.observe(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class HelpProgressChromeClient(loadingIndicator: ProgressBar) :
        WebChromeClient() {

        private val progressBar: ProgressBar = loadingIndicator

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Copies the WebView's 0 to 100 progress straight into the bar, so the bar's max needs
            // to stay at 100.
            progressBar.progress = newProgress
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // Returning false leaves the alert to the WebView's default handling.
            return false
        }

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            // Returning false leaves the prompt to the WebView's default handling.
            return false
        }
    }

    /**
     * Webview client that shows loading progress and logs page events.
     */
    private class HelpLoadingWebViewClient(contextFragment: Fragment, loadingIndicator: ProgressBar) : WebViewClientCompat() {
        private val progressBar: ProgressBar = loadingIndicator
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
        }

        /**
         * Returning false for every URL keeps all navigation inside the WebView. The URL is only
         * logged.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // At this point we let the web view handle this url
            Log.d(InfoTabBarFragment.getTag(), "shouldOverrideUrlLoading: $url")
            return false
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceErrorCompat
        ) {
            // Only logs after the default handling. Switching to the fallback page happens only
            // through the connectivity observer, not on a load error.
            super.onReceivedError(view, request, error)
            Log.d(InfoTabBarFragment.getTag(), "onReceivedError: $error")
        }

        override fun onSafeBrowsingHit(
            view: WebView,
            request: WebResourceRequest,
            threatType: Int,
            callback: SafeBrowsingResponseCompat
        ) {
            // The super call leaves the response to the library default. The threat type is only
            // logged.
            super.onSafeBrowsingHit(view, request, threatType, callback)
            Log.d(InfoTabBarFragment.getTag(), "onSafeBrowsingHit: $threatType")
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            Log.d(InfoTabBarFragment.getTag(), "onPageCommitVisible: $url")
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            Log.d(InfoTabBarFragment.getTag(), "onReceivedHttpError: $errorResponse")
        }
    }

    companion object {
        /**
         * Stores url under the same key that onCreateView reads. An empty string makes the
         * fragment use the help_url resource.
         */
        fun newInstance(url: String): HelpTabBarFragment {
            val webFragment = HelpTabBarFragment()
            val args = bundleOf("com.velrotor.reader.url.help" to url)
            webFragment.arguments = args
            return webFragment
        }

        /**
         * Receives the result of startSafeBrowsing, which is true when safe browsing could be
         * started. The value is only logged.
         */
        object HelpSafeBrowsingCallback : ValueCallback<Boolean> {
            override fun onReceiveValue(value: Boolean?) {
                Log.d(InfoTabBarFragment.getTag(), "WebViewCompat.startSafeBrowsing: $value")
            }
        }
    }
}
