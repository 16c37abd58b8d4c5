/*
 * Shows one FullRSS item in a WebView inside a fragment created by newInstance, which stores the
 * item as a Serializable argument that onCreate reads back. onCreateView configures the WebView,
 * keeps it hidden behind a progress bar until a page finishes loading, and sends every navigation
 * the page starts to an external ACTION_VIEW intent. The article comes from the locally stored
 * HTML file when one exists, read into memory and stripped of img tags when offline, and otherwise
 * from its URL. Text zoom is shared through SharedPreferences, where observers turn one-shot zoom
 * triggers into a stored zoom level that is applied to the WebView settings.
 */
package dk.velrotor.live_feed.tabbaritem

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer

import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.storage.Storage

import dk.velrotor.live_feed.LiveFeedIds
import dk.velrotor.live_feed.LiveFeedLayout
import dk.velrotor.live_feed.LiveFeedStrings
import dk.velrotor.my_downloads.intLiveData

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.regex.Pattern

class LiveFeedDetailFragment : BaseFragment() {

    /**
     * webView lives until onDestroy, while viewAttached is true only between onCreateView and
     * onDestroyView.
     */
    private var webView: WebView? = null
    private var viewAttached: Boolean = false
    val logTag: String = LiveFeedDetailFragment::class.java.simpleName

    private var rss: FullRSS? = null

    /**
     * Returns null outside that window, so code that runs after the view is destroyed but before
     * onDestroy cannot touch the WebView through it.
     */
    val attachedWebView: WebView?
        get() = if (viewAttached) {
            webView
        } else {
            null
        }

    /**
     * Reads the file in one read sized by available(), decodes it as UTF-8 and deletes every img
     * tag, which may span lines because of DOTALL; for example <p>a<img src=x>b</p> becomes
     * <p>ab</p>. The result is loaded with an empty base URL, nothing happens while the view is
     * detached, and an IOException is only logged.
     */
    private fun loadLocalRss(filename: File) {
        try {
            val inputStream = FileInputStream(filename)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val rssHtmlLocal = String(buffer, Charsets.UTF_8)
            val p = Pattern.compile("<img[^>]+>", Pattern.DOTALL)
            val m = p.matcher(rssHtmlLocal)
            val sb = StringBuffer()
            while (m.find()) {
                m.appendReplacement(sb, "")
            }
            m.appendTail(sb)
            val resources = ContextHolder.instance.appResources
            attachedWebView?.loadDataWithBaseURL(
                    "",
                    sb.toString(),
                    resources.getString(LiveFeedStrings.mimeType),
                    org.apache.commons.io.Charsets.UTF_8.name(),
                    null
            )
        } catch (e: IOException) {
            L.e(logTag, e.message, e)
        }
    }

    @Synchronized
    fun loadRss(webView: WebView) {

        val rssUrl = rss!!.localFileName
        if (Storage.getInstance().fileExists(rssUrl)) {
            val file = Storage.getInstance().getFile(rssUrl)
            if (!NetworksUtility.isNetworkAvailable()) {
                loadLocalRss(file)
            } else {
                L.d(logTag, "Loading local RSS url " + file.absolutePath)
                webView.loadUrl("file://" + file.absolutePath)
            }
        } else {
            L.d(logTag, "Loading RSS url " + rss!!.url)
            webView.loadUrl(rss!!.url)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no arguments were set, and a missing item leaves rss null
        // until a !! use fails.
        rss = requireArguments().getSerializable(rssArgKey) as FullRSS?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LiveFeedLayout.liveFeedDetail, container, false)
        val progressBar = view.findViewById<ProgressBar>(LiveFeedIds.progressBar)
        progressBar.visibility = View.VISIBLE
        progressBar.bringToFront()
        val webView = view.findViewById<WebView>(LiveFeedIds.webView)
        this.webView = webView
        webView.visibility = View.GONE
        // Set before loadRss runs below, so that loadLocalRss can reach the view through
        // attachedWebView.
        viewAttached = true
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.setAllowFileAccess(true)
        settings.setAllowFileAccessFromFileURLs(false)
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.setAllowContentAccess(true)
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String?) {
                progressBar?.visibility = View.GONE
                webView?.visibility = View.VISIBLE
            }

            // Each navigation is cancelled in the WebView by returning true and handed to whatever
            // app handles ACTION_VIEW; if starting it fails, for example because no app handles
            // it, the error is only logged.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                setExternalNavigation(true)
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view.context.startActivity(browserIntent)
                } catch (e: Exception) {
                    L.e(logTag, "Unable to open URL $url")
                }
                return true
            }
        }
        if (L.isDebug()) {
            // Replaces the plain client set above, so when L.isDebug() is true, page console
            // messages are logged with their line and source and marked as handled.
            webView.webChromeClient = object : WebChromeClient() {
                override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                    L.d(logTag, cm.message() + " -- From line "
                            + cm.lineNumber() + " of "
                            + cm.sourceId())
                    return true
                }
            }
        }

        // Tapping zoom buttons writes zoomSmaller or zoomLarger; the observers turn that into a ±5
        // step on zoomText, which sets the WebView text zoom, and set the trigger back to -1 (out
        // of both ranges), so a tap takes effect once, whatever the number of pages, and a page
        // starting later finds nothing to apply.
        val prefs = requireContext().getSharedPreferences("live.feed.actvitiy", Context.MODE_PRIVATE)
        prefs.intLiveData("zoomSmaller", -1).observe(viewLifecycleOwner, ZoomDownObserver(prefs))
        prefs.intLiveData("zoomLarger", -1).observe(viewLifecycleOwner, ZoomUpObserver((prefs)))
        prefs.intLiveData("zoomText", 0).observe(viewLifecycleOwner, TextZoomObserver((settings)))
        // Runs after the settings, clients and observers are in place, so the first load already
        // uses them.
        loadRss(webView)

        return view
    }

    override fun onDestroy() {
        // The WebView is destroyed here rather than in onDestroyView, so it survives view teardown
        // until the fragment itself goes away.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        viewAttached = false
        super.onDestroyView()
    }

    /**
     * Marks the item read when a pager that delivers visibility hints shows this page while the
     * fragment is added; rss!! throws if no item was passed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isAdded) {
            rss!!.markAsRead()
        }
    }

    fun setExternalNavigation(b: Boolean) {
    }

    /**
     * Any value from 0 to 100 counts as a zoom-out tap: for example, zoomText 100 becomes 95 and
     * zoomSmaller goes back to -1, which the range check then ignores. A null value throws at !!.
     */
    class ZoomDownObserver (private val sharedPreferences: SharedPreferences) : Observer<Int> {
        override fun onChanged(integer: Int?) {
            val value = integer!!
            if (value >= 0 && 100 >= value) {
                val zoomLevel = sharedPreferences.getInt("zoomText", 0)
                sharedPreferences.edit().putInt("zoomText", zoomLevel + -5).putInt("zoomSmaller", -1).apply()
            }
        }
    }
    /**
     * Any value from 100 to 200 counts as a zoom-in tap, so zoomText 100 becomes 105, and
     * zoomLarger goes back to -1.
     */
    class ZoomUpObserver (private val sharedPreferences: SharedPreferences) : Observer<Int> {
        override fun onChanged(integer: Int?) {
            val value = integer!!
            if (100 <= value && 200 >= value) {
                val zoomLevel = sharedPreferences.getInt("zoomText", 0)
                sharedPreferences.edit().putInt("zoomText", zoomLevel + 5).putInt("zoomLarger", -1).apply()
            }
        }
    }
    /**
     * Applies the stored value as the WebView text zoom percentage, where 100 is normal size.
     */
    class TextZoomObserver (private val settings: WebSettings) : Observer<Int> {
        override fun onChanged(integer: Int?) {
            settings.setTextZoom(integer!!)
        }
    }

    companion object {
        private const val rssArgKey: String = "extra_rss_item"

        /**
         * The FullRSS must be Serializable because onCreate reads it back with getSerializable.
         */
        fun newInstance(rss: FullRSS): LiveFeedDetailFragment {
            return LiveFeedDetailFragment().apply {
                arguments = bundleOf(rssArgKey to rss)
            }
        }
    }

}
