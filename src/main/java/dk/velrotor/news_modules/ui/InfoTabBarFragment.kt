/*
 * Shows an info page in a WebView and can keep a locally cached copy as an offline fallback.
 * onCreateView sets up the WebView and, when a resource flag allows it, starts a background
 * download of an info HTML file into Storage. It builds infoUrl either from the fragment arguments
 * or from a URL template filled with default parameters, a customer value and privacy policy
 * values. The fallback is a resource URL, replaced by the cached file when infoUrl starts with the
 * configured prefix and that file exists. A connectivity observer loads infoUrl while data is
 * available and the fallback otherwise, and mailto links are handed to an external mail app.
 */
package dk.velrotor.news_modules.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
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
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.webkit.SafeBrowsingResponseCompat
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.velrotor.reader.Application
import com.velrotor.reader.R as ReaderR
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.exception.HttpException
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.ConnectivityManager
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils
import com.velrotor.reader.base.utils.storage.Storage
import dk.velrotor.news_modules.R
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Response

class InfoTabBarFragment : HiltInfoTabBarFragment() {

    /**
     * Must be assigned before onCreateView runs, because its connected value is observed there.
     * onStart and onDestroy start and stop observation with this fragment.
     */
    lateinit var connectivityManager: ConnectivityManager
    lateinit var infoWebview: WebView
    private var progressBar: ProgressBar? = null
    protected lateinit var mFallbackUrl: String
    /**
     * Placeholder names passed to replaceOptional when the url_info_view template is filled.
     */
    private val privacyPolicyTextKey = "PRIVACY_POLICY_TEXT"
    private val privacyPolicyUrlKey = "PRIVACY_POLICY_URL"

    var infoUrl: String = ""
        private set

    /**
     * Runs on Dispatchers.IO from onCreateView because it does blocking network and file work. It
     * saves the response body under info_html_filename and deletes the saved copy when the server
     * answers 404. Other I/O failures are logged, and the stream and response are closed in the
     * finally block.
     */
    private fun startDownload() {
        val downloadInfo = URLHelper.resolveUrl(Application.getAppResources().getString(R.string.info_html_url))
        if (URLHelper.isValidUrl(downloadInfo)) {
            val storage: Storage = Storage.getInstance()
            val filename = Application.getAppResources().getString(R.string.info_html_filename)
            L.d(TAG, "Downloading info view html from url: $downloadInfo")
            var inputStream: InputStream? = null
            var response: Response? = null
            try {
                response = URLHelper.getResponse(downloadInfo)
                inputStream = response.body()!!.byteStream()
                storage.saveFile(inputStream, filename)
            } catch (e: HttpException) {
                // Other HTTP codes are ignored, so an earlier cached copy stays usable as
                // fallback.
                if (e.responseCode == 404) {
                    storage.deleteFile(filename)
                }
            } catch (e: IOException) {
                L.e(TAG, e.message, e)
            } finally {
                Utils.closeQuietly(inputStream)
                Utils.closeResponse(response)
            }
        } else {
            L.d(TAG, "Can't download info html from url $downloadInfo")
        }
    }

    /**
     * Only URLs starting with info_url_prefix use the cache. For other URLs, or when no file is
     * saved, mFallbackUrl keeps its resource value. The file it finds may come from an earlier
     * download, because the one started in onCreateView runs concurrently.
     */
    private fun applyCachedFallback() {
        if (infoUrl.startsWith(Application.getAppResources().getString(ReaderR.string.info_url_prefix))) {
            // Check cache, and use cached as fallback
            val filename = Application.getAppResources().getString(R.string.info_html_filename)
            if (Storage.getInstance().fileExists(filename)) {
                val file: File = Storage.getInstance().getFile(filename)
                L.d(TAG, "We have cached info.html, so set it as fallback: " + file.absolutePath)
                mFallbackUrl = "file://" + file.absolutePath
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_info, container, false)

        val toolbar: Toolbar = view.findViewById(R.id.info_toolbar_menu)
        infoWebview = view.findViewById(R.id.info_ebView)
        progressBar = view.findViewById<View>(R.id.info_progress_bar) as? ProgressBar

        val settings: WebSettings = infoWebview.settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true

        infoWebview.webChromeClient = ProgressChromeClient(progressBar!!)
        infoWebview.webViewClient = LoadingWebViewClient(this, progressBar!!)
        // Non-blocking; call early in a lifecycle.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            WebViewCompat.startSafeBrowsing(requireContext(), SafeBrowsingCallback)
        }
        // Force dark support is queried but not applied
        WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)
        val res = ContextHolder.instance.appResources
        if (res.getBoolean(R.bool.download_info_html)) {
            // Tied to the fragment's lifecycleScope rather than the view's, so the download is not
            // cancelled when only the view is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                startDownload()
            }
        }
        // The key must match the one newInstance writes.
        infoUrl = arguments?.getString("com.velrotor.reader.url.info").toString()
        // When this flag is set, the template URL replaces any URL passed in the arguments.
        if (res.getBoolean(R.bool.use_url_info_view)) {
            val r = Replace.`in`(R.string.url_info_view)
            URLHelper.addDefaultParameters(r)
            // Each value is URI-encoded before substitution, so spaces and reserved characters in
            // the resources do not break the query.
            r.replace("PRIMARY_CUSTOMER", Uri.encode(res.getString(R.string.primary_customer)))
            r.replaceOptional(privacyPolicyTextKey, Uri.encode(res.getString(R.string.privacy_policy_text)))
            r.replaceOptional(privacyPolicyUrlKey, Uri.encode(res.getString(R.string.privacy_policy_url)))
            infoUrl = r.build().toString()
        }
        mFallbackUrl = res.getString(R.string.info_fallback_url)
        // Order matters: this reads infoUrl and may overwrite mFallbackUrl, so both must already
        // be set.
        applyCachedFallback()
        toolbar.title = res.getString(R.string.info_title)
        // Runs for each connectivity value while the view exists. Going offline loads the
        // fallback, possibly the cached file, and coming back online reloads infoUrl.
        connectivityManager.connected.observe(viewLifecycleOwner, Observer<Boolean> { dataAvailable ->
            if (dataAvailable && infoUrl.isNotEmpty()) {
                infoWebview.loadUrl(infoUrl!!)
            } else {
                infoWebview.loadUrl(mFallbackUrl!!)
            }
        })

        return view
    }

    override fun onDestroy() {
        infoWebview.destroy()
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

    private class ProgressChromeClient(loadingIndicator: ProgressBar)  : WebChromeClient() {

        private val progressBar: ProgressBar  = loadingIndicator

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
     * Webview client that shows loading progress, logs page events and opens mailto links externally.
     */
    private class LoadingWebViewClient(contextFragment: InfoTabBarFragment, loadingIndicator: ProgressBar) : WebViewClientCompat() {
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
         * A mailto link is sent as an ACTION_SENDTO intent. FLAG_ACTIVITY_NEW_TASK lets it start
         * from the held context even when that context is not an activity. Every other URL is
         * logged and loaded in the WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            if (url.startsWith("mailto:")) {
                val mailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK )
                try {
                    ContextHolder.instance.context.startActivity(mailIntent)
                } catch (e: ActivityNotFoundException) {
                    Log.d(InfoTabBarFragment.getTag(), "No app to handle mail link: $url")
                }
                // Returning true stops the WebView from loading the mailto URL itself, even when
                // no mail app was found.
                return true;
            }
            // At this point we let the web view handle this url
            Log.d(InfoTabBarFragment.getTag(), "shouldOverrideUrlLoading: $url")
            return false
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceErrorCompat
        ) {
            super.onReceivedError(view, request, error)
            Log.d(InfoTabBarFragment.getTag(), "onReceivedError: $error")
        }

        override fun onSafeBrowsingHit(
            view: WebView,
            request: WebResourceRequest,
            threatType: Int,
            callback: SafeBrowsingResponseCompat
        ) {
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
         * Log tag for this fragment, its nested clients and HelpTabBarFragment's clients, all
         * reached through getTag().
         */
        private val TAG = InfoTabBarFragment::class.java.simpleName

        fun getTag():String {
            return TAG;
        }

        /**
         * Stores url under the key onCreateView reads. The use_url_info_view flag can still make
         * onCreateView replace it with the template URL.
         */
        fun newInstance(url: String): InfoTabBarFragment {
            val webFragment = InfoTabBarFragment()
            val args = bundleOf("com.velrotor.reader.url.info" to url)
            webFragment.arguments = args
            return webFragment
        }

        /**
         * Receives the result of startSafeBrowsing, which is true when safe browsing could be
         * started. The value is only logged.
         */
        object SafeBrowsingCallback : ValueCallback<Boolean> {
            override fun onReceiveValue(value: Boolean?) {
                Log.d(getTag(), "WebViewCompat.startSafeBrowsing: $value")
            }
        }
    }
}
